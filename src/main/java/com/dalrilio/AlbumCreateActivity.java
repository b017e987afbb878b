/*
 * Screen for creating a new album or editing an existing one, with the mode chosen by the album_id
 * intent extra. Save builds a signed parameter map on a background thread and passes it, with the
 * handler and a request tag, to OkhttpRequest.albumEvent. The handler's message cases then route
 * replies on the main thread to albumData or parseAlbumInfo. In edit mode with a picked cover,
 * Save first sends the cover request and sends the field update only after that succeeds. Shared
 * state lives in fields: groupId, the picked cover values, the success flags read by the snackbar
 * callbacks, and the enabled state of the Save button.
 */
package com.dalrilio;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.util.SchoolDialogSure;
import com.fenvavio.R;
import com.fenvavio.databinding.AlbumCreateBinding;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建相册、编辑相册
 */
public class AlbumCreateActivity extends BaseActivity implements View.OnClickListener {

    private AlbumCreateBinding binding;
    /**
     * The permission choice sheet, shown by the permission row and hidden again by a choice or by
     * cancel.
     */
    private RelativeLayout album_permission;
    private LinearLayout album_alpha;
    //button_1 公开；button_2 本校；button_3 不公开
    private TextView button_1,button_2,button_3,photo_cancel_bt;
    /**
     * Endpoint for every request on this page, set once in initView before any request thread can
     * start.
     */
    String url;
    /**
     * Created on the main thread during field initialisation, so it runs on that thread's Looper
     * and its cases may touch views. Every message first re-enables the inputs and dismisses any
     * progress dialog, then branches on what. For success and failure it also branches on arg1,
     * which the comments label 1 create, 2 edit and 3 delete.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            viewEnable(true);
            loadingFinish();
            switch (msg.what) {
                case 1://创建/编辑/删除 相册成功
                    switch (msg.arg1) {
                        case 1:
                            // Read by MyCallbackSucess once the success prompt closes, so that the
                            // interspace page is told about the new album.
                            isCreate = true;
                            String data = (String) msg.obj;
                            Log.e("yang", "data 111---:"+data );
                            // Reaching this case does not by itself mean the server accepted the
                            // change; albumData still checks the reply's own result code.
                            albumData(data, 1);
                            break;
                        case 2:
                            String data2 = (String) msg.obj;
                            Log.e("yang", "data 222----:"+data2 );
                            albumData(data2, 2);
                            break;
                        case 3:
                            // Read by MyCallbackSucess so that the album list page is also
                            // finished after a deletion.
                            isDelSucess = true;
                            String data3 = (String) msg.obj;
                            Log.e("yang", "data 333---:"+data3 );
                            albumData(data3, 3);
                            break;
                    }
                    break;
                case 2://创建/编辑/删除 相册失败
                    switch (msg.arg1) {
                        case 1:
                            CommonUtil.getInstance().promptInfoTop(binding.edtTitle, AlbumCreateActivity.this, "相册创建失败，请稍后再试", false, new MyCallbackFailer());
                            break;
                        case 2:
                            CommonUtil.getInstance().promptInfoTop(binding.edtTitle, AlbumCreateActivity.this, "相册编辑失败，请稍后再试", false, new MyCallbackFailer());
                            break;
                        case 3:
                            CommonUtil.getInstance().promptInfoTop(binding.edtTitle, AlbumCreateActivity.this, "相册删除失败，请稍后再试", false, new MyCallbackFailer());
                            break;
                    }
                    break;
                case 3://获取当前相册信息
                    String dataAlbum = (String) msg.obj;
                    parseAlbumInfo(dataAlbum);
                    break;
                case 4://请求相册信息失败
                    CommonUtil.getInstance().promptInfoTop(binding.edtTitle, AlbumCreateActivity.this, "获取当前相册信息失败，请稍后再试", false, null);
                    break;
                // These toasts re-enable Save directly, because no snackbar callback is attached
                // here to do it.
                case 5:
                    Toast.makeText(AlbumCreateActivity.this,"请求出错，请稍后重试",Toast.LENGTH_SHORT).show();
                    binding.txtSave.setEnabled(true);
                    break;
                case 6://设置封面成功
                    String data4 = (String) msg.obj;
                    Log.e("yang", "data 4444---:"+data4 );
                    // A successful cover reply goes through albumData with flag 4, which then
                    // sends the field update, so one Save press with a picked cover makes two
                    // requests.
                    albumData(data4,4);
                    break;
                case 7:
                    Toast.makeText(AlbumCreateActivity.this,"设置封面失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    binding.txtSave.setEnabled(true);
                    break;
            }
        }
    };
    private int position = -1;

    private boolean isAlbumCover;//是否设置过相册封面
    String album_cover_url = "", album_cover_id = "", album_cover_photoId = "";//设置相册封面时的图片URL，图片ID，图片的photoID

    private boolean isDelSucess, isCreate;//判断是否创建或者删除成功了相册
    /**
     * Zero, the default when the intent has no album_id, means create mode; any value above zero
     * means edit mode and is sent as album_id.
     */
    public int groupId;//相册ID

