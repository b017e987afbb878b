/*
 * Sends the app's HTTP calls through OkHttp and the OkHttpUtils helper: JSON and form posts, GETs,
 * multipart file uploads and file downloads. Callers reach the shared instance through
 * OverallSituation.okhttpRequest. Its sessionKey and sessionValue fields are filled by
 * boutiquePostForSession, which sessionEvent starts, and are then sent as a Cookie header by the
 * cookie-aware methods, so a session request should finish before those run. Synchronous methods
 * block the calling thread on execute() and return the body as a String, with an empty string on
 * failure. Asynchronous methods enqueue the call and report back by sending Message objects to a
 * caller-supplied Handler, with what codes that differ per method.
 */
package com.dalrilio.official.http;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.Interface.MyCallback;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Methods that use OkHttp directly create a fresh OkHttpClient on every call. Only the two session
 * fields carry state from one call to the next.
 */
public class OkhttpRequest {

	/**
	 * Returns whatever instance OverallSituation.okhttpRequest holds rather than creating one, so
	 * every caller shares that object and its session fields.
	 */
	public static OkhttpRequest getInstance(){
		return OverallSituation.okhttpRequest;
	}
	
    /**
     * Content type for every JSON body built here. RequestBody.create pairs it with the raw string
     * as given, so callers must pass JSON that is already serialized.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Cookie name and value, sent as "name=value" in the Cookie header by the cookie-aware
     * methods. Both start null, so until boutiquePostForSession sets them, string concatenation
     * makes the header "null=null".
     */
    public String sessionKey=null;
    public String sessionValue=null;


