/*
 * Declares the Java side of a native game client: the native GConn methods send requests for a
 * user, and the GConnEvent constants give one result code per request kind. The Parse methods
 * decode reply records held in byte arrays into plain inner-class objects. Every record is a fixed
 * layout of little-endian 8-byte longs, 4-byte ints and zero-padded text fields of 80, 320 or 1024
 * bytes, read at absolute offsets. Composite parsers copy each sub-record into a fresh array and
 * pass it to a smaller parser, so every parser counts offsets from 0. All primitive readers copy
 * through scratch arrays owned by the instance, and each parser also stores its newest result in a
 * public field, so one instance should parse one message at a time.
 */
package cn.renlelin;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class Game
{
    /**
     * Native methods have no Java body; a native library that binds them must be loaded before the
     * first call, or the call throws UnsatisfiedLinkError.
     */
    public native void GConnInit(long userid, String server_ip_address);

    public native boolean GConnSetLoginInfo(long userid, long login_time, String sign);

    public native boolean GConnGetMyGameInfo(long userid);                  // 获取用户的游戏信息
    public native boolean GConnGetGameScenesInfo(long userid, int period);  // 获取关卡信息(period: 0小学 1中学)
    public native boolean GConnBeginGameScene(long userid, int period, int scene);      // 开始关卡
    public native boolean GConnSubmitGameScene(long userid, int period, int scene, String answers);       // 提交
    public native boolean GConnGetRankingList(long userid, int period, int lowest_scene);       // 获取排行榜
    public native boolean GConnGetMyErrorQuestioins(long userid, int pagesize, int curpage);    // 获取错题
    public native boolean GConnSubmitAnswerForMyErrorQuestioins(long userid, String info);      // 提交错题答案
    public native boolean GConnModifyMyMotto(long userid, String motto);   // 修改个性签名
    public native boolean GConnGetMyScore(long userid);                    // 获取成绩
    
    public native boolean GConnGetMySignInInfo(long userid);    // 获取用户签到信息
    public native boolean GConnDoSignIn(long userid, int curpage);    // 提交签到
    public native boolean GConnDoSignInPresent(long userid, int curpage);    // 领取签到礼物

    // 小端序 8 字节转 long
    private long byte2Long(byte[] bytes)
    {
        // Each byte is masked with 0xFF after widening, so a byte such as 0xFF becomes 255 rather
        // than -1, whose sign extension would fill every higher bit with ones.
        long b0 = bytes[0] & 0xFF;
        long b1 = bytes[1] & 0xFF;
        long b2 = bytes[2] & 0xFF;
        long b3 = bytes[3] & 0xFF;
        long b4 = bytes[4] & 0xFF;
        long b5 = bytes[5] & 0xFF;
        long b6 = bytes[6] & 0xFF;
        long b7 = bytes[7] & 0xFF;

        // Only bytes[0..7] are read, so the array needs at least 8 elements. The low four bytes
        // are joined first; because they are already long values, the shift by 24 cannot turn the
        // result negative. Example: bytes 01 00 00 00 00 00 00 01 give 0x0100000000000001.
        long ret = (long)(b0 | (b1 << 8) | (b2 << 16) | (b3 << 24));
        b4 = b4 << 32;
        ret |= b4;
        b5 = b5 << 40;
        ret |= b5;
        b6 = b6 << 48;
        ret |= b6;
        b7 = b7 << 56;
        ret |= b7;
        return ret;
    }

    // 小端序 4 字节转 int
    private static int byte2int(byte[] bytes)
    {
        // The third term shifts bytes[2] to the top and back down with >>> so that its sign bits
        // are dropped and only bits 16..23 remain; bytes[3] needs no mask because its sign bits
        // fall off the top. Example: 01 02 03 04 gives 0x04030201, and FF FF FF FF gives -1.
        int ret = (bytes[0] & 0xFF) | ((bytes[1] << 8) & 0xFF00) | ((bytes[2] << 24) >>> 8) | (bytes[3] << 24);
        return ret;
    }

    private char[] byte2char(byte[] buffer) {
        // Decodes the whole buffer with the charset named by strcode, zero bytes included, unlike
        // byte2String, which stops at the first zero.
        Charset cs = Charset.forName(strcode);
        ByteBuffer bb = ByteBuffer.allocate(buffer.length);
        bb.put(buffer);
        bb.flip();
        CharBuffer cb = cs.decode(bb);
        return cb.array();
    }

    private static boolean byte2bool(byte[] bytes)
    {
        // Only a strictly positive value counts as true, so bytes FF FF FF FF, which read as -1,
        // give false.
        return byte2int(bytes) > 0 ? true : false;
    }

    // 解码到第一个 0 字节为止
    public String byte2String(byte[] b){
        // Charset.forName is looked up on every call and throws if strcode names no supported
        // charset.
        Charset cs = Charset.forName(strcode);
        int i = 0;
        int len = 0;

        // Counts the bytes before the first zero; if the array holds no zero, len ends equal to
        // b.length and the whole array is decoded.
        for (i = 0; i < b.length; i++){
            if(b[i] == 0){
                break;
            }

            len += 1;
        }

        // A field that starts with a zero byte, or an empty array, returns an empty string without
        // any decoding.
        if(len == 0){
            return "";
        }

        // Charset.decode replaces malformed input with the replacement character instead of
        // throwing, so a multi-byte character cut off at the end of a field shows up as that
        // character.
        ByteBuffer bb = ByteBuffer.allocate(len);
        bb.put(b, 0, len);
        bb.flip();
        return cs.decode(bb).toString();
    }

    public void LogMsg(String strTag, String strMsg){
        // Every message is written at error priority, whatever its content.
        Log.e(strTag, strMsg);
    }

    // 各种消息
    public static final int WM_GAME_EVENT = 905;

    /**
     * The codes run from 10100 to 10111, in the same order as the native requests declared above,
     * from GetMyGameInfo through DoSignInPresent.
     */
    public static final int GConnEvent_OnCmdResult_GetMyGameInfo          = 10100;   // 获取用户游戏信息
    public static final int GConnEvent_OnCmdResult_GetGameScenesInfo      = 10101;   // 获取关卡信息
    public static final int GConnEvent_OnCmdResult_BeginGameScene         = 10102;   // 开始关卡
    public static final int GConnEvent_OnCmdResult_SubmitGameScene        = 10103;   // 提交
    public static final int GConnEvent_OnCmdResult_GetRankingList         = 10104;   // 获取排行榜
    public static final int GConnEvent_OnCmdResult_GetMyErrorQuestioins   = 10105;   // 获取错题
    public static final int GConnEvent_OnCmdResult_SubmitAnswerForMyErrorQuestioins = 10106; // 提交错题答案

    public static final int GConnEvent_OnCmdResult_ModifyMyMotto          = 10107;  // 修改个性签名
    public static final int GConnEvent_OnCmdResult_GetMyScore             = 10108;  // 获取成绩

    public static final int GConnEvent_OnCmdResult_GetMySignInInfo        = 10109;  // 获取用户签到信息
    public static final int GConnEvent_OnCmdResult_DoSignIn               = 10110;   //   签到
    public static final int GConnEvent_OnCmdResult_DoSignInPresent        = 10111;   //   领取签到礼物

    /**
     * Public and read on each decode, so changing it affects every string parsed afterwards.
     */
    public String strcode = "UTF-8";
    /**
     * Scratch arrays reused by ParseLongFromBytes, ParseIntFromBytes and ParseBoolFromBytes; each
     * call overwrites them, so two parses on one instance must not run at the same time.
     */
    private byte[] bytes_for_convert_long = new byte[8];
    private byte[] bytes_for_convert_int = new byte[4];

    public class GConnEventData_UserGameInfo
    {
        /**
         * Record width: 8 + 80 + 80 + 320 + 8 + 320 + 7 × 4 = 844 bytes, which matches the last
         * int, player_count, ending at 840 + 4.
         */
        public static final int jlen = 844;
        
        public long  userid;           // 用户ID
        public String  username;         // 用户名
        public String  userface;         // 用户头像
        public String  motto;            // 个性签名 MAX 320
        public long  schoolid;         // 学校ID
        public String  schoolname;       // 所在学校
        public int   period;             //学业阶段(0小学 1中学)
        public int   score;              // 积分
        public int   experience;         // 点数
        public int   passed_scene_primary;             // 当前进入到第几关(小学         可以开始玩第(passed_scene+1)关)，从0开始
        public int   passed_scene_middle;             // 当前进入到第几关(中学         可以开始玩第(passed_scene+1)关)，从0开始
        public int   err_question_count;       // 错题个数
        public int   player_count;       //总用户数
    };

    public GConnEventData_UserGameInfo connEventData_userGameInfo;
    /**
     * Needs at least 844 bytes in localmsg, or the copy loops throw
     * ArrayIndexOutOfBoundsException. Each call replaces connEventData_userGameInfo with a new
     * object, so the previous result is kept only by callers that held on to it.
     */
    public GConnEventData_UserGameInfo ParseGConnEventData_UserGameInfo(byte[] localmsg)
    {
        connEventData_userGameInfo = new GConnEventData_UserGameInfo();

        connEventData_userGameInfo.userid = ParseLongFromBytes(localmsg, 0);                // 8
        connEventData_userGameInfo.username = ParseStringFromBytes80(localmsg, 8);          // 80
        connEventData_userGameInfo.userface = ParseStringFromBytes80(localmsg, 88);         // 80
        connEventData_userGameInfo.motto = ParseStringFromBytes320(localmsg, 168);          // 320
        connEventData_userGameInfo.schoolid = ParseLongFromBytes(localmsg, 488);            // 8
        // The school name follows schoolid at 488 + 8 = 496 and runs to 816, where the int fields
        // begin.
        connEventData_userGameInfo.schoolname = ParseStringFromBytes320(localmsg, 496);     // 320
        connEventData_userGameInfo.period = ParseIntFromBytes(localmsg, 816);               // 4
        connEventData_userGameInfo.score = ParseIntFromBytes(localmsg, 820);                // 4
        connEventData_userGameInfo.experience = ParseIntFromBytes(localmsg, 824);           // 4
        connEventData_userGameInfo.passed_scene_primary = ParseIntFromBytes(localmsg, 828); // 4
        connEventData_userGameInfo.passed_scene_middle = ParseIntFromBytes(localmsg, 832);  // 4
        connEventData_userGameInfo.err_question_count = ParseIntFromBytes(localmsg, 836);   // 4
        connEventData_userGameInfo.player_count = ParseIntFromBytes(localmsg, 840);         // 4
        return connEventData_userGameInfo;
    }


    public class GConnEventData_SceneItemInfo
    {
        /**
         * Eight 4-byte ints, so 8 × 4 = 32 bytes per scene.
         */
        public static final int jlen = 32;

        public int number;                    // 关卡编号(全局)
        public int difficulty_level;        // 难度级别 1~4
        public int cost_score;                // 挑战需要花费的积分
        public int gain_score;                // 挑战成功后获得的积分
        public int gain_experience;            // 挑战成功后获得的经验值
        public int question_count;            // 该关卡的题目数量
        public int time_limit;                // 时限 单位:(秒)
        public int has_pass_count;            // 当前场景被挑战成功的次数
    }
    public GConnEventData_SceneItemInfo connEventData_sceneItemInfo;
    /**
     * Reads offsets 0 to 31 of the array it is given. ParseGConnEventData_GameScenesInfo also
     * calls it once for each scene slot.
     */
    public GConnEventData_SceneItemInfo ParseGConnEventData_SceneItemInfo(byte[] localmsg)
    {
        connEventData_sceneItemInfo = new GConnEventData_SceneItemInfo();

        connEventData_sceneItemInfo.number = ParseIntFromBytes(localmsg, 0);               // 4
        connEventData_sceneItemInfo.difficulty_level = ParseIntFromBytes(localmsg, 4);              // 4
        connEventData_sceneItemInfo.cost_score = ParseIntFromBytes(localmsg, 8);         // 4
        connEventData_sceneItemInfo.gain_score = ParseIntFromBytes(localmsg, 12);          // 4
        connEventData_sceneItemInfo.gain_experience = ParseIntFromBytes(localmsg, 16);            // 4
        connEventData_sceneItemInfo.question_count = ParseIntFromBytes(localmsg, 20);     // 4
        connEventData_sceneItemInfo.time_limit = ParseIntFromBytes(localmsg, 24);
        connEventData_sceneItemInfo.has_pass_count = ParseIntFromBytes(localmsg, 28);
        return connEventData_sceneItemInfo;
    }

    /**
     * Instance copies of the static counts below; the inner-class constructors read these copies
     * to size their arrays. Because the static values are compile-time constants, these copies are
     * already set even though the constants are declared later.
     */
    int GAME_SCENE_COUNT = GConnDefines_GAME_SCENE_COUNT;
    int GAME_QUESTION_COUNT_IN_SCENE = GConnDefines_GAME_QUESTION_COUNT_IN_SCENE;
    int GAME_RINGKING_LIST_COUNT = GConnDefines_GAME_RINGKING_LIST_COUNT;
    int MAX_ITEM_COUNT_IN_A_SIZE = GConnDefines_MAX_ITEM_COUNT_IN_A_SIZE;
    int MAX_TIME_SIZE = GConnDefines_MAX_TIME_SIZE;
    static final int GConnDefines_GAME_SCENE_COUNT = 100;                    // 游戏关卡场景的个数
    static final int GConnDefines_GAME_QUESTION_COUNT_IN_SCENE = 20;        // 单个场景中的题目数量
    static final int GConnDefines_GAME_RINGKING_LIST_COUNT = 100;            // 1个排行榜页面显示用户的数量
    static final int GConnDefines_MAX_ITEM_COUNT_IN_A_SIZE = 20;            // 单页最多返回的错题数量
    static final int GConnDefines_MAX_TIME_SIZE = 7;                        // 最近一周中日期数

    public class GConnEventData_GameScenesInfo
    {
        /**
         * 12 header bytes plus 100 scenes × 32 bytes = 3212.
         */
        public static final int jlen = 3212;

        public int period;                            // 周期(0小学 1中学)
        public int scene_count;                // 关卡数量
        public int passed_scene;                // 已经通过的最高级别关卡，接下来可以进行游戏的关卡是(passed_scene + 1)
        public GConnEventData_SceneItemInfo[] scenes;
        public GConnEventData_GameScenesInfo(){
            // The array always has GAME_SCENE_COUNT slots, whatever scene_count the record later
            // reports.
            scenes = new GConnEventData_SceneItemInfo[GAME_SCENE_COUNT];
        }
    }
    public GConnEventData_GameScenesInfo connEventData_gameScenesInfo;
    /**
     * Needs at least 3212 bytes. It parses all 100 scene slots, including any beyond scene_count.
     */
    public GConnEventData_GameScenesInfo ParseGConnEventData_GameScenesInfo(byte[] localmsg)
    {
        connEventData_gameScenesInfo = new GConnEventData_GameScenesInfo();
        connEventData_gameScenesInfo.period = ParseIntFromBytes(localmsg, 0);               // 4
        connEventData_gameScenesInfo.scene_count = ParseIntFromBytes(localmsg, 4);              // 4
        connEventData_gameScenesInfo.passed_scene = ParseIntFromBytes(localmsg, 8);         // 4

        // Scene i starts at 12 + 32 × i; scene 99 starts at 3180 and ends at 3212, the record
        // width.
        int offset = 12;
        for(int i = 0; i < GAME_SCENE_COUNT; i++)
        {
            // A fresh 32-byte copy for each slot lets the scene parser read from offset 0.
            byte[] tmp = new byte[32];
            for(int j = 0; j < tmp.length; j++)
                tmp[j] = localmsg[offset + j];
            offset += 32;
            // Each call replaces connEventData_sceneItemInfo, so after the loop that field refers
            // to the same object as scenes[99].
            connEventData_gameScenesInfo.scenes[i] = ParseGConnEventData_SceneItemInfo(tmp);
        }
        return connEventData_gameScenesInfo;
    }

    public class GConnEventData_QuestionsInfo
    {
         /**
          * 16 header bytes plus six 1024-byte text fields: 16 + 6 × 1024 = 6160.
          */
         public static final int jlen = 6160;

        public int id;                        // 题目ID
        public int question_type;        // 题目类型(0单选 1多选 2填空)
         public int option_num;                // 选项个数
         public int standard_answer;            // 标准答案(0~3)
         public String title;                    // 题目
         public String option1;                // 选项1
         public String option2;                // 选项2
         public String option3;                // 选项3
         public String option4;                // 选项4
         public String analysis;                // 解析
    }
    
    public GConnEventData_QuestionsInfo connEventData_questionsInfo;
    public GConnEventData_QuestionsInfo ParseGConnEventData_QuestionsInfo(byte[] localmsg)
    {
        connEventData_questionsInfo = new GConnEventData_QuestionsInfo();
        connEventData_questionsInfo.id = ParseIntFromBytes(localmsg, 0);               // 4
        connEventData_questionsInfo.question_type = ParseIntFromBytes(localmsg, 4);              // 4
        connEventData_questionsInfo.option_num = ParseIntFromBytes(localmsg, 8);         // 4
        connEventData_questionsInfo.standard_answer = ParseIntFromBytes(localmsg, 12);          // 4
        // Each text field starts 1024 bytes after the previous one: title at 16, option1 at 1040,
        // and so on up to analysis at 5136, which ends at 6160.
        connEventData_questionsInfo.title = ParseStringFromBytes1024(localmsg, 16);            // 1024
        connEventData_questionsInfo.option1 = ParseStringFromBytes1024(localmsg, 1040);     // 1024
        connEventData_questionsInfo.option2 = ParseStringFromBytes1024(localmsg, 2064);
        connEventData_questionsInfo.option3 = ParseStringFromBytes1024(localmsg, 3088);
        connEventData_questionsInfo.option4 = ParseStringFromBytes1024(localmsg, 4112);
        connEventData_questionsInfo.analysis = ParseStringFromBytes1024(localmsg, 5136);
        return connEventData_questionsInfo;
    }
    public class GConnEventData_BeginGameScene
    {
        /**
         * 20 header bytes plus 20 questions × 6160 bytes = 123220.
         */
        public static final int jlen = 123220;

        public int period;                            // 周期(0小学 1中学)
        public int scene;                            // 场景ID
        public int my_left_score;                    // 用户当前的剩余积分(用于初始化游戏数据)
        public int countdown_second;                // 倒行倒数(秒)
        public int questioni_count;                 // 题目个数
        public GConnEventData_QuestionsInfo[] questions;
         public GConnEventData_BeginGameScene(){
             questions = new GConnEventData_QuestionsInfo[GAME_QUESTION_COUNT_IN_SCENE];
        }
    }
    public GConnEventData_BeginGameScene connEventData_beginGameScene;
    public GConnEventData_BeginGameScene ParseGConnEventData_BeginGameScene(byte[] localmsg)
    {
        // Needs at least 123220 bytes. It parses all 20 question slots whatever questioni_count
        // says.
        connEventData_beginGameScene = new GConnEventData_BeginGameScene();
        connEventData_beginGameScene.period = ParseIntFromBytes(localmsg, 0);               // 4
        connEventData_beginGameScene.scene = ParseIntFromBytes(localmsg, 4);              // 4
        connEventData_beginGameScene.my_left_score = ParseIntFromBytes(localmsg, 8);         // 4
        connEventData_beginGameScene.countdown_second = ParseIntFromBytes(localmsg, 12);          // 4
        connEventData_beginGameScene.questioni_count = ParseIntFromBytes(localmsg, 16);         // 4

        // Question i starts at 20 + 6160 × i; question 19 starts at 117060 and ends at 123220.
        int offset = 20;
        for(int i = 0; i < GAME_QUESTION_COUNT_IN_SCENE; i++)
        {
            byte[] tmp = new byte[6160];
            for(int j = 0; j < tmp.length; j++)
                tmp[j] = localmsg[offset + j];
            offset += 6160;
            // This also replaces connEventData_questionsInfo, which is left referring to
            // questions[19].
            connEventData_beginGameScene.questions[i] = ParseGConnEventData_QuestionsInfo(tmp);
        }
        return connEventData_beginGameScene;
    }

    public class GConnEventData_SubmitGameScene
    {
        /**
         * Six 4-byte ints followed by an embedded 844-byte user record: 24 + 844 = 868.
         */
        public static final int jlen = 868;

        public int period;                            // 周期(0小学 1中学)
        public int scene;                            // 场景ID
        public int be_success;                        // 是否成功 0失败 1成功
        public int cost_score;                        // 花费的积分
        public int gain_score;                        // 获得的积分(挑战失败为0)
        public int gain_experience;                    // 获得的经验值
        public GConnEventData_UserGameInfo my_newinfo;     // 用户当前信息
    }
    public GConnEventData_SubmitGameScene connEventData_submitGameScene;
    public GConnEventData_SubmitGameScene ParseGConnEventData_SubmitGameScene(byte[] localmsg)
    {
        connEventData_submitGameScene = new GConnEventData_SubmitGameScene();
        connEventData_submitGameScene.period = ParseIntFromBytes(localmsg, 0);               // 4
        connEventData_submitGameScene.scene = ParseIntFromBytes(localmsg, 4);              // 4
        connEventData_submitGameScene.be_success = ParseIntFromBytes(localmsg, 8);         // 4
        connEventData_submitGameScene.cost_score = ParseIntFromBytes(localmsg, 12);          // 4
        connEventData_submitGameScene.gain_score = ParseIntFromBytes(localmsg, 16);         // 4
        connEventData_submitGameScene.gain_experience = ParseIntFromBytes(localmsg, 20);          // 4
        // The user record starts right after the six ints, at byte 24, and is copied out so that
        // its parser reads from offset 0. That call replaces connEventData_userGameInfo, so
        // afterwards the field and my_newinfo refer to the same object.
        byte[] localbyte = new byte[844];
        for (int i = 0; i < localbyte.length; i++)
            localbyte[i] = localmsg[24 + i];

        connEventData_submitGameScene.my_newinfo = ParseGConnEventData_UserGameInfo(localbyte);
        return connEventData_submitGameScene;
    }

    // 解析msgdata
    public class MSGDATA{
        /**
         * The parser reads userid at 0, target at 8, result at 16, itemcount at 20 and msglen at
         * 24, so it uses the first 28 of these bytes.
         */
        public static final int jlen = 32;
        public long userid;
        public long target;
        public int result; // 返回的类型
        public int itemcount; // 返回几条数据
        public int msglen; // 字节总长度
    }
    /**
     * A single object that ParseMSGDATA overwrites in place, so any reference kept from an earlier
     * message shows the newest values.
     */
    public MSGDATA msgdata = new MSGDATA();
    public void ParseMSGDATA(byte[] localmsg) throws UnsupportedEncodingException
    {
        // The two local arrays are reused for each field; every copy loop fills all of their bytes
        // before the conversion, so nothing is left over from the previous field.
        byte[] localbytelong = new byte[8];
        byte[] localbytelint = new byte[4];
        
        for (int i = 0; i < 8; i++)
            localbytelong[i] = localmsg[i];
        msgdata.userid = byte2Long(localbytelong);

        for (int i = 0; i < 8; i++)
            localbytelong[i] = localmsg[8 + i];
        msgdata.target = byte2Long(localbytelong);

        for (int i = 0; i < 4; i++)
            localbytelint[i] = localmsg[16 + i];
        msgdata.result = byte2int(localbytelint);

        for (int i = 0; i < 4; i++)
            localbytelint[i] = localmsg[20 + i];
        msgdata.itemcount = byte2int(localbytelint);

        for (int i = 0; i < 4; i++)
            localbytelint[i] = localmsg[24 + i];
        msgdata.msglen = byte2int(localbytelint);
    }

    public class GConnEventData_SubmitAnswerForMyErrorQuestioins
    {
        /**
         * Two 4-byte ints: submit_count at 0 and right_count at 4.
         */
        public static final int jlen = 8;

        public int submit_count;
        public int right_count;
    }
    public GConnEventData_SubmitAnswerForMyErrorQuestioins connEventData_submitAnswerForMyErrorQuestioins;
    /**
     * Scratch buffers sized to the three text widths, shared by every string read on this
     * instance. Each read fills the buffer completely, so no bytes from the previous field remain.
     */
    private byte[] bytes_for_convert_string80 = new byte[GConnDefines_fieldsize_80];
    private byte[] bytes_for_convert_string320 = new byte[GConnDefines_fieldsize_320];
    private byte[] bytes_for_convert_string1024 = new byte[GConnDefines_fieldsize_1024];
    static final int GConnDefines_fieldsize_80 = 80;                      // 用来做key\pwd和一般性较短文本
    static final int GConnDefines_fieldsize_320 = 320;                    // 一般性文本
    static final int GConnDefines_fieldsize_1024 = 1024;                  // 一般性文本
    /**
     * Loop bounds for the string readers; each copy reads exactly one field width from the source.
     */
    int fieldsize_80 = GConnDefines_fieldsize_80;
    int fieldsize_320 = GConnDefines_fieldsize_320;
    int fieldsize_1024 = GConnDefines_fieldsize_1024;
    public GConnEventData_SubmitAnswerForMyErrorQuestioins ParseGConnEventData_SubmitAnswerForMyErrorQuestioins(byte[] localmsg)
    {
        // Needs at least 8 bytes and replaces the stored result on each call.
        connEventData_submitAnswerForMyErrorQuestioins = new GConnEventData_SubmitAnswerForMyErrorQuestioins();
        connEventData_submitAnswerForMyErrorQuestioins.submit_count = ParseIntFromBytes(localmsg, 0);               // 4
        connEventData_submitAnswerForMyErrorQuestioins.right_count = ParseIntFromBytes(localmsg, 4);
        return connEventData_submitAnswerForMyErrorQuestioins;
    }

    public class GConnEventData_UserRankingInfo
    {
        /**
         * 8 + 4 × 80 + 4 × 4 = 344 bytes. The motto here is only 80 bytes wide, while the user
         * game record gives it 320.
         */
        public static final int jlen = 344;

        public long   userid;        // 用户id
        public String username;      // 用户名
        public String userface;      // 用户头像
        public String motto;         // 个性签名
        public String schoolname;    // 所在县市/学校
        public int    sex;           //用户性别(0女 1男)
        public int    score;
        public int    experience ;
        public int    passed_scene;     // 当前进入到第几关，从0开始
    };
    public GConnEventData_UserRankingInfo connEventData_userRankingInfo;
    public GConnEventData_UserRankingInfo ParseGConnEventData_UserRankingInfo(byte[] localmsg){
        // Each call reads offsets 0 to 343 and replaces connEventData_userRankingInfo. After a
        // ranking list is parsed, that field refers to the last country entry.
        connEventData_userRankingInfo = new GConnEventData_UserRankingInfo();
        connEventData_userRankingInfo.userid = ParseLongFromBytes(localmsg, 0);                // 8
        connEventData_userRankingInfo.username = ParseStringFromBytes80(localmsg, 8);          // 80
        connEventData_userRankingInfo.userface = ParseStringFromBytes80(localmsg, 88);         // 80
        connEventData_userRankingInfo.motto = ParseStringFromBytes80(localmsg, 168);          // 80
        connEventData_userRankingInfo.schoolname = ParseStringFromBytes80(localmsg, 248);          // 80
        connEventData_userRankingInfo.sex = ParseIntFromBytes(localmsg, 328);               // 4
        connEventData_userRankingInfo.score = ParseIntFromBytes(localmsg, 332);               // 4
        connEventData_userRankingInfo.experience = ParseIntFromBytes(localmsg, 336);
        connEventData_userRankingInfo.passed_scene = ParseIntFromBytes(localmsg, 340);
        return connEventData_userRankingInfo;
    }

    public class GConnEventData_RankingList
    {
        /**
         * 32 header bytes plus three lists of 100 entries × 344 bytes: 32 + 300 × 344 = 103232.
         */
        public static final int jlen = 103232;

        public int  period;                             //周期(0小学 1中学)
        public int        my_order_school;
        public int        item_count_school;
        public int        my_order_city;
        public int        item_count_city;
        public int        my_order_country;
        public int        item_count_country;

        public GConnEventData_UserRankingInfo[] ranking_school;               // 学校排行榜
        public GConnEventData_UserRankingInfo[] ranking_city;               // 城市排行榜
        public GConnEventData_UserRankingInfo[] ranking_country;               // 全国排行榜
        public GConnEventData_RankingList(){
            // Each list always has GAME_RINGKING_LIST_COUNT slots, whatever the item_count fields
            // say.
            ranking_school = new GConnEventData_UserRankingInfo[GAME_RINGKING_LIST_COUNT];
            ranking_city = new GConnEventData_UserRankingInfo[GAME_RINGKING_LIST_COUNT];
            ranking_country = new GConnEventData_UserRankingInfo[GAME_RINGKING_LIST_COUNT];
        }
    }
    public GConnEventData_RankingList connEventData_rankingList;
    public GConnEventData_RankingList ParseGConnEventData_RankingList(byte[] localmsg){
        // Needs at least 103232 bytes in localmsg.
        connEventData_rankingList = new GConnEventData_RankingList();
        connEventData_rankingList.period = ParseIntFromBytes(localmsg, 0);               // 4
        connEventData_rankingList.my_order_school = ParseIntFromBytes(localmsg, 4);              // 4
        connEventData_rankingList.item_count_school = ParseIntFromBytes(localmsg, 8);         // 4
        connEventData_rankingList.my_order_city = ParseIntFromBytes(localmsg, 12);          // 4
        connEventData_rankingList.item_count_city = ParseIntFromBytes(localmsg, 16);         // 4
        connEventData_rankingList.my_order_country = ParseIntFromBytes(localmsg, 20);          // 4
        connEventData_rankingList.item_count_country = ParseIntFromBytes(localmsg, 24);         // 4
        
        // The seven header ints end at byte 28, but the lists start at 32, so bytes 28 to 31 are
        // not read. The school list covers 32 to 34432.
        int offset = 32;
        // All 100 school slots are parsed even when item_count_school is smaller.
        for(int i = 0; i < GAME_RINGKING_LIST_COUNT; i++)
        {
            byte[] tmp = new byte[344];
            for(int j = 0; j < tmp.length; j++)
                tmp[j] = localmsg[offset + j];
            offset += 344;
            connEventData_rankingList.ranking_school[i] = ParseGConnEventData_UserRankingInfo(tmp);
        }

        // offset carries on from the school loop, starting the city list at 34432. The order
        // school, city, country must match the record's order.
        for(int i = 0; i < GAME_RINGKING_LIST_COUNT; i++)
        {
            byte[] tmp = new byte[344];
            for(int j = 0; j < tmp.length; j++)
                tmp[j] = localmsg[offset + j];
            offset += 344;
            connEventData_rankingList.ranking_city[i] = ParseGConnEventData_UserRankingInfo(tmp);
        }

        // The country list covers 68832 to 103232, ending exactly at jlen.
        for(int i = 0; i < GAME_RINGKING_LIST_COUNT; i++)
        {
            byte[] tmp = new byte[344];
            for(int j = 0; j < tmp.length; j++)
                tmp[j] = localmsg[offset + j];
            offset += 344;
            connEventData_rankingList.ranking_country[i] = ParseGConnEventData_UserRankingInfo(tmp);
        }
        return connEventData_rankingList;
    }

    public class GConnEventData_MyErrorQuestioins
    {
        /**
         * Same width as the begin-scene record: 20 header bytes plus 20 questions × 6160 bytes.
         */
        public static final int jlen = 123220;
        
        public int pagesize;    // 每页最多显示的数量
        public int cur_page;            // 当前返回的是第几页，从0开始
        public int totalpage;            //总页数
        public int totalcount;            //记录总数
        public int recordcount;            //此次返回的记录数
        public GConnEventData_QuestionsInfo[] questions;
        public GConnEventData_MyErrorQuestioins(){
            // The array always has MAX_ITEM_COUNT_IN_A_SIZE slots, whatever recordcount reports.
            questions = new GConnEventData_QuestionsInfo[MAX_ITEM_COUNT_IN_A_SIZE];
        }
    }
    public GConnEventData_MyErrorQuestioins connEventData_myErrorQuestioins;
    public GConnEventData_MyErrorQuestioins ParseGConnEventData_MyErrorQuestioins(byte[] localmsg){
        // Needs at least 123220 bytes. All 20 slots are parsed even when recordcount is smaller.
        connEventData_myErrorQuestioins = new GConnEventData_MyErrorQuestioins();
        connEventData_myErrorQuestioins.pagesize = ParseIntFromBytes(localmsg, 0);               // 4
        connEventData_myErrorQuestioins.cur_page = ParseIntFromBytes(localmsg, 4);              // 4
        connEventData_myErrorQuestioins.totalpage = ParseIntFromBytes(localmsg, 8);         // 4
        connEventData_myErrorQuestioins.totalcount = ParseIntFromBytes(localmsg, 12);          // 4
        connEventData_myErrorQuestioins.recordcount = ParseIntFromBytes(localmsg, 16);         // 4

        // Question i starts at 20 + 6160 × i, the same layout as in
        // ParseGConnEventData_BeginGameScene.
        int offset = 20;
        for(int i = 0; i < MAX_ITEM_COUNT_IN_A_SIZE; i++)
        {
            byte[] tmp = new byte[6160];
            for(int j = 0; j < tmp.length; j++)
                tmp[j] = localmsg[offset + j];
            offset += 6160;
            connEventData_myErrorQuestioins.questions[i] = ParseGConnEventData_QuestionsInfo(tmp);
        }
        return connEventData_myErrorQuestioins;
    }

    public class GConnEventData_MySignInInfo
    {
        /**
         * Four ints, seven 8-byte date entries and one more int: 16 + 7 × 8 + 4 = 76.
         */
        public static final int jlen = 76;
        
        public int myscore;    // 积分余量
        public int today;    // 今天日期 yyyymmdd
        public int today_signed;    // 今天是否已经签过 到0：未签到 1：已经签到
        public int continuous_days;    // 连续签到天数
        /**
         * The array is allocated with each new object, using the outer instance's MAX_TIME_SIZE of
         * 7. Its slots stay null until the parser fills them.
         */
        public GConnEventData_MySignInDate[] last_seven_days = new GConnEventData_MySignInDate[MAX_TIME_SIZE];
        public int has_get_present;            // 本月签到 是否赠送礼物 0未赠送 1已赠送
    }

    public class GConnEventData_MySignInDate
    {
        /**
         * Two 4-byte ints: thedate at 0 and has_sign at 4.
         */
        public static final int jlen = 8;
        
        public int thedate;    // 日期 yyyymmdd
        public int has_sign;    // 当天是否已经签到 0：未签到 1：已经签到
    }
    public GConnEventData_MySignInDate connEventData_mySignInDate;
    public GConnEventData_MySignInDate ParseGConnEventData_MySignInDate(byte[] localmsg){
        // Each call replaces connEventData_mySignInDate; after a sign-in record is parsed, it
        // refers to last_seven_days[6].
        connEventData_mySignInDate = new GConnEventData_MySignInDate();
        connEventData_mySignInDate.thedate = ParseIntFromBytes(localmsg, 0);               // 4
        connEventData_mySignInDate.has_sign = ParseIntFromBytes(localmsg, 4);              // 4
        return connEventData_mySignInDate;
    }
    public GConnEventData_MySignInInfo connEventData_mySignInInfo;
    public GConnEventData_MySignInInfo ParseGConnEventData_MySignInInfo(byte[] localmsg){
        // Needs at least 76 bytes in localmsg.
        connEventData_mySignInInfo = new GConnEventData_MySignInInfo();
        connEventData_mySignInInfo.myscore = ParseIntFromBytes(localmsg, 0);               // 4
        connEventData_mySignInInfo.today = ParseIntFromBytes(localmsg, 4);              // 4
        connEventData_mySignInInfo.today_signed = ParseIntFromBytes(localmsg, 8);         // 4
        connEventData_mySignInInfo.continuous_days = ParseIntFromBytes(localmsg, 12);          // 4

        // Day i starts at 16 + 8 × i; after seven entries offset is 72, which is where
        // has_get_present is read.
        int offset = 16;
        for(int i = 0; i < MAX_TIME_SIZE; i++)
        {
            byte[] tmp = new byte[8];
            for(int j = 0; j < tmp.length; j++)
                tmp[j] = localmsg[offset + j];
            offset += 8;
            connEventData_mySignInInfo.last_seven_days[i] = ParseGConnEventData_MySignInDate(tmp);
        }
        // Reading at the running offset keeps this field right after the last date entry, at bytes
        // 72 to 75.
        connEventData_mySignInInfo.has_get_present = ParseIntFromBytes(localmsg, offset);
        return connEventData_mySignInInfo;
    }
    /**
     * Copies 8 bytes from offset into the shared scratch array and decodes them little-endian.
     * offset + 8 must not exceed the source length.
     */
    public long ParseLongFromBytes(byte[] localbytes, int offset){
        for (int i = 0; i < 8; i++)
            bytes_for_convert_long[i] = localbytes[offset + i];
        return byte2Long(bytes_for_convert_long);
    }
    /**
     * Same as the long reader but with 4 bytes and the shared int scratch array.
     */
    public int ParseIntFromBytes(byte[] localbytes, int offset){
        for (int i = 0; i < 4; i++)
            bytes_for_convert_int[i] = localbytes[offset + i];
        return byte2int(bytes_for_convert_int);
    }
    /**
     * Shares the int scratch array with ParseIntFromBytes and returns true only when the decoded
     * int is greater than zero.
     */
    public boolean ParseBoolFromBytes(byte[] localbytes, int offset){
        for (int i = 0; i < 4; i++)
            bytes_for_convert_int[i] = localbytes[offset + i];
        return byte2bool(bytes_for_convert_int);
    }
    /**
     * Reads exactly 80 bytes from offset; the text ends at the first zero byte, or fills the whole
     * field when there is none.
     */
    public String ParseStringFromBytes80(byte[] localbytes, int offset){
        for (int i = 0; i < fieldsize_80; i++)
            bytes_for_convert_string80[i] = localbytes[offset + i];
        return byte2String(bytes_for_convert_string80);
    }
    /**
     * Same as the 80-byte reader with a 320-byte field and its own scratch buffer.
     */
    public String ParseStringFromBytes320(byte[] localbytes, int offset){
        for (int i = 0; i < fieldsize_320; i++)
            bytes_for_convert_string320[i] = localbytes[offset + i];
        return byte2String(bytes_for_convert_string320);
    }
    /**
     * Same again with a 1024-byte field, the width that every question text uses.
     */
    public String ParseStringFromBytes1024(byte[] localbytes, int offset){
        for (int i = 0; i < fieldsize_1024; i++)
            bytes_for_convert_string1024[i] = localbytes[offset + i];
        return byte2String(bytes_for_convert_string1024);
    }
}
