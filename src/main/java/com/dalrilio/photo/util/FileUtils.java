/*
 * Gathers file helpers around a fixed external-storage folder (SDPATH) and an avatar folder
 * (OverallSituation.PATH). They save bitmaps as JPEG, delete files or the folder tree, find which
 * image extension a resource id is stored under, and parse [img:...] tags in chat text. The upload
 * methods build JSON descriptors for the files and hand them, with a group id, to the connection
 * singleton in one call. uploadSingleFileSuccess appends a bean per file to successFiles, which
 * uploadSingleCommonFile and clearTempData empty. Avatar lookup tries a local file first and
 * otherwise sends a resource-info request through MarsWrapple.marsSend.
 */
package com.dalrilio.photo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.bean.ChatFileBean;
import com.dalrilio.official.bean.NotificationBean;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileUtils {
	private static FileUtils fileUtils;
	/**
	 * Creates the shared instance on the first call and returns that same one afterwards. The
	 * static helpers below need no instance.
	 */
	public static FileUtils getInstance() {
		if (fileUtils == null) {
			fileUtils = new FileUtils();
		}
		return fileUtils;
	}
	/**
	 * Built once at class load and ends with a slash, so file names are appended straight onto it
	 * as SDPATH + name.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ/";

	/**
	 * Writes bm as JPEG at quality 90 to SDPATH/picName.JPEG, deleting any file of that name
	 * first. I/O errors are printed and swallowed, so the caller gets no failure signal.
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		try {
			// An empty name makes isFileExist test the SDPATH folder itself.
			if (!isFileExist("")) {
				File tempf = createSDDir("");
			}
			File f = new File(SDPATH, picName + ".JPEG");
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static File createSDDir(String dirName) throws IOException {
		File dir = new File(SDPATH + dirName);


		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		}
		return dir;
	}

	/**
	 * Resolves fileName against SDPATH. The result reflects only exists(), so a directory of that
	 * name also counts.
	 */
	public static boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		file.isFile();
		return file.exists();
	}

	public static void delFile(String fileName) {
		File file = new File(SDPATH + fileName);
		// Only regular files are deleted; a directory of that name is left in place.
		if (file.isFile()) {
			file.delete();
		}
		file.exists();
	}

	/**
	 * Removes the whole SDPATH folder with everything under it.
	 */
	public static void deleteDir() {
		deleteDir(new File(SDPATH));
	}

	// 递归删除目录及其内容
	private static void deleteDir(File dir) {
		// Null, missing or non-directory input is a no-op, which also ends the recursion at each
		// leaf.
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;

		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete();
			else if (file.isDirectory())
				deleteDir(file);
		}
		// The folder is removed only after its children, since File.delete fails on a non-empty
		// directory.
		dir.delete();
	}

	/**
	 * Takes a full path, unlike isFileExist, which is relative to SDPATH. Any exception, such as
	 * the NullPointerException the File constructor throws for a null path, yields false.
	 */
	public boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 上传单个文件
	 *
	 * @param uploadType 写入 OverallSituation.UPLOADFILETYPE
	 * @param filename   文件路径
	 * @param restype    资源类型
	 * @param belongtype 归属类型
	 * @param belongto   归属编号
	 * @param group_id   随上传请求一起发送的编号
	 */
	public void uploadSingleCommonFile(int uploadType, String filename, int restype, int belongtype, int belongto, String group_id) {
		// Empties the results of earlier uploads so that successFiles starts empty for this one;
		// uploadPicFiles does not do this.
		successFiles.clear();
		OverallSituation.UPLOADFILETYPE = uploadType;

		try {
			// Sends a single JSON object, whereas uploadPicFiles sends an array of objects with
			// the same four keys.
			JSONObject item = new JSONObject();
			item.put("restype", restype);
			item.put("belongtype", belongtype);
			item.put("belongto", belongto);
			item.put("filename", filename);

			ClientConnImp.getSingleton().NetUploadFile(item.toString(), group_id);
		} catch (Exception e) {
			// Failures are only logged; the caller is not told.
			Log.e("yang", "uploadSingleFile error " + e.getLocalizedMessage());
		}
	}

	/**
	 * 上传多个文件，返回文件总大小
	 *
	 * @param uploadType
	 *            写入 OverallSituation.UPLOADFILETYPE
	 * @param arrayList
	 *            待上传文件，路径取自 getAttachment_resid()
	 * @param res_type
	 *            资源类型
	 * @param belong_type
	 *            归属类型
	 * @param belong_to
	 *            归属编号
	 * @param group_id
	 *            随上传请求一起发送的编号
	 */
	public long uploadPicFiles(int uploadType, ArrayList<NotificationBean> arrayList, int res_type, int belong_type,
			int belong_to, String group_id) {
		// Builds one object per bean sharing the same restype, belongtype and belongto, with the
		// bean's path as filename. The whole array goes out in a single NetUploadFile call.
		JSONArray jSonArray = new JSONArray();
		OverallSituation.UPLOADFILETYPE = uploadType;
		long fileLength=0;
		try {
			for (int i = 0; i < arrayList.size(); i++) {
				File file = new File(arrayList.get(i).getAttachment_resid());
				// File.length() is 0 for a missing path, so such entries add nothing to the total.
				// Files of 100 and 250 bytes return 350.
				fileLength=fileLength+file.length();
				JSONObject item = new JSONObject();
				item.put("restype", res_type);
				item.put("belongtype", belong_type);
				item.put("belongto", belong_to);
				item.put("filename", arrayList.get(i).getAttachment_resid());
				jSonArray.put(item);
			}
			ClientConnImp.getSingleton().NetUploadFile(jSonArray.toString(), group_id);
		} catch (Exception e) {
			// If an exception stops the loop, no request is sent, but the bytes counted so far are
			// still returned.
			Log.e("yang", "uploadPicFiles error " + e.getLocalizedMessage());
		}
		return fileLength;
	}

	/**
	 * Filled by uploadSingleFileSuccess and kept across calls until uploadSingleCommonFile or
	 * clearTempData clears it.
	 */
	public ArrayList<NotificationBean> successFiles = new ArrayList<NotificationBean>();

	// 上传成功
	public void uploadSingleFileSuccess(int uploadType, String file_url, String file_resid, String progress) {
		File file = new File(file_url);
		// The name is the text after the last '/', so "/a/b/c.jpg" gives "c.jpg". A path without
		// '/' is kept whole, since lastIndexOf gives -1.
		String file_name = file_url.substring(file_url.lastIndexOf("/") + 1);
		NotificationBean noficationBean = new NotificationBean();
		noficationBean.setAttachment_resid(file_resid);
		noficationBean.setAttachment_name(file_name);
		// The size is set only while the local file still exists; otherwise the bean keeps its
		// default size.
		if (file.exists()) {
			noficationBean.setFileSize(file.length());
		}
		noficationBean.setAttachment_name(file_name);
		android.util.Log.e("yang", "file_resid:" + file_resid + " fileName:" + file_name);
		successFiles.add(noficationBean);
	}

	public void getResFileInfoRequest(String res_file_id, String translate_id) {
		android.util.Log.e("yang", "getResFileInfoRequest..." + translate_id);
		// Carries the logged-in user's id and one resource file id, which requires login user info
		// to be present on the control singleton.
		ClientConnIM.GetResFileInfoRequest.Builder builder = ClientConnIM.GetResFileInfoRequest.newBuilder();
		builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		builder.addResFileid(res_file_id);
		byte[] result_post = builder.build().toByteArray();
		// Sends the serialized request with the fixed arguments 1 and 105, passing translate_id
		// through. The returned int is only logged.
		int success = MarsWrapple.marsSend(1, 105, result_post, result_post.length,
				translate_id);
		android.util.Log.e("yang", "getResFileInfoRequest.. value:" + success);
	}

	public void clearTempData() {
		successFiles.clear();
	}


	/**
	 * Probes PATH + id with png, jpg, jpeg, bmp and webp in that order and returns the first
	 * extension that exists, dot included. Only lower-case forms are tried, and "" means none was
	 * found, which callers treat as not stored locally.
	 */
	public String faceType(String id) {
		if(new File(OverallSituation.PATH + id + ".png").exists()){
			return ".png";
		}else if(new File(OverallSituation.PATH + id + ".jpg").exists()){
			return ".jpg";
		}else if(new File(OverallSituation.PATH + id + ".jpeg").exists()){
			return ".jpeg";
		}else if(new File(OverallSituation.PATH + id + ".bmp").exists()){
			return ".bmp";
		}else if(new File(OverallSituation.PATH + id + ".webp").exists()){
			return ".webp";
		}
		return "";
	}
	
	/**
	 * Matches the last suffix without regard to case, so "A.JPG" is true. A bare "png" is false,
	 * because it has no dot.
	 */
	public boolean suffixIsImg(String fileName) {
		String fName[] = fileName.split("\\.");
		// Takes the text after the last dot, so "a.b.png" yields "png". A name with no dot has no
		// suffix.
		String suffix = fName.length > 1 ? fName[fName.length - 1] : "";
		if ("png".equalsIgnoreCase(suffix)||"jpg".equalsIgnoreCase(suffix)||"jpeg".equalsIgnoreCase(suffix)||"gif".equalsIgnoreCase(suffix) || "bmp".equalsIgnoreCase(suffix)
				|| "webp".equalsIgnoreCase(suffix)) {
			return true;
		}
		return false;
	}
	
	//关联资源id头像
	public boolean residFace(String value){
		// A non-empty all-digit value of three or more characters counts as a resource id, so
		// "1234" is true and "12" is false. systemFace covers one and two digits, so the two never
		// both hold.
		if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value) && value.length() > 2) {
			return true;
		}
		return false;
	}
	
	//系统头像
	public boolean systemFace(String value){
		// "7" and "12" match; values with any non-digit match neither this nor residFace.
		if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value) && value.length() < 3) {
			return true;
		}
		return false;
	}
	
	public void saveFaceBitmap(String userface,long id,Map<Long,Bitmap> mapBitmap){
		// A resource id is completed with the extension faceType finds, while any other value is
		// used as a file name under PATH as given. When no local file exists, mapBitmap is left
		// unchanged.
		if (FileUtils.getInstance().residFace(userface)) {
			String suffix = FileUtils.getInstance().faceType(userface);
			if (!TextUtils.isEmpty(suffix)) {
				faceBitmap(userface + suffix, id, mapBitmap);
			} 
		} else {
			if(new File(OverallSituation.PATH + userface).exists()){
				faceBitmap(userface, id, mapBitmap);
			}
		}
	}
	
	private void faceBitmap(String userface,long id,Map<Long,Bitmap> mapBitmap){
		// Loads the file from PATH, makes it oval and stores it under id, replacing any earlier
		// entry.
		Bitmap face = CommonUtil.getInstance().getDiskBitmap(OverallSituation.PATH + userface);
		face = CommonUtil.getInstance().toOvalBitmap(face);
		mapBitmap.put(id, face);
	}
	
	//获取聊天文件图片后缀
	public String chatFileImgType(String resid){
		// Probes like faceType, but under OverallSituation.FILEPATH. It adds gif and checks
		// upper-case GIF and BMP after their lower-case forms.
		String name = resid;
		if(new File(OverallSituation.FILEPATH + name + ".png").exists()){
			return ".png";
		}else if(new File(OverallSituation.FILEPATH + name + ".jpg").exists()){
			return ".jpg";
		}else if(new File(OverallSituation.FILEPATH + name + ".jpeg").exists()){
			return ".jpeg";
		}else if(new File(OverallSituation.FILEPATH + name + ".gif").exists()){
			return ".gif";
		}else if(new File(OverallSituation.FILEPATH + name + ".GIF").exists()){
			return ".GIF";
		}else if(new File(OverallSituation.FILEPATH + name + ".bmp").exists()){
			return ".bmp";
		}else if(new File(OverallSituation.FILEPATH + name + ".BMP").exists()){
			return ".BMP";
		}else if(new File(OverallSituation.FILEPATH + name + ".webp").exists()){
			return ".webp";
		}
		return "";
	}
	
	public boolean regexOne(String inputStr){
		// The lazy (.*?) stops at the first ']', so in "[img:1][img:2]" the first match's group 1
		// is "1".
		Pattern p = Pattern.compile("\\[img:(.*?)\\]");
		Matcher m = p.matcher(inputStr);
		// Returns true on the first match, so the loop body runs at most once.
		while(m.find()){
			return true;
		}
		return false;
	}
	
	//添加图片id集合
	public List<ChatFileBean> regMore(String inputStr,List<ChatFileBean> mListResid){
		// Appends to the caller's list and returns that same list, so entries from earlier calls
		// stay in it.
		Pattern p = Pattern.compile("\\[img:(.*?)\\]");
		Matcher m = p.matcher(inputStr);
		while(m.find()){
			ChatFileBean fileBean = new ChatFileBean();
			fileBean.setResid(m.group(1));
			fileBean.setImg(true);
			// Subtracting 5 steps back over "[img:" and adding 1 takes in the closing ']', so
			// start and end span the whole tag. In "hi[img:42]", group 1 runs from 7 to 9, giving
			// start 2 and end 10.
			fileBean.setStart(m.start(1)-5);
			fileBean.setEnd(m.end(1)+1);
			mListResid.add(fileBean);
		}
		
		// Logs every entry in the list, including those added before this call.
		for(int z=0;z<mListResid.size();z++){
			Log.e("yang", "why:" + mListResid.get(z).getStart() + ":" + mListResid.get(z).getResid() + " end:" + mListResid.get(z).getEnd());
		}
		return mListResid;
	}
	
	/**
	 * Checks sources in order: an empty value gives the system face for face; a resource id uses
	 * the local file, or else requests resource info. One or two digits give a system face, an
	 * existing file under PATH is used as is, and anything else requests resource info.
	 */
	public void getFace(String userface,int face,ImageView imageView,final String userid){
		if(TextUtils.isEmpty(userface)){
			CommonUtil.getInstance().getfaceForSystem("" + face, imageView, 1);
		}else{
			if (residFace(userface)) {
				String suffix = FileUtils.getInstance().faceType(userface);
				if (!TextUtils.isEmpty(suffix)) {//本地
					CommonUtil.getInstance().getFace(userface + suffix, imageView, 1);
				} else {//服务器取
					// The userid is passed as the request's translate_id.
					FileUtils.getInstance().getResFileInfoRequest(userface,userid);
				}
			} else {
				if (FileUtils.getInstance().systemFace(userface)) {//系统头像
					CommonUtil.getInstance().getfaceForSystem(userface, imageView, 1);
				}else if(new File(OverallSituation.PATH + userface).exists()){//自定义头像
					CommonUtil.getInstance().getFace(userface, imageView, 1);
				}else{//服务器取
					try {
						// For "12345.png" the request uses "12345". With no dot, lastIndexOf gives
						// -1, substring throws, and the catch only logs, so no request is made.
						if (TextUtils.isDigitsOnly(userface.substring(0, userface.lastIndexOf(".")))) {
							FileUtils.getInstance().getResFileInfoRequest(userface.substring(0, userface.lastIndexOf(".")),userid);
						} else {
							FileUtils.getInstance().getResFileInfoRequest(userface,userid);
						}
					} catch (Exception e) {
						DeviceUtil.logMsg(e.getLocalizedMessage());
					}
				}
			}
		}
	}
	
	/**
	 * Follows the same order as getFace, but it puts oval bitmaps into bitmaps under id instead of
	 * filling a view. The branches that send a request add nothing to the map.
	 */
	public void getFaceForMap(Context mContext,String userface,long id,Map<Long, Bitmap> bitmaps,final String userid){
		if(TextUtils.isEmpty(userface)){
			if(id == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()){
				try {
					// The default face value is 1-based, so n selects SYS_FACE[n-1]. An exception
					// such as an out-of-range index leaves the map unchanged.
					Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), DrawableArray.SYS_FACE[MarsControl.getSingleton().LoginRenlelin.getUserinfo().getDefaultFace()-1]);
					bitmap = CommonUtil.getInstance().toOvalBitmap(bitmap);
					bitmaps.put(id, bitmap);
				} catch (Exception e) {
					
				}
			}else{
				// A user other than the logged-in one, with no face value, gets the first default
				// face.
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), DrawableArray.SYS_FACE_DEFAULT[0]);
				bitmap = CommonUtil.getInstance().toOvalBitmap(bitmap);
				bitmaps.put(id, bitmap);
			}
		}else{
			if (residFace(userface)) {
				String suffix = FileUtils.getInstance().faceType(userface);
				if (!TextUtils.isEmpty(suffix)) {//本地
					bitmaps.put(id, CommonUtil.getInstance().getFace(userface + suffix));
				} else {//服务器取
					FileUtils.getInstance().getResFileInfoRequest(userface,userid);
				}
			} else {
				if (FileUtils.getInstance().systemFace(userface)) {//系统头像
					// "0" selects SYS_FACE_DEFAULT[0], while "5" selects SYS_FACE[4].
					Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), Integer.parseInt(userface) > 0 ? DrawableArray.SYS_FACE[Integer.parseInt(userface)-1] : DrawableArray.SYS_FACE_DEFAULT[0]);
					bitmap = CommonUtil.getInstance().toOvalBitmap(bitmap);
					bitmaps.put(id, bitmap);
				} else if(new File(OverallSituation.PATH + userface).exists()){//自定义头像
					bitmaps.put(id, CommonUtil.getInstance().getFace(userface));
				}else{//服务器取
					// A name without a dot is requested as it is. Unlike getFace, this branch has
					// no catch.
					if (userface.lastIndexOf(".") >= 0 && TextUtils.isDigitsOnly(userface.substring(0, userface.lastIndexOf(".")))) {
						FileUtils.getInstance().getResFileInfoRequest(userface.substring(0, userface.lastIndexOf(".")),userid);
					}else {
						FileUtils.getInstance().getResFileInfoRequest(userface,userid);
					}
				}
			}
		}
	}

	private void test(){
		Executors.newCachedThreadPool();
		
	}
	
}
