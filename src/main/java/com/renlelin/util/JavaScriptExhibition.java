/*
 * A JavaScript bridge for the exhibition web page, which calls these methods to close the page,
 * open upload or edit screens, open file details, and report which page it is showing. Every
 * screen is started from the static ExhibitionWebviewActivity instance. The static isSchool flag
 * chooses the school upload screen over the regular one, for both uploads and edits.
 */
package com.renlelin.util;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dalrilio.exhibition.ExhibitionDetailsFileActivity;
import com.dalrilio.exhibition.ExhibitionWebviewActivity;
import com.dalrilio.exhibition.UploadPicActivity;
import com.dalrilio.exhibition.UploadPicSchoolActivity;

public class JavaScriptExhibition {

    /**
     * Read by uploadPic and editPic on each call; nothing in this class sets it.
     */
    public static boolean isSchool = false; //是否是校园作品展

    /**
     * Written only by setFlagNum, from the page.
     */
    public static int flag = 0;

    @JavascriptInterface
    public void onExit() {
        DeviceUtil.logMsg("退出");
        // Nothing is closed when no web activity instance is held.
        if (ExhibitionWebviewActivity.exhibitionWebviewActivity != null) {
            ExhibitionWebviewActivity.exhibitionWebviewActivity.finish();
        }
    }

    @JavascriptInterface
    public void uploadPic(String exhibition_id) {
        DeviceUtil.logMsg("上传作品");
        if (ExhibitionWebviewActivity.exhibitionWebviewActivity != null) {
            Intent intent;
            if (isSchool) {
                intent = new Intent(ExhibitionWebviewActivity.exhibitionWebviewActivity, UploadPicSchoolActivity.class);
            } else {
                intent = new Intent(ExhibitionWebviewActivity.exhibitionWebviewActivity, UploadPicActivity.class);
            }
            // A new upload carries only exhibition_id; editPic adds workid and editWork.
            intent.putExtra("exhibition_id", exhibition_id);
            ExhibitionWebviewActivity.exhibitionWebviewActivity.startActivity(intent);
        }
    }


    @JavascriptInterface
    public void downloadFile(String name, String size, String image, String url) {
        Log.e("dahui", "-----title--" + name + "-----size--" + size + "-----format--" + image + "-----url--" + url);
        Intent it = new Intent(ExhibitionWebviewActivity.exhibitionWebviewActivity, ExhibitionDetailsFileActivity.class);
        it.putExtra("name", name);
        it.putExtra("size", size);
        // The extension is the text after the last dot of the url; for example, files/report.pdf
        // splits into ["files/report", "pdf"], giving pdf, and a url with no dot yields the whole
        // url.
        String[] strs = url.split("\\.");
        Log.e("dahui", "-----type--" + strs[strs.length - 1]);
        // The icon resource for that extension is sent as the image extra; the image argument is
        // only logged.
        it.putExtra("image", CommonUtil.getInstance().getResourcesImage(strs[strs.length - 1]));
        it.putExtra("url", url);
        ExhibitionWebviewActivity.exhibitionWebviewActivity.startActivity(it);
    }

    @JavascriptInterface
    public void editPic(String work_id, String exhibition_id) {
        DeviceUtil.logMsg("编辑作品");
        if (ExhibitionWebviewActivity.exhibitionWebviewActivity != null) {
            Intent intent;
            if (isSchool) {
                intent = new Intent(ExhibitionWebviewActivity.exhibitionWebviewActivity, UploadPicSchoolActivity.class);
            } else {
                intent = new Intent(ExhibitionWebviewActivity.exhibitionWebviewActivity, UploadPicActivity.class);
            }
            intent.putExtra("exhibition_id", exhibition_id);
            intent.putExtra("workid", work_id);
            // editWork true, together with workid, marks this launch as an edit of work_id rather
            // than a new upload.
            intent.putExtra("editWork", true);
            ExhibitionWebviewActivity.exhibitionWebviewActivity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void setFlagNum(int num) {
        flag = num;
        DeviceUtil.logMsg("表示当前在哪个页面 flag：" + num);
    }
}
