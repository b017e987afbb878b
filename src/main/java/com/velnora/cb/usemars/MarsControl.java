/*
 * Holds the logged-in session as a process-wide singleton and turns long-connection callbacks into
 * app state and screen updates. Login runs loginEvent, then the native NetLogin, then
 * onLoginResult, which on success sends GetMyInfo tagged "login". onTaskEnd treats that reply as
 * the end of login: it fills the session through setLogin and tells the screen chosen by
 * loginScreen. Other replies are parsed by group and cmd, stored by keep, and posted on EventBus
 * to the class of the screen that asked. Pushes, downloads and uploads reach screens through their
 * static activity references. Callbacks arrive off the UI thread, so each screen call is posted to
 * mainHandler.
 */
package com.velnora.cb.usemars;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalrilio.AlbumUploadActivity;
import com.dalrilio.ClassSpaceUploadActivity;
import com.dalrilio.LoadingActivity;
import com.dalrilio.LoginActivity;
import com.dalrilio.QRcodeScanActivity;
import com.dalrilio.SettingInformationActivity;
import com.dalrilio.SettingInformationNewActivity;
import com.dalrilio.SettingSchoolInformationActivity;
import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.assignment.SendAssignmentActivity;
import com.dalrilio.calligraphy.CalligraphyUploadActivity;
import com.dalrilio.calligraphy.CalligraphyUploadResultActivity;
import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.ContactChannelActivity;
import com.dalrilio.contacts.ContactsActivity;
import com.dalrilio.contacts.weixinContactView.TestBean;
import com.dalrilio.exhibition.UploadPicActivity;
import com.dalrilio.exhibition.UploadPicSchoolActivity;
import com.dalrilio.fragment.ClassActivityFragment;
import com.dalrilio.school.SendSchoolNoticeActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.photo.util.FileUtils;
import com.google.protobuf.InvalidProtocolBufferException;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.bean.TastModel;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import cn.renlelin.ClsNet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话：登录所得的用户、学校、群、好友等，以及长连接应答的解析。
 * 每个应答按模块号 group（1 IM，2 学校）和命令号 cmd 解析成对应的 protobuf 应答，
 * 以 EventBusPojo(界面类, cmd, 应答, userData) 发给发出请求时的界面。
 */
public class MarsControl {

    private static final String TAG = "MarsControl";
    /**
     * Created lazily by getSingleton and never reset; clearData empties its fields instead.
     */
    private static MarsControl singleton;

    /** 登录用户（登录后由 GetMyInfo 取得，getMyInfo() 刷新）。 */
    public ClientConnIM.GetMyInfoResponse LoginRenlelin;
    /**
     * Set when login succeeds and copied into OkhttpRequest, so HTTP calls carry the same session;
     * cleared by clearData.
     */
    public String sessionKey;
    /** 登录账号；登录成功后为用户 id。 */
    public String account;
    /**
     * Kept as passed to loginEvent; clearData leaves account and passWord set.
     */
    public String passWord;
    /** 我所在的学校、身份状态和任教/就读班级。 */
    public ClientConnSchool.GetTeachSchoolInfoResponse teachSchoolInfoResponse;
    /** 我所在学校的信息。 */
    public ClientConnSchool.GetSchoolInfoResponse myShoolInfo;
    public List<TestBean> contacts = new ArrayList<TestBean>();
    /**
     * Replaced as a whole on each group-list reply (1/17); setSchoolInfo and receiveChat read it.
     */
    public List<ClientConnIM.GroupInfo> groupInfoList = new ArrayList<ClientConnIM.GroupInfo>();
    /** 年级 -> 该年级的班级（学校班级查询的结果）。 */
    public Map<String, List<TastModel>> schoolClassMap = new HashMap<String, List<TastModel>>();
    /**
     * In this class it is only cleared, by clearData.
     */
    public List<Long> unreadClassActivityIds = new ArrayList<Long>();
    /**
     * Set by a friend-apply push (1/14) and cleared only by clearData.
     */
    public boolean isAddFriendApply;
    /** 正在下载安装包。 */
    public boolean downloadApk;
    /** 应用在后台。 */
    public boolean backstage;
    /** 新版本安装包的 MD5。 */
    public String MD5;

    /**
     * Native callbacks run on other threads, so every call into an activity is posted here to run
     * on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that callbacks on different threads cannot create two instances.
     */
    public static synchronized MarsControl getSingleton() {
        if (singleton == null) {
            singleton = new MarsControl();
        }
        return singleton;
    }

    /** 初始化网络：长连接和 Web 一侧（原生库），服务器地址取自 assets/server.properties。 */
    public void netInit(Context context) {
        // MarsWrapple is set up before NetInit hands the native library its settings.
        MarsWrapple.marsInit(context);
        String version = "";
        // If the lookup throws, an empty version name is sent instead.
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        // Arguments in order: files directory, app version, device serial, OS release, server
        // address from MarsWrapper, and the platform string.
        ClientConnImp.getSingleton().NetInit(context.getFilesDir().getAbsolutePath(), version,
                Build.SERIAL, Build.VERSION.RELEASE, MarsWrapper.serverAddress(context), "android");
    }

    public void loginEvent(String account, String password) {
        this.account = account;
        this.passWord = password;
        // The outcome comes back later through onLoginResult on the native thread.
        ClientConnImp.getSingleton().NetLogin(account, password);
    }

    /** 登录结果（原生库回调，在其线程上）。成功后取登录用户的资料，资料到达才算登录完成。 */
    void onLoginResult(int result, String sessionKey, long userid) {
        // Result 1 is success; any other value goes to loginFailed.
        if (result == 1) {
            MarsWrapple.marsUnit();
            this.sessionKey = sessionKey;
            OkhttpRequest.getInstance().sessionKey = sessionKey;
            ClientConnIM.GetMyInfoRequest.Builder builder = ClientConnIM.GetMyInfoRequest.newBuilder();
            builder.setUserid(userid);
            byte[] body = builder.build().toByteArray();
            // The "login" userData is what onTaskEnd matches to finish login; group 1 cmd 1 is the
            // GetMyInfo command, as parse shows.
            MarsWrapple.send(1, 1, body, "login", null);
        } else {
            String msg;
            switch (result) {
                case 2:
                    msg = "密码错误";
                    break;
                case 3:
                    msg = "账号不存在";
                    break;
                default:
                    msg = "登录失败，连接超时";
                    // Any code other than 2 or 3 is reported as 4, so screens only ever see 2, 3
                    // or 4; for example, 0 becomes "timed out" with code 4.
                    result = 4;
                    break;
            }
            loginFailed(msg, result);
        }
    }

