/*
 * Lists the files attached to an item through a FileAdapter that shows the attachment icon on a
 * white background. Tapping an entry opens it when the file exists under FILEPATH, and otherwise
 * downloads it there if the network is available. A long press opens a DeleteDialog; the actual
 * removal happens in delFile. fileList is the same object the adapter displays, so other code can
 * add entries and then call fileAdapter.notifyDataSetChanged.
 */
package com.dalrilio.official.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renlelin.animation.MyListView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.adapter.FileAdapter;
import com.dalrilio.official.bean.NotificationBean;
import com.fenvavio.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FileFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public List<NotificationBean> fileList = new ArrayList<NotificationBean>();
    public FileAdapter fileAdapter;
    public static FileFragment fileFragment = null;
    public RelativeLayout rl_line2;
    public MyListView lv_file;
    private DeleteDialog delDlg;
    private FragmentActivity activity;

    public FileFragment() {
    }

    public FileFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets other code reach this fragment, for example to call delFile or openFile, until
        // onDestroy clears it.
        fileFragment = this;
        View view = inflater.inflate(R.layout.official_filefragment, container, false);
        rl_line2 = (RelativeLayout) view.findViewById(R.id.rl_line2);
        lv_file = (MyListView) view.findViewById(R.id.lv_file);
        lv_file.setOnItemClickListener(this);
        lv_file.setOnItemLongClickListener(this);
        // Flag 1 makes every row show the attachment icon.
        fileAdapter = new FileAdapter(getActivity(), fileList, 1);
        lv_file.setAdapter(fileAdapter);
        // 附件添加进来不需要背景色
        fileAdapter.noBackground();
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fileFragment = null;
    }

    /**
     * Read-only mode: long presses no longer open the delete dialog, but taps still open or
     * download files.
     */
    public void fileUnEdit() {
        lv_file.setOnItemLongClickListener(null);
    }

    /**
     * id is treated as a list position; remove(Object) then drops the first element equal to the
     * one at that index. An index out of range throws.
     */
    public void delFile(long id) {
        fileList.remove(fileList.get((int) id));
        fileAdapter.notifyDataSetChanged();
    }

    // file删除
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Only the dialog is shown here and the entry stays in the list; returning true consumes
        // the long press so no item click follows.
        delDlg = new DeleteDialog(getActivity(), R.style.dialog, "是否移除此文件", 11, position);
        delDlg.show();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // A tap does nothing when the resid does not resolve strictly inside FILEPATH.
        if (!isInsideFolder(OverallSituation.FILEPATH, fileList.get(position).getAttachment_resid())) {
            return;
        }
        File file = new File(OverallSituation.FILEPATH + fileList.get(position).getAttachment_resid());
        // A missing file is downloaded to the same FILEPATH plus resid path that is checked here,
        // or a toast asks for a network connection.
        if (!file.exists()) {
            if (Control.getSingleton().isNetworkAvailable(getActivity())) {
                LoadProgressDialog.createDialog(getActivity());
                Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, fileList.get(position).getAttachment_resid(), OverallSituation.FILEPATH + fileList.get(position).getAttachment_resid(), fileList.get(position).getAttachment_resid());
            } else {
                Toast.makeText(getActivity(), "请连接网络。", Toast.LENGTH_SHORT).show();
            }
        } else {
            CommonUtil.getInstance().openFilePath(getActivity(), fileList.get(position).getAttachment_resid());
        }
    }

    /**
     * Same open call that a tap uses for files already present, taking just the name.
     */
    public void openFile(String name) {
        CommonUtil.getInstance().openFilePath(getActivity(), name);
    }

    /**
     * Same containment check as in AttachFragment, returning false on an IOException.
     */
    private static boolean isInsideFolder(String base, String name) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String target = new File(base + name).getCanonicalPath();
            return target.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