    /**
     * Set in onCreate to the latest instance; albumData and loading use it as the Context for
     * toasts and the progress dialog.
     */
    public static AlbumCreateActivity albumCreateActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so OverallSituation.contextList follows this
        // page's lifetime.
        OverallSituation.contextList.add(this);
        // Must run before setContentView below, because Android rejects window features that are
        // requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.album_create);
        albumCreateActivity = this;
        initView();
        initPermission();
    }

    @Override
    protected void onDestroy() {
        OverallSituation.contextList.remove(this);
        super.onDestroy();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        //获取接口的url
        url = ClientConnImp.getSingleton().NetQueryWebApi("user_space", "user_space");

        RelativeLayout headerView = (RelativeLayout) findViewById(R.id.main_header);
        ImageView back = (ImageView) headerView.findViewById(R.id.main_header_back);
        back.setVisibility(View.VISIBLE);
        TextView title = (TextView) headerView
                .findViewById(R.id.main_header_name);
        back.setOnClickListener(this);
        //相册权限
        binding.rlPermission.setOnClickListener(this);
        binding.rlFace.setOnClickListener(this);
        binding.btnAlbumDel.setOnClickListener(this);
        binding.txtSave.setOnClickListener(this);
        // Example: album_id 25 opens edit mode and loads album 25. Without the extra, groupId
        // stays 0 and the cover row and delete button are hidden.
        groupId = getIntent().getIntExtra("album_id", 0);
        if (groupId > 0){
            title.setText("编辑相册");
            Log.e("yang", "groupId :"+groupId);
            getAlbumInfo();
        }else {
            title.setText("新建相册");
            binding.rlFace.setVisibility(View.GONE);
            binding.btnAlbumDel.setVisibility(View.GONE);
        }
        //相册标题
        binding.edtTitle.addTextChangedListener(new TextWatcher() {// 该方法来监听文字是否改变 s为改变后的值
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                int editStart = binding.edtTitle.getSelectionStart();
                // The inserted text runs from start up to the cursor. Typing "ab" at position 0
                // leaves the cursor at 2, so substring(0, 2) gives "ab".
                String text = binding.edtTitle.getText().toString().substring(start, editStart);//当前输入的字符串
                if (!text.equals("") && !lengthChar(text)) {
                    Toast.makeText(AlbumCreateActivity.this, "禁止输入非法表情!", Toast.LENGTH_SHORT).show();
                    // Deleting the rejected text fires onTextChanged again, but then start equals
                    // the cursor and the substring is empty, so the check is skipped and does not
                    // loop.
                    binding.edtTitle.getText().delete(start, editStart);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //相册详细描述
        binding.edtDescription.addTextChangedListener(new TextWatcher() {// 该方法来监听文字是否改变 s为改变后的值
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same filter as the title field, applied here to the description.
                int editStart = binding.edtDescription.getSelectionStart();
                String text = binding.edtDescription.getText().toString().substring(start, editStart);
                if (!text.equals("") && !lengthChar(text)) {
                    Toast.makeText(AlbumCreateActivity.this, "禁止输入非法表情!", Toast.LENGTH_SHORT).show();
                    binding.edtDescription.getText().delete(start, editStart);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * 初始化权限显示
     */
    private void initPermission() {
        album_permission = (RelativeLayout) findViewById(R.id.album_permission);
        album_alpha = (LinearLayout) album_permission.findViewById(R.id.album_alpha);
        button_1 = (TextView) album_permission.findViewById(R.id.button_1);
        button_1.setText("公开");
        button_2 = (TextView) album_permission.findViewById(R.id.button_2);
        button_2.setText("本校");
        button_3 = (TextView) album_permission.findViewById(R.id.button_3);
        button_3.setText("不公开");
        photo_cancel_bt = (TextView) album_permission.findViewById(R.id.photo_cancel_bt);
        // The school-only option is hidden for this show type; for the same type, createAlbum
        // sends album_type 4 with no school_id.
        if (OverallSituation.CurrentShowType == OverallSituation.showTypeJiaoyanyuan) {
            button_2.setVisibility(View.GONE);
        }
        button_1.setOnClickListener(this);
        button_2.setOnClickListener(this);
        button_3.setOnClickListener(this);
        photo_cancel_bt.setOnClickListener(this);
        album_alpha.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_header_back:
                finish();
            break;
        case R.id.button_1:
            // Only the label text is stored. purview later turns it back into the code sent to the
            // server, so these labels must match the strings in purview.
            binding.txtPmsValue.setText("公开");
            album_permission.setVisibility(View.GONE);
            break;
        case R.id.button_2:
            binding.txtPmsValue.setText("本校");
            album_permission.setVisibility(View.GONE);
            break;
        case R.id.button_3:
            binding.txtPmsValue.setText("不公开");
            album_permission.setVisibility(View.GONE);
            break;
        case R.id.rl_permission:
            // Shows the sheet and hides the soft keyboard through this view's window token.
            album_permission.setVisibility(View.VISIBLE);
            // 隐藏软键盘
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
            break;
        //保存
        case R.id.txt_save:
            // A title made only of spaces counts as empty, but the untrimmed text is what gets
            // sent.
            if (!TextUtils.isEmpty(binding.edtTitle.getText().toString().trim())){
                // Save stays disabled until the request fails or the page closes. This blocks
                // repeated submits while a request is in flight.
                binding.txtSave.setEnabled(false);
                if (groupId == 0){   //添加新相册
                    createAlbum();
                }else {//编辑相册
                    // When a cover was picked, the cover request goes first. Its success (handler
                    // case 6, then albumData flag 4) calls updateAlbum, so name, description and
                    // permission are saved after the cover.
                    if (isAlbumCover){
                        albumCover();
                    }else {
                        updateAlbum();
                    }
                }
            }else {
                Toast.makeText(this, "相册名不能为空", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.btn_album_del://删除相册
            final SchoolDialogSure dialog = new SchoolDialogSure(AlbumCreateActivity.this, R.style.dialog, 13);
            dialog.setCanceledOnTouchOutside(false);//设置点击外部不能取消
            dialog.show();
            break;
        case R.id.rl_face:
            // Opens the cover picker for the current album. The row is hidden in create mode, so
            // groupId is above zero here.
            Intent intent = new Intent(AlbumCreateActivity.this, AlbumCoverNewActivity.class);
            intent.putExtra("album_id", groupId);
            startActivity(intent);
            break;
        case R.id.photo_cancel_bt:
            album_permission.setVisibility(View.GONE);
            break;
        }
    }


    /*************创建相册start*****************/
    /**
     * 创建相册
     */
    public void createAlbum() {
        new Thread(new Runnable(){
            @Override
            public void run() {
                // Converts the displayed label into its numeric code; for example "不公开" gives "0".
                String aurview = purview(binding.txtPmsValue.getText().toString());
                Map<String, String> map = new HashMap<String, String>();
                map.put("s", "WebClassSpace.Photo.CreateAlbum");
                map.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
                map.put("album_name", binding.edtTitle.getText().toString());
                map.put("album_description", binding.edtDescription.getText().toString());
                map.put("album_permission", aurview);
                map.put("os", "2");
                map.put("token",MarsControl.getSingleton().sessionKey);
                // The show type decides album_type: 4 with no school_id for that type, otherwise 3
                // plus the teacher's school id.
                if (OverallSituation.CurrentShowType == OverallSituation.showTypeJiaoyanyuan){
                    map.put("album_type", "4");
                }else {
                    map.put("album_type", "3");
                    map.put("school_id", "" + MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
                }
                // The sign is computed from the map as filled so far, so any new parameter must be
                // put before this line to be part of its input.
                map.put("sign", CommonUtil.getInstance().ParamsSign(map));
                Log.e("yang", "s :"+map.get("s"));
                // The last argument tags the request (1 here, 2 for edit, 4 for album info, 6 for
                // cover) for the reply path into the handler.
                OkhttpRequest.getInstance().albumEvent(url,map,handler,1);
            }
        }).start();
    }
    /*************创建相册end*****************/

    /**************编辑相册start********************/
    /**
     * 获取相册信息(编辑/删除前)
     */
    public void getAlbumInfo() {
        new Thread(new Runnable(){
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
                // groupId is above zero here, since initView calls this only in edit mode.
                map.put("album_id", groupId + "");
                map.put("s", "WebClassSpace.Photo.GetAlbumInfo");
                map.put("token",  MarsControl.getSingleton().sessionKey);
                map.put("os", "2");
                map.put("sign", CommonUtil.getInstance().ParamsSign(map));
                Log.e("yang", "url :"+url);
                OkhttpRequest.getInstance().albumEvent(url,map,handler,4);

            }
        }).start();
    }

    /**
     * 编辑相册
     */
    public void updateAlbum() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String aurview = purview(binding.txtPmsValue.getText().toString());
                Map<String, String> map = new HashMap<String, String>();
                // Same parameters as createAlbum plus album_id, but without album_type or
                // school_id.
                map.put("s", "WebClassSpace.Photo.AlterAlbumInfo");
                map.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
                map.put("album_id", groupId + "");
                map.put("album_name", binding.edtTitle.getText().toString());
                map.put("album_description", binding.edtDescription.getText().toString());
                map.put("album_permission", aurview);
                map.put("token",MarsControl.getSingleton().sessionKey);
                map.put("os", "2");
                // As in createAlbum, every parameter is put in before the sign is computed.
                map.put("sign", CommonUtil.getInstance().ParamsSign(map));
                Log.e("yang", "s :"+map.get("s"));
                OkhttpRequest.getInstance().albumEvent(url,map,handler,2);
            }
        }).start();
    }
    /**************编辑相册end********************/

    /**************相册封面 start****************/
    /**设置相册封面
     *
     * @param album_cover_id 封面图片ID
     * @param album_cover_url 封面图片URL
     * @param album_cover_photoId 封面图片的photoID
     */
    public void albumCover(String album_cover_id,String album_cover_url,String album_cover_photoId){
        // Only records the picked cover and previews it. Nothing is sent until Save, where
        // isAlbumCover routes to the no-argument albumCover first.
        isAlbumCover = true;
        this.album_cover_url = album_cover_url;
        this.album_cover_id = album_cover_id;
        this.album_cover_photoId = album_cover_photoId;
        // Glide shows default_img until the URL loads; DiskCacheStrategy.SOURCE caches the
        // downloaded source data.
        Glide.with(this).load(this.album_cover_url).placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(binding.ivFace);
    }
    /**
     * 设置相册封面接口
     */
    public void albumCover() {
        new Thread(new Runnable(){
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
                map.put("album_id", groupId + "");
                map.put("s", "WebClassSpace.Photo.SetAlbumCover");
                // Sends the ids stored by albumCover(String,String,String). They are empty strings
                // until a cover is picked, but Save calls this only after one has been picked.
                map.put("album_cover_resource_id", album_cover_id );
                map.put("photo_id", album_cover_photoId );
                map.put("token", MarsControl.getSingleton().sessionKey);
                map.put("os", "2");
                map.put("sign", CommonUtil.getInstance().ParamsSign(map));
                Log.e("yang", "url :"+url);
                Log.e("yang", "photo_id :"+album_cover_photoId);
                OkhttpRequest.getInstance().albumEvent(url,map,handler,6);

            }
        }).start();
    }
    /**************相册封面 end****************/

    /**
     * 根据返回数据判断是否获取成功
     *
     * @param data 返回json
     * @param flag     用来标记调用接口
     */
    private void albumData(String data, int flag) {
        Log.e("yang", "info :"+data);
        try {
            // The reply is parsed twice: the outer object's data field holds a JSON string, which
            // is parsed again for result and msg.
            JSONObject req = new JSONObject(data);
            // An empty data field ends processing with no prompt, and the Save button keeps its
            // current state.
            if (!TextUtils.isEmpty(req.getString("data"))) {//包含数据则继续
                JSONObject result = new JSONObject(req.getString("data"));
                if (result.getInt("result") == 1) {//请求成功
                    // The space page list is refreshed on every successful result, including a
                    // cover save that updateAlbum still follows.
                    MySpaceH5Activity.mySpaceH5Activity.updateList();
                    //1 新建相册 2 编辑相册 3 删除相册 4 设置封面成功后保存相册信息
                    switch (flag){
                        case 1:
                            //创建成功，提示消失后关闭当前页面
                            CommonUtil.getInstance().promptInfoTop(binding.edtTitle, this, "相册创建成功！", true, new MyCallbackSucess());
                            break;
                        case 2:
                            //编辑成功，关闭当前页面
                            CommonUtil.getInstance().promptInfoTop(binding.edtTitle, this, "相册编辑成功！", true, new MyCallbackSucess());
                            break;
                        case 3:
                            //删除成功
                            CommonUtil.getInstance().promptInfoTop(binding.edtTitle, this, "相册删除成功！", true, new MyCallbackSucess());
                            break;
                        case 4:
                            // Flag 4 chains the field update after a saved cover; that update's
                            // own reply then takes the edit path and closes the page.
                            updateAlbum();
                            break;
                    }
                }else {
                    // Any result other than 1 shows the server's msg and re-enables Save, so the
                    // user can submit again.
                    Toast.makeText(albumCreateActivity, result.getString("msg"), Toast.LENGTH_SHORT).show();
                    binding.txtSave.setEnabled(true);
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is only logged; no prompt is shown and the page stays
            // as it is.
            Log.e("yang", "parseAlbumInfo error :"+e.getMessage());
        }
    }

    /**
     * 解析相册信息
     *
     * @param data 返回json
     */
    private void parseAlbumInfo(String data) {
        Log.e("yang", "parseAlbumInfo info :"+data);
        try {
            JSONObject req = new JSONObject(data);
            if (!TextUtils.isEmpty(req.getString("data"))) {//包含数据则继续
                // Same two-level parse as albumData; here the inner object also carries info with
                // the album's fields.
                JSONObject result = new JSONObject(req.getString("data"));
                if (result.getInt("result") == 1) {//请求成功
                    JSONObject info = result.getJSONObject("info");//相关信息
                    binding.edtTitle.setText(info.getString("album_name"));
                    // An empty description leaves the field's current text, which is empty when
                    // the page opens.
                    if (!TextUtils.isEmpty(info.getString("album_description"))){
                        binding.edtDescription.setText(info.getString("album_description"));
                    }
                    int permission = info.getInt("album_permission");
                    // The numeric permission is turned back into its label; for example 4 shows
                    // "本校", and unknown codes fall back to "公开".
                    binding.txtPmsValue.setText(purviewRV(permission + ""));
                    // The cover field from the reply is passed straight to Glide as the image
                    // address.
                    showCover(info.getString("album_cover_resource_id"));
                }else {
                    Toast.makeText(albumCreateActivity, "获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            Log.e("yang", "parseAlbumInfo error :"+e.getMessage());
        }
    }


    /**
     * 设置页面是否可点击
     * @param t true 可点击；false 不可点击
     */
    private void viewEnable(boolean t){
        // Save is not in this list. Its state is set separately by the save click, the failure
        // paths and the snackbar callbacks.
        binding.edtTitle.setEnabled(t);
        binding.edtDescription.setEnabled(t);
        binding.rlPermission.setEnabled(t);
        binding.rlFace.setEnabled(t);
        binding.btnAlbumDel.setEnabled(t);
    }

    /**
     * 显示相册封面
     * @param photo_url 封面图片地址
     */
    private void showCover(String photo_url){    //相册封面
        Glide.with(this).load(photo_url).placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(binding.ivFace);
    }

    /**
     * 权限转换
     *
     * @param aurview 权限名称
     * @return 权限值
     */
    public String purview(String aurview) {
        // Codes are "公开" 1, "本校" 4 and "不公开" 0. Any other text, including an empty label, is sent
        // as 1.
        if ("公开".equals(aurview)) {
            return "1";
        } else if ("本校".equals(aurview)) {
            return "4";
        } else if ("不公开".equals(aurview)) {
            return "0";
        } else {
            return "1";
        }
    }

    /**
     * 权限转换
     *
     * @param aurview 权限值
     * @return 权限名称
     */
    public String purviewRV(String aurview) {
        // Inverse of purview: "0" gives "不公开", and anything unknown gives "公开".
        if ("1".equals(aurview)) {
            return "公开";
        } else if ("4".equals(aurview)) {
            return "本校";
        } else if ("0".equals(aurview)) {
            return "不公开";
        } else {
            return "公开";
        }
    }

    /**
     * 判断字符串是否只包含ASCII字符或汉字
     *
     * @return 全部合法时返回true
     */
    private boolean lengthChar(String s) {
        // Returns false at the first character that CommonUtil accepts neither as ASCII nor as
        // Chinese. For "a中" both characters pass and the result is true; an empty string also
        // returns true.
        boolean flag = false;
        for (int i = 0; i < s.length(); i++) {
            if (CommonUtil.getInstance().chatasciiString(s.charAt(i)) || CommonUtil.getInstance().chineseString(s.charAt(i) + "")) {

            } else {
                return flag;
            }
        }
        return true;

    }

    private void loading(){
        // Creates the shared progress dialog with the deleting text; loadingFinish closes it
        // through the same static field.
        LoadProgressDialog.createDialog(albumCreateActivity);
        LoadProgressDialog.customProgressDialog.setTextName("删除相册中……");
        LoadProgressDialog.customProgressDialog.setCloseable(1);
    }

    private void loadingFinish() {
        // The static dialog may never have been created, so it is checked for null before it is
        // dismissed.
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    /**
     * Callbacks to Snackbar.
     */

    private class MyCallbackFailer extends TSnackbar.Callback {

        @Override
        public void onDismissed(TSnackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            // Only swipe, consecutive and timeout dismissals re-enable Save. Other dismiss events,
            // such as an action or a manual dismiss, leave it disabled.
            switch (event){
                case TSnackbar.Callback.DISMISS_EVENT_SWIPE:
                case TSnackbar.Callback.DISMISS_EVENT_CONSECUTIVE:
                case TSnackbar.Callback.DISMISS_EVENT_TIMEOUT:
                    binding.txtSave.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * Callbacks to Snackbar.
     */
    private class MyCallbackSucess extends TSnackbar.Callback {

        @Override
        public void onDismissed(TSnackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            // Same three dismiss events as MyCallbackFailer; any other event leaves the page open.
            switch (event){
                case TSnackbar.Callback.DISMISS_EVENT_SWIPE:
                case TSnackbar.Callback.DISMISS_EVENT_CONSECUTIVE:
                case TSnackbar.Callback.DISMISS_EVENT_TIMEOUT:
                    // Reloads the interspace web view only while that page still exists.
                    if (InterspaceActivity.interspaceActivity != null){//刷新空间列表
                        InterspaceActivity.interspaceActivity.interspace_web.reload();
                    }
                    // isDelSucess and isCreate, set in the handler, choose the extra work. After a
                    // delete the album list is finished. After a create, the interspace page gets
                    // groupId, which stays 0 in create mode, and the typed title.
                    if (isDelSucess){
                        AlbumListActivity.albumListActivity.finish();
                    }
                    if (isCreate){//返回调用新建相册接口
                        if (InterspaceActivity.interspaceActivity != null){
                            InterspaceActivity.interspaceActivity.newAlbum(groupId, binding.edtTitle.getText().toString());
                        }
                    }
                    // The page closes only after these three events, so an action or manual
                    // dismiss leaves it open.
                    finish();
                    break;
            }
        }
    }
}