    /** 登录是从哪个界面发起的：扫码页在前台时是扫码登录，LoadingActivity 是自动登录，否则是登录页。 */
    private int loginScreen() {
        // Checked in order: the QR scan screen, then auto-login on the loading screen, then the
        // login page; 0 means no screen, and the result is then dropped.
        if (MarsWrapple.getFrontClass() == QRcodeScanActivity.class && QRcodeScanActivity.qrCodeScanActivity != null) {
            return 2;
        }
        if (Control.getSingleton().autoLogin == 1 && LoadingActivity.activity != null) {
            return 1;
        }
        return LoginActivity.loginActivity != null ? 3 : 0;
    }

    /** 登录成功：与 LoadingActivity 的约定一样，handler 收到 1（扫码页直接进入主页）。 */
    private void loginSucceeded() {
        mainHandler.post(new Runnable() {
            public void run() {
                // Runs on the main thread, so the screen check uses the activity references as
                // they stand when this runs.
                switch (loginScreen()) {
                    case 1:
                        if (!downloadApk) { // 新版本的提示在时留在加载页，等它的回答
                            LoadingActivity.activity.handler.sendEmptyMessage(1);
                        }
                        break;
                    case 2:
                        // The QR screen gets an empty message with code 1 and then moves on to the
                        // home screen itself.
                        QRcodeScanActivity.qrCodeScanActivity.loginResult("", 1);
                        QRcodeScanActivity.qrCodeScanActivity.toTopactivty();
                        break;
                    case 3:
                        if (!downloadApk) { // 登录页也一样（下次再说交出）
                            LoginActivity.loginActivity.handler.sendEmptyMessage(1);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /** 登录失败：loginResult(原因, 结果码)。 */
    private void loginFailed(final String msg, final int result) {
        mainHandler.post(new Runnable() {
            public void run() {
                // The same screen choice as for success, so a failure reaches the screen that
                // started the login.
                switch (loginScreen()) {
                    case 1:
                        LoadingActivity.activity.loginResult(msg, result);
                        break;
                    case 2:
                        QRcodeScanActivity.qrCodeScanActivity.loginResult(msg, result);
                        break;
                    case 3:
                        LoginActivity.loginActivity.loginResult(msg, result);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /** 刷新登录用户的资料。 */
    public void getMyInfo() {
        ClientConnIM.GetMyInfoRequest.Builder builder = ClientConnIM.GetMyInfoRequest.newBuilder();
        // Needs a finished login: LoginRenlelin must already be set. The same holds for every
        // request below that reads it.
        builder.setUserid(LoginRenlelin.getUserinfo().getUserid());
        byte[] body = builder.build().toByteArray();
        // This reply carries "getMyInfo", not "login", so onTaskEnd refreshes it through keep and
        // posts it to the screen that asked.
        MarsWrapple.marsSend(1, 1, body, body.length, "getMyInfo");
    }

    /** 我所在学校的信息，结果存入 myShoolInfo 并交给界面的 getSchoolInfo()。 */
    public void getSomeSchoolInfo() {
        // Returns without sending until the school-info reply (2/1) has arrived, since the school
        // id comes from it.
        if (teachSchoolInfoResponse == null) {
            return;
        }
        ClientConnSchool.GetSchoolInfoRequest.Builder builder = ClientConnSchool.GetSchoolInfoRequest.newBuilder();
        builder.setUserid(LoginRenlelin.getUserinfo().getUserid());
        builder.setSchoolid(teachSchoolInfoResponse.getSchoolid());
        byte[] body = builder.build().toByteArray();
        // keep stores the reply only if its school id is still the user's own school.
        MarsWrapple.marsSend(2, 11, body, body.length, "getSomeSchoolInfo");
    }

    /** 我的学校、身份状态和任教（或就读）班级，结果存入 teachSchoolInfoResponse。 */
    public void getMyTeacherOrStudySchoolInfo() {
        ClientConnSchool.GetTeachSchoolInfoRequest.Builder builder = ClientConnSchool.GetTeachSchoolInfoRequest.newBuilder();
        builder.setUserid(LoginRenlelin.getUserinfo().getUserid());
        byte[] body = builder.build().toByteArray();
        MarsWrapple.marsSend(2, 1, body, body.length, "getMyTeacherOrStudySchoolInfo");
    }

    /** 我的群，结果存入 groupInfoList。 */
    public void getMyGroups(String userData) {
        ClientConnIM.GetMyGroupsRequest.Builder builder = ClientConnIM.GetMyGroupsRequest.newBuilder();
        builder.setUserid(LoginRenlelin.getUserinfo().getUserid());
        byte[] body = builder.build().toByteArray();
        // The caller's userData comes back in the event; receiverOf always sends 1/17 replies to
        // ContactChannelActivity.
        MarsWrapple.marsSend(1, 17, body, body.length, userData);
    }

    /** 取资源文件（头像等）的信息，应答到达后下载到 OverallSituation.PATH。 */
    public void getResFileInfoRequest(String resFileId) {
        ClientConnIM.GetResFileInfoRequest.Builder builder = ClientConnIM.GetResFileInfoRequest.newBuilder();
        builder.setUserid(LoginRenlelin.getUserinfo().getUserid());
        builder.addResFileid(resFileId);
        byte[] body = builder.build().toByteArray();
        // The reply goes to download, which fetches each listed file and reports to the requesting
        // screen later with cmd 105.
        MarsWrapple.marsSend(1, 105, body, body.length, "MarsControl_face:" + resFileId);
    }

    /** 学校的班级，按年级存入 schoolClassMap。 */
    public void searchSchoolClassRequest(long schoolid) {
        ClientConnSchool.SearchSchoolClassRequest.Builder builder = ClientConnSchool.SearchSchoolClassRequest.newBuilder();
        builder.setUserid(LoginRenlelin.getUserinfo().getUserid());
        builder.setSchoolid(schoolid);
        byte[] body = builder.build().toByteArray();
        // The reply (2/12) rebuilds schoolClassMap from scratch.
        MarsWrapple.marsSend(2, 12, body, body.length, "searchSchoolClass");
    }

    /**
     * 登录用户的资料（登录成功时、读到自己的资料时）。旧原生库（Control.lnet）登录后的 data_LoginRenlelin 和
     * data_UserCardInfo 也从它填写（界面读取的字段），再接着做旧库“我的信息”事件所做的事（handOnMyInfo）。
     */
    private void setLogin(ClientConnIM.GetMyInfoResponse myInfo) {
        LoginRenlelin = myInfo;
        ClientConnCommon.UserInfo user = myInfo.getUserinfo();
        ClsNet lnet = Control.getSingleton().lnet;
        // The inner class is instantiated through the lnet instance, so it is tied to that lnet.
        ClsNet.TNConnEventData_LoginRenlelin login = lnet.new TNConnEventData_LoginRenlelin();
        login.userid = user.getUserid();
        login.username = user.getUsername();
        login.sessionkey = sessionKey;
        ClsNet.TNConnEventData_UserCardInfo card = new ClsNet.TNConnEventData_UserCardInfo();
        card.identity = user.getIsTeacher() ? 2 : user.getIsStudent() ? 1 : 9; // 教师、学生、游客
        // Stored as a decimal string, for example school id 1024 becomes "1024".
        card.schoolid = String.valueOf(user.getSchoolid());
        lnet.data_UserCardInfo = card;
        // The card is set before setSchoolInfo runs, because setSchoolInfo needs
        // data_UserCardInfo.
        lnet.data_LoginRenlelin = login;
        handOnMyInfo();
        // Called here and again from keep, so whichever of my info, school info or the class list
        // arrives last completes the legacy school data.
        setSchoolInfo();
    }

    /**
     * 旧库登录后“用户在学校内的身份信息”（Control 的 200 所解析的 connData_UserSchoolInfo，身份卡的 classes 和
     * identity_status）也从我的学校信息填写（学习记录读取的字段），学生就读的班级（in_classe）是他的班级群
     * 所对的班级（群的 targetid，年级和班号取自学校的班级 schoolClassMap）；再如旧库“我的资料变化”事件（9001）
     * 那样，主页的课程页建好时重建其中的学习记录（TopActivity.updataRealestateLayout），按新的班级再查。
     */
    private void setSchoolInfo() {
        ClsNet lnet = Control.getSingleton().lnet;
        // Quietly does nothing until all three are present; a later call fills them in.
        if (teachSchoolInfoResponse == null || LoginRenlelin == null || lnet.data_UserCardInfo == null) {
            return;
        }
        boolean teacher = LoginRenlelin.getUserinfo().getIsTeacher();
        // Example: a new status of 2 becomes legacy 1; any other value, such as 1, becomes 0.
        int status = teachSchoolInfoResponse.getIdentityStatusValue() == 2 ? 1 : 0; // 旧库：1 已通过
        ClsNet.TNConnData_UserSchoolInfo info = lnet.new TNConnData_UserSchoolInfo();
        info.userid = LoginRenlelin.getUserinfo().getUserid();
        info.schoolid = (int) teachSchoolInfoResponse.getSchoolid();
        info.be_teacher = teacher ? 1 : 0;
        // Teacher and student are exclusive here: every non-teacher is treated as a student.
        info.teacher_identity_status = teacher ? status : 0;
        info.be_student = teacher ? 0 : 1;
        info.student_identity_status = teacher ? 0 : status;
        info.in_classe = lnet.new TNConnData_UserClassInfo();
        StringBuilder classes = new StringBuilder();
        for (ClientConnSchool.TeachInfo t : teachSchoolInfoResponse.getTeachClassList()) {
            // teach_classes is a fixed-size array. Classes beyond its length are dropped, and they
            // are left out of the id string too, because the break comes before the append.
            if (info.teach_class_count == info.teach_classes.length) break;
            ClsNet.TNConnData_UserClassInfo c = lnet.new TNConnData_UserClassInfo();
            c.schoolid = info.schoolid;
            c.grade = t.getGrade();
            c.class_no = t.getClassNo();
            c.classid = (int) t.getClassid();
            info.teach_classes[info.teach_class_count++] = c;
            // Builds a comma-joined id list, for example classes 12 and 15 give "12,15".
            classes.append(classes.length() > 0 ? "," : "").append(c.classid);
        }
        // Teachers loop over an empty list, so in_classe stays as newly created. For students, if
        // several class groups match, the last match in HashMap order wins.
        for (ClientConnIM.GroupInfo group : teacher ? new ArrayList<ClientConnIM.GroupInfo>() : groupInfoList) {
            for (List<TastModel> grade : schoolClassMap.values()) {
                for (TastModel c : grade) {
                    if (group.getGroupTypeValue() == 13 && c.getClassId() == group.getTargetid()) {
                        info.in_classe.schoolid = c.getSchoolId();
                        info.in_classe.grade = c.getGrade();
                        info.in_classe.class_no = c.getClass_no();
                        info.in_classe.classid = c.getClassId();
                    }
                }
            }
        }
        // The finished object is assigned only after it is fully built.
        lnet.connData_UserSchoolInfo = info;
        lnet.data_UserCardInfo.classes = classes.toString();
        lnet.data_UserCardInfo.identity_status = status;
        // The rebuild runs on the main thread, and only when the home screen exists.
        mainHandler.post(new Runnable() {
            public void run() {
                if (TopActivity.topActivity != null) {
                    OverallSituation.realestateActivity.quitClean(); // 重建的学习记录按新的班级再查
                    TopActivity.topActivity.updataRealestateLayout();
                }
            }
        });
    }

    /**
     * 旧库“我的信息”事件（Control 的 111）所做的：主页在时下载或读取公文接口文件（TopActivity.downOAXml）。
     * 登录时资料先于主页到达，主页建好时（MarsWrapple 的界面回调）再做。
     */
    void handOnMyInfo() {
        // Both checks read the fields when the runnable runs, not when it was posted.
        mainHandler.post(new Runnable() {
            public void run() {
                if (TopActivity.topActivity != null && LoginRenlelin != null) {
                    TopActivity.topActivity.downOAXml();
                }
            }
        });
    }

    /** 退出登录时清掉会话。 */
    public void clearData() {
        LoginRenlelin = null;
        // The legacy lnet copies are cleared as well, so screens that read them see no login.
        Control.getSingleton().lnet.data_LoginRenlelin = null;
        Control.getSingleton().lnet.data_UserCardInfo = null;
        sessionKey = null;
        teachSchoolInfoResponse = null;
        myShoolInfo = null;
        contacts.clear();
        groupInfoList.clear();
        schoolClassMap.clear();
        unreadClassActivityIds.clear();
        isAddFriendApply = false;
    }

    /**
     * 应答送给谁：由 Fragment 发出、由所在界面接收的几个命令有固定的接收界面，其余送给发出请求的界面。
     */
    Class<?> receiverOf(int group, int cmd, String userData, Class<?> front) {
        // Three fixed receivers cover replies whose request came from a Fragment; everything else
        // goes to front, which may be null.
        if (group == 1 && cmd == 4) {
            return ContactsActivity.class;
        }
        if (group == 1 && cmd == 17) {
            return ContactChannelActivity.class;
        }
        if (group == 2 && cmd == 13) {
            return ClassActivityFragment.class;
        }
        return front;
    }

    /** 按模块号、命令号解析应答。没有应答内容的命令返回 null。 */
    private Object parse(int group, int cmd, byte[] body) throws InvalidProtocolBufferException {
        // Group 2 commands 12 and 13 share a response type. A command that is not listed yields
        // null, and onTaskEnd then posts success with no object.
        if (group == 1) {
            switch (cmd) {
                case 1: return ClientConnIM.GetMyInfoResponse.parseFrom(body);
                case 2: return ClientConnIM.SetMyBaseInfoResponse.parseFrom(body);
                case 3: return ClientConnIM.GetUserBaseInfoResponse.parseFrom(body);
                case 4: return ClientConnIM.GetMyFriendsResponse.parseFrom(body);
                case 8: return ClientConnIM.RemoveFriendResponse.parseFrom(body);
                case 13: return ClientConnIM.SendFriendChatResponse.parseFrom(body);
                case 14: return ClientConnIM.BackoutFriendChatResponse.parseFrom(body);
                case 17: return ClientConnIM.GetMyGroupsResponse.parseFrom(body);
                case 25: return ClientConnIM.SendGroupChatResponse.parseFrom(body);
                case 26: return ClientConnIM.BackoutGroupChatResponse.parseFrom(body);
                case 28: return ClientConnIM.SetMyInfoItemResponse.parseFrom(body);
                case 30: return ClientConnIM.SetPasswordResponse.parseFrom(body);
                case 32: return ClientConnIM.SearchGroupMemberResponse.parseFrom(body);
                case 105: return ClientConnIM.GetResFileInfoResponse.parseFrom(body);
                case 107: return ClientConnIM.GetCityListResponse.parseFrom(body);
                case 108: return ClientConnIM.GetCityBelongResponse.parseFrom(body);
                case 202: return ClientConnIM.GetPhoneCaptchaResponse.parseFrom(body);
                case 203: return ClientConnIM.VerifyPhoneCaptchaResponse.parseFrom(body);
                case 204: return ClientConnIM.SetBindedPhoneResponse.parseFrom(body);
                default: return null;
            }
        }
        if (group == 2) {
            switch (cmd) {
                case 1: return ClientConnSchool.GetTeachSchoolInfoResponse.parseFrom(body);
                case 3: return ClientConnSchool.StudentEnterSchoolClassResponse.parseFrom(body);
                case 4: return ClientConnSchool.TeacherEnterSchoolClassResponse.parseFrom(body);
                case 5: return ClientConnSchool.TeacherSetTeachInfoResponse.parseFrom(body);
                case 7: return ClientConnSchool.ApproveStudentApplyResponse.parseFrom(body);
                case 10: return ClientConnSchool.SearchSchoolResponse.parseFrom(body);
                case 11: return ClientConnSchool.GetSchoolInfoResponse.parseFrom(body);
                case 12:
                case 13: return ClientConnSchool.GetSchoolClassInfoResponse.parseFrom(body);
                case 14: return ClientConnSchool.GetSubjectsResponse.parseFrom(body);
                case 15: return ClientConnSchool.GetYunLinkInfoResponse.parseFrom(body);
                case 106: return ClientConnSchool.ReplySchoolFeedBackResponse.parseFrom(body);
                case 109: return ClientConnSchool.BackoutSchoolFeedBackReplyResponse.parseFrom(body);
                case 303: return ClientConnSchool.SearchCourseVideoResponse.parseFrom(body);
                case 400: return ClientConnSchool.UploadMyPhotosResponse.parseFrom(body);
                case 404: return ClientConnSchool.SearchSeatWorksResponse.parseFrom(body);
                case 405: return ClientConnSchool.SendSeatWorkResponse.parseFrom(body);
                case 406: return ClientConnSchool.DeleteSeatWorkResponse.parseFrom(body);
                case 408: return ClientConnSchool.BeginSeatWorkTestingResponse.parseFrom(body);
                case 409: return ClientConnSchool.SubmitMySeatWorkTestingAnswersResponse.parseFrom(body);
                default: return null;
            }
        }
        return null;
    }

    /** 长连接任务结束（长连接读线程上）。result 1 为成功；失败或连接断开时 body 为 null。 */
    void onTaskEnd(int group, int cmd, int result, byte[] body, String userData, Class<?> cls) {
        Object obj = null;
        // Parsing runs only on success with a body; a parse error drops result to 0, so the event
        // goes out as a failure with a null object.
        if (result == 1 && body != null) {
            try {
                obj = parse(group, cmd, body);
            } catch (InvalidProtocolBufferException e) {
                Log.e(TAG, "parse " + group + "/" + cmd + ": " + e.getMessage());
                result = 0;
            }
        }
        // Group 0 carries connection-level tasks; only cmd 4 (logout) is acted on, and nothing
        // from group 0 is posted.
        if (group == 0) {
            if (cmd == 4) {
                onLogout();
            }
            return;
        }
        // The login reply ends here: a missing object, whether from failure or a bad parse, is
        // reported as login failure code 4.
        if (group == 1 && cmd == 1 && "login".equals(userData)) {
            if (obj != null) {
                setLogin((ClientConnIM.GetMyInfoResponse) obj);
                // From now on account holds the numeric user id as a string, not the name typed at
                // login.
                account = String.valueOf(LoginRenlelin.getUserinfo().getUserid());
                loginSucceeded();
            } else {
                loginFailed("登录失败，连接超时", 4);
            }
            return;
        }
        if (obj != null) {
            // The reply is stored before it is posted, so screens that get the event already see
            // the updated session.
            keep(group, cmd, obj);
        }
        // Resource-file info is not posted now; screens hear about it later through cmd 105 from
        // onFileTaskEnd.
        if (group == 1 && cmd == 105 && obj != null) {
            download((ClientConnIM.GetResFileInfoResponse) obj, userData, cls);
            return;
        }
        // The photo-upload reply goes straight to the album screen, even as a failure with a null
        // object, and is not posted.
        if (group == 2 && cmd == 400 && AlbumUploadActivity.albumUploadActivity != null) {
            AlbumUploadActivity.albumUploadActivity.finalSuccess((ClientConnSchool.UploadMyPhotosResponse) obj);
            return;
        }
        // With no receiving class the reply is dropped, once any side effects in keep have run.
        if (cls == null) {
            return;
        }
        EventBusPojo pojo = new EventBusPojo(cls, cmd, obj, userData,
                result == 1 ? EventBusPojo.type.success : EventBusPojo.type.failure);
        EventBus.getDefault().post(pojo);
    }

    /** 会话里保存的应答。 */
    private void keep(int group, int cmd, Object obj) {
        if (group == 1 && cmd == 1) {
            // A GetMyInfo reply that is not the login one, such as a getMyInfo refresh, updates
            // the session the same way.
            setLogin((ClientConnIM.GetMyInfoResponse) obj);
        } else if (group == 1 && cmd == 17) {
            groupInfoList.clear();
            // Students then fetch the school's classes, which setSchoolInfo needs to map their
            // class group to a grade and class number.
            groupInfoList.addAll(((ClientConnIM.GetMyGroupsResponse) obj).getListList());
            if (LoginRenlelin != null && LoginRenlelin.getUserinfo().getIsStudent()) {
                searchSchoolClassRequest(LoginRenlelin.getUserinfo().getSchoolid()); // 学生班级群的年级、班号
            }
        } else if (group == 2 && cmd == 1) {
            teachSchoolInfoResponse = (ClientConnSchool.GetTeachSchoolInfoResponse) obj;
            // setSchoolInfo runs right away; the settings screen reloads on the main thread.
            setSchoolInfo();
            mainHandler.post(new Runnable() {
                public void run() {
                    if (SettingSchoolNewActivity.settingSchoolNewActivity != null) {
                        SettingSchoolNewActivity.settingSchoolNewActivity.initSchool();
                    }
                }
            });
        } else if (group == 2 && (cmd == 4 || cmd == 5)) {
            // 入校、设置任教班级之后：重新取学校信息，设置学校的界面结束
            getMyTeacherOrStudySchoolInfo();
            // The settings screen's loading indicator is ended on the main thread.
            mainHandler.post(new Runnable() {
                public void run() {
                    if (SettingSchoolInformationActivity.settingSchoolInformationActivity != null) {
                        SettingSchoolInformationActivity.settingSchoolInformationActivity.loadingFinish();
                    }
                }
            });
        } else if (group == 2 && cmd == 11) {
            ClientConnSchool.GetSchoolInfoResponse school = (ClientConnSchool.GetSchoolInfoResponse) obj;
            // Lookups of other schools through 2/11 are only posted to the screen; only the user's
            // own school is kept.
            if (teachSchoolInfoResponse != null
                    && school.getSchoolInfo().getSchoolid() == teachSchoolInfoResponse.getSchoolid()) {
                myShoolInfo = school;
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (SettingInformationActivity.settingInformationActivity != null) {
                            SettingInformationActivity.settingInformationActivity.getSchoolInfo();
                        }
                        if (SettingSchoolNewActivity.settingSchoolNewActivity != null) {
                            SettingSchoolNewActivity.settingSchoolNewActivity.getSchoolInfo();
                        }
                        if (CalligraphyUploadActivity.calligraphyUploadActivity != null) {
                            CalligraphyUploadActivity.calligraphyUploadActivity.getSchoolInfo();
                        }
                        if (CalligraphyUploadResultActivity.calligraphyUploadResultActivity != null) {
                            CalligraphyUploadResultActivity.calligraphyUploadResultActivity.getSchoolInfo();
                        }
                    }
                });
            }
        } else if (group == 2 && cmd == 14) {
            // 学校开设的学科：设置学校时选学科、年级的列表（CommonUtil.newSubjectList）
            final ClientConnSchool.GetSubjectsResponse subjects = (ClientConnSchool.GetSubjectsResponse) obj;
            mainHandler.post(new Runnable() {
                public void run() {
                    // The shared list is cleared and refilled on the main thread.
                    CommonUtil.getInstance().newSubjectList.clear();
                    for (ClientConnSchool.SubjectInfo info : subjects.getSubjectList()) {
                        SchoolSubject subject = new SchoolSubject();
                        subject.setId(info.getId());
                        subject.setName(info.getName());
                        subject.setGrade(info.getGrades());
                        CommonUtil.getInstance().newSubjectList.add(subject);
                    }
                }
            });
        } else if (group == 2 && cmd == 12) {
            ClientConnSchool.GetSchoolClassInfoResponse classes = (ClientConnSchool.GetSchoolClassInfoResponse) obj;
            // Rebuilt from scratch and keyed by grade as a string; for example, classes 1 and 2 of
            // grade 3 both go under "3".
            schoolClassMap.clear();
            for (int i = 0; i < classes.getClassInfoCount(); i++) {
                TastModel model = new TastModel();
                model.setSchoolId((int) classes.getClassInfo(i).getSchoolid());
                model.setClassId((int) classes.getClassInfo(i).getClassid());
                model.setGrade(classes.getClassInfo(i).getGrade());
                model.setClass_no(classes.getClassInfo(i).getClassNo());
                String key = classes.getClassInfo(i).getGrade() + "";
                if (!schoolClassMap.containsKey(key)) {
                    schoolClassMap.put(key, new ArrayList<TastModel>());
                }
                schoolClassMap.get(key).add(model);
            }
            // Only students take their class from schoolClassMap, so only they need the rebuild.
            if (LoginRenlelin != null && LoginRenlelin.getUserinfo().getIsStudent()) {
                setSchoolInfo();
            }
        }
    }

    /** 资源文件信息到达后下载每个文件，下载结束时以 cmd 105 通知界面（见 onFileTaskEnd）。 */
    private final Map<Integer, Object[]> downloads = new HashMap<Integer, Object[]>();

    /**
     * Each file is stored as PATH + id + extension, for example id "abc" with ".jpg" gives PATH +
     * "abc.jpg". The chat prefixes in userData replace that with the name after the colon.
     */
    private void download(ClientConnIM.GetResFileInfoResponse files, String userData, Class<?> cls) {
        for (int i = 0; i < files.getListCount(); i++) {
            ClientConnIM.ResFileInfo file = files.getList(i);
            String path = OverallSituation.PATH + file.getResFileid() + file.getExtension();
            if (userData != null && userData.startsWith(ChatSingleMars.CHAT_IMG + ":")) {
                // 聊天图片按消息里的文件名存进 PhotoPATH（聊天页从那里读）
                path = OverallSituation.PhotoPATH + userData.substring(ChatSingleMars.CHAT_IMG.length() + 1);
            } else if (userData != null && userData.startsWith(ChatSingleMars.CHAT_AUDIO + ":")) {
                // 收到的语音按消息里的文件名存进 IMAGEPATH（聊天页从那里播放）
                path = OverallSituation.IMAGEPATH + userData.substring(ChatSingleMars.CHAT_AUDIO.length() + 1);
            }
            // The native task id is the key under which the requester's class and userData are
            // kept until onFileTaskEnd.
            int taskId = ClientConnImp.getSingleton().NetDownloadWebFile(file.getUrl(), null, path, file.getSize(), userData);
            // Guarded because onFileTaskEnd reads the map from a native callback.
            synchronized (downloads) {
                downloads.put(taskId, new Object[]{cls, userData});
            }
        }
    }

    /** 上传或下载结束（原生库回调）：登记过的下载交给界面，安装包的交给 Control。 */
    void onFileTaskEnd(int taskId, int result, String userData) {
        Object[] download;
        synchronized (downloads) {
            // The entry is removed, so each download is reported at most once.
            download = downloads.remove(taskId);
        }
        // A registered download with a class is posted as cmd 105 with no object. A registered one
        // without a class is dropped. Unregistered tasks are handled below only when
        // DOWNLOADFILETYPE is 6.
        if (download != null && download[0] != null) {
            EventBus.getDefault().post(new EventBusPojo((Class<?>) download[0], 105, null, (String) download[1],
                    result == 1 ? EventBusPojo.type.success : EventBusPojo.type.failure));
        } else if (download == null && OverallSituation.DOWNLOADFILETYPE == 6) {
            // 新版本的安装包（BoutiquePromptDialog.upadateAPP）：如旧库，以 4004（安装包下载完成）交给 Control，记录头里是结果
            byte[] record = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN).putInt(16, result).array();
            Control.getSingleton().lnet.SendMsgBytes(ClsNet.WM_NETCONN_EVENT, ClsNet.NConnEvent_OnDown_WebFile, record.length, record);
        }
    }

    /** 上传的进度（原生库回调）：如旧库，以 4000（任务进度）交给 Control，记录头之后是任务号、总量和完成量。 */
    void onTaskProgress(int taskId, long allSize, long finishSize) {
        // A zeroed 476-byte little-endian record: task id as an int at offset 32, total and
        // finished sizes as longs at 40 and 48.
        byte[] record = ByteBuffer.allocate(32 + 444).order(ByteOrder.LITTLE_ENDIAN).putInt(32, taskId).putLong(40, allSize).putLong(48, finishSize).array();
        Control.getSingleton().lnet.SendMsgBytes(ClsNet.WM_NETCONN_EVENT, ClsNet.NConnEvent_OnFileTaskWork, record.length, record);
    }

    /**
     * 一个文件上传结束（原生库回调）：按发起上传的界面设的 OverallSituation.UPLOADFILETYPE 交给它。
     */
    void onUploadFileFinish(final int taskId, final String fileName, final String fileResid, final String userData) {
        mainHandler.post(new Runnable() {
            public void run() {
                // An upload counts as successful only if it returned a non-empty resource id.
                boolean ok = fileResid != null && fileResid.length() > 0;
                // Routed by the global UPLOADFILETYPE. Cases 1, 2 and 8 forward every result, 3
                // passes 1 or 0 in place of the task id, 4, 5 and 9 act only on success, and 7
                // records successes and tells the chat page either way.
                switch (OverallSituation.UPLOADFILETYPE) {
                    case 1:
                        if (SendSchoolNoticeActivity.sendSchoolNoticeActivity != null) {
                            SendSchoolNoticeActivity.sendSchoolNoticeActivity.OnUploadFileFinish(taskId, fileName, fileResid, userData);
                        }
                        break;
                    case 2:
                        if (SendAssignmentActivity.sendAssignmentActivity != null) {
                            SendAssignmentActivity.sendAssignmentActivity.OnUploadFileFinish(taskId, fileName, fileResid, userData);
                        }
                        break;
                    case 3:
                        // The new settings screen takes precedence; the old one is told only when
                        // the new one is absent.
                        if (SettingInformationNewActivity.settingInformationNewActivity != null) {
                            SettingInformationNewActivity.settingInformationNewActivity.OnUploadFileFinish(ok ? 1 : 0, fileName, fileResid, userData);
                        } else if (SettingInformationActivity.settingInformationActivity != null) {
                            SettingInformationActivity.settingInformationActivity.OnUploadFileFinish(ok ? 1 : 0, fileName, fileResid, userData);
                        }
                        break;
                    case 4:
                        if (AlbumUploadActivity.albumUploadActivity != null && ok) {
                            AlbumUploadActivity.albumUploadActivity.uploadSingleFileSuccess(taskId, fileName, fileResid, userData);
                        }
                        break;
                    case 5:
                        if (ClassSpaceUploadActivity.classSpaceUploadActivity != null && ok) {
                            ClassSpaceUploadActivity.classSpaceUploadActivity.uploadSingleFileSuccess(taskId, fileName, fileResid, userData);
                        }
                        break;
                    case 7:
                        if (ok) {
                            FileUtils.getInstance().uploadSingleFileSuccess(7, fileName, fileResid, userData);
                        }
                        if (ChatSingleMars.chatSingle != null) {
                            ChatSingleMars.chatSingle.OnUploadEndEvent(ok, userData);
                        }
                        break;
                    case 8:
                        if (CalligraphyUploadActivity.calligraphyUploadActivity != null) {
                            CalligraphyUploadActivity.calligraphyUploadActivity.OnUploadFileFinish(taskId, fileName, fileResid, userData);
                        }
                        break;
                    case 9:
                        // 展评作品：传好的文件记在 FileUtils，全部传完时界面提交它们（onUploadTaskFinish）
                        if (ok) {
                            FileUtils.getInstance().uploadSingleFileSuccess(9, fileName, fileResid, userData);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /** 一次上传的全部文件结束（原生库回调）：交给发起上传的界面，它再提交所传的文件。 */
    void onUploadTaskFinish(final int taskId, final int result, final String userData) {
        mainHandler.post(new Runnable() {
            public void run() {
                // Only types 4, 5 and 9 have a whole-task step; other types get nothing here.
                switch (OverallSituation.UPLOADFILETYPE) {
                    case 4:
                        if (AlbumUploadActivity.albumUploadActivity != null && result == 1) {
                            AlbumUploadActivity.albumUploadActivity.uploadFileSucess(taskId, true, null, userData);
                        } else if (AlbumUploadActivity.albumUploadActivity != null) {
                            AlbumUploadActivity.albumUploadActivity.failer(taskId, "", "", "");
                        }
                        break;
                    case 5:
                        if (ClassSpaceUploadActivity.classSpaceUploadActivity != null && result == 1) {
                            ClassSpaceUploadActivity.classSpaceUploadActivity.uploadAllPicsSucess(taskId, true, null, userData);
                        } else if (ClassSpaceUploadActivity.classSpaceUploadActivity != null) {
                            ClassSpaceUploadActivity.classSpaceUploadActivity.failer(taskId, "", "", "");
                        }
                        break;
                    case 9:
                        // The class-level exhibition screen is checked first; the school-level one
                        // is reached only when the first is absent.
                        if (UploadPicActivity.exhibitionUploadPicActivity != null && result == 1) {
                            UploadPicActivity.exhibitionUploadPicActivity.uploadFileSucess();
                        } else if (UploadPicActivity.exhibitionUploadPicActivity != null) {
                            UploadPicActivity.exhibitionUploadPicActivity.failer(taskId, "", "", "");
                        } else if (UploadPicSchoolActivity.exhibitionUploadPicActivity != null && result == 1) {
                            UploadPicSchoolActivity.exhibitionUploadPicActivity.uploadFileSucess();
                        } else if (UploadPicSchoolActivity.exhibitionUploadPicActivity != null) {
                            UploadPicSchoolActivity.exhibitionUploadPicActivity.failer(taskId, "", "", "");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 服务器推送（taskId 0）：好友聊天 1/13、群聊 1/25 见 receiveChat，未收到的系统消息 1/100 见 storeSystemMessage；
     * 其余（好友申请 1/14，存入好友申请表；好友变化 1/15 等）以粘性事件发给通讯录。
     */
    void onPush(int group, int cmd, byte[] body) {
        // Group 0 cmd 5 logs the user out; other pushes outside group 1 are ignored.
        if (group == 0 && cmd == 5) {
            onLogout();
            return;
        }
        if (group != 1) {
            return;
        }
        try {
            // Every group-1 push is parsed as a CommonMessage whatever its cmd; a parse error is
            // logged and the push is dropped.
            final ClientConnMessage.CommonMessage message = ClientConnMessage.CommonMessage.parseFrom(body);
            if (cmd == 100) {
                storeSystemMessage(message);
                return;
            }
            if (cmd == 13 || cmd == 25) {
                // Maps cmd to receiveChat's type: 25 (group chat) gives 0, 13 (friend chat) gives
                // 1.
                final int type = cmd == 25 ? 0 : 1;
                mainHandler.post(new Runnable() {
                    public void run() {
                        receiveChat(message, type);
                    }
                });
                return;
            }
            if (cmd == 14) {
                // After this block the apply push also reaches the sticky post below.
                isAddFriendApply = true;
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (TopActivity.topActivity != null) {
                            TopActivity.topActivity.adapter.insertApply(message);
                        }
                        OverallSituation.recentlyActivity1.newFriendUnreadMsg(true);
                    }
                });
            }
            // Sticky, so a ContactsActivity that subscribes later still gets it; EventBus keeps
            // only the latest sticky event of a class.
            EventBus.getDefault().postSticky(new EventBusPojo(ContactsActivity.class, cmd, message, "push"));
        } catch (InvalidProtocolBufferException e) {
            Log.e(TAG, "push " + group + "/" + cmd + ": " + e.getMessage());
        }
    }

    /**
     * 收到一条聊天（type 0 群聊，1 好友）：会话打开着就交给聊天页；否则存进聊天记录表（聊天页从那里读），
     * 未读数加一，响提示音，应用在后台时发通知；最近联系人里移到最前。
     */
    private void receiveChat(ClientConnMessage.CommonMessage message, int type) {
        // Without a login or the two screens, the message is dropped, not stored.
        if (LoginRenlelin == null || TopActivity.topActivity == null || OverallSituation.recentlyActivity1 == null) {
            return;
        }
        // A group chat is keyed by the group (sendTo), a friend chat by the sender.
        long objectid = type == 0 ? message.getSendTo() : message.getFromUserid();
        // Uses the custom face if set, otherwise the default face number as a string.
        String face = TextUtils.isEmpty(message.getCustomFace()) ? "" + message.getDefaultFace() : message.getCustomFace();
        String content = CommonUtil.getInstance().getChatContent(message.getContentTypeValue(), message.getContent());
        String name = message.getUsername();
        for (ClientConnIM.GroupInfo group : groupInfoList) {
            // For group chats the shown name becomes the group's name; all groups are scanned and
            // the last match wins.
            if (type == 0 && group.getId() == objectid) name = group.getName();
        }
        ChatSingleMars chat = ChatSingleMars.chatSingle;
        boolean open = chat != null && chat.id == objectid;
        if (open) {
            chat.addChatUser(message, type);
        } else {
            int during = 0;
            try {
                // Voice messages carry a JSON duration; non-JSON content leaves it at 0.
                during = new JSONObject(message.getContent()).optInt("duration");
            } catch (JSONException e) {
            }
            TopActivity.topActivity.adapter.addChatSingle(type, face, LoginRenlelin.getUserinfo().getUserid(), message.getMsgid(),
                    message.getFromUserid(), objectid, name, "list_say_he_item", message.getUsername(), content,
                    message.getSendTime(), face, during);
            TopActivity.topActivity.adapter.addUnreadNum(objectid);
            Integer unread = OverallSituation.recentlyActivity1.unreadNumMap.get(objectid);
            // The count starts at 1 when absent, otherwise it goes up by one, for example 2
            // becomes 3.
            OverallSituation.recentlyActivity1.unreadNumMap.put(objectid, unread == null ? 1 : unread + 1);
            Control.getSingleton().getSound();
            if (backstage) {
                // 应用在后台：通知栏显示发送者和内容，点开进入这个会话（NotificationBroadcastReceiver）
                TopActivity.topActivity.showNotification(TopActivity.topActivity.notificationManager, name,
                        message.getUsername(), message.getContent(), (int) objectid);
            }
        }
        // Runs in both branches, so the recent-contacts row is updated whether or not the chat is
        // open.
        OverallSituation.recentlyActivity1.msgSpeakUpdata(objectid, type, (int) message.getMsgid(), content, false, name,
                message.getSendTime(), message.getFromUserid(), message.getUsername(), face);
    }

    /** 主页建好时取离线时没有收到的消息（TopActivity.getOfflineUnreceivedMessage，1/100），服务器逐条推送。 */
    void onHomeCreated() {
        mainHandler.post(new Runnable() {
            public void run() {
                // Checked when the runnable runs, since home creation and logout can interleave.
                if (TopActivity.topActivity != null && LoginRenlelin != null) {
                    TopActivity.topActivity.getOfflineUnreceivedMessage();
                }
            }
        });
    }

    /**
     * 未收到的系统消息（推送 1/100，内容类型是旧库系统通知的消息类型，内容是 JSON，其中 id 是所指的评课、展评或班级），
     * 如旧库的系统通知事件所做：评课消息（107、109）存入评课消息表，展评消息（110）存入展评消息表；
     * 学生的入班申请（111，群系统通知）存入入班申请表（RecentlySystomActivity 读它）；最近联系人里它们各有一行。
     */
    private void storeSystemMessage(ClientConnMessage.CommonMessage message) {
        // Copies the message into the legacy struct that the adapter's insert methods take.
        final ClsNet.TNConnEventData_SpeakInfo info = new ClsNet.TNConnEventData_SpeakInfo();
        info.msgtype = message.getContentTypeValue();
        info.itemid = message.getMsgid();
        info.sendto = message.getSendTo();
        info.fromuserid = message.getFromUserid();
        info.username = message.getUsername();
        info.userface = message.getCustomFace();
        info.defaultface = message.getDefaultFace();
        info.content = message.getContent();
        try {
            // Converted to epoch seconds in the default time zone. If parsing fails, sendtime and
            // target_id both keep their defaults, because target_id is parsed after it.
            info.sendtime = (int) (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(message.getSendTime()).getTime() / 1000);
            info.target_id = new JSONObject(info.content).optLong("id");
        } catch (Exception e) {
            Log.e(TAG, "system message " + message.getMsgid() + ": " + e.getMessage());
        }
        mainHandler.post(new Runnable() {
            public void run() {
                if (TopActivity.topActivity == null) {
                    return;
                }
                // Any other message type is ignored. The first argument to systemMessage picks the
                // recent-contacts row: 2 for course review, 1 for exhibition, 0 for class apply.
                if (info.msgtype == 107 || info.msgtype == 109) {
                    TopActivity.topActivity.adapter.insertpkMessageInfo(info);
                    OverallSituation.recentlyActivity1.systemMessage(2, info.username, message.getSendTime());
                } else if (info.msgtype == 110) {
                    TopActivity.topActivity.adapter.insertZPMessageInfo(info);
                    OverallSituation.recentlyActivity1.systemMessage(1, info.username, message.getSendTime());
                } else if (info.msgtype == 111) {
                    TopActivity.topActivity.adapter.insertGroupApply(info);
                    OverallSituation.recentlyActivity1.systemMessage(0, info.username, message.getSendTime());
                }
            }
        });
    }

    /** 退出登录或被踢下线：断开长连接，清掉会话，回到登录页。 */
    private void onLogout() {
        // Everything runs on the main thread in this order: stop MarsWrapple, log out natively,
        // clear the session, then open the login page.
        mainHandler.post(new Runnable() {
            public void run() {
                MarsWrapple.marsUnit();
                ClientConnImp.getSingleton().NetLogout();
                clearData();
                Context context = MarsWrapple.getContext();
                if (context != null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    // NEW_TASK lets a context that is not an activity start it; CLEAR_TASK removes
                    // the old session's screens from the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }
}
