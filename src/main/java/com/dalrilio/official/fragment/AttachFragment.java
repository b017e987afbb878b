/*
 * Parses a notification's "attachment" JSON array into a list and shows each entry as its title
 * with either a thumbnail or an attachment icon. parseAttach uses fileAdapter and the two line
 * layouts, so it must run after onCreateView has created them. For image entries, getView decodes
 * the file from IMAGEPATH and, when it is missing, starts at most one download guarded by
 * isDowning. Tapping an image opens a preview; tapping any other file opens it when it exists
 * under FILEPATH and otherwise downloads it there. The static attachFragment is set while the view
 * exists and is cleared in onDestroy.
 */
package com.dalrilio.official.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.animation.MyListView;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.bean.NotificationBean;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "ValidFragment"})
public class AttachFragment extends Fragment {

    public List<NotificationBean> attachmentList = new ArrayList<NotificationBean>();
    public MyAdapter fileAdapter;
    public static AttachFragment attachFragment = null;
    public RelativeLayout rl_line2;
    public RelativeLayout rl_line3;
    public MyListView lv_file;
    private FragmentActivity activity;
    // getView sets this to true when it starts an image download, and nothing in this class sets
    // it back; it is public, so other code can reset it.
    public boolean isDowning;

    public AttachFragment() {
    }

    public AttachFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        attachFragment = this;
        View view = inflater.inflate(R.layout.official_filefragment, container, false);
        rl_line2 = (RelativeLayout) view.findViewById(R.id.rl_line2);
        rl_line3 = (RelativeLayout) view.findViewById(R.id.rl_line3);
        // Both lines stay hidden until parseAttach finds at least one usable attachment.
        rl_line2.setVisibility(View.GONE);
        rl_line3.setVisibility(View.GONE);
        lv_file = (MyListView) view.findViewById(R.id.lv_file);
        lv_file.setFooterDividersEnabled(true);
        fileAdapter = new MyAdapter();
        lv_file.setAdapter(fileAdapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        attachFragment = null;
    }

    public void parseAttach(JSONObject json) {
        try {
            // Throws JSONException when the key is missing; the catch below then leaves the
            // current list untouched.
            String arrayString = json.getString("attachment");
            arrayString.replace("\\", "");
            Log.e("Rubin", "jsonList arrayString：" + "444444444" + arrayString);
            // An empty string skips the whole update, so the previous list and line visibility
            // remain.
            if (!TextUtils.isEmpty(arrayString)) {
                JSONArray herarray = new JSONArray(arrayString);
                // The list is cleared only after the array has parsed, so a malformed array keeps
                // the old entries.
                attachmentList.clear();
                for (int i = 0; i < herarray.length(); i++) {
                    String resid = herarray.getJSONObject(i).getString("resid");
                    // An entry is kept only when its resid resolves inside both IMAGEPATH and
                    // FILEPATH; any other entry is skipped without notice.
                    if (!isInsideFolder(OverallSituation.IMAGEPATH, resid) || !isInsideFolder(OverallSituation.FILEPATH, resid)) {
                        continue;
                    }
                    NotificationBean notificationBean = new NotificationBean();
                    notificationBean.setAttachment_resid(resid);
                    notificationBean.setTitle(herarray.getJSONObject(i).getString("title"));
                    attachmentList.add(notificationBean);
                }
                fileAdapter.notifyDataSetChanged();
                if (attachmentList.size() > 0) {
                    rl_line2.setVisibility(View.VISIBLE);
                    rl_line3.setVisibility(View.VISIBLE);
                } else {
                    rl_line2.setVisibility(View.GONE);
                    rl_line3.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            Log.e("Rubin", "解析附件出错了：" + e.getMessage());
        }
    }

    // Canonicalises both paths and requires the target to lie strictly below the base: with base
    // "/a/img/", the name "x.png" gives "/a/img/x.png", which starts with "/a/img/" and returns
    // true, while "../x.png" resolves to "/a/x.png" and returns false. An IOException also returns
    // false.
    private static boolean isInsideFolder(String base, String name) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String target = new File(base + name).getCanonicalPath();
            return target.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void getImagePath(String path) {
        // The decode only checks that the path is a readable image; the bitmap itself is not
        // passed on.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp != null) {
            ArrayList<Object> photos = new ArrayList<>();
            PhotoModel photoModel = new PhotoModel();
            photoModel.setOriginalPath(path);
            photos.add(photoModel);
            Bundle extras = new Bundle();
            extras.putSerializable("photos", photos);
            extras.putInt("type", 1);
            // The preview receives a one-element photo list holding only the original path.
            CommonUtils.launchActivity(getActivity(), PhotoPreviewActivity.class, extras);
        } else {
            Toast.makeText(getActivity(), "图片出错,请稍后重试!", Toast.LENGTH_SHORT).show();
        }
    }

    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return attachmentList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.mission_details_list_item, null);
                holder.details_name = (TextView) view.findViewById(R.id.mission_details_list_item_name);
                holder.details_image = (ImageView) view.findViewById(R.id.mission_details_list_item_image);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            NotificationBean notificationBean = attachmentList.get(position);
            // 判断附件是不是图片
            if (BitmapUtil.getInstance().getFileImage(notificationBean.getAttachment_resid())) {
                holder.details_name.setText(notificationBean.getTitle());
                Bitmap bmp = BitmapFactory.decodeFile(OverallSituation.IMAGEPATH + notificationBean.getAttachment_resid());
                File file = new File(OverallSituation.IMAGEPATH + notificationBean.getAttachment_resid());
                // The file must exist and also decode; a file that exists but is unreadable counts
                // as missing and may trigger a download.
                if (file.exists() && bmp != null) {
                    holder.details_image.setImageBitmap(bmp);
                } else if (!isDowning) {
                    isDowning = true;
                    Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, notificationBean.getAttachment_resid(), OverallSituation.IMAGEPATH + notificationBean.getAttachment_resid(), notificationBean.getAttachment_resid());
                }
            } else {
                holder.details_image.setImageResource(R.drawable.icon_attachment);
                holder.details_name.setText(notificationBean.getTitle());
            }
            // The listener is reattached on every bind and captures this position, so a recycled
            // view always acts on the entry it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BitmapUtil.getInstance().getFileImage(attachmentList.get(position).getAttachment_resid())) {
                        // Images are previewed straight from IMAGEPATH with no download check;
                        // getImagePath shows a toast when the file does not decode.
                        getImagePath(OverallSituation.IMAGEPATH + attachmentList.get(position).getAttachment_resid());
                    } else {
                        File file = new File(OverallSituation.FILEPATH + attachmentList.get(position).getAttachment_resid());
                        if (!file.exists()) {
                            if (Control.getSingleton().isNetworkAvailable(getActivity())) {
                                LoadProgressDialog.createDialog(getActivity());
                                Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, attachmentList.get(position).getAttachment_resid(), OverallSituation.FILEPATH + attachmentList.get(position).getAttachment_resid(), attachmentList.get(position).getAttachment_resid());
                            } else {
                                Toast.makeText(getActivity(), "请连接网络。", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // openFilePath is given only the resid, not the FILEPATH-prefixed
                            // path.
                            CommonUtil.getInstance().openFilePath(getActivity(), attachmentList.get(position).getAttachment_resid());
                        }
                    }
                }
            });
            return view;
        }

    }

    class Holder {
        private TextView details_name;
        private ImageView details_image;
    }

}
