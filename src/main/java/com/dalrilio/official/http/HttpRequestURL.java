/*
 * Builds request URLs for office and school web endpoints and runs each request on a new thread
 * through OkhttpRequest, so every public method returns at once. Each URL starts as a template
 * fetched by key from CommonUtil.getOaUrlByKey or ClientConnImp.NetQueryWebApi, and placeholders
 * such as [userid] and [sessionkey] are filled in with String.replace. Results come back in one of
 * two ways. Most office calls post a Message to MessageTransmit's shared handler, where the what
 * code names the request and arg1 carries a value from the caller. The notice, album, live-course,
 * TV and evaluation calls instead call a method on a static activity, or on a passed-in activity
 * or fragment, directly from the worker thread. Most calls reuse the userid and sessionkey that
 * were captured when the instance was built.
 */
package com.dalrilio.official.http;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.TVShowActivity;
import com.dalrilio.AlbumListActivity;
import com.dalrilio.DirectSeedingActivity;
import com.dalrilio.DirectSeedingDetailsActivity;
import com.dalrilio.EvaluationDetailsActivity;
import com.dalrilio.NoticeListActivity;
import com.dalrilio.fragment.NoticeReceiveFragment;
import com.dalrilio.fragment.NoticeSendFragment;
import com.dalrilio.official.OfficialActivity;

/**
 * Holds one user's credentials and offers one fire-and-forget method per endpoint; the constructor
 * does not register the instance anywhere, and getInstance only reads what OverallSituation holds.
 */
public class HttpRequestURL {
    /**
     * Copied from MarsControl at construction; nothing in this class refreshes it, so templates
     * keep receiving this value even if the session key held by MarsControl changes later.
     */
    public String sessionkey;
    /**
     * User id stored as text; for example, an id of 1024 becomes "1024" through the + ""
     * concatenation in the constructor.
     */
    public String userid;

    /**
     * Returns whatever OverallSituation.httpRequestURL currently holds; if nothing has assigned
     * that field, this returns null and any call made through it throws NullPointerException.
     */
    public static HttpRequestURL getInstance() {
        return OverallSituation.httpRequestURL;
    }

    /**
     * Needs a logged-in MarsControl: if getUserinfo() returns null, this constructor throws
     * NullPointerException before either field is set.
     */
    public HttpRequestURL() {
        sessionkey = MarsControl.getSingleton().sessionKey;
        userid = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "";
    }

