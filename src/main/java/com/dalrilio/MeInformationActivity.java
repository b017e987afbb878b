/*
 * Builds the user's personal page from a view passed in: initView looks up the row views, gives
 * all of them one shared click listener, sets the school label for the current show type, loads
 * the user's name and avatar, shows a random motto and copies the global coin balance. Later
 * events push new data in through updateInfo, moneyChange, upface and updateFace, and each of
 * these runs its view changes on TopActivity.topActivity's UI thread. The click listener maps the
 * tapped row's view id to a screen, which it starts from TopActivity.topActivity. The view fields
 * are only set inside initView, so several updates check them for null first.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.MyBuyListActivity;
import com.dalrilio.boutique.MyOrderActivity;
import com.dalrilio.boutique.MyWalletActivity;
import com.dalrilio.photo.util.FileUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvavio.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class MeInformationActivity extends BaseActivity {

    /**
     * Holds -1 until initView copies OverallSituation.CAIBAOXUBI into it.
     */
    public int balance = -1;

    /**
     * Set by moneyChange from the integer "caibi" field, so it always holds a whole number even
     * though it is a float.
     */
    public float caibi;// 彩币

    private Intent intent;

    private LinearLayout information_yinsi;

    private LinearLayout information_sevice;

    private LinearLayout information_setting;

    private RelativeLayout setting_school;
    private LinearLayout information_mespace;

    public TextView setting_self_improvement;

    private LinearLayout information_recharge;

    private LinearLayout information_grade;

    private LinearLayout information_purchase;

    private LinearLayout information_order;

    /**
     * Callers can set this flag to track whether initView has run.
     */
    public boolean hadInitLayout;

    private MyListener listener;

    public String phone;

    private GoogleApiClient client;

    private LinearLayout information_work;

    public TextView setting_school_name;

    private LinearLayout information_report;

    TextView information_school_name;

    private LinearLayout information_protocol;//注册协议

    private LinearLayout information_school;

    /**
     * self_improvement shows one of these mottos at random each time initView runs.
     */
    private String[] improvement = {"一个今天胜过两个明天。", "目不见者，心可感之。", "生活无需别人定义。", "千里之行，始于足下。"
            , "人之所以能，是相信能。", "随心而行。", "心有多大，舞台就有多大。", "尽享每日。", "再长的路，一步步也能走完。"
            , "再短的路，不迈开双脚也无法到达。", "不要等待机会，而要创造机会。", "海到无边天作岸。"
            , "山登绝顶我为峰。", "请做自己的伯乐。", "时间是没有声音的锉刀。", "只做第一个我，不做第二个谁。"
            , "业精于勤，荒于嬉。", "对的，坚持；错的，放弃。 ", "站得更高才能看得更远。", "岂能尽如人意，但求无愧于心。"
            , "事不三思总有败。", "人能百忍自无忧。", "贤从智中取，智从学中求。"
            , "知识永远战胜愚昧。", "天行健，君子以自强不息。", "光阴易逝，岂容我待。"
            , "百句空言，不如一个行动。", "只有想不到，没有做不到。", "坚持不懈，持之以恒。"
            , "忘记今天的人将被明天忘记。", "宝剑锋从磨砺出，梅花香自苦寒来。","路漫漫其修远兮，吾将上下而求索。"
            ,"有志者，事竟成。","黎明即起，孜孜为善。","赢了自己才能成功。","鸟贵有翼，人贵有志。"
            ,"你有什么理由停下脚步。","竞争是比谁更努力。","不要在超越中迷失自己。"};

    private String name_identity = "";

    private String name_hello = "";

    /**
     * Must run before the update methods so that their null checks find real views. The listener
     * is created first because every row shares that one instance.
     */
    public void initView(View view, LayoutInflater inflater) {
        listener = new MyListener();
        information_setting = (LinearLayout) view.findViewById(R.id.information_setting);
        information_sevice = (LinearLayout) view.findViewById(R.id.information_sevice);
        information_yinsi = (LinearLayout) view.findViewById(R.id.information_yinsi);
        information_protocol = (LinearLayout) view.findViewById(R.id.information_protocol);
        setting_school = (RelativeLayout) view.findViewById(R.id.setting_school);
        information_recharge = (LinearLayout) view.findViewById(R.id.information_recharge);
        information_grade = (LinearLayout) view.findViewById(R.id.information_grade);
        setting_school_name = (TextView) view.findViewById(R.id.setting_school_name);
        setting_self_improvement = (TextView) view.findViewById(R.id.setting_self_improvement);
        setting_school_image = (ImageView) view.findViewById(R.id.setting_school_image);
        information_mespace = (LinearLayout) view.findViewById(R.id.information_mespace);
        information_work = (LinearLayout) view.findViewById(R.id.information_work);
        information_purchase = (LinearLayout) view.findViewById(R.id.information_purchase);
        information_order = (LinearLayout) view.findViewById(R.id.information_order);

        information_mespace.setOnClickListener(listener);
        information_work.setOnClickListener(listener);
        setting_school.setOnClickListener(listener);
        information_setting.setOnClickListener(listener);
        information_sevice.setOnClickListener(listener);
        information_protocol.setOnClickListener(listener);
        information_yinsi.setOnClickListener(listener);
        information_recharge.setOnClickListener(listener);
        information_grade.setOnClickListener(listener);
        information_purchase.setOnClickListener(listener);
        information_order.setOnClickListener(listener);
        // information_school_name has to be found before setIsJiaoYanYuan, which writes to it on
        // the next line.
        information_school = (LinearLayout) view.findViewById(R.id.information_school);
        information_school_name = (TextView) view.findViewById(R.id.information_school_name);
        setIsJiaoYanYuan();
        information_school.setOnClickListener(listener);
        // Sign 1 loads both the display name and the avatar. The work is posted to the UI thread,
        // so it appears after initView returns.
        upface(1);
        self_improvement();
        // Only a copy is taken here; later balance changes from moneyChange go into
        // OverallSituation.CAIBAOXUBI, not into this field.
        balance = OverallSituation.CAIBAOXUBI;
        updateBalance();
    }

    public void setIsJiaoYanYuan() {
        // Researcher mode labels the row as an organisation; all other modes label it as school
        // binding. The click handler for information_school uses the same test.
        if (OverallSituation.CurrentShowType == OverallSituation.showTypeJiaoyanyuan) {
            information_school_name.setText("所属机构");
        } else {
            information_school_name.setText("绑定学校");
        }
    }

    private void self_improvement() {
        // Math.random() returns a value in [0, 1), so the truncated index ranges from 0 to
        // length-1. For example, 0.5 × 39 = 19.5 gives entry 19.
        setting_self_improvement.setText(improvement[(int) (Math.random() * improvement.length)]);
    }

    /**
     * Sign 0 refreshes only the avatar, sign 1 also refreshes the name, and any other value does
     * nothing. The try only covers posting the Runnable; exceptions thrown inside run() happen
     * later on the UI thread and are not caught here.
     */
    public void upface(final int sign) {
        try {
            TopActivity.topActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (sign) {
                        case 0:
                            face = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace();
                            if (setting_school_image != null) {
                                faceBitmap(face);
                            }
                            break;
                        case 1:
                            face = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace();
                            Log.e("yang", "my fuck face " + face);
                            // The name is set only when the trimmed username is non-empty, so a
                            // blank username leaves the previous text in place.
                            if (!"".equals(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername().trim()) && setting_school_name != null) {
                                setting_school_name.setText(nameS(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername().trim()));
                            }
                            if (setting_school_image != null) {
                                faceBitmap(face);
                            }
                            break;

                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            Log.e("yang", "upface Exception " + e.getLocalizedMessage());
        }

    }

    /**
     * Prefers the in-memory bitmap in OverallSituation.PHOTO_IV and only reads save_to_file when
     * that is null. BitmapFactory.decodeFile returns null for a missing or unreadable file, and
     * then the image is left unchanged. Either bitmap is made oval before it is shown.
     */
    public void updateFace(final String save_to_file) {
        TopActivity.topActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(OverallSituation.PHOTO_IV != null && setting_school_image != null){
                    setting_school_image.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(OverallSituation.PHOTO_IV));
                }else{
                    Bitmap b = BitmapFactory.decodeFile(save_to_file);
                    if (b != null && setting_school_image != null) {
                        setting_school_image.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(b));
                    }
                }
            }
        });

    }

    /**
     * Last avatar value read by upface. updateInfo uses its own local of the same name and does
     * not change this field.
     */
    String face;

    /**
     * customFace must not be null, because contains() is called on it first. A value with no dot
     * and more than 3 characters, such as "abcd", is treated as a bare id and gets its extension
     * from FileUtils. A shorter value or one with a dot, such as "ab" or "x.png", is treated as a
     * file name under OverallSituation.PATH. An empty value falls back to the user's default
     * system face.
     */
    public void faceBitmap(final String customFace) {
        TopActivity.topActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (!customFace.contains(".") && customFace.length() > 3) {
                    String extension;
                    extension = FileUtils.getInstance().faceType(customFace);
                    if (!TextUtils.isEmpty(extension)) {
                        CommonUtil.getInstance().getFace(customFace + extension, setting_school_image, 1);
                    } else {
                        // With no known extension, nothing is loaded now; only a resource info
                        // request is sent.
                        MarsControl.getSingleton().getResFileInfoRequest(customFace);
                    }
                } else {
                    if (!TextUtils.isEmpty(customFace)) {
                        File file = new File(OverallSituation.PATH + customFace);
                        if (!file.exists()) {
                            // The request is only sent when the file is missing, but getFace below
                            // is still called straight away in both cases.
                            MarsControl.getSingleton().getResFileInfoRequest(customFace);
                        }
                        CommonUtil.getInstance().getFace(customFace, setting_school_image, 1);
                    } else {
                        // The default face value is turned into a string by concatenating it with
                        // "".
                        CommonUtil.getInstance().getfaceForSystem(""+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getDefaultFace(), setting_school_image, 1);
                    }
                }
            }
        });

    }

    /**
     * content must be a JSON object with "name" and "face". getString throws if either one is
     * missing, and then nothing on screen changes. The avatar is refreshed only when the name view
     * exists.
     */
    public void updateInfo(String content) {
        try {
            Log.e("yang", "update my info " + content);
            JSONObject jsonObject = new JSONObject(content);
            final String name = jsonObject.getString("name");
            final String face = jsonObject.getString("face");
            TopActivity.topActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (setting_school_name != null) {
                        setting_school_name.setText(nameS(name));
                        faceBitmap(face);
                    }
                }
            });

        } catch (JSONException e) {
            Log.e("yang", "updateInfo error " + e.getLocalizedMessage());
        }
    }

    /**
     * 余额变化
     *
     * @param content
     * @param num
     */
    public void moneyChange(String content, final int num) {
        // "xuebi" is written to the global balance before "caibi" is read. If "caibi" is missing,
        // the global value has already changed while caibi keeps its old value and updateBalance
        // does not run.
        try {
            Log.e("yang", "moneyChange " + content);
            JSONObject jsonObject = new JSONObject(content);

            // 学币
            OverallSituation.CAIBAOXUBI = jsonObject.getInt("xuebi");
            // 彩币
            caibi = jsonObject.getInt("caibi");
            // The fields are updated on the calling thread, and only updateBalance is posted to
            // the UI thread.
            TopActivity.topActivity.runOnUiThread(new Runnable() {
                public void run() {
                    updateBalance();
                }
            });
        } catch (JSONException e) {
            Log.e("yang", "updateInfo error " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns the name unchanged, so the name is shown exactly as it was passed in.
     */
    private String nameS(String name) {
        return name;
    }

    public void updateBalance() {

    }

    private ImageView setting_school_image;

    private LinearLayout information_appraise;

    /**
     * One instance handles every row by switching on the clicked view's id; ids with no case do
     * nothing.
     */
    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.information_appraise:// 系统评价
                    intent = new Intent(TopActivity.topActivity, InterspaceActivity.class);
                    // The "sign" extra tells InterspaceActivity which page to show; this class
                    // passes 24, 31, 25 and 30.
                    intent.putExtra("sign", 24);
                    TopActivity.topActivity.startActivity(intent);
                    break;
                case R.id.information_mespace:// 我的空间

                    // The researcher check only applies in researcher mode; in every other mode
                    // the space page opens directly.
                    if (OverallSituation.CurrentShowType == OverallSituation.showTypeJiaoyanyuan) {
                        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsResearcher()) {
                            Intent spaceIntent = new Intent(TopActivity.topActivity, MySpaceH5Activity.class);
                            TopActivity.topActivity.startActivity(spaceIntent);
                        } else {
                            Toast.makeText(TopActivity.topActivity, "您的个人空间尚未开通", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent spaceIntent = new Intent(TopActivity.topActivity, MySpaceH5Activity.class);
                        TopActivity.topActivity.startActivity(spaceIntent);
                    }

                    break;
                case R.id.information_setting:// 设置
                    intent = new Intent(TopActivity.topActivity, SettingActivity.class);
                    TopActivity.topActivity.startActivity(intent);
                    break;
                case R.id.information_sevice:// 客服中心
                    intent = new Intent(TopActivity.topActivity, CustomerServiceActivity.class);
                    TopActivity.topActivity.startActivity(intent);
                    break;


                case R.id.setting_school:// 修改设置
                    intent = new Intent(TopActivity.topActivity, SettingInformationNewActivity.class);
                    TopActivity.topActivity.startActivity(intent);
                    break;
                case R.id.information_protocol:// 注册协议
                    intent = new Intent(TopActivity.topActivity, InterspaceActivity.class);
                    intent.putExtra("sign", 31);
                    TopActivity.topActivity.startActivity(intent);
                    break;
                case R.id.information_report:
                    intent = new Intent(TopActivity.topActivity, InterspaceActivity.class);
                    intent.putExtra("sign", 25);
                    TopActivity.topActivity.startActivity(intent);
                    break;
                case R.id.information_yinsi:// 隐私政策
                    intent = new Intent(TopActivity.topActivity, InterspaceActivity.class);
                    intent.putExtra("sign", 30);
                    TopActivity.topActivity.startActivity(intent);
                    break;
                case R.id.information_recharge:// 充值
                    intent = new Intent(TopActivity.topActivity, MyWalletActivity.class);
                    TopActivity.topActivity.startActivity(intent);
                    break;
                case R.id.information_grade:
                    intent = new Intent(TopActivity.topActivity, IntegralGradeActivity.class);
                    TopActivity.topActivity.startActivity(intent);
                    break;
                case R.id.information_purchase:// 购买清单
                    intent = new Intent(TopActivity.topActivity, MyBuyListActivity.class);
                    TopActivity.topActivity.startActivity(intent);
                    break;
                case R.id.information_order:// 我的订单
                    intent = new Intent(TopActivity.topActivity, MyOrderActivity.class);
                    TopActivity.topActivity.startActivity(intent);
                    break;
                case R.id.information_school:
                    // Matches the label set by setIsJiaoYanYuan: researcher mode opens the
                    // organisation binding screen, and other modes open school binding.
                    if (OverallSituation.CurrentShowType == OverallSituation.showTypeJiaoyanyuan) {
                        // 教研员绑定机构
                        intent = new Intent(TopActivity.topActivity, SettingSchoolNew2Activity.class);
                        TopActivity.topActivity.startActivity(intent);
                    } else {
                        intent = new Intent(TopActivity.topActivity, SettingSchoolNewActivity.class);
                        TopActivity.topActivity.startActivity(intent);
                    }
                    break;

                case R.id.information_work:// 我的作品
                    intent = new Intent(TopActivity.topActivity, com.dalrilio.official.OfficialActivity.class);
                    TopActivity.topActivity.startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    }

}