    /**
     * 获取服务器端的数据.
     */
    public String httpGetCookieString(String path){

        // Synchronous GET that carries the session cookie and an ApiVersion: v1 header. It blocks
        // until the reply arrives, so it must run off the main thread. Both branches below read
        // the body, so an error page is returned the same way as a 200 reply. Only an exception,
        // such as a connection failure, yields the empty string.
        String responData = "";
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .addHeader("Cookie",sessionKey+"="+sessionValue)
                    .addHeader("ApiVersion", "v1")
                    .url(path).get().build();
            DeviceUtil.logMsg("httpGetCookieString : "+sessionKey);
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                responData = response.body().string();
            } else {
                responData = response.body().string();
            }
        } catch (Exception e) {

            Log.e("Rubin", "获得消息 Exception responData："+e.getMessage());
            e.getStackTrace();
            responData = "";
        }

        return responData;
    }

    public String postCookieJson(String json, String url) {
        // Synchronous JSON POST with the session cookie and no-cache, no-store cache control.
        // Unlike httpGetCookieString, it returns only a 2xx body. Any other status and any
        // exception both leave the result empty, so an empty return can mean failure or an empty
        // body.
        String result = "";
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            //增加缓存头部 begin
            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            // Calling noCache and noStore together produces a Cache-Control request header that
            // asks for no cached copy and no stored reply, so each post reaches the server.
            cacheBuilder.noCache();
            cacheBuilder.noStore();
            CacheControl cache = cacheBuilder.build();
            Request request = new Request.Builder()
                    .cacheControl(cache)
                    .addHeader("Cookie", sessionKey+"="+sessionValue)
                    .url(url)
                    .post(requestBody)
                    .build();
            //增加缓存头部 end

            okHttpClient.newCall(request);

            //post同步请求
            Response response2 = okHttpClient.newCall(request).execute();

            //IsSuccessful为http200 并不意味着返回的数据是正确OK
            if(response2.isSuccessful()){
                // The body is read only on a 2xx status. As the comment above notes, a 200 reply
                // can still carry an application-level error in its JSON, and the caller has to
                // check for it.
                result = response2.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取服务器端的数据.
     */
    public String httpGetString(String path){

        // Same flow as httpGetCookieString but with no cookie or ApiVersion header: the body is
        // returned for any status, and the empty string only on an exception.
        String responData = "";
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request2 = new Request.Builder().url(path).get().build();
            Response response2 = okHttpClient.newCall(request2).execute();
            if (response2.isSuccessful()) {
                responData = response2.body().string();
            } else {
                responData = response2.body().string();
            }
        } catch (Exception e) {

            Log.e("Rubin", "获得消息 Exception responData："+e.getMessage());
            e.getStackTrace();
            responData = "";
        }

        return responData;
    }

    public String postJson(String json, String url) {
        // Synchronous JSON POST without a cookie. The body is returned whatever the status code;
        // only an exception produces the empty string.
        String result = "";

        try {
            OkHttpClient okHttpClient = new OkHttpClient();

            RequestBody requestBody = RequestBody.create(JSON, json);
            //增加缓存头部 begin
            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            cacheBuilder.noCache();
            cacheBuilder.noStore();
            CacheControl cache = cacheBuilder.build();
            Request request = new Request.Builder()
                    .cacheControl(cache)
                    .url(url)
                    .post(requestBody)
                    .build();
            //增加缓存头部 end

            okHttpClient.newCall(request);

            //post同步请求
            Response response2 = okHttpClient.newCall(request).execute();
            result = response2.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }
    /**
     * post异步请求
     */
    public void postJsonSyn(String json, String url, final Handler handler, final int successFlag, final int failFlag) {
        // Despite its name, this posts asynchronously: enqueue returns at once and the outcome
        // arrives later as a Handler message. Connect, read and write each time out after 15
        // seconds, so a stalled server ends in onFailure and failFlag after that long rather than
        // hanging.
        try {
            //创建带超时时间的OKHttpClient
            final OkHttpClient mOkHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();


            RequestBody requestBody = RequestBody.create(JSON, json);
            //增加缓存头部 begin
            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            cacheBuilder.noCache();
            cacheBuilder.noStore();
            CacheControl cache = cacheBuilder.build();
            Request request = new Request.Builder()
                    .cacheControl(cache)
                    .url(url)
                    .post(requestBody)
                    .build();
            //增加缓存头部 end


            //新建一个Call对象
            Call call = mOkHttpClient.newCall(request);
            //请求加入调度，回调方法已经是在子线程中了
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // onFailure runs on OkHttp's worker thread for connection errors and timeouts,
                    // not for HTTP error statuses. The handler then gets failFlag with no object
                    // attached.
                    Log.e("yang", "onFailure " + e.getLocalizedMessage());
                    Log.e("yang", "call.request().headers() " + call.request().headers());
                    Log.e("yang", "call.request().toString() " + call.request().toString());
                    Log.e("yang", "call.request().body() " + call.request().body().toString());
                    //发送json失败
                    handler.obtainMessage(failFlag).sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) {

                    // The body is read once, before the status check, because a response body can
                    // only be consumed once. The same string is then used by whichever branch
                    // runs.
                    try {
                        //获取json字符创
                        String responData = response.body().string();
                        if (response.isSuccessful()) {
                            Log.e("yang", "responData :" + responData);
                            // obtainMessage(what, obj).sendToTarget() hands the result to the
                            // Handler's own thread, so handleMessage can touch views even though
                            // this callback runs on a worker thread.
                            handler.obtainMessage(successFlag, responData).sendToTarget();
                        } else {
                            Log.e("yang", "responData :" + responData);
                            handler.obtainMessage(successFlag, responData).sendToTarget();
                        }

                        //关闭response
                        if(response!=null) {
                            // Closing after the body has been read releases the underlying
                            // connection back to the client.
                            response.close();
                        }



                    } catch (IOException e) {
                        // When reading the body fails, the error is only logged and no message is
                        // sent, so the Handler receives neither flag in that case.
                        Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //异步提交参数
	public void postInfo()
	{
		// Fixed-content form post on a new thread, because execute() blocks. On success the body
		// is only logged, and every exception is swallowed, so the caller gets no result or signal
		// either way.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
	                OkHttpClient mOkHttpClient =new OkHttpClient();
	                // FormBody sends url-encoded fields, unlike the multipart bodies used by the
	                // other upload methods here.
	                RequestBody formBody = new FormBody.Builder()
	                        .add("name", "张三")
	                        .add("age","23")
	                        .build();
	                //构建请求
	                Request request = new Request.Builder().post(formBody)
	                        .url("http://10.104.4.1:8080/okhttp/LoginServlet")//地址
	                        .build();
	                Response response = mOkHttpClient.newCall(request).execute();
					if (response.isSuccessful()) {
	    				Log.e("yang",response.body().string());
					}
				} catch (Exception e) {

				}
			}
		}).start();
	}
	//上传多个文件,和数据.  参数 :  多个文件路径 + 提交的数据 + 一个handler
	private void multiFileUpdown(ArrayList<String> files, HashMap<String, String> dataMap, final Handler handler){
	    // Uses OkHttpUtils' form builder. Every file goes under the same field name, myFile, with
	    // its own file name, followed by each dataMap entry as a plain parameter.
	    PostFormBuilder formBuilder = OkHttpUtils.post();
	    for (String filePath:files){
	        File file = new File(filePath);
	        formBuilder.addFile("myFile",file.getName(), file);  // 参数(文件name,名字,文件)
	    }
	    for (Map.Entry<String, String> entry : dataMap.entrySet()) {
	        formBuilder.addParams(entry.getKey(),entry.getValue());
	    }
	    formBuilder.build().execute(new StringCallback() {
	        @Override
	        public void onResponse(String response, int id) {

	        }
	        //上传的进度.
	        @Override
	        public void inProgress(final float progress, long total, int id) {
	            super.inProgress(progress, total, id);
	            // progress is a fraction from 0 to 1. For example, 0.375 gives (int) 37.5 = 37,
	            // and the handler receives what 1 with "37%".
	            int per = (int) (progress*100);
	            handler.obtainMessage(1,per+"%").sendToTarget();
	        }

	        //上传失败
	        @Override
	        public void onError(Call call, Exception e, int id) {
	            // Errors send what 2 with no object. onResponse sends nothing, so completion shows
	            // only through the last progress message.
	            handler.obtainMessage(2).sendToTarget();
	        }
	    });
	}


	/**
	 * 上传文件
	 */
	public String put(MediaType MEDIA_TYPE_MARKDOWN, String url, String path) throws IOException {
		// Synchronous PUT of a whole file with the given media type. Connect and write allow 6
		// seconds but read only 2, so a server that needs longer than 2 seconds to answer after
		// the upload causes an IOException, which passes to the caller.
		RequestBody bodyy = RequestBody.create(MEDIA_TYPE_MARKDOWN, new File(path));
		Request request = new Request.Builder()
				.url(url)
				.put(bodyy)
				.build();
		Response response = new OkHttpClient.Builder()
				.connectTimeout(6000, TimeUnit.MILLISECONDS)
				.readTimeout(2000, TimeUnit.MILLISECONDS)
				.writeTimeout(6000,TimeUnit.MILLISECONDS)
				.build().newCall(request).execute();
		// The result joins body and status code. For example, body "ok" with status 201 gives
		// "ok:201". A caller splitting on ':' has to take the last segment, because the body
		// itself may contain colons.
		return response.body().string()+":"+response.code();
	}

	/**
	 * 下载文件，url为文件全路径
	 */
	public void downFile(final Context context, String url, final String savePath, final Handler handler){
		try {
			// Download through OkHttpUtils, tagged with the context so requests carrying that tag
			// can be cancelled together. FileCallBack takes a directory and a file name; savePath
			// is passed as the name.
			OkHttpUtils.get()
					.tag(context)
					.url(url)
					.build()
					.execute(new FileCallBack("",savePath)
					{
						@Override
						public void inProgress(float progress, long total, int id)
						{
							super.inProgress(progress, total, id);
							// The progress > 0 guard skips zero-progress calls. A fraction of 0.5
							// becomes arg1 = 50 on what 0, with arg2 left at 0.
							if (progress>0){
								int pro = (int) (progress*100);
								Log.e("yang", "progress :" + pro + " total:"+total);
								handler.obtainMessage(0, pro, 0).sendToTarget();
							}
						}
						@Override
						public void onResponse(File response, int id)
						{
							Log.e("yang","onResponse :" + response.getAbsolutePath());
							String path = response.getAbsolutePath();
							// what 1 carries the absolute path of the file the callback wrote.
							handler.obtainMessage(1, path).sendToTarget();
						}

						@Override
						public void onError(Call call, Exception e, int id)
						{
							Log.e("yang","onError :" + e.getMessage());
							// what 2 carries the exception message, which may be null.
							handler.obtainMessage(2, e.getMessage()).sendToTarget();
						}
					});
		} catch (Exception e) {
			Log.e("yang","Exception:"+e.getMessage());
		}
	}

	/**
	 * 下载文件到sd卡根目录下的 savePath
	 *            例: savePath = /myDownload/test.jpg
	 */
	public void downFile(final String url,final String savePath,final Handler handler){
		try {
			// Saves under the external-storage root: FileCallBack receives that root as the
			// directory and savePath as the file name.
			OkHttpUtils.get()
					.url(url)
					.build()
					.execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(),savePath)
					{
						@Override
						public void inProgress(float progress, long total, int id)
						{
							super.inProgress(progress, total, id);
							Log.e("yang","progress :" + progress + " total:"+total);
						}
						@Override
						public void onResponse(File response, int id)
						{
							Log.e("yang","onResponse :" + response.getAbsolutePath());
							// The path is built by plain string concatenation, so savePath needs
							// its leading slash, as in the example above. A root of /sdcard and a
							// savePath of /myDownload/test.jpg give /sdcard/myDownload/test.jpg.
							String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ savePath;   //保存到sd卡根路径
							handler.obtainMessage(1, path).sendToTarget();
						}

						@Override
						public void onError(Call call, Exception e, int id)
						{
							Log.e("yang","onError :" + e.getMessage());
							// what 2 carries the requested url here, not the error message as in
							// the other downFile.
							handler.obtainMessage(2, url).sendToTarget();
						}
					});
		} catch (Exception e) {
			Log.e("yang","Exception:"+e.getMessage());
		}
	}

    public void albumEvent(String url, Map<String, String> map, Handler handler, int type) {
        // Synchronous multipart POST, so it blocks the calling thread. Results go to the Handler
        // through the type-to-what mapping below. Read and connect each time out after 5 seconds.
        try {
            //定义OkHttpClient
            OkHttpClient okHttpClient = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            //参数添加到builder
            if (map != null) {
                // Keys are sorted before being added, so the form parts always go out in the same
                // alphabetical order; for example, keys uid and page are sent as page, then uid.
                // The raw List relies on the keys being Strings, which are Comparable.
                Set set = map.keySet();
                List list = new ArrayList(set);
                Collections.sort(list);
                for (int i = 0; i < list.size(); i++) {
                            builder.addFormDataPart(String.valueOf(list.get(i)),
                                    String.valueOf(map.get(list.get(i))));
                }
            }

            Request mRequest = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();

            // newBuilder() derives a client from okHttpClient in which only the timeouts differ.
            Response responseOk = okHttpClient.newBuilder()
                    .readTimeout(5000, TimeUnit.MILLISECONDS)       //设置读取超时时间
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)    //设置请求超时时间
                    .build().newCall(mRequest).execute();

            if (!responseOk.isSuccessful()) {//修改请求失败message
                // HTTP failure codes: type 4 sends what 4, type 6 sends what 7, and any other type
                // sends what 2 with the type in arg1. No body is attached in any of these cases.
                if (type == 4) {
                    handler.obtainMessage(4).sendToTarget();
                } else if (type == 6) {
                    handler.obtainMessage(7).sendToTarget();
                } else {
                    handler.obtainMessage(2, type, 0).sendToTarget();
                }
            } else {
                // Success codes: type 4 sends what 3 and type 6 sends what 6, each with the body.
                // Every other type, including 1, sends what 1 with the type in arg1 and the body,
                // so the type 1 branch matches the default one.
                if (type == 1) {
                    handler.obtainMessage(1, type, 0, responseOk.body().string())
                            .sendToTarget();
                } else if (type == 4) {
                    handler.obtainMessage(3, responseOk.body().string()).sendToTarget();
                } else if (type == 6) {
                    handler.obtainMessage(6, responseOk.body().string()).sendToTarget();
                } else {
                    handler.obtainMessage(1, type, 0, responseOk.body().string())
                            .sendToTarget();
                }
            }
        } catch (IOException E) {
            // Network errors and timeouts send what 5 without the type, so a caller running
            // several types at once cannot tell which one failed.
            handler.obtainMessage(5).sendToTarget();
            Log.e("yang", "提交出错:" + E.getMessage());
        }
    }

    public void delPhotoPersonSpace(final Map<String, String> map, String url, Handler handler, int type) {
        // Synchronous multipart POST with 10-second read and connect timeouts. Map entries are
        // added in the map's iteration order, without sorting.
        OkHttpClient okHttpClient=null;
        Response response = null;
        try {
            //定义OkHttpClient
            okHttpClient = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            //参数添加到builder
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    builder.addFormDataPart(String.valueOf(entry.getKey()),
                            String.valueOf(entry.getValue()));
                }
            }

            Request mRequest = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();

            response = okHttpClient.newBuilder()
                    .readTimeout(10000, TimeUnit.MILLISECONDS)       //设置读取超时时间
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)    //设置请求超时时间
                    .build().newCall(mRequest).execute();

            if (!response.isSuccessful()) {//修改请求失败message
                Log.e("yang","response:"+response);
                // An HTTP failure sends what 5 with the type in arg1, the same message an
                // IOException produces below.
                handler.obtainMessage(5, type, 0).sendToTarget();
            } else {
                // Success mapping: type 1 sends what 4 without the body, type 2 sends what 7 and
                // type 3 sends what 6, each with the body. Any other type sends no message at all.
                if (type == 1) {
                    handler.obtainMessage(4, type, 0).sendToTarget();
                } else if (type == 2) {
                    handler.obtainMessage(7, response.body().string()).sendToTarget();
                } else if (type == 3) {
                    handler.obtainMessage(6, response.body().string()).sendToTarget();
                }
            }
        } catch (IOException E) {
            handler.obtainMessage(5,type,0).sendToTarget();
            Log.e("yang", "提交出错:" + E.getMessage());
        }
    }


    public void classSpaceShow(final Map<String, String> map, String url, Handler handler, int type) {
        // Same request shape as delPhotoPersonSpace, but the reply convention is reversed: type
        // becomes the what code, and arg1 marks the outcome, 1 for failure and 2 for success.
        OkHttpClient okHttpClient=null;
        Response response = null;
        try {
            //定义OkHttpClient
            okHttpClient = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            //参数添加到builder
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    builder.addFormDataPart(String.valueOf(entry.getKey()),
                            String.valueOf(entry.getValue()));
                }
            }

            Request mRequest = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();

            response = okHttpClient.newBuilder()
                    .readTimeout(10000, TimeUnit.MILLISECONDS)       //设置读取超时时间
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)    //设置请求超时时间
                    .build().newCall(mRequest).execute();

            if (!response.isSuccessful()) {//修改请求失败message
                Log.e("yang","response:"+response);
                // For example, type 8 on an HTTP error gives what 8, arg1 1 and no object. An
                // IOException below produces the same message.
                handler.obtainMessage(type, 1, 0).sendToTarget();
            } else {
                // On success: what equals type, arg1 is 2, and obj is the body text.
                handler.obtainMessage(type, 2, 0,response.body().string()).sendToTarget();
            }
        } catch (IOException E) {
            handler.obtainMessage(type,1,0).sendToTarget();
            Log.e("yang", "提交出错:" + E.getMessage());
        }
    }


    public void classTimeTable(final Map<String, String> map, String url, Handler handler, int type) {
        // Same protocol as classSpaceShow: what equals type, arg1 is 1 on an HTTP error or
        // IOException, and arg1 is 2 with the body on success.
        OkHttpClient okHttpClient=null;
        Response response = null;
        try {
            //定义OkHttpClient
            okHttpClient = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            //参数添加到builder
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    builder.addFormDataPart(String.valueOf(entry.getKey()),
                            String.valueOf(entry.getValue()));
                }
            }

            Request mRequest = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();

            response = okHttpClient.newBuilder()
                    .readTimeout(10000, TimeUnit.MILLISECONDS)       //设置读取超时时间
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)    //设置请求超时时间
                    .build().newCall(mRequest).execute();

            if (!response.isSuccessful()) {//修改请求失败message
                handler.obtainMessage(type,1,0).sendToTarget();
            } else {
                handler.obtainMessage(type, 2, 0,response.body().string()).sendToTarget();
            }
        } catch (IOException E) {
            handler.obtainMessage(type,1,0).sendToTarget();
            Log.e("yang", "提交出错:" + E.getMessage());
        }
    }

    public void post_file(final Context context, String url, Map<String, Object> map, File file) {

        // Asynchronous multipart upload whose outcome is only logged; nothing is returned or sent
        // to a Handler.
        Log.e("yang", "post_file 111:");
        //定义OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient();

        //用于向RequestBody中添加数据
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (file!=null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("testImg", file.getName(), fileBody);  //参数名，文件
        }
        //其他参数添加进去
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                builder.addFormDataPart(String.valueOf(entry.getKey()),
                        String.valueOf(entry.getValue()));
            }
        }

    	// tag(context) attaches the context to the request, so cancelling calls by that tag can
    	// drop this one.
    	Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .tag(context)//添加请求标记,后续可以使用该 Tag 取消对应的请求
                .build();

        // Only the read timeout is raised, to 10 seconds; connect and write keep okHttpClient's
        // settings.
        final OkHttpClient timeoutClient = okHttpClient.newBuilder()
                .readTimeout(10000, TimeUnit.MILLISECONDS)       //设置读取超时时间
                .build();

        //异步方法回调
        timeoutClient.newCall(request).enqueue(new MyCallback(1,2, null) {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                super.onResponse(call, response);
                if(!response.isSuccessful()){
                    Log.e("yang","111 response:"+response);
                }else{
                    Log.e("yang","success response:"+response.body().string());
                }
                //测试打印 begin
                Headers headers = response.headers();
                for(int i=0;i<headers.size();i++){
                    Log.e("yang",headers.name(i)+":"+headers.value(i));
                }
                //测试打印 end
            }
            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                Log.e("yang","progress:"+progress+" total: "+total);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Log.e("yang","onError:"+e.getMessage());
            }
        });

    }

    public void post_file_video(final Context context, String url, Map<String, Object> map, File file) {

        Log.e("yang", "post_file 444:");
        try {
            //定义OkHttpClient
            OkHttpClient okHttpClient = new OkHttpClient();

            //用于向RequestBody中添加数据
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            RequestBody fileBody = RequestBody.create(MediaType.parse("video/*"), file);
            builder.addFormDataPart("testImg", file.getName(), fileBody);  //参数名，文件

            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();

            Response response = okHttpClient.newCall(request).execute();

            if (!response.isSuccessful()) {//修改请求失败message
                Log.e("yang", "response:" + response);
                Log.e("yang", "response.body().string() :" + response.body().string());
            } else {
                Log.e("yang", "成功response:" + response.body().string());
            }
        } catch (IOException e) {
            Log.e("yang", "IOException:" + e.getMessage());
        }
    }

    public void post_files_data(String url, Map<String, String> map, ArrayList<File> files, Handler handler) {

        Log.e("yang", "post_file 5555:");
        try {
            //定义OkHttpClient
            OkHttpClient okHttpClient = new OkHttpClient();

            //用于向RequestBody中添加数据
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            if (files != null && files.size() > 0) {
                for (int i = 0; i < files.size(); i++) {
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), files.get(i));
                    if(i==2){
                        fileBody = RequestBody.create(MediaType.parse("video/*"), files.get(i));
                    }
                    builder.addFormDataPart("key" + (i + 1), files.get(i).getName(), fileBody);  //参数名，文件
                }
            }

            //其他参数添加进去
            if (map != null) {
                // Map entries follow the file parts, in the map's iteration order.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    builder.addFormDataPart(String.valueOf(entry.getKey()),
                            String.valueOf(entry.getValue()));
                }
            }

            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();

            // Synchronous call; status and body are only logged.
            Response response = okHttpClient.newCall(request).execute();

            if (!response.isSuccessful()) {//修改请求失败message
                Log.e("yang", "response:" + response);
                Log.e("yang", "response.body().string() :" + response.body().string());
            } else {
                Log.e("yang", "成功response:" + response.body().string());
            }
        } catch (IOException E) {
            Log.e("yang", "提交出错:" + E.getMessage());
        }

    }

    /**
     * Multipart upload through OkHttpUtils, with file parts named file0, file1 and so on. ckhFiles
     * must be non-null because its size is read without a check, while a null map is simply
     * skipped. The outcome is only logged.
     */
    public void post_Util2(Context tag, String url, Map<String, String> map, ArrayList<File> ckhFiles) {

        //建立请求
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post();

        //创建多文件
        for (int i = 0; i < ckhFiles.size(); i++) {
            postFormBuilder
                    .addFile("file" + i, ckhFiles.get(i).getName(), ckhFiles.get(i));
        }

        //创建参数
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                postFormBuilder.addParams(key, value);
            }
        }

        //发送异步请求
        RequestCall callback = postFormBuilder
                .tag(tag)
                .url(url)
                .build();
        // Sets 10-second connect, read and write timeouts on this RequestCall, then starts it
        // asynchronously with the callbacks below.
        callback.connTimeOut(10000).readTimeOut(10000).writeTimeOut(10000).execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Log.e("yang","response:"+response);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                Log.e("yang","progress:"+progress+" total:"+total);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("yang","onError:"+e.getMessage());
            }
        });
    }
    /**
     * 下载文件到sd卡根目录下的 savePath
     *            例: savePath = /myDownload/test.jpg
     */
    public void getDownFile(final Context tag, final String url,final String savePath){

        // Same destination rule as downFile(url, savePath, handler), with 10-second timeouts and a
        // cancel tag, but progress, result and errors are only logged.
        Log.e("yang","下载文件测试");
        try {
            OkHttpUtils.get()
                .tag(tag)
                .url(url)
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .writeTimeOut(10000)
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(),savePath)
                {
                    @Override
                    public void inProgress(float progress, long total, int id)
                    {
                        super.inProgress(progress, total, id);
                        Log.e("yang","progress :" + progress + " total:"+total);
                    }
                    @Override
                    public void onResponse(File response, int id)
                    {
                        Log.e("yang","name :" + response.getName());
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ savePath;   //保存到sd卡根路径
                        Log.e("yang","保存路径 :" + path);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        Log.e("yang","onError :" + e.getMessage());
                    }
                });
        } catch (Exception e) {
            Log.e("yang","Exception:"+e.getMessage());
        }
    }
    public boolean boutiquePostForSession(String url, String userid, String key){
        // Synchronous session request. It posts {"userid": userid, "key": key} as JSON and, on a
        // 2xx reply, takes the cookie name from the sessionkey field and the value from the
        // sessionValue field. It returns true only when both fields were read.
        String responData;
        boolean isSuccess=false;

        JSONObject postJson = new JSONObject();
        try {
            postJson.put("userid", userid);
            postJson.put("key", key);

            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postJson.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            Response response = okHttpClient.newCall(request).execute();

            if (response.isSuccessful())
            {
                responData = response.body().string();
                Log.e("yang","responData length:"+responData.length());
                JSONObject jsonobj = new JSONObject(responData);
                // The two fields are assigned one after the other. If sessionkey parses but
                // sessionValue is missing, getString throws after sessionKey has already changed,
                // leaving the new key with the old value and a false result.
                sessionKey = jsonobj.getString("sessionkey");
                sessionValue = jsonobj.getString("sessionValue");
                isSuccess=true;
            }
            else
            {
                // A non-2xx reply clears both fields, so later cookie-aware calls send an empty
                // name and value rather than the previous session.
                sessionKey = "";
                sessionValue = "";
                responData = "";
                Log.e("yang","data failure:"+responData);
            }
        }catch (Exception e){
            // Network and JSON errors are only logged. Apart from the partial case above, the
            // fields keep what they held, and false is returned.
            Log.e("yang","boutiquePostForSession error:"+e.getMessage());
        }

        return isSuccess;
    }
    public void boutiqueBuyList(String url, final Handler handler) {
        // Asynchronous GET with the session cookie and fixed codes: what 1 with the body on 2xx,
        // what 2 with the body otherwise, and what 3 without an object on network failure.
        Log.e("yang","url:"+url+"   "+sessionKey);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("Cookie", sessionKey+"="+sessionValue)
                .url(url)
                .get()
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("yang", "onFailure " + e.getLocalizedMessage());
                        handler.obtainMessage(3).sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {

                        try {
                            //获取json字符创
                            String responData = response.body().string();

                            if (response.isSuccessful()) {
                                Log.e("yang", "responData :" + responData);
                                handler.obtainMessage(1, responData).sendToTarget();
                            } else {
                                Log.e("yang", "responData :" + responData);
                                handler.obtainMessage(2, responData).sendToTarget();
                            }

                            //关闭response
                            if (response != null) {
                                response.close();
                            }

                        } catch (IOException e) {
                            Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                        }
                    }
                });
    }
    public void boutiqueRequest(String url, final Handler handler, final int successWhat, final int failWhat) {

        // The caller chooses the success and HTTP-failure what codes, but a network failure always
        // sends what 3, whatever failWhat is.
        Log.e("yang","url:"+url);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("Cookie", sessionKey+"="+sessionValue)
                .url(url)
                .get()
                .build();




        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.obtainMessage(3).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {
                    //获取json字符创
                    String responData = response.body().string();
                    Log.e("yang", response.isSuccessful()+"responData :" + responData);
                    if (response.isSuccessful()) {
                        handler.obtainMessage(successWhat, responData).sendToTarget();
                    } else {
                        handler.obtainMessage(failWhat, responData).sendToTarget();
                    }

                    //关闭response
                    if (response != null) {
                        response.close();
                    }

                } catch (IOException e) {
                        Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                }
            }
        });
    }

    public void boutiqueRequestyn(String url, final Handler handler, final int successWhat, final int failWhat) {

        // Same codes as boutiqueRequest, with no-cache and no-store cache control added to the
        // GET.
        Log.e("yang","url:"+url);
        OkHttpClient okHttpClient = new OkHttpClient();
        //增加缓存头部 begin
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        cacheBuilder.noStore();
        CacheControl cache = cacheBuilder.build();
        //增加缓存头部 end


        Request request = new Request.Builder()
                .addHeader("Cookie", sessionKey + "=" + sessionValue)
                .cacheControl(cache)
                .url(url)
                .get()
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.obtainMessage(3).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {
                    //获取json字符创
                    String responData = response.body().string();
                    Log.e("yang", response.isSuccessful() + " responData :" + responData);
                    if (response.isSuccessful()) {
                        handler.obtainMessage(successWhat, responData).sendToTarget();
                    } else {
                        handler.obtainMessage(failWhat, responData).sendToTarget();
                    }

                    //关闭response
                    if (response != null) {
                        response.close();
                    }

                } catch (IOException e) {
                    Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                }
            }
        });
    }

    public void boutiqueWeikeList(String url, final Handler handler, final Map<String, String> map) {
        // Forwards to postInit with successFlag 1 and failFlag 2.
        Log.e("yang", "url:" + url + "   " + sessionKey);
        postInit(url, handler, map, 1, 2);
    }

    public void postInit(String url, final Handler handler, final Map<String, String> map, final int successFlag, final int failFlag) {
        // The map is read by toString for this log line, so a null map throws here. The url and
        // map are also passed to CommonUtil's writeLog before anything is sent.
        String mapStr = "url:"+url+" map:"+map.toString();
        CommonUtil.getInstance().writeLog(mapStr);
        Log.e("yang", "url:" + url + "   " + sessionKey);

        // An empty url returns without a request and without any Handler message.
        if (url.equals("")) {
            return;
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //参数添加到builder
        if (map != null) {
            Set set = map.keySet();
            List list = new ArrayList(set);
            // Sorting the keys gives a stable alphabetical order of the form parts, as in
            // albumEvent.
            Collections.sort(list);
            for (int i = 0; i < list.size(); i++) {
                builder.addFormDataPart(String.valueOf(list.get(i)),
                        String.valueOf(map.get(list.get(i))));
            }
        }

        //增加缓存头部 begin
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        cacheBuilder.noStore();
        CacheControl cache = cacheBuilder.build();
        //增加缓存头部 end
        okHttpClient.newCall(new Request.Builder().url(url).post(builder.build()).cacheControl(cache).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("yang", "onFailure " + e.getLocalizedMessage());
                handler.obtainMessage(failFlag).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {
                    Log.e("yang", "response :" + response);
                    //获取json字符创
                    String responData = response.body().string();
                    String responStr = "responData:"+responData;
                    // Every response body is also passed to CommonUtil's writeLog before it is
                    // dispatched.
                    CommonUtil.getInstance().writeLog(responStr);
                    if (response.isSuccessful()) {
                        Log.e("yang", "responData :" + responData);
                        handler.obtainMessage(successFlag, responData).sendToTarget();
                    } else {
                        Log.e("yang", "responData2 :" + responData);
                        // A non-2xx status sends failFlag with the body, while onFailure sends
                        // failFlag with no object, so handleMessage can tell the two apart by
                        // whether obj is null.
                        handler.obtainMessage(failFlag, responData).sendToTarget();
                    }

                    //关闭response
                    if (response != null) {
                        response.close();
                    }

                } catch (IOException e) {
                    Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                }
            }
        });
    }
    /**
     * 请求会话.
     */
    public void sessionEvent(final Activity activity) {
        // The URL comes from ClientConnImp's NetQueryWebApi for shop_api and getsession, and is
        // resolved on the calling thread before the worker thread starts.
        String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getsession");
        final String finalUrl = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking session post runs on a new thread. The user id is turned into a
                // String by appending "", and key is passed empty.
                final boolean isSuccess = boutiquePostForSession(finalUrl, MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+"", "");
                // The result is brought back with runOnUiThread because a Toast must be shown from
                // the UI thread. A successful session shows nothing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isSuccess){
                            Toast.makeText(activity, "获取会话信息失败，请退出账号重新登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();

    }
    public void createBuyOrder(String url, final Handler handler) {
        // Like boutiqueBuyList with an added ApiVersion: v1 header: what 1 or 2 with the body
        // depending on status, and what 3 on network failure.
        Log.e("yang","url:"+url+"   "+sessionKey);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("Cookie", sessionKey+"="+sessionValue)
                .addHeader("ApiVersion", "v1")
                .url(url)
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("yang", "onFailure " + e.getLocalizedMessage());
                        handler.obtainMessage(3).sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {

                        try {
                            //获取json字符创
                            String responData = response.body().string();
                            if (response.isSuccessful()) {
                                handler.obtainMessage(1, responData).sendToTarget();
                            } else {
                                handler.obtainMessage(2, responData).sendToTarget();
                            }
                            //关闭response
                            if (response != null) {
                                response.close();
                            }
                        } catch (IOException e) {
                            Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                        }
                    }
                });
    }

    public void postJsonExhibition(String json, String url, final Handler handler, final int successFlag, final int failFlag) {
        // Same asynchronous flow as postJsonSyn, with 15-second timeouts and no-cache, but it also
        // sends the session cookie.
        try {
            //创建带超时时间的OKHttpClient
            final OkHttpClient mOkHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();


            RequestBody requestBody = RequestBody.create(JSON, json);
            //增加缓存头部 begin
            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            cacheBuilder.noCache();
            cacheBuilder.noStore();
            CacheControl cache = cacheBuilder.build();
            Request request = new Request.Builder()
                    .addHeader("Cookie", sessionKey + "=" + sessionValue)
                    .cacheControl(cache)
                    .url(url)
                    .post(requestBody)
                    .build();
            //增加缓存头部 end


            //新建一个Call对象
            Call call = mOkHttpClient.newCall(request);
            //请求加入调度，回调方法已经是在子线程中了
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("yang", "onFailure " + e.getLocalizedMessage());
                    //发送json失败
                    handler.obtainMessage(failFlag).sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        //获取json字符创
                        String responData = response.body().string();
                        Log.e("yang","responData " + responData);
                        if (response.isSuccessful()) {
                            handler.obtainMessage(successFlag, responData).sendToTarget();
                        } else {
                            handler.obtainMessage(successFlag, responData).sendToTarget();
                        }
                        //关闭response
                        if(response!=null) {
                            response.close();
                        }
                    } catch (IOException e) {
                        Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postJsonRequest(String json, String url, final Handler handler, final int successFlag, final int failFlag) {
        // Same flow and message codes as postJsonSyn, without a cookie.
        try {
            //创建带超时时间的OKHttpClient
            final OkHttpClient mOkHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();


            RequestBody requestBody = RequestBody.create(JSON, json);
            //增加缓存头部 begin
            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            cacheBuilder.noCache();
            cacheBuilder.noStore();
            CacheControl cache = cacheBuilder.build();
            Request request = new Request.Builder()
                    .cacheControl(cache)
                    .url(url)
                    .post(requestBody)
                    .build();
            //增加缓存头部 end


            //新建一个Call对象
            Call call = mOkHttpClient.newCall(request);
            //请求加入调度，回调方法已经是在子线程中了
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("yang", "onFailure " + e.getLocalizedMessage());
                    //发送json失败
                    handler.obtainMessage(failFlag).sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        //获取json字符创
                        String responData = response.body().string();
                        Log.e("yang","responData " + responData);
                        if (response.isSuccessful()) {
                            handler.obtainMessage(successFlag, responData).sendToTarget();
                        } else {
                            handler.obtainMessage(successFlag, responData).sendToTarget();
                        }
                        //关闭response
                        if(response!=null) {
                            response.close();
                        }
                    } catch (IOException e) {
                        Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getRequest(String url, final Handler handler, final int successWhat, final int failWhat) {
        // Cookie-less version of boutiqueRequestyn: successWhat or failWhat with the body
        // depending on status, and what 3 on network failure.
        Log.e("yang", "url:" + url);
        OkHttpClient okHttpClient = new OkHttpClient();
        //增加缓存头部 begin
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        cacheBuilder.noStore();
        CacheControl cache = cacheBuilder.build();
        //增加缓存头部 end
        Request request = new Request.Builder()
                .cacheControl(cache)
                .url(url)
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.obtainMessage(3).sendToTarget();
            }
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    //获取json字符创
                    String responData = response.body().string();
                    Log.e("yang", response.isSuccessful() + " responData :" + responData);
                    if (response.isSuccessful()) {
                        handler.obtainMessage(successWhat, responData).sendToTarget();
                    } else {
                        handler.obtainMessage(failWhat, responData).sendToTarget();
                    }
                    //关闭response
                    if (response != null) {
                        response.close();
                    }
                } catch (IOException e) {
                    Log.e("yang", "onResponse error:" + e.getLocalizedMessage());
                }
            }
        });
    }

    public String postDataSync(String url, final Map<String, String> map) {
        // Synchronous counterpart of postInit, with the same sorted multipart body, no-cache
        // header and log line. It returns the body of a 2xx reply and an empty string for anything
        // else.
        String postRes = "";
        try {
            // Here map.toString sits inside the try block, so a null map is caught and yields the
            // empty result instead of propagating.
            String urlStr = "url:"+url+" map:"+map.toString();
            CommonUtil.getInstance().writeLog(urlStr);
            Log.e("yang", "url:" + url + "   " + sessionKey);
            // An empty url returns at once, without building or sending a request.
            if (url.equals("")) {
                return "";
            }
            OkHttpClient okHttpClient = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            //参数添加到builder
            if (map != null) {
                Set set = map.keySet();
                List list = new ArrayList(set);
                Collections.sort(list);
                for (int i = 0; i < list.size(); i++) {
                    builder.addFormDataPart(String.valueOf(list.get(i)),
                            String.valueOf(map.get(list.get(i))));
                }
            }

            //增加缓存头部 begin
            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            cacheBuilder.noCache();
            cacheBuilder.noStore();
            CacheControl cache = cacheBuilder.build();
            //增加缓存头部 end
            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .cacheControl(cache)
                    .build();
            okHttpClient = new OkHttpClient();
            okHttpClient.newCall(request);
            Response response2 = okHttpClient.newCall(request).execute();
            //IsSuccessful为http200 并不意味着返回的数据是正确OK
            if(response2.isSuccessful()){
                postRes = response2.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return postRes;
    }

}
