/*
 * Connects a native room and whiteboard client to Android's Handler messaging: the EConn* methods
 * are native calls, and SendMsg and SendMsgBytes post events to the Handler given to the
 * constructor. ParseMSGDATA and the preas* methods decode fixed-offset, little-endian byte blocks
 * into the inner data classes, using byte2Long, byte2int, byte2bool and byte2String. Each parser
 * stores its result in a public field that the next call replaces, so a caller that keeps a result
 * must hold its own reference. isNetworkAvailable checks static service fields first and then the
 * system ConnectivityManager.
 */
package cn.renlelin;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belsavan.service.DaemonService;
import com.renlelin.guard.Service1;
import com.renlelin.util.OverallSituation;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class Ebd {
    /**
     * Evaluates to 1928; the EConnEvent_* values below are separate event-type codes.
     */
    public final static int WM_EBOARD_CONN_EVENT = 1920 + 8;		//发送给消息线程的消息

    public final static int EConnEvent_OnDestory				=1;				//销毁
    public final static int EConnEvent_OnDisconnect			=2;				//网络断线
    public final static int EConnEvent_OnEnterRoomSuccess	=3;				//进入房间成功
    public final static int EConnEvent_OnEnterRoomFalse		=4;				//进入房间失败
    public final static int EConnEvent_OnRetryEnterRoom	    =5;				//重连并进入房间中
    public final static int EConnEvent_OnRetryEnterRoomSuccess=6;			//重入房间成功
    public final static int EConnEvent_OnRetryEnterRoomFalse=7;			//重入房间失败

    public final static int EConnEvent_OnRoomStart			=11;			//房间开始
    public final static int EConnEvent_OnRoomStop			=12;			//房间停止
    public final static int EConnEvent_OnRoomCLose			=13;			//房间结束

    public final static int EConnEvent_OnUserEnter				=15;		//用户进入房间
    public final static int EConnEvent_OnUserLeave				=16;		//用户离开房间

    public final static int EConnEvent_OnAskMic				=17;				//请求麦克，被申请此操作后的回调
    public final static int EConnEvent_OnSetMic				=18;				//控制麦克，被申请此操作后的回调
    public final static int EConnEvent_OnDirveOutUser			=19;				//踢出用户，被申请此操作后的回调

    public final static int EConnEvent_OnGetUserList			=21;				//获取用户列表，被申请后的回调
    public final static int EConnEvent_OnGetEboardActionLog	=22;				//获取EBoard日志，被申请此操作后的回调
    public final static int EConnEvent_OnEBoardAction			=23;				//添加一条EBoard行文日志，广播给每个用户的回调

    public final static int EConnEvent_OnEBoardClearPage		=25;				//清空白板
    public final static int EConnEvent_OnEBoardClosePage		=26;				//关闭(删除)白板
    public final static int EConnEvent_OnEBoardChangeBG		=27;				//更换白板背景

    public final static int EConnEvent_OnUserSpeak				=28;				//用户发言
    public final static int EConnEvent_OnUserMsg				=29;				//交互消息
    public final static int EConnEvent_OnEBoardStringAction	=30;				//添加一条EBoard文字行为级日志

    public final static int EConnEvent_OnUserMsgTransmitToMe		=32;		//收到转播给自己的消息
    public final static int EConnEvent_OnBgFileUploadProcess		=33;		//所需背景上传进度
    public final static int EConnEvent_OnBgFileUploadSuccess		=34;		//所需背景上传成功
    public final static int EConnEvent_OnBgFileUploadFail			=35;		//所需背景上传失败

    public final static int EConnEvent_OnBgFileDownloadProcess	=36;		//背景下载进度
    public final static int EConnEvent_OnBgFileDownloadFail		=37;		//背景下载失败
    public final static int EConnEvent_OnUserResDownloadProcess	=41;		//资源下载进度



    ////////////////////////////用户操作系统标示
    //1 PC
    //2 Android
    //3 Ios
    //4 Win8
    public static final int USER_OS_PC		=1;
    public static final int USER_OS_Android	=2;
    public static final int USER_OS_IOS		=3;
    public static final int USER_OS_WIN8	=4;
    public static final int WM_NETEBD_EVENT=902;
    /////////////////////////
    class EConnResDownloadProgressInfo{
        long userid	;		// 用户ID
        int finishsize;	        // 已经完成的大小
        int allsize	;		// 总大小
    }

    /**
     * Like the other inner classes here, this class is non-static, so instances can only be
     * created through an enclosing Ebd object.
     */
    class TNConnEventData_ChannelSpeakInfo
    {
        public long		channelid;		//频道id
        public long		micholder;		//麦克持有人
        public boolean	vedioavailable;		//视频通道可用 true表示可用
        public boolean	soundavailable;		//音频通道可用	 true表示可用
        public long	    onlineusernum;		//在线人数

        //发言信息
        public long		itemid	;		//说话内容唯一标识
        public long		speakerid;		//说话人id
        public String 	speakername; //说话人昵称
        public String	speakerface	;		 //说话人头像
        public int		defaultface	;		 //说话人头像的默认索引
        public String	content		;	 //说话内容
        public long		speaktime;					//说话时间

        public int	speakcost	;		//说话消耗时间，单位秒
        public int	speakinterval;		//上次说话到这次说话的时间，单位秒
    };
    class EConnEventData_UserInfo {
        public long userid		;	// 用户ID
        int os;			// 用户操作系统类型
        int screen_width;	// 用户屏幕宽度
        int screen_height	;		// 用户屏幕高度
        int environment_support	;		// 用户环境支持
        int res_all_size	;		// 资源总大小
        int res_hasdown_size;	        // 已下载资源大小
        public String name		;		// 用户名称
        public String mood		;		// 用户说的话，即心情
        public String city		;		// 城市信息
        public String face		;		// 用户头像
    }
    class EConnUserMsg {
        String content;			// 用户消息内容
        long userid	;		// 用户ID
        String username;		// 用户昵称
        String userface;		// 用户头像key
        int defaultface;		// 用户默认头像ID
        int msgtype;			// 自定义消息类型
    }
    class EConnEventData {
        public long roomid			;				// 房间ID
        public long myuserid		;				// 用户ID
        public long target			;							// 用于接收有目标性的回调，如被踢的用户，被禁言的用户等
        public String data			;			// 自定义数据
        public int datalen			;				// 表示一次传递的数据量，单位字节
        public boolean beempty		;									// 标记上面的数据是否为空
        public int datasize		;									// 用于传递数组型数据，则该字段表示数组的长度
        public int	eventtype				;						// 事件类型
    };

    public class EConnFileWorkProgressInfo
    {
        public int	taskid	;		// 任务id
        public int filesize;	//文件大小
        public int finishsize;	//已经完成的大小
    };

    public class EConnUserTransMsg
    {
        public long fromuser;	//发自用户
        public long sendto; //发送给
        public int msgtype	;		// 自定义消息类型
        public String content ;		        // 自定义数据内容
    };

    /**
     * Ordinals run from 0 for ENTER_ROOM_SUCCESS to 4 for ENTER_ROOM_CANCEL, in declaration order.
     */
    enum EnterRoomErrCode
    {
        ENTER_ROOM_SUCCESS		,
        ENTER_ROOM_NET_ERROR	,	//网络错误
        ENTER_ROOM_ROOM_ERROR	,	//房间错误
        ENTER_ROOM_USER_ERROR	,	//用户不合法错误
        ENTER_ROOM_CANCEL	    	//客户端发起的取消进入
    };

    /**
     * The limit also fixes the wire layout read by preasBoardRoomInfo: 2000 four-byte page IDs
     * take 8000 bytes.
     */
    public static final int MAX_PAGE_IN_EBOARD =2000;		//白板中，一个房间内最大允许的页面数
    public class EBoardRoomInfo
    {
        /**
         * Each EBoardRoomInfo allocates all 2000 slots up front, whatever pagenum later holds.
         */
        public int[] pages =new int[MAX_PAGE_IN_EBOARD];	        //存页全局ID
        public long roomid;		//房间ID
        public long current_operator;		//当前控制权用户
        public long manager;		//管理员
        public int currentpage;		//当前页下标
        public int pagenum;		//支持页数
        public String room_name;		//房间名称
        public String room_password;		//房间密码
        public boolean has_started;		//标志房间是否开始
    };

    /**
     * Filled only by ParseMSGDATA, from the first 28 bytes of a message block.
     */
    public class MSGDATA {
        public long userid;
        public long target;
        public int result;
        public int itemcount;
        public int msglen;
    }

    /**
     * Charset used by byte2char and byte2String; preasBoardRoomInfo builds its strings with
     * byte2String too.
     */
    public String strcode="GBK";
    /**
     * Layout, all little-endian: userid at bytes 0-7, target at 8-15, result at 16-19, itemcount
     * at 20-23, msglen at 24-27. The input must hold at least 28 bytes, or the copy loops throw
     * ArrayIndexOutOfBoundsException. The values are written into the shared msgdata object rather
     * than a new one.
     */
    public void ParseMSGDATA(byte[] input) throws UnsupportedEncodingException {
        byte[] temp=new byte[8];
        for (int i = 0; i <8 ; i++) {
            temp[i]=input[i];
        }
        msgdata.userid=byte2Long(temp);
        for (int i = 0; i <8 ; i++) {
            temp[i]=input[i+8];
        }
        msgdata.target=byte2Long(temp);
        byte[] temp1=new byte[4];
        for (int i = 0; i <4 ; i++) {
            temp1[i]=input[i+16];
        }
        msgdata.result=byte2int(temp1);

        for (int i = 0; i <4 ; i++) {
            temp1[i]=input[i+20];
        }
        msgdata.itemcount=byte2int(temp1);
        for (int i = 0; i <4 ; i++) {
            temp1[i]=input[i+24];
        }
        msgdata.msglen=byte2int(temp1);
    }
    /**
     * Little-endian: b[0] is the lowest byte. Each byte is masked with 0xff before the shift, so a
     * negative byte cannot spread sign bits into higher positions. For example, {0,1,0,0,0,0,0,0}
     * gives 256. Only the first 8 bytes are read, and a shorter array throws.
     */
    public long byte2Long(byte[] b) {
            long l = b[0]&0xff|((long) (b[1]&0xff))<<8|((long) (b[2]&0xff))<<16
                    |((long) (b[3]&0xff))<<24|((long) (b[4]&0xff))<<32
                    |((long) (b[5]&0xff))<<40|((long) (b[6]&0xff))<<48
                    |((long) (b[7]&0xff))<<56;
            return l;
    }
    /**
     * Little-endian 32-bit read. The first three terms are masked or shifted so sign extension
     * stays out of the upper bits, and res[3]<<24 supplies the sign bit. For example,
     * {0x10,0x27,0,0} gives 0x2710 = 10000.
     */
    public static  int byte2int(byte[] res){
        int targets =
                res[0]&0xff//最低位
                        |(res[1]<<8)&0xff00//次低位
                        |(res[2]<<24)>>>8//次高位，无符号右移
                        |(res[3]<<24);//最高位
        return targets;
    }
    /**
     * Decodes every byte with strcode, including zero bytes; unlike byte2String, it does not stop
     * at the first zero.
     */
    public char[] byte2char(byte[] bs){
        Charset cs= Charset.forName(strcode);
        ByteBuffer bb= ByteBuffer.allocate(bs.length);
        bb.put(bs);
        bb.flip();
        CharBuffer cb= cs.decode(bb);
        return cb.array();
    }
    /**
     * True only for a strictly positive value, so {1,0,0,0} gives true, while {0,0,0,0} and any
     * value with the top bit of res[3] set (a negative int) give false.
     */
    public static boolean byte2bool(byte[] res){
        int test=byte2int(res);
        if(test>0)
            return true;
        else
            return false;
    }
    /**
     * Decodes bytes up to the first zero byte, so {'a','b',0,'c'} gives "ab", and a leading zero
     * gives "" without touching the charset decoder. Charset.forName throws if strcode has been
     * set to an unknown charset name.
     */
    public String byte2String(byte[] bs){
        Charset cs= Charset.forName(strcode);
        int i;
        for (i = 0; i <bs.length ; i++) {
            if(bs[i]==0)
                break;
        }
        if(i==0)
            return "";
        ByteBuffer bb = ByteBuffer.allocate(i);
        bb.put(bs, 0, i);
        bb.flip();
        return cs.decode(bb).toString();
    }
    /**
     * May be null; the send methods then log and drop the event instead of throwing.
     */
    public Handler m_handler;
    public Ebd(Handler hd ){
        m_handler=hd;
    }
    public MSGDATA msgdata=new MSGDATA();

    /**
     * Posts the event with arg1 and arg2 both set to 1 and data as obj. removeMessages(0) clears
     * only pending messages whose what is 0; it does not remove earlier messages of the same
     * eventtype.
     */
    public void SendMsg(int eventtype,String data){
        if(m_handler==null){
            LogMsg("SendMsg", "m_handler==null");
            return;
        }
        m_handler.removeMessages(0);
        Message msg1 =m_handler.obtainMessage(eventtype, 1, 1, data);
        m_handler.sendMessage(msg1);
    }
    /**
     * roomid and userid travel in the int arg1 and arg2 slots of Message, and the raw bytes go in
     * obj for the handler to parse. As in SendMsg, only pending what==0 messages are removed
     * first.
     */
    public void SendMsgBytes(int event,int roomid ,int userid,byte[] bytes){
        if(m_handler==null){
            LogMsg("SendMsgObject", "m_handler==null");
            return;
        }
        m_handler.removeMessages(0);
        Message msg1 =m_handler.obtainMessage(event,roomid,userid,bytes);
        m_handler.sendMessage(msg1);
    }
    public void LogMsg(String TAG,String msg){
        Log.d(TAG, msg);
    }

    /**
     * Replaced by each preasBoardRoomInfo call; the method also returns the same object.
     */
    public EBoardRoomInfo eBoardRoomInfo;
    /**
     * Reads a fixed layout after a 32-byte prefix: roomid at 32, name at 40 (260 bytes), password
     * at 300 (200 bytes), current_operator at 500, manager at 508, currentpage at 516, pagenum at
     * 8520 and has_started at 8524. The input must hold at least 8528 bytes.
     */
    public EBoardRoomInfo preasBoardRoomInfo(byte[] info){
        eBoardRoomInfo=new EBoardRoomInfo();
        byte[] temp=new byte[8];
        byte[] temp1=new byte[4];

        byte[] result=new byte[260];
        byte[] result1=new byte[200];
        for (int i = 0; i < 8; i++) {
            temp[i] = info[i + 32];
        }
        eBoardRoomInfo.roomid=byte2Long(temp);
        for (int i = 0; i <260; i++) {
            result[i]=info[i+40];
        }
        // Decoded with strcode and cut at the first zero byte, so trailing padding is dropped.
        eBoardRoomInfo.room_name=byte2String(result);
        for (int i = 0; i <200; i++) {
            result1[i]=info[i+300];
        }
        // Cut at the first zero byte, the same way as room_name.
        eBoardRoomInfo.room_password=byte2String(result1);
        for (int i = 0; i <8; i++) {
            temp[i]=info[i+500];
        }
        eBoardRoomInfo.current_operator=byte2Long(temp);
        for (int i = 0; i < 8; i++) {
            temp[i] = info[i + 508];
        }
        eBoardRoomInfo.manager=byte2Long(temp);
        for (int i = 0; i <4 ; i++) {
            temp1[i]=info[i+516];
        }
        eBoardRoomInfo.currentpage=byte2int(temp1);
        for (int i = 0; i <4 ; i++) {
            // 8520 = 516 + 4 + MAX_PAGE_IN_EBOARD * 4, so this offset steps past the 8000-byte
            // page-ID block that follows currentpage.
            temp1[i]=info[i+8520];
        }
        eBoardRoomInfo.pagenum=byte2int(temp1);
        for (int i = 0; i <4 ; i++) {
            temp1[i]=info[i+8524];
        }
        // Any positive int counts as started; zero or negative gives false.
        eBoardRoomInfo.has_started=byte2bool(temp1);
        return eBoardRoomInfo;
    }
    public EConnUserTransMsg connUserTransMsg;
    /**
     * Layout after the 32-byte prefix: fromuser at 32, sendto at 40, msgtype at 48 and content at
     * 52, spanning 10240 bytes. The input must therefore hold at least 10292 bytes, even when the
     * text is shorter.
     */
    public EConnUserTransMsg preasConnUserTransMsg(byte[] info){
        connUserTransMsg=new EConnUserTransMsg();
        byte[] temp1=new byte[4];
        byte[] temp=new byte[8];
        byte[] result2=new byte[10240];
        for (int i = 0; i <8 ; i++) {
            temp[i]=info[i+32];
        }
        connUserTransMsg.fromuser=byte2Long(temp);
        for (int i = 0; i <8 ; i++) {
            temp[i]=info[i+40];
        }
        connUserTransMsg.sendto=byte2Long(temp);
        for (int i = 0; i <4 ; i++) {
            temp1[i]=info[i+48];
        }
        connUserTransMsg.msgtype=byte2int(temp1);
        for (int i = 0; i <10240 ; i++) {
            result2[i]=info[i+52];
        }
        // Decoding stops at the first zero byte, so unused space in the 10240-byte field is not
        // included.
        connUserTransMsg.content=byte2String(result2);
        return connUserTransMsg;
    }
    public EConnFileWorkProgressInfo connFileWorkProgressInfo;
    /**
     * Reads three little-endian ints after the 32-byte prefix: taskid at 32, filesize at 36 and
     * finishsize at 40. The input needs at least 44 bytes.
     */
    public EConnFileWorkProgressInfo preasConnFileWorkProgressInfo(byte[] info){
        connFileWorkProgressInfo=new EConnFileWorkProgressInfo();
            byte[] temp1=new byte[4];
        for (int i = 0; i <4 ; i++) {
            temp1[i]=info[i+32];
        }
        connFileWorkProgressInfo.taskid=byte2int(temp1);
        for (int i = 0; i <4 ; i++) {
            temp1[i]=info[i+36];
        }
        connFileWorkProgressInfo.filesize=byte2int(temp1);
        for (int i = 0; i <4 ; i++) {
            temp1[i]=info[i+40];
        }
        connFileWorkProgressInfo.finishsize=byte2int(temp1);
        return connFileWorkProgressInfo;
    }
    public boolean isNetworkAvailable(){
        // If either service already holds a non-null lnet, the method reports the network as
        // available without asking the system.
        if(Service1.lnet!=null||DaemonService.lnet!=null){
            return  true;
        }
        Context context;
        // Uses the most recently added context; the list must not be empty here.
        context=OverallSituation.contextList.get(OverallSituation.contextList.size()-1);
        // 获得网络连接服务
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // 判断是否有已连接的网络
            NetworkInfo[] all=connectivity.getAllNetworkInfo();
            if(all != null){
                int i = 0;
                while (true) {
                    if (i >= all.length)
                        return false;
                    if (all[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                    i++;
                }
            }

        }
        return false;
    }
    /**
     * Like the other native declarations below, this resolves through JNI at call time.
     */
    public native long EConnEnterRoom(String serverip,long roomid,String roompassword,long user_id,int os);			//进入房间
    public native long EConnEnterTempRoom(String serverip,long userid,String devcode,String nickname,int os);
    public native long EConnCreateTempRoom(String roomname,long roomid,String roompassword,int iMaxopers);
    public native void EConnInit(String text,String url,int isTemp,int temproomtype,String url2);				//初始化
    public native void EConnUnInit();				//资源销毁
    public native boolean EConnLeaveRoom(long roomID);									//离开房间
    public native boolean EConnBroadEBoardAction(long roomid,int pageid,byte[] pArrayByte,int ByteCount);	//上传编辑日志
    public native boolean EConnBroadEBoardStringAction(long roomid,int pageid,String pStringData);		//提交文字编辑日志，由文字操作组成
    public native boolean EConnEBoardClearPage(long roomID,int pageID);				//清空白板
    public native boolean EConnEBoardClosePage(long roomID,int pageID);				//关闭白板(删除)
    public native int EConnChangeEBoardBG(long roomID,int pageID,String bg_stroke);//更换背景图片,bg_stroke:背景图片存储标示符
    public native int EConnSetEBoardBG(long roomID,int pageID,String serverurl);//设置EBoard背景图片，serverurl：背景图片的链接

    public native int EConnDownLoadEboardBg(long roomID,int bgstroke,String serverurl);//从EBoard服务器上下载背景图片,bgstroke:背景图片存储标示符，serverurl：作为保存文件名
    public native boolean EConnSetMyInfo(long roomID,String signature,String city,int default_face,String face_url);//向当前房间设置自己的个人信息

    public native boolean EConnStartRoom(long roomid);												//开始房间
    public native boolean EConnStopRoom(long roomid);												//停止房间
    public native boolean EConnCloseRoom(long roomid);												//结束房间

    public native boolean EConnAskMic(long roomid);													//请求麦克
    public native boolean EConnSetMic(long roomid,long user_id);									//转让麦克
    public native boolean EConnDriveOutUser(long roomid,long user_id);								//踢出用户

    public native boolean EConnGetUserList(long roomid);											//获取用户列表
    public native boolean EConnGetEboardActionLog(long roomid,int page);							//获取EBoard日志

    public native boolean EConnBroadcastUserMsg(long roomid,int msgType,String content);		//用户广播消息
    public native boolean EConnTransmitMsgToUser(long roomid,long towho,int msgType,String content);

    public native boolean EConnBroadcastUserSpeak(long roomid,String content);						 //自由说话内容广播
    public native boolean EConnCommitResDownloadProcess(long roomid,int allsize,int finishsize);	 //提交资源下载进度

    /**
     * Overrides Object.finalize with an empty body, so garbage collection calls no native method
     * such as EConnUnInit.
     */
    @Override
    public void finalize() {}
}