    /**
     * 提交标记，结果以消息25返回
     */
    public void report_mark(final String jsonString) {
        // The outer thread only starts an inner thread and then ends, so the request runs two
        // thread hops away from the caller; the inner thread does all of the URL, network and
        // message work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // String.replace swaps every occurrence of a placeholder and leaves the
                        // template unchanged when that placeholder is absent; a null replacement
                        // value throws NullPointerException on this worker thread, which ends the
                        // thread before any message is sent.
                        String url = CommonUtil.getInstance().getOaUrlByKey("report_mark")
                                .replace("[userid]", userid)
                                .replace("[sessionkey]", sessionkey);

                        String response = OkhttpRequest.getInstance().postJson(jsonString, url);
                        Looper.prepare();
                        // sendToTarget queues the reply on MessageTransmit's handler, so
                        // handleMessage runs on that handler's own looper thread, not on this
                        // worker thread.
                        MessageTransmit.getInstance().handler.obtainMessage(25, response).sendToTarget();
                        // The looper is quit before Looper.loop(), so loop() returns and the
                        // thread ends once the result is sent.
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                }).start();

            }
        }).start();
    }

    //删除相片

    public void get_album_del(final String json) {
        // Deletion is sent as a GET: the JSON is placed into the URL at [data] instead of a
        // request body, and the reply goes straight to the static AlbumListActivity instance
        // instead of through the message handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This template comes from ClientConnImp's mobile group, not from the office key
                // table; only [userid] and [data] are filled, so any other placeholder in the
                // template is sent exactly as written.
                String url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_delphoto").replace("[userid]", userid).replace("[data]", json);
                System.out.println("url==" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                System.out.println("*************get_album_del*************" + response);
                Looper.prepare();
                // album_del runs on this worker thread, not the main thread; because
                // Looper.prepare ran first, a Handler created during the callback without an
                // explicit looper binds to this thread.
                AlbumListActivity.albumListActivity.album_del(response);
                Looper.loop();
            }
        }).start();
    }

    //新增报告
    public void report_crt(final String jsonString) {
        // Posts a new report as a JSON body and replies as message 23. task_accept and task_refuse
        // follow the same steps and differ only in their URL key and reply code (21 and 22).
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("report_crt")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey);

                String response = OkhttpRequest.getInstance().postJson(jsonString, url);
                Looper.prepare();
                // obj holds only the raw response string, so code 23 is the only field that tells
                // the handler this reply came from report creation.
                MessageTransmit.getInstance().handler.obtainMessage(23, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }


    // 接受任务
    public void task_accept(final String jsonString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("task_accept")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey);

                String response = OkhttpRequest.getInstance().postJson(jsonString, url);


                Looper.prepare();
                // Code 21 marks an accept reply; task_refuse sends the same kind of payload under
                // code 22.
                MessageTransmit.getInstance().handler.obtainMessage(21, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /*拒绝任务
     *
     * */
    public void task_refuse(final String jsonString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("task_refuse")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey);
                String response = OkhttpRequest.getInstance().postJson(jsonString, url);

                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(22, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /*获取任务详情
    * */
    public void get_task_detail(final String taskid) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fills three placeholders. The reply comes back as message 19, while
                // get_task_detail_add fetches this same URL and replies as 26, so the handler can
                // tell the two callers apart by code alone.
                String url = CommonUtil.getInstance().getOaUrlByKey("get_task_detail")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey)
                        .replace("[taskid]", taskid);
                String response = OkhttpRequest.getInstance().httpGetString(url);

                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(19, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /*获取任务详情，结果以消息26返回
      * */
    public void get_task_detail_add(final String taskid) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_task_detail")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey)
                        .replace("[taskid]", taskid);
                System.out.println("26url---------" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);

                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(26, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }


    /**
     * Fills [reportid] from the parameter named taskid, so callers pass a report id here; the
     * reply arrives as message 24.
     */
    public void get_report_detail(final String taskid) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_report_detail")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey)
                        .replace("[reportid]", taskid);
                String response = OkhttpRequest.getInstance().httpGetString(url);

                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(24, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }


    /**
     * 公文详情
     * @param docId
     * @param doctype
     */
    public void get_doc_detail(final String docId, final int doctype) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // doctype is an int turned into text with + ""; for example, doctype 2 and docId
                // "57" fill [doctype]=2 and [docid]=57.
                String url = CommonUtil.getInstance().getOaUrlByKey("get_doc_detail")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey)
                        .replace("[doctype]", doctype + "")
                        .replace("[docid]", docId);
                String response = OkhttpRequest.getInstance().httpGetString(url);

                Looper.prepare();
                // This variant replies as 16. getGet_docDetail reads the same get_doc_detail
                // endpoint but replies as 3, with a state value in arg1.
                MessageTransmit.getInstance().handler.obtainMessage(16, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * ：我的发送-任务列表
     *
     * @param page
     * @param srhkey
     */
    public void get_mysend_tasklist(final int page, final String srhkey, final int arg1) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // [tasktype] and [subtype] are always replaced with empty strings, so the URL
                // carries no value for either parameter.
                String url = CommonUtil.getInstance().getOaUrlByKey("get_mysend_tasklist")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey)
                        .replace("[page]", page + "")
                        .replace("[tasktype]", "")
                        .replace("[subtype]", "")
                        .replace("[srhkey]", srhkey);
                String response = OkhttpRequest.getInstance().httpGetString(url);

                Looper.prepare();
                // All four list requests reply with code 18, so the arg1 supplied by the caller is
                // the only field that tells the handler which request a given reply belongs to.
                MessageTransmit.getInstance().handler.obtainMessage(18, arg1, 0, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * ：我的发送-报告列表
     *
     * @param page
     * @param srhkey
     */
    public void get_mysend_reportlist(final int page, final String srhkey, final int arg1) {
        // Same shape as get_mysend_tasklist; only the URL key differs, and the reply is still code
        // 18 with the caller's arg1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_mysend_reportlist")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey)
                        .replace("[page]", page + "")
                        .replace("[tasktype]", "")
                        .replace("[subtype]", "")
                        .replace("[srhkey]", srhkey);
                String response = OkhttpRequest.getInstance().httpGetString(url);

                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(18, arg1, 0, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * ：我的接收-任务列表
     *
     * @param page
     * @param srhkey
     * @param Msgarg
     */
    public void get_myreceive_tasklist(final int page, final String srhkey, final int Msgarg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The receive lists also fill [viewtype] with "all"; the send lists do not replace
                // [viewtype], so it stays as written if their templates contain it.
                String url = CommonUtil.getInstance().getOaUrlByKey("get_myreceive_tasklist")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey)
                        .replace("[page]", page + "")
                        .replace("[tasktype]", "")
                        .replace("[subtype]", "")
                        .replace("[srhkey]", srhkey)
                        .replace("[viewtype]", "all");
                String response = OkhttpRequest.getInstance().httpGetString(url);

                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(18, Msgarg, 0, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * ：我的接收-报告列表
     *
     * @param page
     * @param srhkey
     */
    public void get_myreceive_reportlist(final int page, final String srhkey, final int arg1) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_myreceive_reportlist")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey)
                        .replace("[page]", page + "")
                        .replace("[tasktype]", "")
                        .replace("[subtype]", "")
                        .replace("[srhkey]", srhkey)
                        .replace("[viewtype]", "all");
                String response = OkhttpRequest.getInstance().httpGetString(url);

                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(18, arg1, 0, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Needs only the stored credentials; the raw count response is returned as message 1 with no
     * arg1.
     */
    public void getGet_daiban_count() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_daiban_count")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey);
                System.out.println("1---url---" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(1, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }


    /**
     * 公文
     *
     * @param docType   公文类型
     * @param page      页码
     * @param viewType  查看类型
     * @param search    0 没有搜索  1 有搜索
     * @param searchKey 搜索的关键字
     */
    public void getGet_docType_list(final String docType, final String page, final String viewType, final int search, final String searchKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_doc_list");
                // Only search == 1 adds a search term: "&srhkey=[srhkey]" is appended and filled
                // at once. For example, search 1 and key "plan" add &srhkey=plan, while search 0
                // or any other value leaves the URL with no search key.
                if (search == 1) {
                    url = url + "&srhkey=[srhkey]";
                    url = url.replace("[srhkey]", searchKey);
                }

                // Every value here is already a String, so docType, page and viewType go into the
                // URL exactly as the caller formatted them.
                url = url.replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey)
                        .replace("[doctype]", docType)
                        .replace("[page]", page)
                        .replace("[viewtype]", viewType);

                Log.e("yang", "url:" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                // The Message is built by hand so that it can carry search in arg1, which lets the
                // handler tell a search reply from a plain list reply under the shared code 2.
                Message message = new Message();
                message.obj = response;
                message.what = 2;
                message.arg1 = search;
                MessageTransmit.getInstance().handler.sendMessage(message);
                Looper.myLooper().quit();
                Looper.loop();

            }
        }).start();
    }

    //消息盒子 系统通知；
    public void get_sysinform_list(final int page) {
        // Loads one page of system notices with viewtype fixed to "all"; the result is returned as
        // message 10.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_sysinform_list")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey)
                        .replace("[page]", page + "")
                        .replace("[viewtype]", "all");
                String response = OkhttpRequest.getInstance().httpGetString(url);

                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(10, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    //消息盒子 一键已阅;
    public void set_all_sysinform_readed() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Marks all notices as read; the response is discarded and no message is sent, so
                // callers get no confirmation of success or failure.
                String url = CommonUtil.getInstance().getOaUrlByKey("set_all_sysinform_readed")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey);
                OkhttpRequest.getInstance().httpGetString(url);
            }
        }).start();
    }

    /**
     * 班级录播课数量，结果以消息8返回（arg1：0 我的班级，1 其他班级）
     */
    public void get_class_record_course_count(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Comes from ClientConnImp's mobile group; type fills [type] and is also echoed as
                // arg1 of message 8, so one handler can separate the two counts.
                String url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "get_class_record_course_count")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey)
                        .replace("[type]", type + "");
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(8, type, 0, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 我的部门
     */
    public void get_my_orginfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Replies as message 11; the raw response is also written to the log first.
                String url = CommonUtil.getInstance().getOaUrlByKey("get_my_orginfo")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Log.e("yang", "我的部门：" + response);
                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(11, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 部门树
     */
    public void get_org_tree() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_org_tree")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey);
                String response = OkhttpRequest.getInstance().httpGetString(url);

                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(12, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 部门用户
     *
     * @param orgid
     */
    public void get_org_userlist(final String orgid) {
        // orgid is substituted as given; the list is returned as message 13.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_org_userlist")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey)
                        .replace("[orgid]", orgid);
                String response = OkhttpRequest.getInstance().httpGetString(url);

                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(13, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 我负责的人
     */
    public void get_my_manage_members(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("get_my_manage_members")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey);
                System.out.println(url);
                String response = OkhttpRequest.getInstance().httpGetString(url);

                Looper.prepare();
                // Also replies as 13, the same code as get_org_userlist, so a handler waiting for
                // 13 cannot tell a department user list from this list by code alone.
                MessageTransmit.getInstance().handler.obtainMessage(13, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }


    /**
     * 获取下一步骤审批人
     *
     * @param docprocess
     */
    public void get_next_doc_process_user(final int doctype, final int docprocess, final int huiqian) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // [orgid] is read from the static OfficialActivity.officialActivity when this
                // thread runs, so that field must be set by then or the read throws
                // NullPointerException; the three int arguments are turned into text with + "".
                String url = CommonUtil.getInstance().getOaUrlByKey("get_next_doc_process_user")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey)
                        .replace("[orgid]", OfficialActivity.officialActivity.orgid + "")
                        .replace("[doctype]", doctype +"")
                        .replace("[next_process]", docprocess + "")
                        .replace("[be_huiqian]", huiqian + "");
                System.out.println(url);
                String response = OkhttpRequest.getInstance().httpGetString(url);

                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(15, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 发任务
     */
    public void postTask_crt(final String jsonStr, final String taskClone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // taskClone is the URL key itself, not data, so the caller chooses which endpoint
                // receives the JSON body; whichever key is used, the reply comes back as message
                // 20.
                String url = CommonUtil.getInstance().getOaUrlByKey(taskClone);
                url = url.replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey);
                String response = OkhttpRequest.getInstance().postJson(jsonStr, url);
                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(20, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 发公文
     *
     * @param jsonStr
     */
    public void postDoc_crt(final String jsonStr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Creates a document from the JSON body and replies as message 14.
                String url = CommonUtil.getInstance().getOaUrlByKey("doc_crt")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey);

                String response = OkhttpRequest.getInstance().postJson(jsonStr, url);
                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(14, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }


    /**
     * @param jsonstr
     * @param i       随消息17一起返回的参数
     */
    public void postDoc_edit(final String jsonstr, final int i) {
        System.out.println("****" + jsonstr);
        // This overload and postDoc_edit(String) post to the same doc_edit endpoint. They differ
        // only in the reply: this one sends 17 with i in arg1, the other sends 4 with no argument.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("doc_edit")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey);
                String response = OkhttpRequest.getInstance().postJson(jsonstr, url);
                Log.e("Rubin", "校对发出返回信息：" + response);
                Looper.prepare();
                Message message = new Message();
                message.what = 17;
                message.obj = response;
                message.arg1 = i;
                MessageTransmit.getInstance().handler.sendMessage(message);

                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 签收
     *
     * @param doctype
     * @param docid
     * @param state
     */
    public void getGet_docDetail(final String doctype, final String docid, final int state) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same endpoint as get_doc_detail, but doctype arrives as text, and the reply is
                // message 3 with the caller's state passed back in arg1.
                String url = CommonUtil.getInstance().getOaUrlByKey("get_doc_detail")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey)
                        .replace("[doctype]", doctype)
                        .replace("[docid]", docid);
                Log.e("yang", "签收 url:" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                MessageTransmit.getInstance().handler.obtainMessage(3, state, 0, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }


    /**
     * url1 is the URL key, so the caller chooses which endpoint receives the JSON body; the reply
     * is message 6 with i in arg1.
     */
    public void postDoc_approva(final String jsonstr, final String url1, final int i) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey(url1)
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey);
                Log.e("yang", "url:" + url);

                String response = OkhttpRequest.getInstance().postJson(jsonstr, url);
                Looper.prepare();

                Message message = new Message();
                message.arg1 = i;
                message.what = 6;
                message.obj = response;
                MessageTransmit.getInstance().handler.sendMessage(message);

                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 更新公文
     *
     * @param jsonstr
     */
    public void postDoc_edit(final String jsonstr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getInstance().getOaUrlByKey("doc_edit")
                        .replace("[userid]", userid)
                        .replace("[sessionkey]", sessionkey);
                String response = OkhttpRequest.getInstance().postJson(jsonstr, url);
                Looper.prepare();
                // Code 4 is what separates this overload's reply from the 17 sent by
                // postDoc_edit(String, int).
                MessageTransmit.getInstance().handler.obtainMessage(4, response).sendToTarget();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }


//------------------------------------公告 ---------------------------------------------------

    /**
     * 获取学校通知公告列表
     */
    public void getSchoolInformList(final String view, final String page) {
        System.out.println("****2222222222222222222222222*****");

        // The reply goes straight to NoticeListActivity.noticeListActivity.getData on this worker
        // thread; that static field must be set by then, or the call throws NullPointerException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("search", "get_school_inform_list");
                System.out.println("****33333*****" + url);
                // [view] is filled first, then the credentials and the page; the order has no
                // effect because each placeholder is distinct.
                url = url.replace("[view]", view).replace("[userid]", userid).replace("[sessionkey]", sessionkey).replace("[page]", page);
                System.out.println("url==" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                NoticeListActivity.noticeListActivity.getData(response);
                Looper.loop();
            }
        }).start();

    }


    /**
     * 设置通知为已阅
     */
    public void setSchoolInformReaded(final String informid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("search", "set_school_inform_readed");
                url = url.replace("[userid]", userid).replace("[sessionkey]", sessionkey).replace("[informid]", informid);
                System.out.println("url==" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                // informid is passed along with the response so the activity knows which notice
                // this reply refers to.
                NoticeListActivity.noticeListActivity.informReaded(response,informid);
                Looper.loop();
            }
        }).start();
    }


    /**
     * 获取未读通知公告数量
     */
    public void getUnreadCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("search", "get_school_inform_unread_count");
                url = url.replace("[userid]", userid).replace("[sessionkey]", sessionkey);
                System.out.println("url==" + url);
                // The unread count is fetched, but the response is dropped; the looper is quit
                // first, so Looper.loop() returns and the thread ends.
                OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 获取直播课程列表
     *
     * @param page
     * @param status
     * @param grade
     * @param subjectid
     */
    public void get_live_course_list(final int page, final int status, final int grade, final int subjectid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("search", "get_live_course_list");
                // The four filters are ints turned into text; for example, page 1, status 0, grade
                // 7 and subjectid 3 fill [page]=1, [status]=0, [grade]=7 and [subjectid]=3.
                url = url.replace("[userid]", userid).replace("[sessionkey]", sessionkey)
                        .replace("[page]", page + "")
                        .replace("[status]", status + "")
                        .replace("[grade]", grade + "")
                        .replace("[subjectid]", subjectid + "");
                System.out.println("get_live_course_list--url==" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                // The result is handed to the static DirectSeedingActivity instance, called on
                // this worker thread.
                DirectSeedingActivity.directSeedingActivity.data(response);
                Looper.loop();
            }
        }).start();
    }

    /**
     * Fetches one live course by id and hands it to DirectSeedingDetailsActivity.data.
     * get_live_course_similar and me_get_broadcast_view feed the same static activity through
     * dataList and broadcast_view.
     */
    public void get_live_course_detail(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("search", "get_live_course_detail");
                url = url.replace("[userid]", userid).replace("[sessionkey]", sessionkey).replace("[id]", id);
                System.out.println("url==" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                DirectSeedingDetailsActivity.directSeedingDetailsActivity.data(response);
                Looper.loop();
            }
        }).start();
    }

    /**
     * Pages through courses similar to id; page is turned into text for [page], and the reply goes
     * to dataList on the worker thread.
     */
    public void get_live_course_similar(final int page, final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("search", "get_live_course_similar");
                url = url.replace("[userid]", userid).replace("[sessionkey]", sessionkey)
                        .replace("[page]", page + "")
                        .replace("[id]", id);
                System.out.println("url==" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                DirectSeedingDetailsActivity.directSeedingDetailsActivity.dataList(response);
                Looper.loop();
            }
        }).start();
    }

    /**
     * The target activity is passed in and checked with instanceof, so a caller that is not a
     * TVShowActivity still triggers the request but receives nothing.
     */
    public void get_tvshow_list(final int page, final int status, final int schooldiff, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("search", "get_live_tv_list");
                url = url.replace("[userid]", userid).replace("[sessionkey]", sessionkey)
                        .replace("[page]", page + "")
                        .replace("[status]", status + "");
                // schooldiff is appended only when it is positive: 0 or a negative value sends no
                // schooldiff, while 3 adds &schooldiff=3.
                if (schooldiff > 0) {
                    url = url + "&schooldiff=" + schooldiff;
                }
                Log.e("yang", "电台直播列表url==" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                if (activity instanceof TVShowActivity) {
                    ((TVShowActivity) activity).data(response);
                }
                Looper.loop();
            }
        }).start();
    }

    /**
     * Same delivery rule as get_tvshow_list, but the reply goes to detailData instead of data.
     */
    public void get_tvshow_detail(final String id, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("search", "get_live_tv_detail");
                url = url.replace("[userid]", userid).replace("[sessionkey]", sessionkey)
                        .replace("[id]", id);
                Log.e("yang", "电台直播详情url==" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                if (activity instanceof TVShowActivity) {
                    ((TVShowActivity) activity).detailData(response);
                }
                Looper.loop();
            }
        }).start();
    }

    /**
     * 获取学校通知公告列表
     */
    public void getSchoolInformList_2(final String view, final String page, final Fragment fragment) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("search", "get_school_inform_list");
                url = url.replace("[view]", view).replace("[userid]", userid).replace("[sessionkey]", sessionkey).replace("[page]", page);
                Log.e("yang", "校内通知列表url==" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                // Any fragment that is not a NoticeSendFragment is cast to NoticeReceiveFragment,
                // so only these two types may be passed; any other type throws ClassCastException
                // on this worker thread.
                if (fragment instanceof NoticeSendFragment) {
                    ((NoticeSendFragment) fragment).getData(response);
                } else {
                    ((NoticeReceiveFragment) fragment).getData(response);
                }
                Looper.loop();
            }
        }).start();

    }


    /**
     * 获取到这个视频点播进行详情
     */
    public void me_get_broadcast_view(final String id, final String platform_id, final int page, final String quxian, final String shi) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike the other methods, the credentials are read fresh from MarsControl
                // instead of from the stored fields, and sessionKey + "" turns a null key into the
                // text "null".
                String url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_get_jyy_broadcast_view")
                        .replace("[id]", id)
                        .replace("[page]", page + "")
                        .replace("[userid]", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "")
                        .replace("[sessionkey]", MarsControl.getSingleton().sessionKey + "");
                // A non-empty quxian takes priority: quxian "" and shi "12" give [platform_id]=12,
                // while quxian "5" gives 5. A null quxian throws NullPointerException at equals.
                if (quxian.equals("")) {
                    url = url.replace("[platform_id]", shi + "");
                } else {
                    url = url.replace("[platform_id]", quxian + "");
                }
                System.out.println("url==" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                DirectSeedingDetailsActivity.directSeedingDetailsActivity.broadcast_view(response);
                Looper.loop();
            }
        }).start();

    }

    /**
     * 获取老师信息
     *
     * @param id
     */
    public void getMesInfo(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only [id] and [userid] are filled, so any [sessionkey] in this template is sent
                // as written.
                String url = ClientConnImp.getSingleton().NetQueryWebApi("search", "get_pingke_teacher_msg");
                url = url.replace("[id]", id).replace("[userid]", userid);
                System.out.println("url==" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                // getMesInfo and getInviteInfo both deliver to
                // EvaluationDetailsActivity.detailsActivity.getInfo, so that method receives
                // teacher replies and invite replies with nothing marking which request produced
                // each one.
                EvaluationDetailsActivity.detailsActivity.getInfo(response);
                Looper.loop();
            }
        }).start();
    }

    /**
     * 获取受邀信息
     *
     * @param id
     */
    public void getInviteInfo(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("search", "get_pingke_invite_msg");
                url = url.replace("[id]", id).replace("[userid]", userid);
                System.out.println("url==" + url);
                String response = OkhttpRequest.getInstance().httpGetString(url);
                Looper.prepare();
                EvaluationDetailsActivity.detailsActivity.getInfo(response);
                Looper.loop();
            }
        }).start();
    }


}
