/*
 * Shows a grid of classmates for the class whose id the hosting activity passes as the "classId"
 * intent extra. onCreateView registers on EventBus, then initView and initData run in that order,
 * and requestData sends the request on a background thread. The reply comes back through mhandler,
 * and parseInfo appends the parsed entries to classmateList, which the inner adapter reads
 * directly. Each face comes from a built-in drawable, a cached file under OverallSituation.PATH,
 * or a download that is then saved to that path. Tapping a face opens InterspaceActivity with that
 * classmate's userurl, and an EventBus event with cmd 105 redraws the grid.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.bean.ClassSpaceModel;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvavio.R;
import com.fenvavio.databinding.ClassmateSpaceBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity can be passed to the constructor; the no-argument constructor leaves it null, and
 * onCreateView then falls back to getActivity().
 */
@SuppressLint("ValidFragment")
public class ClassmateSpaceFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ClassmateSpaceBinding mbing;
    private String userid;
    private FragmentActivity activity;
    /**
     * Read from the intent in initData; a missing extra leaves 0, which is still sent as classid
     * "0".
     */
    private int classId;
    /**
     * Appended by parseInfo on the handler's thread and read by GridviewAdapter; the list is never
     * cleared here.
     */
    private List<ClassSpaceModel> classmateList = new ArrayList<>();
    private GridviewAdapter gridviewAdapter;
    @SuppressLint("ValidFragment")
    public ClassmateSpaceFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    public ClassmateSpaceFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Covers instances built with the no-argument constructor, for example when the system
        // recreates the fragment.
        if (activity == null) {
            activity = getActivity();
        }
        mbing = DataBindingUtil.inflate(inflater, R.layout.classmate_space, container, false);
        // The check keeps a second onCreateView on the same instance from registering twice;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run first: requestData sends userid, and parseInfo notifies
        // gridviewAdapter, and both are set in initView.
        initView();
        initData();
        return mbing.getRoot();
    }




    private void initView() {
        // The numeric id is concatenated with "" to get its decimal text, so 1024 becomes "1024".
        userid =  MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+"";
        mbing.gridviewMember.setOnItemClickListener(this);
        gridviewAdapter = new GridviewAdapter();
        mbing.gridviewMember.setAdapter(gridviewAdapter);

    }



    private void initData() {
        classId = activity.getIntent().getIntExtra("classId",0);
        Log.e("yang","classId:"+classId);
         requestData();
    }

    private void requestData() {
        // Only the network check and the toast run on the calling thread; the request itself runs
        // on a new thread.
        if (Control.getSingleton().isNetworkAvailable(activity)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = ClientConnImp.getSingleton().NetQueryWebApi("mobile","me_phalapi")+"?service=ClassActivity.SchoolMate";
                    Log.e("yang","  url = "+url);
                    try {
                        Map<String,String> map = new HashMap<>();
                        map.put("classid",classId+"");
                        map.put("userid",userid+"");
                        // The handler and the value 1 are passed on; handleMessage only acts on
                        // messages whose what is 1.
                        OkhttpRequest.getInstance().classSpaceShow(map,url,mhandler,1);
                    }catch (Exception e){
                        Log.e("yang","获取同学空间列表数据 error :"+e.getMessage());
                    }
                }
            }).start();
        }else {
            Toast.makeText(activity, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the
     * fragment, so parsing and adapter updates run there. arg1 of 1 shows a failure toast; any
     * other arg1 treats obj as the response text, and String.valueOf turns a null obj into "null",
     * which then fails to parse.
     */
    public Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                if (msg.arg1==1){
                    Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
                }else {
                    Log.e("yang","resp:"+msg.obj);
                    parseInfo(String.valueOf(msg.obj));
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the flag that getView sets when it starts a face download.
        OverallSituation.USER_DATA = "";
    }


    /**
     * 解析数据
     */
    private void parseInfo(String str) {
        // Entries are appended only when ret is 200 and data is a non-empty JSON array text. Any
        // exception, such as a missing key in one element, is caught silently. Entries added
        // before that element stay in the list, but the adapter is not notified.
        try {
        JSONObject json=new JSONObject(str);
            int ret = json.getInt("ret");
            if (ret==200){
            String datas=json.getString("data");
            if (!TextUtils.isEmpty(datas)){
            JSONArray jsonArray=new JSONArray(datas);

                for (int i = 0; i < jsonArray.length(); i++) {
                    ClassSpaceModel classSpaceModel = new ClassSpaceModel();
                    // Each element must carry all five keys; getInt and getString throw when a key
                    // is absent.
                    classSpaceModel.setFld_userid(jsonArray.getJSONObject(i).getInt("fld_userid"));
                    classSpaceModel.setFld_classid(jsonArray.getJSONObject(i).getInt("fld_classid"));
                    classSpaceModel.setFld_face(jsonArray.getJSONObject(i).getString("fld_face"));
                    classSpaceModel.setFld_name(jsonArray.getJSONObject(i).getString("fld_name"));
                    classSpaceModel.setUserurl(jsonArray.getJSONObject(i).getString("userurl"));
                    classmateList.add(classSpaceModel);
                }
            gridviewAdapter.notifyDataSetChanged();
            }

            }
        } catch (Exception e) {

        }


    }

    /**
     * Backed directly by classmateList, and getItemId returns the position itself.
     */
    private class GridviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return classmateList.size();
        }

        @Override
        public ClassSpaceModel getItem(int position) {
            return classmateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no view to recycle; its child views are
            // cached in a Holder stored as the tag, so recycled rows skip findViewById.
            Holder mHolder = null;
            if (convertView == null) {
                mHolder = new Holder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.group_members_item, null);
                mHolder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
                mHolder.members_item_selected = (ImageView) convertView.findViewById(R.id.members_item_selected);
                mHolder.members_item_name = (TextView) convertView.findViewById(R.id.members_item_name);
                convertView.setTag(mHolder);
            } else {


                mHolder = (Holder) convertView.getTag();
            }
            ClassSpaceModel classmateModel = classmateList.get(position);

            if (!TextUtils.isEmpty(classmateModel.getFld_face())){

                // A purely numeric face value of one or two digits is a 1-based index into
                // DrawableArray.SYS_FACE, so "3" shows SYS_FACE[2].
                if (TextUtils.isDigitsOnly(classmateModel.getFld_face())&&classmateModel.getFld_face().length()<3){
                    mHolder.members_item_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(activity.getResources(),DrawableArray.
                            SYS_FACE[Integer.parseInt(classmateModel.getFld_face())-1])));
                }else {
                    // Any other value is used as a file name under OverallSituation.PATH;
                    // decodeFile yields null when that file is absent or cannot be decoded.
                    Bitmap bm = BitmapFactory.decodeFile(OverallSituation.PATH + classmateModel.getFld_face());
                    if (bm != null) {
                        mHolder.members_item_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(bm));
                    } else {
                        // The default face shows until the asynchronous download below replaces
                        // it.
                        mHolder.members_item_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(activity.getResources(),DrawableArray.SYS_FACE_DEFAULT[0])));

                        try {
                            // The "[resourceid]" placeholder in the download URL template is
                            // replaced by the face value. The image is saved under the same path
                            // checked above, so later getView calls find the cached file.
                            String imageFaceUrl = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource").replace("[resourceid]", classmateModel.getFld_face());
                            String savePath = OverallSituation.PATH  + classmateModel.getFld_face();
                            loadImage(mHolder.members_item_face,imageFaceUrl,savePath);
                            OverallSituation.USER_DATA = "ClassmateSpaceFragment_face";
                        } catch (Exception e) {
                            Log.e("yang", "loadind classmate face failer " + e.getMessage());
                        }
                    }
                }



            } else {
                mHolder.members_item_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(activity.getResources(),DrawableArray.SYS_FACE_DEFAULT[0])));
            }
            mHolder.members_item_name.setText(classmateModel.getFld_name());

            // A fresh listener is set on every getView and captures this row's position, so a
            // recycled view opens the classmate it now shows.
            mHolder.members_item_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, InterspaceActivity.class);
                    String url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "personzone").replace("[userid]","");
                     // The spaceUrl extra is the userurl parsed for this classmate; sign 11 goes
                     // with it.
                     url = classmateList.get(position).getUserurl();
                    intent.putExtra("sign", 11);
                    intent.putExtra("spaceUrl", url);
                    activity.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Loads asynchronously. On success it shows the image as an oval on iv_face and writes the
         * bitmap to savato; on failure it shows the default face.
         */
        private void loadImage(final ImageView iv_face, String imageFaceUrl, final String savato) {
            ImageLoader.getInstance().loadImage(imageFaceUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    iv_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(loadedImage));
                    BitmapUtil.getInstance().bitmapToFile(savato,loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    iv_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(activity.getResources(),DrawableArray.SYS_FACE_DEFAULT[0])));
                }
            });
        }

        class Holder {
            private ImageView members_item_face;
            private ImageView members_item_selected;
            private TextView members_item_name;
        }
    }



    /**
     * Setting the same adapter again makes the grid rebuild all its rows from the adapter.
     */
    public void setChecks() {
        mbing.gridviewMember.setAdapter(gridviewAdapter);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo event) {
        // Only cmd 105 is handled; the event's class is not checked.
        if (event.cmd == 105) {
            gridviewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid item clicks do nothing; taps are handled by the listener set on each face image in
     * getView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
