/*
 * Bridges Java code to a native messaging and education library and decodes the fixed-width binary
 * records that library produces into Java objects. Most native methods take a long connection
 * handle as their first argument. The parse methods walk a running byte offset through
 * little-endian integers and zero-padded text fields of set widths, decoding text as GBK unless a
 * helper says otherwise. Most parse methods also store their result in a matching public field,
 * and most reuse shared scratch arrays, so calls on one instance must not overlap and each parse
 * replaces the object stored by the previous one. SendMsg and SendMsgBytes post codes and payloads
 * to the Handler given to the constructor, and isNetworkAvailable checks static service state
 * before asking the system connectivity service.
 */
package cn.renlelin;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belsavan.service.DaemonService;
import com.renlelin.bean.SchoolModel;
import com.renlelin.guard.Service1;
import com.renlelin.util.OverallSituation;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class ClsNet {

    /**
     * A Handler message code of 900, a value that none of the NConnEvent_ constants below uses, so
     * a receiver switching on Message.what can tell it apart from every event code.
     */
    public static final int WM_NETCONN_EVENT = 900;
    /**
     * User type codes run 0, 1, 3 and 6, so the values 2, 4 and 5 have no name in this class;
     * compare against these constants rather than assuming a contiguous range.
     */
    public static final int USERTYPE_SYSTEM = 0;
    public static final int USERTYPE_PERSONAL = 1;
    public static final int USERTYPE_EDU_BUREAU = 3;
    public static final int USERTYPE_EDU_NETSCHOOL = 6;
    /**
     * Operating system codes run 0 to 3 with no gaps; zero means PC, so an all-zero int field
     * reads as PC rather than as "unknown".
     */
    public static final int USER_OS_PC = 0;
    public static final int USER_OS_Android = 1;
    public static final int USER_OS_IOS = 2;
    public static final int USER_OS_WIN8 = 3;
    /**
     * Presence codes start at 1, so a zeroed field decodes to no named status; offline is the
     * highest value, 5.
     */
    public static final int USERSTATUS_ONLINE = 1;
    public static final int USERSTATUS_BUSY = 2;
    public static final int USERSTATUS_LEAVE = 3;
    public static final int USERSTATUS_HIDE = 4;
    public static final int USERSTATUS_OFFLINE = 5;
    /**
     * Sex codes where 0 is woman and 1 is man, so a zeroed int field reads as woman.
     */
    public static final int USERSEX_WOMAN = 0;
    public static final int USERSEX_MAN = 1;
    /**
     * Friend-check policy codes 1 to 3; zero is not one of them.
     */
    public static final int FRIENDCHECK_ALLOWALL = 1;
    public static final int FRIENDCHECK_NEEDINFO = 2;
    public static final int FRIENDCHECK_REFUSE = 3;
    /**
     * Fixed identifiers: user id 1 is reserved for the system account and channel id 3 for the
     * world channel.
     */
    public static final int USERID_SYSTEM = 1;
    public static final int CHANNELID_WORLD = 3;

    /**
     * Further fixed channel identifiers; they sit in the same id space as CHANNELID_WORLD, so no
     * two may share a value.
     */
    public static final int CHANNELID_COURSE = 21;
    public static final int CHANNELID_ASK = 22;
    public static final int CHANNELID_AD = 100;
    /**
     * Sizes the friendgroup array and the fixed loop in the login parser. The record always holds
     * 20 group slots of TCommonGroup.jlen (88) bytes, 1760 bytes in all, whatever friendgroupnum
     * says, so changing this value moves every login field that follows the groups.
     */
    public static final int MAX_GROUP_NUM = 20;
    /**
     * Sizes teach_classes and the loop in parseTNConnData_UserSchoolInfo: 40 slots of 20 bytes
     * give the 800-byte block that TNConnData_UserSchoolInfo.jlen writes as 20 * 40, so the
     * literal there must change together with this value.
     */
    public static final int MAX_TEACHE_CLASS_NUM = 40;
    /**
     * Sizes both item arrays in ApplicationResourceVersions; each array is read as 10 slots of 120
     * bytes, and ApplicationResourceVersions.jlen hardcodes the same 10 twice.
     */
    public static final int MAX_APPLICATIONI_RESOURCE_COUNT = 10;

    /**
     * Channel admittance codes 1 to 6, each naming one entry rule such as free, paid, password or
     * fixed users.
     */
    public static final int CHANNELADMITTANCE_FREE = 1;
    public static final int CHANNELADMITTANCE_COST = 2;
    public static final int CHANNELADMITTANCE_PASSWORD = 3;
    public static final int CHANNELADMITTANCE_FIXUSER = 4;
    public static final int CHANNELADMITTANCE_ASK = 5;
    public static final int CHANNELADMITTANCE_COMMUNITY = 6;

    /**
     * Course type codes 1 to 4; the same values appear in the comment on
     * TMyCommingCourse.course_type, which lists only the first three.
     */
    public static final int CourseType_OpenCourse = 1;
    public static final int CourseType_CityTownCourse = 2;
    public static final int CourseType_GongYiCourse = 3;
    public static final int CourseType_NetSchoolCourse = 4;

    /**
     * Info type codes 1 to 5 for invitations and their replies; TNConnEventData_EboardInvition
     * carries an int infotype field of this shape.
     */
    public static final int InfoType_FriendInvition = 1;
    public static final int InfoType_FriendInvitionReply = 2;
    public static final int InfoType_RoomPassword = 3;
    public static final int InfoType_GroupInvition = 4;
    public static final int InfoType_GroupInvitionReply = 5;

    /**
     * Result codes for course modification; they start at 2, so 1 is free for the plain success
     * value.
     */
    public static final int RESULT_MODIFYCOURSE_EXISTS_APPLICANT = 2;
    public static final int RESULT_MODIFYCOURSE_ITEMNOTEXISTS = 3;

    /**
     * Connection lifecycle event codes 1 to 9, kept below 100 so they never collide with the
     * fetched-list codes that start at 100. The spelling "Destory" is part of the name and must be
     * kept as is.
     */
    public static final int NConnEvent_OnBeginLogin = 1;
    public static final int NConnEvent_OnLoginResult = 2;
    public static final int NConnEvent_OnBeginReConn = 3;
    public static final int NConnEvent_OnReConnResult = 4;
    public static final int NConnEvent_OnDisconnect = 5;
    public static final int NConnEvent_OnForceOffline = 6;
    public static final int NConnEvent_OnGetCurrentVersion = 7;
    public static final int NConnEvent_OnDestory = 8;
    public static final int NConnEvent_OnInitResult = 9;
    /**
     * Codes 100 to 113 for lists and records fetched after login; 105, 108, 109 and 110 are
     * unused.
     */
    public static final int NConnEvent_OnGet_SysBroadcast = 100;
    public static final int NConnEvent_OnGet_Friends = 101;
    public static final int NConnEvent_OnGet_RecentContacts = 102;
    public static final int NConnEvent_OnGet_RecentContactsWithSpeakInfo = 103;
    public static final int NConnEvent_OnGet_BlackList = 104;
    public static final int NConnEvent_OnGet_MySchoolChannel = 106;
    public static final int NConnEvent_OnGet_SchoolChannelMembers = 107;
    public static final int NConnEvent_OnGet_UserBaseInfo = 111;
    public static final int NConnEvent_OnGet_UserCardInfo = 112;
    public static final int NConnEvent_OnGet_SchoolBroadcast = 113;
    /**
     * Codes in the 200 range; UserSchoolInfo has the lowest value, 200, although it is declared
     * after 201, so the order of these lines says nothing about numeric order.
     */
    public static final int NConnEvent_OnGet_ClientDataFileVersion = 201;
    public static final int NConnEvent_OnGet_UserSchoolInfo = 200;
    public static final int NConnEvent_OnDown_ClientDataFile = 202;
    public static final int NConnEvent_OnGetGetApplicationResourceVersions = 203;
    /**
     * Codes in the 300 range for offline items, counters and school uploads; gaps at 303 and 309
     * are unused values.
     */
    public static final int NConnEvent_OnGet_OfflineQuery = 300;
    public static final int NConnEvent_OnGet_OfflineChat = 301;
    public static final int NConnEvent_OnGet_OfflineNotice = 302;
    public static final int NConnEvent_OnGet_OfflineMails = 304;
    public static final int NConnEvent_OnGetStudentEntryApplys = 305;
    public static final int NConnEvent_OnGetHomeworkCount = 306;
    public static final int NConnEvent_OnGet_OfflineChannelSpeaks = 307;
    public static final int NConnEvent_OnGetUnreadSchoolInformCount = 308;
    public static final int NConnEvent_OnUploadSchoolClassPics = 310;
    public static final int NConnEvent_OnUploadSchoolClassActivityVideo = 311;
    public static final int NConnEvent_OnUploadSchoolClassActivityPics = 312;
    /**
     * File-task event codes from 4000; 4003 is unused, and the numbers continue up to 4009 for
     * application resource downloads.
     */
    public static final int NConnEvent_OnFileTaskWork = 4000;
    public static final int NConnEvent_OnDown_UserFaceFile = 4001;
    public static final int NConnEvent_OnDown_ChannelImg = 4002;
    public static final int NConnEvent_OnDown_WebFile = 4004;
    public static final int NConnEvent_OnDown_Resource = 4005;
    public static final int NConnEvent_OnUpload_Resource = 4006;
    public static final int NConnEvent_OnUpload_ChatFiles = 4007;
    public static final int NConnEvent_OnUpload_MultiResource = 4008;
    public static final int NConnEvent_OnDown_ApplicationResource = 4009;


    /**
     * Per-resource transfer codes in begin, work, finish order, first for upload (4100 to 4102)
     * and then for download (4103 to 4105); each download code is its upload counterpart plus 3.
     */
    public static final int NConnEvent_UserResEvent_OnUploadBegin = 4100;
    public static final int NConnEvent_UserResEvent_OnUploadWork = 4101;
    public static final int NConnEvent_UserResEvent_OnUploadFinish = 4102;
    public static final int NConnEvent_UserResEvent_OnDownloadBegin = 4103;
    public static final int NConnEvent_UserResEvent_OnDownloadWork = 4104;
    public static final int NConnEvent_UserResEvent_OnDownloadFinish = 4105;


    /**
     * Command-result codes in the 1000 range, grouped by hundreds: channel commands in 1000s, mail
     * and chat in 1100s, friends in 1200s, own profile settings in 1300s.
     */
    public static final int NConnEvent_OnCmdResult_TryEnterChannel = 1000;
    public static final int NConnEvent_OnCmdResult_EnterChannel = 1001;
    public static final int NConnEvent_OnCmdResult_LeaveChannel = 1002;
    public static final int NConnEvent_OnCmdResult_SpeakInChannel = 1003;
    public static final int NConnEvent_OnCmdResult_GetChannelSpeaks = 1008;
    public static final int NConnEvent_OnCmdResult_SendChannelAudio = 1009;
    public static final int NConnEvent_OnCmdResult_Send_Mail = 1100;
    public static final int NConnEvent_OnCmdResult_GetMail = 1101;
    public static final int NConnEvent_OnCmdResult_SendChatSpeak = 1102;
    public static final int NConnEvent_OnCmdResult_GetChatSpeaks = 1106;
    public static final int NConnEvent_OnCmdResult_SendChatAudio = 1104;
    public static final int NConnEvent_OnCmdResult_ReplyQuery = 1107;
    public static final int NConnEvent_OnCmdResult_SearchUser = 1200;
    public static final int NConnEvent_OnCmdResult_AddFriend = 1201;
    public static final int NConnEvent_OnCmdResult_SetFriendRemarkName = 1202;
    public static final int NConnEvent_OnCmdResult_RemoveFriend = 1203;
    public static final int NConnEvent_OnCmdResult_MoveFriend = 1204;
    public static final int NConnEvent_OnCmdResult_IgnoreUser = 1205;
    public static final int NConnEvent_OnCmdResult_RemoveIgnoreUser = 1206;
    public static final int NConnEvent_OnCmdResult_SetFriendGroup = 1207;
    public static final int NConnEvent_OnCmdResult_ReplyAddFriend = 1208;
    public static final int NConnEvent_OnCmdResult_RemoveRecentContacts = 1209;
    public static final int NConnEvent_OnCmdResult_BeIgnoredByFriend = 1210;
    public static final int NConnEvent_OnCmdResult_SetMyBaseInfo = 1300;
    public static final int NConnEvent_OnCmdResult_SetRealName = 1301;
    public static final int NConnEvent_OnCmdResult_SetMyEmail = 1302;
    public static final int NConnEvent_OnCmdResult_SetMyFace = 1305;
    public static final int NConnEvent_OnCmdResult_SetPassword = 1306;
    public static final int NConnEvent_OnCmdResult_SetSkin = 1309;
    public static final int NConnEvent_OnCmdResult_SetFriendCheck = 1310;
    public static final int NConnEvent_OnCmdResult_SetDefaultChannel = 1311;
    public static final int NConnEvent_OnCmdResult_UploadMyMachineInfo = 1314;
    public static final int NConnEvent_OnCmdResult_UploadMyPhotos = 1315;
    public static final int NConnEvent_OnCmdResult_SetMyTeachSchoolClassInfo = 1317;

    /**
     * Eboard codes. Each received event equals its command-result counterpart plus 10:
     * EboardInvention 5000 pairs with OnRcv_EboardInvition 5010, and so on up to 5006 and 5016.
     * Adding a new pair should keep that offset.
     */
    public static final int NConnEvent_OnCmdResult_EboardInvention = 5000;
    public static final int NConnEvent_OnCmdResult_EboardPassword = 5001;
    public static final int NConnEvent_OnCmdResult_EboardReply = 5002;
    public static final int NConnEvent_OnCmdResult_EboardGroupInvention = 5003;
    public static final int NConnEvent_OnCmdResult_EboardGroupReply = 5004;
    public static final int NConnEvent_OnCmdResult_EboardInventionCancel = 5005;
    public static final int NConnEvent_OnCmdResult_EboardGroupInventionCancel = 5006;
    public static final int NConnEvent_OnRcv_EboardInvition = 5010;
    public static final int NConnEvent_OnRcv_EboardPassword = 5011;
    public static final int NConnEvent_OnRcv_EboardInvitionReply = 5012;
    public static final int NConnEvent_OnRcv_EboardGroupInvition = 5013;
    public static final int NConnEvent_OnRcv_EboardGroupInvitionReply = 5014;
    public static final int NConnEvent_OnRcv_EboardInvitionCancel = 5015;
    public static final int NConnEvent_OnRcv_EboardGroupInvitionCancel = 5016;

    /**
     * Peer-to-peer transfer codes 5100 to 5109, with 5101 unused; the command timeout sits apart
     * at 5999.
     */
    public static final int NConnEvent_OnP2P_Query = 5100;
    public static final int NConnEvent_OnP2P_Reply = 5102;
    public static final int NConnEvent_OnP2P_Process = 5103;
    public static final int NConnEvent_OnP2P_Finish = 5104;
    public static final int NConnEvent_OnP2P_UnReachable = 5105;
    public static final int NConnEvent_OnP2P_Disconnect = 5106;
    public static final int NConnEvent_OnP2P_FileBegin = 5107;
    public static final int NConnEvent_OnP2P_FileFinish = 5108;
    public static final int NConnEvent_OnP2P_Stop = 5109;
    public static final int NConnEvent_OnP2PCmd_TimeOut = 5999;
    /**
     * Broadcasts received from the system and the school use the 9900 range, above every other
     * received-event code.
     */
    public static final int NConnEvent_OnRcv_SystemBroadCast = 9900;
    public static final int NConnEvent_OnRcv_SchoolBroadCast = 9905;

    /**
     * Codes for pushed changes to the user's own account use 9000 to 9008; friend, school and chat
     * pushes continue at 9100 and 9200.
     */
    public static final int NConnEvent_OnRcv_MyMoneyChange = 9000;
    public static final int NConnEvent_OnRcv_MyBaseInfoChange = 9001;
    public static final int NConnEvent_OnRcv_MyRealNameInfoChange = 9002;
    public static final int NConnEvent_OnRcv_MyFaceChange = 9004;
    public static final int NConnEvent_OnRcv_MyMobileChange = 9005;
    public static final int NConnEvent_OnRcv_MyMailChange = 9006;
    public static final int NConnEvent_OnRcv_MyScoreChange = 9008;
    public static final int NConnEvent_OnRcv_FriendOnlineStatusChange = 9200;
    public static final int NConnEvent_OnRcv_FriendMoodChange = 9201;
    public static final int NConnEvent_OnRcv_FriendFaceChange = 9202;
    public static final int NConnEvent_OnRcv_FriendAppStatusChange = 9203;
    public static final int NConnEvent_OnRcv_FriendNameChange = 9204;
    public static final int NConnEvent_OnRcv_SchoolFriendChange = 9205;
    public static final int NConnEvent_OnRcv_MySchoolStatusChange = 9206;
    public static final int NConnEvent_OnRcv_NetSchoolFriendChange = 9207;
    public static final int NConnEvent_OnRcv_HasAddNewFriend = 9208;
    public static final int NConnEvent_OnRcv_HasMoveFriend = 9209;
    public static final int NConnEvent_OnRcv_HasRemoveFriend = 9210;
    public static final int NConnEvent_OnRcv_ModifyFriendGroup = 9211;
    public static final int NConnEvent_OnRcv_DeleteFriendGroup = 9212;
    public static final int NConnEvent_OnRcv_HasRemoveRecentContacts = 9213;
    public static final int NConnEvent_OnRcv_HasMovFriendToBlacklist = 9214;
    public static final int NConnEvent_OnRcv_HasDisposeAddFriendQuery = 9215;
    /**
     * Received-message codes are not declared in numeric order: Mail is 9103, Notice 9102,
     * ChannelSpeak 9100, so scan the whole block before choosing a new value.
     */
    public static final int NConnEvent_OnRcv_Mail = 9103;
    public static final int NConnEvent_OnRcv_Notice = 9102;
    public static final int NConnEvent_OnRcv_ChannelSpeak = 9100;
    public static final int NConnEvent_OnRcv_AddFriendQuery = 9108;
    public static final int NConnEvent_OnRcv_AddFriendReply = 9109;
    public static final int NConnEvent_OnRcv_MySchoolApplyResult = 9216;
    public static final int NConnEvent_OnRcv_StudentEntryApply = 9110;
    public static final int NConnEvent_OnRcv_StudentEntryApplyDispose = 9114;
    public static final int NConnEvent_OnRcv_SchoolInform = 9111;
    public static final int NConnEvent_OnRcv_LeaveSchool = 9217;
    public static final int NConnEvent_OnRcv_Chat_ShakeWindow = 9106;
    public static final int NConnEvent_OnRcv_Chat = 9104;
    public static final int NConnEvent_OnRcv_Chat_Audio = 9105;
    public static final int NConnEvent_OnRcv_Channel_Audio = 9116;
    public static final int NConnEvent_OnRcv_Chat_File = 9115;
    public static final int NConnEvent_OnRcv_Channel_File = 9117;
    public static final int NConnEvent_OnRcv_MyChat = 9120;
    public static final int NConnEvent_OnRcv_MyChat_Audio = 9121;
    public static final int NConnEvent_OnRcv_MyChat_File = 9122;
    public static final int NConnEvent_OnRcv_CheXiao = 9118;
    public static final int NConnEvent_OnRcv_BuyRecordCourse = 9308;
    public static final int NConnEvent_OnRcv_UnreadClassActivityCount = 9407;

    /**
     * Results of administrator commands live in the 3900 range, clear of the education results
     * below.
     */
    public static final int NConnEvent_OnAdminCmdResult_Broadcast = 3900;
    public static final int NConnEvent_OnAdminCmdResult_Recharge = 3901;


    /**
     * Education command results in the 2000s: school in 2000s, record courses in 2100s, good
     * courses in 2200s, scheduled courses in 2300s, resource groups in 2500s and questions in
     * 2600s.
     */
    public static final int NConnEvent_OnEduCmdResult_GetSchoolInfo = 2000;
    public static final int NConnEvent_OnEduCmdResult_GetRecordCourseInfo = 2102;
    public static final int NConnEvent_OnEduCmdResult_GetGoodCourseInfo = 2201;
    public static final int NConnEvent_OnEduCmdResult_GetGoodCourseInfoSimplify = 2205;
    public static final int NConnEvent_OnEduCmdResult_BuyRecordCourse = 2104;
    public static final int NConnEvent_OnEduCmdResult_AppraiseRecordCourse = 2105;
    public static final int NConnEvent_OnEduCmdResult_SaveRecordCourse = 2106;
    public static final int NConnEvent_OnEduCmdResult_DeleteRecordCourseFromFavorite = 2107;
    public static final int NConnEvent_OnEduCmdResult_SignInCourse = 2303;
    public static final int NConnEvent_OnEduCmdResult_GetMyCommingCourse = 2304;
    public static final int NConnEvent_OnEduCmdResult_GetCourseInfo = 2305;
    public static final int NConnEvent_OnEduCmdResult_DeleteCourse = 2306;
    public static final int NConnEvent_OnEduCmdResult_GetQuestion = 2601;
    /**
     * Resource-library results 2501 to 2512 are declared between education codes but form their
     * own 2500 block.
     */
    public static final int NConnEvent_UserResCmdResult_OnGetGroups = 2501;
    public static final int NConnEvent_UserResCmdResult_OnGetCourses = 2502;
    public static final int NConnEvent_UserResCmdResult_OnGetResourceList = 2503;
    public static final int NConnEvent_UserResCmdResult_ResDelete = 2504;
    public static final int NConnEvent_UserResCmdResult_ResRemove = 2505;
    public static final int NConnEvent_UserResCmdResult_ResMove = 2506;
    public static final int NConnEvent_UserResCmdResult_AddToCourse = 2507;
    public static final int NConnEvent_UserResCmdResult_AddGroupoCourse = 2508;
    public static final int NConnEvent_UserResCmdResult_SetResourceName = 2509;
    public static final int NConnEvent_UserResCmdResult_CreateGroup = 2510;
    public static final int NConnEvent_UserResCmdResult_RenameGroup = 2511;
    public static final int NConnEvent_UserResCmdResult_DeleteGroup = 2512;

    /**
     * Question creation is 2600, one below the GetQuestion result of 2601 declared earlier.
     */
    public static final int NConnEvent_OnEduCmdResult_CreateQuestion = 2600;

    public static final int NConnEvent_OnEduCmdResult_AddRecordCourseViewLog = 2108;
    public static final int NConnEvent_OnEduCmdResult_SetGoodCourse = 2200;
    public static final int NConnEvent_OnEduCmdResult_SetGoodCourseSimplify = 2204;
    public static final int NConnEvent_OnEduCmdResult_UploadGoodCourseFile = 2202;
    public static final int NConnEvent_OnEduCmdResult_SubmitGoodCourse = 2203;
    public static final int NConnEvent_OnEduCmdResult_SetCourseVideoResourceId = 2206;
    public static final int NConnEvent_OnEduCmdResult_SetCourse = 2301;
    public static final int NConnEvent_OnEduCmdResult_SetRecordCourse = 2101;
    public static final int NConnEvent_OnEduCmdResult_GetSchoolNames = 2113;
    public static final int NConnEvent_OnEduCmdResult_GetMySchoolRecordCourseCount = 2109;
    public static final int NConnEvent_OnRcvSigninOnlineCourse = 9307;
    public static final int NConnEvent_OnRcvHasSubmitSeatWork = 9401;
    public static final int NConnEvent_OnRcvHasViewRecordCourse = 9402;
    public static final int NConnEvent_OnCmdResult_SearchEduRecordCourse = 2100;
    public static final int NConnEvent_OnCmdResult_SearchEducourse = 2300;
    public static final int NConnEvent_OnCmdResult_DianZan = 2110;
    public static final int NConnEvent_OnCmdResult_CheXiao = 2111;
    public static final int NConnEvent_OnCmdResult_SearchSchoolRecordCourse = 2114;
    public static final int NConnEvent_OnCmdResult_SetAllSchoolClassActivityReaded = 2022;
    public static final int NConnEvent_OnCmdResult_GetSchoolsInCity = 2023;
    public static final int NConnEvent_OnCmdResult_SendSeatWork = 2011;
    public static final int NConnEvent_OnCmdResult_GetSeatWorks = 2010;
    public static final int NConnEvent_OnCmdResult_GetRandSeatWorkQeustions = 2012;
    public static final int NConnEvent_OnCmdResult_BeginSeatWorkTesting = 2014;
    public static final int NConnEvent_OnCmdResult_ReplyStudentApply = 2001;
    public static final int NConnEvent_OnCmdResult_DeleteStudentFromClass = 2002;
    public static final int NConnEvent_OnCmdResult_SendSchoolInform = 2003;
    public static final int NConnEvent_OnCmdResult_DeleteSchoolInform = 2004;
    public static final int NConnEvent_OnCmdResult_GetSchoolInforms = 2005;
    public static final int NConnEvent_OnCmdResult_SubmitMySeatWorkTestingAnswers = 2015;
    public static final int NConnEvent_OnCmdResult_DeleteSchoolSeatWork = 2016;
    public static final int NConnEvent_OnCmdResult_SubmitRecordCourseTestingAnswers = 2017;
    public static final int NConnEvent_OnCmdResult_StartSeatWorkTestingCountDown = 2018;
    public static final int NConnEvent_OnCmdResult_ResetStudentPassword = 2019;
    public static final int NConnEvent_OnCmdResult_GetMyManageClassIds = 2020;
    public static final int NConnEvent_OnGetUnreadSchoolClassActivityCount = 2021;

    /**
     * Phone registration and verification results 2030 to 2037; RegistNewUser is 2033 though
     * declared after 2034.
     */
    public static final int NConnEvent_OnCmdResult_CheckMobilePhoneAvailable = 2030;
    public static final int NConnEvent_OnCmdResult_SendCheckCodeToMobilePhone = 2031;
    public static final int NConnEvent_OnCmdResult_VerifyCheckCode = 2032;
    public static final int NConnEvent_OnCmdResult_CheckMobilePhoneExists = 2034;
    public static final int NConnEvent_OnCmdResult_RegistNewUser = 2033;
    public static final int NConnEvent_OnCmdResult_BindMobilePhone = 2035;
    public static final int NConnEvent_OnCmdResult_GetMyBindPhone = 2036;
    public static final int NConnEvent_OnCmdResult_ModifyPassword = 2037;

    /**
     * Marker text for pictures in channel speech; it is an instance final field, not static, so it
     * is read through a ClsNet object.
     */
    public final String CHANNEL_SPEAK_PIC_FLAG = "[CHANNEL_SPEAK_PIC]";

    /**
     * Byte widths of the fixed text fields. They are plain instance ints, and the scratch arrays
     * below are sized from them once at construction, so the copy loops stay inside their arrays
     * only while these values are left unchanged.
     */
    int fieldsize_16 = 16;
    int fieldsize_32 = 32;
    int fieldsize_40 = 40;
    int fieldsize_80 = 80;
    int fieldsize_128 = 128;
    int fieldsize_160 = 160;
    int fieldsize_420 = 420;
    int fieldsize_320 = 320;
    int fieldsize_1024 = 1024;

    /**
     * Scratch arrays shared by every ParseXFromBytes call on this instance. Each call copies its
     * field into one of them and decodes at once, so sequential calls are fine, but two threads
     * parsing on the same instance would overwrite each other's bytes.
     */
    private byte[] bytes_for_convert_long = new byte[8];
    private byte[] bytes_for_convert_int = new byte[4];
    private byte[] bytes_for_convert_string16 = new byte[fieldsize_16];
    private byte[] bytes_for_convert_string32 = new byte[fieldsize_32];
    private byte[] bytes_for_convert_string40 = new byte[fieldsize_40];
    private byte[] bytes_for_convert_string128 = new byte[fieldsize_128];
    private byte[] bytes_for_convert_string160 = new byte[fieldsize_160];
    private byte[] bytes_for_convert_string420 = new byte[fieldsize_420];
    private byte[] bytes_for_convert_string80 = new byte[fieldsize_80];
    private byte[] bytes_for_convert_string320 = new byte[fieldsize_320];
    private byte[] bytes_for_convert_string1024 = new byte[fieldsize_1024];

    /**
     * Single header object that ParseMSGDATA overwrites in place on every call, rather than
     * allocating a new one.
     */
    public MSGDATA msgdata = new MSGDATA();

    /**
     * Latest results of the parse methods. Each is replaced by a new object on every parse of its
     * kind, so code that keeps a result must hold its own reference instead of rereading the field
     * later.
     */
    public TNConnEventData_LoginRenlelin data_LoginRenlelin;
    public TNConnEventData_UserSchoolInfo userSchoolInfo;
    public TNConnEventData_MyFriendInfo friendInfos;
    public TNConnEventData_SchoolChannelInfo data_SchoolChannelInfo;

    public TNConnEventData_UserCardInfo data_UserCardInfo;
    public TNConnEventData_UserBaseInfo data_UserBaseInfo;
    public TNConnEventData_ResourceInfo data_ResourceInfo;
    public DownloadedFileInfo downloadedFileInfo;
    public TNConnEventData_ChannelSpeakInfo channelSpeakInfo;
    public TNConnEventData_SpeakInfo dataSpeakInfo;
    public TNConnEventData_SchoolInform data_SchoolInform;
    public TNConnEventData_EboardInvition eboardInvition;
    public EduCourseInfo courseInfo;
    public TMyCommingCourse commingCourse;
    public TNConnEventData_TaskWorkProgressInfo taskWorkProgressInfo;
    public RecordCourseInfo2 recordCourseInfo2;
    public TNConnEventData_SeatWorkInfo seatWorkInfo;
    public TNConnEventData_ScoreInfo connEventData_ScoreInfo;
    public MySchoolClassRecordCourseCount classRecordCourseCount;
    public MySchoolClassActivityCount schoolClassActivityCount;
    public List<MySchoolClassActivityCount> schoolClassActivityCounts = new ArrayList<>();
    public TNConnEventData_SchoolInfo tnConnEventData_SchoolInfo;
    public ArrayList<SchoolModel> tnConnEventData_SchoolInfos;

    /**
     * Nested parsers also write these fields, so after a login parse commonGroup holds the last of
     * the 20 groups, and after a speak or inform parse mailAttachment holds the last attachment
     * read.
     */
    public TCommonGroup commonGroup;
    public TNConnData_UserSchoolInfo connData_UserSchoolInfo;
    public TNConnData_UserClassInfo connData_UserClassInfo;
    public TAttachmentFile mailAttachment;
    public TNConnEventData_QuestionInfo questionInfo;
    public TNConnEventData_CheckCodeToken connEventData_checkCodeToken;
    public ApplicationResourceVersions applicationResourceVersions;
    public ApplicationResourceVersion applicationResourceVersion;
    public TNConnEventData_ApplicationResourceFileInfo applicationResourceFileInfo;

    /**
     * Identity codes 1 to 4 and 9; values 5 to 8 have no name here.
     */
    public final int UserIdentity_Student=1;
    public final int UserIdentity_Teacher=2;
    public final int UserIdentity_College_Student=3;
    public final int UserIdentity_Training_Agency=4;
    public final int UserIdentity_Visitor=9;

    /**
     * Generic result codes where 1 means success and 2 failure.
     */
    public final int RESULT_OK=1;
    public final int RESULT_FALSE=2;

    /**
     * Failure code for transfers, set to 99 to stay clear of the small result values above.
     */
    public final int RESULT_UPLOAD_OR_DOWNLOAD_FAIL=99;

    /**
     * Record for one school: four-byte city and school ids, a 16-byte legacy school id, and a
     * 160-byte name, 184 bytes in all. The name is the only text field in this class decoded as
     * UTF-8 rather than GBK.
     */
    public class TNConnEventData_SchoolInfo
    {
        public static final int jlen=4+4+16+160;
        public int cityid; 	    // 城市代码
        public int schoolid; 	// 学校Id
        public String old_schoolid;
        public String schoolname;
	};
    /**
     * Header of 28 bytes: two eight-byte ids followed by three four-byte ints, read in that order
     * by ParseMSGDATA.
     */
    public class MSGDATA
    { 
        public static final int jlen=8+8+4+4+4+4;
    	public long userid;
    	public long target;
    	public int result;
    	public int itemcount;
    	public int msglen;
    };

    /**
     * Transmit result codes start at 2, leaving 1 for the plain success value.
     */
    public final int NCONN_CMDRESULT_TRANSMIT_NOUSER = 2;
    public final int NCONN_CMDRESULT_TRANSMIT_BLACKLIST = 3;
    public final int NCONN_CMDRESULT_TRANSMIT_RESEND = 4;
    public final int NCONN_CMDRESULT_TRANSMIT_OFFLINE = 5;


    public long m_handle = 0;
    public long userid = 0;

    /**
     * Target of SendMsg and SendMsgBytes; when it is null both methods log and drop the message
     * instead of throwing.
     */
    public Handler m_handler;
    public int m_nMsg_buf_size = 0;
    public long  m_lOut_new_userid = 0;

    /**
     * Login result codes run 1 to 7 and then jump to 11 to 13, so 8 to 10 are unused.
     */
    public final int NCONN_CMDRESULT_LOGIN_OK=1;
    public final int NCONN_CMDRESULT_LOGIN_USER_ERR=2;
    public final int NCONN_CMDRESULT_LOGIN_PASS_ERR=3;
    public final int NCONN_CMDRESULT_LOGIN_PASS_PROTECT_ERR=4;
    public final int NCONN_CMDRESULT_LOGIN_RELOGIN=5;
    public final int NCONN_CMDRESULT_LOGIN_FULL=6;
    public final int NCONN_CMDRESULT_LOGIN_STATUS_ERR=7;
    public final int NCONN_CMDRESULT_LOGIN_TIMEOUT=11;
    public final int NCONN_CMDRESULT_LOGIN_CANCEL=12;
    public final int NCONN_CMDRESULT_LOGIN_FAIL=13;

    /**
     * Connection state codes 1 to 4 in lifecycle order, logging in, connected, disconnected,
     * destroyed.
     */
    public final int ConnStatus_Logining=1;
    public final int ConnStatus_Connected=2;
    public final int ConnStatus_Disconnect=3;
    public final int ConnStatus_Destoryed=4;

    /**
     * Channel query failure codes start at 2; the same numbers are reused by the enter and speak
     * groups below with different meanings, so a value is only meaningful together with the
     * command it answers.
     */
    public final int NCONN_CMDRESULT_QUERY_CHANNEL_NOCHANNEL=2;
    public final int NCONN_CMDRESULT_QUERY_CHANNEL_FULL=3;
    public final int NCONN_CMDRESULT_QUERY_CHANNEL_REQUIRCOST=4;
    public final int NCONN_CMDRESULT_QUERY_CHANNEL_REQUIRPASSWORD=5;
    public final int NCONN_CMDRESULT_QUERY_CHANNEL_REFUSE=6;
    public final int NCONN_CMDRESULT_QUERY_CHANNEL_NEEDAPPROVE=7;

    public final int NCONN_CMDRESULT_ENTER_CHANNEL_NOCHANNEL=2;
    public final int NCONN_CMDRESULT_ENTER_CHANNEL_FULL=3;
    public final int NCONN_CMDRESULT_ENTER_CHANNEL_NOCOST=4;
    public final int NCONN_CMDRESULT_ENTER_CHANNEL_PASSERR=5;
    public final int NCONN_CMDRESULT_ENTER_CHANNEL_REFUSE=6;

    public final int NCONN_CMDRESULT_SPEAK_IN_CHANNEL_NOCHANNEL=2;
    public final int NCONN_CMDRESULT_SPEAK_IN_CHANNEL_NOMIC=3;
    public final int NCONN_CMDRESULT_SPEAK_IN_CHANNEL_FORBID=4;
    public final int NCONN_CMDRESULT_SPEAK_IN_CHANNEL_NOCOST=5;
    public final int NCONN_CMDRESULT_SPEAK_IN_CHANNEL_QUEUEFULL=6;


    /**
     * Add-friend results where 1 is success; 4 means resend, the same number TRANSMIT_RESEND uses
     * above.
     */
    public final int NCONN_CMDRESULT_ADDFRIEND_SUCCESS=1;
    public final int NCONN_CMDRESULT_ADDFRIEND_REFUSE=2;
    public final int NCONN_CMDRESULT_ADDFRIEND_WAIT=3;
    public final int NCONN_CMDRESULT_ADDFRIEND_RESEND=4;
    public final int NCONN_CMDRESULT_ADDFRIEND_NOUSER=5;
    public final int NCONN_CMDRESULT_ADDFRIEND_EXISTS=6;

    /**
     * Answers to a friend request: agree and add back, agree only, or refuse.
     */
    public static final int ReplyAddFriendResult_AgreeAndAddFriend=1;
    public static final int ReplyAddFriendResult_Agree=2;
    public static final int ReplyAddFriendResult_Refuse=3;

    public final int NCONN_CMDRESULT_SET_PASS_OLDPASSERR=2;

    public final int NCONN_CMDRESULT_SIGNIN_COURSE_NOMONEY=2;
    public final int NCONN_CMDRESULT_SIGNIN_COURSE_NOCOURSE=3;
    public final int NCONN_CMDRESULT_SIGNIN_COURSE_ERR=4;
    public final int NCONN_CMDRESULT_SIGNIN_COURSE_HAS_SIGNED=4;
    public final int NCONN_CMDRESULT_SIGNIN_COURSE_HAS_FULL=5;

    /**
     * Speak message type 106 for a school seat-work notice; the msgtype field of
     * TNConnEventData_SpeakInfo is an int of this kind.
     */
    public static final int SPEAK_MSGTYPE_NOTICE_SCHOOL_SEATWORK=106;

    /**
     * Charset name used by byte2String and byte2char. It is static and not final, so changing it
     * changes decoding for every ClsNet instance; byte2String2 always uses UTF-8 and ignores it.
     */
    public static String strcode = "GBK";

    /**
     * Stores the handler that SendMsg and SendMsgBytes post to; passing null is allowed and makes
     * both methods log and return.
     */
    public ClsNet(Handler m_handler) {
        this.m_handler = m_handler;
    }

    /**
     * Copies eight bytes starting at offset into the shared long scratch array and decodes them
     * little-endian. src must hold at least offset + 8 bytes, or the copy throws
     * ArrayIndexOutOfBoundsException. Example: bytes 01 02 00 00 00 00 00 00 give 1 + 2 * 256 =
     * 513.
     */
    public long ParseLongFromBytes(byte[] src, int offset) {
        //字符转换long
        long value;
        for (int i = 0; i < 8; i++) {
            bytes_for_convert_long[i] = src[offset + i];
        }
        value = byte2Long(bytes_for_convert_long);
        return value;
    }

    /**
     * Copies four bytes from offset and decodes them little-endian as a signed int; bytes FF FF FF
     * FF give -1 and 10 00 00 00 give 16. src needs offset + 4 bytes.
     */
    public int ParseIntFromBytes(byte[] src, int offset) {
        //字符转换int
        int value;
        for (int i = 0; i < 4; i++) {
            bytes_for_convert_int[i] = src[offset + i];
        }
        value = (int) byte2int(bytes_for_convert_int);
        return value;
    }

    /**
     * Reads a four-byte little-endian int and treats only values above zero as true, so 01 00 00
     * 00 is true while 00 00 00 00 and the negative FF FF FF FF are both false.
     */
    public boolean ParseBoolFromBytes(byte[] src, int offset) {
        //字符转换bool
        boolean value;
        for (int i = 0; i < 4; i++) {
            bytes_for_convert_int[i] = src[offset + i];
        }
        value = byte2bool(bytes_for_convert_int);
        return value;
    }

    /**
     * Decodes an 88-byte group record: id at 0, item count at 4, and an 80-byte GBK name at 8. It
     * replaces the commonGroup field on every call, so the login parser's 20 calls leave that
     * field pointing at the last group.
     */
    public TCommonGroup ParseTCommonGroup(byte[] value) {
        commonGroup = new TCommonGroup();
        int offset = 0;
        commonGroup.groupid = ParseIntFromBytes(value, offset);
        offset += 4;
        commonGroup.itemnum = ParseIntFromBytes(value, offset);
        offset += 4;
        commonGroup.groupname = ParseStringFromBytes80(value, offset);
        offset += 80;

        return commonGroup;
    }

    /**
     * Copies exactly 16 bytes from offset and decodes them up to the first zero byte; a field
     * filled to all 16 bytes with no zero is decoded in full.
     */
    public String ParseStringFromBytes16(byte[] src, int offset) {
        //字符转换string
        String value;
        for (int i = 0; i < fieldsize_16; i++) {
            bytes_for_convert_string16[i] = src[offset + i];
        }
        value = byte2String(bytes_for_convert_string16);
        return value;
    }

    /**
     * Same as the 16-byte helper with a 32-byte window; src needs offset + 32 bytes even when the
     * text itself is short, since the whole window is copied first.
     */
    public String ParseStringFromBytes32(byte[] src, int offset) {
        //字符转换string
        String value;
        for (int i = 0; i < fieldsize_32; i++) {
            bytes_for_convert_string32[i] = src[offset + i];
        }
        value = byte2String(bytes_for_convert_string32);
        return value;
    }

    /**
     * Forty-byte window, used by the application resource records for their name, area, scope and
     * version fields.
     */
    public String ParseStringFromBytes40(byte[] src, int offset) {
        //字符转换string
        String value;
        for (int i = 0; i < fieldsize_40; i++) {
            bytes_for_convert_string40[i] = src[offset + i];
        }
        value = byte2String(bytes_for_convert_string40);
        return value;
    }

    /**
     * Eighty-byte window, the most common text width in these records, used for names, faces,
     * resource ids and moods.
     */
    public String ParseStringFromBytes80(byte[] src, int offset) {
        //字符转换string
        String value;
        for (int i = 0; i < fieldsize_80; i++) {
            bytes_for_convert_string80[i] = src[offset + i];
        }
        value = byte2String(bytes_for_convert_string80);
        return value;
    }

    /**
     * 128-byte window; none of the parse methods in this class call it.
     */
    public String ParseStringFromBytes128(byte[] src, int offset) {
        //字符转换string
        String value;
        for (int i = 0; i < fieldsize_128; i++) {
            bytes_for_convert_string128[i] = src[offset + i];
        }
        value = byte2String(bytes_for_convert_string128);
        return value;
    }

    /**
     * 160-byte window decoded with byte2String2, so the bytes are read as UTF-8;
     * parseTNConnEventData_SchoolInfo relies on this for the school name.
     */
    public String ParseStringFromBytes160(byte[] src, int offset) {
        //字符转换string (UTF-8)
        String value;
        for (int i = 0; i < fieldsize_160; i++) {
            bytes_for_convert_string160[i] = src[offset + i];
        }
        value = byte2String2(bytes_for_convert_string160);
        return value;
    }

    /**
     * 420-byte window, used only for the course summary in PareseEduCourseInfo.
     */
    public String ParseStringFromBytes420(byte[] src, int offset) {
        //字符转换string
        String value;
        for (int i = 0; i < this.fieldsize_420; i++) {
            bytes_for_convert_string420[i] = src[offset + i];
        }
        value = byte2String(bytes_for_convert_string420);
        return value;
    }

    /**
     * 320-byte window used for long text such as class lists, file names, descriptions and user
     * data.
     */
    public String ParseStringFromBytes320(byte[] src, int offset) {
        //字符转换string
        String value;
        for (int i = 0; i < this.fieldsize_320; i++) {
            bytes_for_convert_string320[i] = src[offset + i];
        }

        value = byte2String(bytes_for_convert_string320);
        return value;
    }

    /**
     * 1024-byte window used for message content; src must hold the full 1024 bytes past offset
     * even when the text stops early.
     */
    public String ParseStringFromBytes1024(byte[] src, int offset) {
        //字符转换string
        String value;
        for (int i = 0; i < this.fieldsize_1024; i++) {
            bytes_for_convert_string1024[i] = src[offset + i];
        }

        value = byte2String(bytes_for_convert_string1024);
        return value;
    }

    /**
     * Fills the shared msgdata header from the first 28 bytes of src: userid at 0, target at 8,
     * result at 16, itemcount at 20 and msglen at 24. It allocates nothing, so callers see the new
     * values in the same object they may already hold.
     */
    public void ParseMSGDATA(byte[] src) throws UnsupportedEncodingException {
        int offset = 0;
        msgdata.userid = ParseLongFromBytes(src, offset);
        offset += 8;
        msgdata.target = ParseLongFromBytes(src, offset);
        offset += 8;
        msgdata.result = ParseIntFromBytes(src, offset);
        offset += 4;
        msgdata.itemcount = ParseIntFromBytes(src, offset);
        offset += 4;
        msgdata.msglen = ParseIntFromBytes(src, offset);
        offset += 4;
    }


    /**
     * Decodes a 356-byte record: userid at 0, identity at 8, identity_status at 12, a 16-byte
     * school id at 16, grade at 32 and a 320-byte class list at 36. The total equals
     * TNConnEventData_UserSchoolInfo.jlen.
     */
    public TNConnEventData_UserSchoolInfo ParseTNConnEventData_UserSchoolInfo(byte[] src) {
        this.userSchoolInfo = new TNConnEventData_UserSchoolInfo();
        int offset = 0;
        userSchoolInfo.userid = ParseLongFromBytes(src, offset);
        offset += 8;
        this.userSchoolInfo.identity = ParseIntFromBytes(src, offset);
        offset += 4;
        this.userSchoolInfo.identity_status = ParseIntFromBytes(src, offset);
        offset += 4;
        this.userSchoolInfo.schoolid = ParseStringFromBytes16(src, offset);
        offset += 16;
        this.userSchoolInfo.grade = ParseIntFromBytes(src, offset);
        offset += 4;
        this.userSchoolInfo.classes = ParseStringFromBytes320(src, offset);
        offset += 320;


        return userSchoolInfo;
    }


    /**
     * Decodes the login record starting at byte 32, so the first 32 bytes are skipped. Fields then
     * follow in a set order: userid at 32, loginid at 48, face at 480, the 20 friend groups from
     * 560 to 2320, friendgroupnum at 2320 and school_classid at 3292. src must therefore hold at
     * least 3296 bytes; inserting or widening any field shifts everything after it.
     */
    public TNConnEventData_LoginRenlelin ParseTNConnEventDataLoginRenlelin(byte[] src) {


        this.data_LoginRenlelin = new TNConnEventData_LoginRenlelin();
        int offset = 32;

        this.data_LoginRenlelin.userid = ParseLongFromBytes(src, offset);
        offset += 8;
        this.data_LoginRenlelin.usertype = ParseIntFromBytes(src, offset);
        offset += 4;
        this.data_LoginRenlelin.indentity = ParseIntFromBytes(src, offset);
        offset += 4;

        this.data_LoginRenlelin.loginid = ParseStringFromBytes80(src, offset);
        offset += 80;
        this.data_LoginRenlelin.password = ParseStringFromBytes80(src, offset);
        offset += 80;
        this.data_LoginRenlelin.sessionkey = ParseStringFromBytes80(src, offset);
        offset += 80;
        this.data_LoginRenlelin.email = ParseStringFromBytes80(src, offset);
        offset += 80;
        this.data_LoginRenlelin.username = ParseStringFromBytes80(src, offset);
        offset += 80;
        this.data_LoginRenlelin.city = ParseStringFromBytes16(src, offset);
        offset += 16;
        this.data_LoginRenlelin.jb = ParseIntFromBytes(src, offset);
        offset += 4;
        this.data_LoginRenlelin.yb = ParseIntFromBytes(src, offset);
        offset += 4;
        this.data_LoginRenlelin.onlinestatus = ParseIntFromBytes(src, offset);
        offset += 4;
        this.data_LoginRenlelin.defaultface = ParseIntFromBytes(src, offset);
        offset += 4;
        this.data_LoginRenlelin.face = ParseStringFromBytes80(src, offset);
        // Writes the decoded face string to the log at error level with the tag kestrel on every
        // login parse.
        Log.e("kestrel", "Control.getSingleton().lnet.data_LoginRenlelin.face=======" + this.data_LoginRenlelin.face);
        offset += 80;

        byte[] bytes_for_converts;
        // offset_temp walks through the group slots while offset itself is advanced once
        // afterwards by the whole block; both must end at the same place, 560 + 20 * 88 = 2320, or
        // the fields after the groups are misread.
        int offset_temp = offset;
        for (int i = 0; i < (MAX_GROUP_NUM); i++) {
            // Each group is copied into a fresh 88-byte array because ParseTCommonGroup always
            // reads from index 0.
            bytes_for_converts = new byte[TCommonGroup.jlen];
            for (int j = 0; j < bytes_for_converts.length; j++) {
                bytes_for_converts[j] = src[offset_temp + j];
            }
            data_LoginRenlelin.friendgroup[i] = ParseTCommonGroup(bytes_for_converts);
            offset_temp += TCommonGroup.jlen;
        }
        offset = offset + TCommonGroup.jlen * MAX_GROUP_NUM;

        this.data_LoginRenlelin.friendgroupnum = ParseIntFromBytes(src, offset);
        offset += 4;
        this.data_LoginRenlelin.friendcheck = ParseIntFromBytes(src, offset);
        offset += 4;
        this.data_LoginRenlelin.mood = ParseStringFromBytes80(src, offset);
        offset += 80;
        this.data_LoginRenlelin.skin = ParseStringFromBytes80(src, offset);
        offset += 80;
        this.data_LoginRenlelin.admincmds = ParseStringFromBytes320(src, offset);
        offset += 320;
        this.data_LoginRenlelin.net_schoolids = ParseStringFromBytes320(src, offset);
        offset += 320;
        this.data_LoginRenlelin.platformid_shi = this.ParseStringFromBytes32(src, offset);
        offset += 32;
        this.data_LoginRenlelin.platformname_shi = this.ParseStringFromBytes32(src, offset);
        offset += 32;
        this.data_LoginRenlelin.platformid_quxian = this.ParseStringFromBytes32(src, offset);
        offset += 32;
        this.data_LoginRenlelin.platformname_quxian = this.ParseStringFromBytes32(src, offset);
        offset += 32;
        this.data_LoginRenlelin.school_id = this.ParseStringFromBytes32(src, offset);
        offset += 32;
        this.data_LoginRenlelin.school_admin = this.ParseIntFromBytes(src, offset);
        offset += 4;
        this.data_LoginRenlelin.school_classid = this.ParseIntFromBytes(src, offset);
        offset += 4;

        return data_LoginRenlelin;
    }

    /**
     * Decodes 244 bytes: userid, usertype, identity, a 32-byte name, an 80-byte face, four ints, a
     * 16-byte city, an 80-byte mood and os at 240. The local variable shadows the field of the
     * same name, so unlike most parsers this one leaves data_UserBaseInfo unchanged.
     */
    public TNConnEventData_UserBaseInfo ParseTNConnEventDataUserBaseInfo(byte[] src) {

        TNConnEventData_UserBaseInfo data_UserBaseInfo;
        data_UserBaseInfo = new TNConnEventData_UserBaseInfo();

        int offset = 0;
        data_UserBaseInfo.userid = ParseLongFromBytes(src, offset);
        offset += 8;
        data_UserBaseInfo.usertype = ParseIntFromBytes(src, offset);
        offset += 4;
        data_UserBaseInfo.identity = ParseIntFromBytes(src, offset);
        offset += 4;
        data_UserBaseInfo.username = ParseStringFromBytes32(src, offset);
        offset += 32;
        data_UserBaseInfo.face = ParseStringFromBytes80(src, offset);
        offset += 80;
        data_UserBaseInfo.defaultface = ParseIntFromBytes(src, offset);
        offset += 4;
        data_UserBaseInfo.onlinestatus = ParseIntFromBytes(src, offset);
        offset += 4;
        data_UserBaseInfo.sex = ParseIntFromBytes(src, offset);
        offset += 4;
        data_UserBaseInfo.birthday = ParseIntFromBytes(src, offset);
        offset += 4;
        data_UserBaseInfo.city = ParseStringFromBytes16(src, offset);
        offset += 16;
        data_UserBaseInfo.mood = ParseStringFromBytes80(src, offset);
        offset += 80;
        data_UserBaseInfo.os = ParseIntFromBytes(src, offset);
        offset += 4;

        return data_UserBaseInfo;
    }

    /**
     * Copies the first TNConnEventData_UserBaseInfo.jlen bytes (248) into a separate array for the
     * base-info parser, then continues at byte 248 with identity. Because the base block is
     * stepped by jlen rather than by the 244 bytes actually read, the card fields start at 248.
     * The remaining fields run to byte 1988, matching TNConnEventData_UserCardInfo.jlen. The
     * result goes into a local, not the data_UserCardInfo field.
     */
    public TNConnEventData_UserCardInfo ParseTNConnEventData_UserCardInfo(byte[] src) {
        TNConnEventData_UserCardInfo data_UserCardInfo = new TNConnEventData_UserCardInfo();
        int offset = 0;
        byte[] bytes_for_converts_temp = new byte[TNConnEventData_UserBaseInfo.jlen];
        for (int i = 0; i < bytes_for_converts_temp.length; i++) {
            bytes_for_converts_temp[i] = src[offset + i];
        }
        data_UserCardInfo.baseinfo = ParseTNConnEventDataUserBaseInfo(bytes_for_converts_temp);
        offset += TNConnEventData_UserBaseInfo.jlen;
        data_UserCardInfo.identity = ParseIntFromBytes(src, offset);
        offset += 4;
        data_UserCardInfo.identity_status = ParseIntFromBytes(src, offset);
        offset += 4;
        data_UserCardInfo.userlevel = ParseIntFromBytes(src, offset);
        offset += 4;
        data_UserCardInfo.userscore = ParseIntFromBytes(src, offset);
        offset += 4;
        data_UserCardInfo.jinbi = ParseIntFromBytes(src, offset);
        offset += 4;
        data_UserCardInfo.grade = ParseIntFromBytes(src, offset);
        offset += 4;
        data_UserCardInfo.schoolid = ParseStringFromBytes32(src, offset);
        offset += 32;
        data_UserCardInfo.schoolname = ParseStringFromBytes80(src, offset);
        offset += 80;
        data_UserCardInfo.classes = ParseStringFromBytes320(src, offset);
        offset += 320;
        data_UserCardInfo.classeids = ParseStringFromBytes320(src, offset);
        offset += 320;
        data_UserCardInfo.subject = ParseStringFromBytes80(src, offset);
        offset += 80;
        data_UserCardInfo.description = ParseStringFromBytes320(src, offset);
        offset += 320;
        data_UserCardInfo.authentic_level = ParseIntFromBytes(src, offset);
        offset += 4;
        data_UserCardInfo.mail = ParseStringFromBytes80(src, offset);
        offset += 80;
        data_UserCardInfo.realname = ParseStringFromBytes80(src, offset);
        offset += 80;
        data_UserCardInfo.identity_card = ParseStringFromBytes80(src, offset);
        offset += 80;
        data_UserCardInfo.identity_card_resid = ParseStringFromBytes80(src, offset);
        offset += 80;
        data_UserCardInfo.techer_certificate = ParseStringFromBytes80(src, offset);
        offset += 80;
        data_UserCardInfo.techer_certificate_resid = ParseStringFromBytes80(src, offset);
        offset += 80;
        data_UserCardInfo.bind_mobile = ParseStringFromBytes80(src, offset);
        offset += 80;

        return data_UserCardInfo;
    }

    /**
     * Decodes a 216-byte channel record. channel_type sits in an eight-byte slot but is read with
     * ParseIntFromBytes, so only its low four bytes are used before offset skips the whole slot;
     * in little-endian order those are the value's least significant bytes. channelid follows at
     * 8, then names at 16 and 96, school id at 176, grade at 208 and classid at 212.
     */
    public TNConnEventData_SchoolChannelInfo parseTNConnEventData_SchoolChannelInfo(byte[] src) {

        int offset = 0;
        data_SchoolChannelInfo = new TNConnEventData_SchoolChannelInfo();

        this.data_SchoolChannelInfo.channel_type = this.ParseIntFromBytes(src, offset);
        offset += 8;
        data_SchoolChannelInfo.channelid = ParseLongFromBytes(src, offset);
        offset += 8;
        data_SchoolChannelInfo.schoolname = ParseStringFromBytes80(src, offset);
        offset += 80;
        data_SchoolChannelInfo.classname = ParseStringFromBytes80(src, offset);
        offset += 80;
        this.data_SchoolChannelInfo.schoolid = this.ParseStringFromBytes32(src, offset);
        offset += 32;
        data_SchoolChannelInfo.grade = this.ParseIntFromBytes(src, offset);
        offset += 4;
        data_SchoolChannelInfo.classid = this.ParseIntFromBytes(src, offset);
        offset += 4;

        return data_SchoolChannelInfo;
    }

    /**
     * Decodes a school notice: three ints, two 32-byte strings, grade at 76, the 320-byte class
     * list at 80, sender id at 400, sender name and face, defaultface at 520, 1024 bytes of
     * content from 524, then two 400-byte attachment records ending at byte 2348.
     */
    public TNConnEventData_SchoolInform parseTNConnEventData_SchoolInform(byte[] src) {

        int offset = 0;
        this.data_SchoolInform = new TNConnEventData_SchoolInform();
        this.data_SchoolInform.informtype = ParseIntFromBytes(src, offset);
        offset += 4;
        this.data_SchoolInform.channeltype = ParseIntFromBytes(src, offset);
        offset += 4;
        this.data_SchoolInform.itemid = ParseIntFromBytes(src, offset);
        offset += 4;
        this.data_SchoolInform.effect_time = ParseStringFromBytes32(src, offset);
        offset += 32;
        this.data_SchoolInform.schoolid = ParseStringFromBytes32(src, offset);
        offset += 32;
        this.data_SchoolInform.grade = ParseIntFromBytes(src, offset);
        offset += 4;
        this.data_SchoolInform.sendtoclasses = ParseStringFromBytes320(src, offset);
        offset += 320;
        this.data_SchoolInform.fromuserid = ParseLongFromBytes(src, offset);
        offset += 8;
        this.data_SchoolInform.username = ParseStringFromBytes32(src, offset);
        offset += 32;
        this.data_SchoolInform.userface = ParseStringFromBytes80(src, offset);
        offset += 80;
        this.data_SchoolInform.defaultface = ParseIntFromBytes(src, offset);
        offset += 4;
        this.data_SchoolInform.content = ParseStringFromBytes1024(src, offset);
        offset += 1024;
        // Each attachment is copied into its own array because parseTMailAttachment reads from
        // index 0; after both calls the mailAttachment field refers to the audio file record.
        byte[] bytes_for_converts = new byte[TAttachmentFile.jlen];
        for (int j = 0; j < bytes_for_converts.length; j++) {
            bytes_for_converts[j] = src[offset + j];
        }
        this.data_SchoolInform.attachment = parseTMailAttachment(bytes_for_converts);
        offset += TAttachmentFile.jlen;

        byte[] audiofile_for_converts = new byte[TAttachmentFile.jlen];
        for (int j = 0; j < audiofile_for_converts.length; j++) {
            audiofile_for_converts[j] = src[offset + j];
        }
        this.data_SchoolInform.audiofile = parseTMailAttachment(audiofile_for_converts);
        offset += TAttachmentFile.jlen;

        return data_SchoolInform;
    }

    /**
     * Decodes a 384-byte friend record, matching TNConnEventData_MyFriendInfo.jlen: ids and codes
     * first, 80-byte name and face, four ints, a 16-byte city, 80-byte remark name and mood, then
     * friendgroup, friendship, os and app status as four ints at 368 to 383.
     */
    public TNConnEventData_MyFriendInfo ParseTNConnEventDataMyFriendInfo(byte[] src) {

        int offset = 0;
        friendInfos = new TNConnEventData_MyFriendInfo();

        friendInfos.userid = ParseLongFromBytes(src, offset);
        offset += 8;
        friendInfos.usertype = ParseIntFromBytes(src, offset);
        offset += 4;
        friendInfos.identity = ParseIntFromBytes(src, offset);
        offset += 4;
        friendInfos.username = ParseStringFromBytes80(src, offset);
        offset += 80;
        friendInfos.face = ParseStringFromBytes80(src, offset);
        offset += 80;
        friendInfos.defaultface = ParseIntFromBytes(src, offset);
        offset += 4;
        friendInfos.onlinestatus = ParseIntFromBytes(src, offset);
        offset += 4;
        friendInfos.sex = ParseIntFromBytes(src, offset);
        offset += 4;
        friendInfos.birthday = ParseIntFromBytes(src, offset);
        offset += 4;
        friendInfos.city = ParseStringFromBytes16(src, offset);
        offset += 16;
        friendInfos.remarkname = ParseStringFromBytes80(src, offset);
        offset += 80;
        friendInfos.mood = ParseStringFromBytes80(src, offset);
        offset += 80;
        friendInfos.friendgroup = ParseIntFromBytes(src, offset);
        offset += 4;
        friendInfos.friendship = ParseIntFromBytes(src, offset);
        offset += 4;
        friendInfos.os = ParseIntFromBytes(src, offset);
        offset += 4;
        friendInfos.app_stauts = ParseIntFromBytes(src, offset);
        offset += 4;

        return friendInfos;
    }


    /**
     * Decodes a 1144-byte channel speech record using fixed absolute positions; offset is advanced
     * alongside but never used for reading. It allocates its own local arrays, so it does not
     * touch the shared scratch buffers. The speaker name is 24 bytes wide, a width no
     * ParseStringFromBytes helper covers, and defaultface, micholder and onlineusernum are read as
     * eight-byte longs.
     */
    public TNConnEventData_ChannelSpeakInfo ParseTNConnEventData_ChannelSpeakInfo(byte[] src) {

        channelSpeakInfo = new TNConnEventData_ChannelSpeakInfo();

        int offset = 0;

        byte[] bytes_for_converts_long = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes_for_converts_long[i] = src[i];
        }
        channelSpeakInfo.channelid = byte2Long(bytes_for_converts_long);
        offset += 8;

        // This four-byte array and the eight-byte one above are reused for every later int and
        // long field; each value is decoded before the array is refilled, so the reuse is safe
        // within this method.
        byte[] bytes_for_converts_int = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes_for_converts_int[i] = src[i + 8];
        }
        channelSpeakInfo.itemid = byte2int(bytes_for_converts_int);
        offset += 4;


        for (int i = 0; i < 4; i++) {
            bytes_for_converts_int[i] = src[i + 12];
        }
        channelSpeakInfo.speaktime = byte2int(bytes_for_converts_int);
        offset += 4;

        for (int i = 0; i < 8; i++) {
            bytes_for_converts_long[i] = src[i + 16];
        }
        channelSpeakInfo.speakerid = byte2Long(bytes_for_converts_long);
        offset += 8;

        byte[] bytes_for_converts_string = new byte[24];
        for (int i = 0; i < 24; i++) {
            bytes_for_converts_string[i] = src[i + 24];
        }
        channelSpeakInfo.speakername = byte2String(bytes_for_converts_string);
        offset += 24;

        byte[] bytes_for_converts_string32 = new byte[32];
        for (int i = 0; i < 32; i++) {
            bytes_for_converts_string32[i] = src[i + 48];
        }
        channelSpeakInfo.speakerface = byte2String(bytes_for_converts_string32);
        offset += 32;

        for (int i = 0; i < 8; i++) {
            bytes_for_converts_long[i] = src[i + 80];
        }
        channelSpeakInfo.defaultface = byte2Long(bytes_for_converts_long);
        offset += 8;

        for (int i = 0; i < 8; i++) {
            bytes_for_converts_long[i] = src[i + 88];
        }
        channelSpeakInfo.micholder = byte2Long(bytes_for_converts_long);
        offset += 8;

        for (int i = 0; i < 8; i++) {
            bytes_for_converts_long[i] = src[i + 96];
        }
        channelSpeakInfo.onlineusernum = byte2Long(bytes_for_converts_long);
        offset += 8;

        for (int i = 0; i < 4; i++) {
            bytes_for_converts_int[i] = src[i + 104];
        }
        channelSpeakInfo.speakcost = byte2int(bytes_for_converts_int);
        offset += 4;

        for (int i = 0; i < 4; i++) {
            bytes_for_converts_int[i] = src[i + 108];
        }
        channelSpeakInfo.speakinterval = byte2int(bytes_for_converts_int);
        offset += 4;

        for (int i = 0; i < 4; i++) {
            bytes_for_converts_int[i] = src[i + 112];
        }
        // The two availability flags use the byte2bool rule, so only positive four-byte values
        // count as true.
        channelSpeakInfo.vedioavailable = byte2bool(bytes_for_converts_int);
        offset += 4;

        for (int i = 0; i < 4; i++) {
            bytes_for_converts_int[i] = src[i + 116];
        }
        channelSpeakInfo.soundavailable = byte2bool(bytes_for_converts_int);
        offset += 4;

        // Content is the last field, bytes 120 to 1143, so src must hold all 1144 bytes.
        byte[] bytes_for_converts_string1024 = new byte[1024];
        for (int i = 0; i < 1024; i++) {
            bytes_for_converts_string1024[i] = src[i + 120];
        }
        channelSpeakInfo.content = byte2String(bytes_for_converts_string1024);
        offset += 1024;


        return channelSpeakInfo;
    }

    /**
     * Decodes a 3504-byte speech record that matches TNConnEventData_SpeakInfo.jlen: msgtype at 0,
     * sendtime at 4, itemid at 8, sendto at 16, fromuserid at 24, name at 32, face at 64, two ints
     * at 144, 1024 bytes of content at 152, target_id at 1176, target_info at 1184, and five
     * attachments from 1504.
     */
    public TNConnEventData_SpeakInfo ParseTNConnEventDataSpeakInfo(byte[] src) {

        dataSpeakInfo = new TNConnEventData_SpeakInfo();

        int offset = 0;

        dataSpeakInfo.msgtype = ParseIntFromBytes(src, offset);
        offset += 4;

        dataSpeakInfo.sendtime = ParseIntFromBytes(src, offset);
        offset += 4;

        dataSpeakInfo.itemid = ParseLongFromBytes(src, offset);
        offset += 8;

        dataSpeakInfo.sendto = ParseLongFromBytes(src, offset);
        offset += 8;

        dataSpeakInfo.fromuserid = ParseLongFromBytes(src, offset);
        offset += 8;

        dataSpeakInfo.username = ParseStringFromBytes32(src, offset);
        offset += 32;

        dataSpeakInfo.userface = ParseStringFromBytes80(src, offset);
        offset += 80;

        dataSpeakInfo.defaultface = ParseIntFromBytes(src, offset);
        offset += 4;

        dataSpeakInfo.onlinestatus = ParseIntFromBytes(src, offset);
        offset += 4;

        dataSpeakInfo.content = ParseStringFromBytes1024(src, offset);
        offset += 1024;

        dataSpeakInfo.target_id = ParseLongFromBytes(src, offset);
        offset += 8;

        dataSpeakInfo.target_info = ParseStringFromBytes320(src, offset);
        offset += 320;

        byte[] tempBytes;
        // All five attachment slots are always parsed, so an empty slot yields a TAttachmentFile
        // whose two strings are "" rather than a null array element.
        for (int m = 0; m < 5; m++) {
            tempBytes = new byte[TAttachmentFile.jlen];
            for (int n = 0; n < tempBytes.length; n++) {
                tempBytes[n] = src[n + offset];
            }
            dataSpeakInfo.attachment[m] = parseTMailAttachment(tempBytes);
            offset += TAttachmentFile.jlen;
        }

        return dataSpeakInfo;
    }

    /**
     * Decodes a 788-byte eboard invitation record matching its jlen: sender id, 32-byte name,
     * 80-byte face, four ints from 120, roomid as a long at 136, then two 320-byte strings for the
     * room password and message, and os at 784.
     */
    public TNConnEventData_EboardInvition ParseTNConnEventData_EboardInvition(byte[] src) {

        eboardInvition = new TNConnEventData_EboardInvition();

        int offset = 0;
        eboardInvition.fromuserid = ParseLongFromBytes(src, offset);
        offset += 8;
        eboardInvition.username = ParseStringFromBytes32(src, offset);
        offset += 32;
        eboardInvition.userface = ParseStringFromBytes80(src, offset);
        offset += 80;
        eboardInvition.defaultface = ParseIntFromBytes(src, offset);
        offset += 4;
        eboardInvition.infotype = ParseIntFromBytes(src, offset);
        offset += 4;
        eboardInvition.agree = ParseIntFromBytes(src, offset);
        offset += 4;
        eboardInvition.questionid = ParseIntFromBytes(src, offset);
        offset += 4;
        eboardInvition.roomid = ParseLongFromBytes(src, offset);
        offset += 8;
        eboardInvition.roompassword = ParseStringFromBytes320(src, offset);
        offset += 320;
        eboardInvition.msg = ParseStringFromBytes320(src, offset);
        offset += 320;
        eboardInvition.os = ParseIntFromBytes(src, offset);
        offset += 4;

        return eboardInvition;
    }

    /**
     * Decodes a 400-byte attachment record, a 320-byte file name followed by an 80-byte file id.
     * It replaces the mailAttachment field on every call, so callers that parse several
     * attachments must keep the returned objects.
     */
    public TAttachmentFile parseTMailAttachment(byte[] src) {

        mailAttachment = new TAttachmentFile();
        int offset = 0;
        mailAttachment.filename = this.ParseStringFromBytes320(src, offset);
        offset += 320;
        mailAttachment.fileid = this.ParseStringFromBytes80(src, offset);
        offset += 80;

        return mailAttachment;
    }

    /**
     * Decodes a 736-byte resource record. textid is read as a four-byte int from an eight-byte
     * slot, so offset skips 8; target, the 80-byte resource id and two 320-byte strings follow.
     */
    public TNConnEventData_ResourceInfo ParseTNConnEventDataResourceInfo(byte[] src) {
        data_ResourceInfo = new TNConnEventData_ResourceInfo();
        int offset = 0;
        data_ResourceInfo.textid = this.ParseIntFromBytes(src, offset);
        offset += 8;
        data_ResourceInfo.target = this.ParseLongFromBytes(src, offset);
        offset += 8;
        data_ResourceInfo.resourceid = this.ParseStringFromBytes80(src, offset);
        offset += 80;
        data_ResourceInfo.filename = this.ParseStringFromBytes320(src, offset);
        offset += 320;
        data_ResourceInfo.userdata = this.ParseStringFromBytes320(src, offset);
        offset += 320;

        return data_ResourceInfo;
    }

    /**
     * Decodes three 320-byte strings, 960 bytes in all; DownloadedFileInfo declares no jlen, so
     * that width exists only in this method.
     */
    public DownloadedFileInfo ParseDownloadedFileInfo(byte[] src) {
        downloadedFileInfo = new DownloadedFileInfo();
        int offset = 0;
        downloadedFileInfo.url = this.ParseStringFromBytes320(src, offset);
        offset += 320;
        downloadedFileInfo.saveto = this.ParseStringFromBytes320(src, offset);
        offset += 320;
        downloadedFileInfo.userdata = this.ParseStringFromBytes320(src, offset);
        offset += 320;

        return downloadedFileInfo;
    }

    ;

    /**
     * Decodes a 1912-byte course record that matches EduCourseInfo.jlen. is_speech uses the
     * byte2bool rule, so only a positive int makes it true. The seven ints from duration to
     * video_sign_sum are the 4 * 7 in jlen, and the 80-byte resource group id comes last.
     */
    public EduCourseInfo PareseEduCourseInfo(byte[] src) {
        courseInfo = new EduCourseInfo();
        int offset = 0;
        courseInfo.courseid = ParseLongFromBytes(src, offset);
        offset += 8;
        courseInfo.teacherid = ParseLongFromBytes(src, offset);
        offset += 8;
        courseInfo.speaker_resume = ParseStringFromBytes320(src, offset);
        offset += 320;
        courseInfo.is_speech = ParseBoolFromBytes(src, offset);
        offset += 4;
        courseInfo.grade = ParseIntFromBytes(src, offset);
        offset += 4;
        courseInfo.subject = ParseStringFromBytes80(src, offset);
        offset += 80;
        courseInfo.title = ParseStringFromBytes320(src, offset);
        offset += 320;
        courseInfo.summary = ParseStringFromBytes420(src, offset);
        offset += 420;
        courseInfo.cover_img = ParseStringFromBytes320(src, offset);
        offset += 320;
        courseInfo.begin_time = ParseStringFromBytes320(src, offset);
        offset += 320;
        courseInfo.duration = ParseIntFromBytes(src, offset);
        offset += 4;
        courseInfo.scene_price = ParseIntFromBytes(src, offset);
        offset += 4;
        courseInfo.video_price = ParseIntFromBytes(src, offset);
        offset += 4;
        courseInfo.status = ParseIntFromBytes(src, offset);
        offset += 4;

        courseInfo.signed_for = ParseIntFromBytes(src, offset);
        offset += 4;
        courseInfo.scene_sign_sum = ParseIntFromBytes(src, offset);
        offset += 4;
        courseInfo.video_sign_sum = ParseIntFromBytes(src, offset);
        offset += 4;
        courseInfo.res_groupid = ParseStringFromBytes80(src, offset);
        offset += 80;

        return courseInfo;
    }

    /**
     * Decodes a record course: ids and text fields through introduction end at 1248, then
     * counters, city, grade and class names, viewnum, can_view, coursetype and exist_questios
     * reach 1456. Five question records of 348 bytes fill 1456 to 3196, and my_status and my_score
     * end at 3204.
     */
    public RecordCourseInfo2 parseRecordCourseInfo2(byte[] src) {
        recordCourseInfo2 = new RecordCourseInfo2();
        int offset = 0;
        recordCourseInfo2.courseid = this.ParseLongFromBytes(src, offset);
        offset += 8;
        recordCourseInfo2.teacherid = this.ParseLongFromBytes(src, offset);
        offset += 8;
        recordCourseInfo2.teachername = this.ParseStringFromBytes80(src, offset);
        offset += 80;
        recordCourseInfo2.title = this.ParseStringFromBytes320(src, offset);
        offset += 320;
        recordCourseInfo2.subject = this.ParseStringFromBytes80(src, offset);
        offset += 80;
        recordCourseInfo2.cover_img = this.ParseStringFromBytes320(src, offset);
        offset += 320;
        recordCourseInfo2.video_file_resid = this.ParseStringFromBytes80(src, offset);
        offset += 80;
        recordCourseInfo2.effect_time = this.ParseStringFromBytes32(src, offset);
        offset += 32;
        recordCourseInfo2.introduction = this.ParseStringFromBytes320(src, offset);
        offset += 320;
        recordCourseInfo2.dianzan_num = this.ParseIntFromBytes(src, offset);
        offset += 4;
        recordCourseInfo2.has_dianzan = this.ParseIntFromBytes(src, offset);
        offset += 4;
        recordCourseInfo2.price = this.ParseIntFromBytes(src, offset);
        offset += 4;
        recordCourseInfo2.duration = this.ParseIntFromBytes(src, offset);
        offset += 4;
        recordCourseInfo2.city = this.ParseStringFromBytes16(src, offset);
        offset += 16;
        recordCourseInfo2.gradename = this.ParseStringFromBytes80(src, offset);
        offset += 80;
        recordCourseInfo2.classname = this.ParseStringFromBytes80(src, offset);
        offset += 80;
        recordCourseInfo2.viewnum = this.ParseIntFromBytes(src, offset);
        offset += 4;
        recordCourseInfo2.can_view = this.ParseBoolFromBytes(src, offset);
        offset += 4;

        recordCourseInfo2.coursetype = this.ParseIntFromBytes(src, offset);
        offset += 4;
        recordCourseInfo2.exist_questios = this.ParseIntFromBytes(src, offset);
        offset += 4;

        byte[] tempBytes;
        // All five question slots are parsed regardless of exist_questios, so a course without
        // questions still gets five objects with zeroed values and empty strings.
        for (int m = 0; m < 5; m++) {
            tempBytes = new byte[TNConnEventData_QuestionInfo.jlen];
            for (int n = 0; n < tempBytes.length; n++) {
                tempBytes[n] = src[n + offset];
            }
            recordCourseInfo2.questions[m] = this.parseTNConnEventData_QuestionInfo(tempBytes);
            offset += TNConnEventData_QuestionInfo.jlen;
        }

        recordCourseInfo2.my_status = this.ParseIntFromBytes(src, offset);
        offset += 4;
        recordCourseInfo2.my_score = this.ParseIntFromBytes(src, offset);
        offset += 4;

        return recordCourseInfo2;
    }

    ;

    /**
     * Decodes a 132-byte upcoming-course record: teacher and course ids, an 80-byte name, a
     * 32-byte start time and the course type; TMyCommingCourse has no jlen, so this width is fixed
     * only here.
     */
    public TMyCommingCourse ParseTMyCommingCourse(byte[] src) {
        commingCourse = new TMyCommingCourse();
        int offset = 0;
        commingCourse.teacherid = ParseLongFromBytes(src, offset);
        offset += 8;
        commingCourse.courseid = this.ParseLongFromBytes(src, offset);
        offset += 8;
        commingCourse.coursename = this.ParseStringFromBytes80(src, offset);
        offset += 80;
        commingCourse.begintime = this.ParseStringFromBytes32(src, offset);
        offset += 32;
        commingCourse.course_type = this.ParseIntFromBytes(src, offset);
        offset += 4;

        return commingCourse;
    }

    /**
     * Decodes a 444-byte transfer progress record matching its jlen. taskid is read as a four-byte
     * int from an eight-byte slot; four eight-byte size counters follow, then be_upload by the
     * byte2bool rule, the 80-byte resource id and 320 bytes of user data.
     */
    public TNConnEventData_TaskWorkProgressInfo parseTNConnEventData_TaskWorkProgressInfo(byte[] src) {
        taskWorkProgressInfo = new TNConnEventData_TaskWorkProgressInfo();
        int offset = 0;
        taskWorkProgressInfo.taskid = this.ParseIntFromBytes(src, offset);
        offset += 8;
        taskWorkProgressInfo.allsize = this.ParseLongFromBytes(src, offset);
        offset += 8;
        taskWorkProgressInfo.finishsize = this.ParseLongFromBytes(src, offset);
        offset += 8;
        taskWorkProgressInfo.current_file_size = this.ParseLongFromBytes(src, offset);
        offset += 8;
        taskWorkProgressInfo.current_file_finished = this.ParseLongFromBytes(src, offset);
        offset += 8;
        taskWorkProgressInfo.be_upload = this.ParseBoolFromBytes(src, offset);
        offset += 4;
        taskWorkProgressInfo.file_resid = this.ParseStringFromBytes80(src, offset);
        offset += 80;
        taskWorkProgressInfo.userdata = this.ParseStringFromBytes320(src, offset);
        offset += 320;

        return taskWorkProgressInfo;
    }

    // little-endian 8 bytes to long
    public long byte2Long(byte[] b) {
        // Combines eight bytes with the least significant first; each byte is masked with 0xff
        // before shifting so negative bytes do not sign-extend. Example: 00 01 00 00 00 00 00 80
        // gives 0x8000000000000100, a negative long.
        return ((long) b[0] & 0xff) |
                (((long) b[1] & 0xff) << 8) |
                (((long) b[2] & 0xff) << 16) |
                (((long) b[3] & 0xff) << 24) |
                (((long) b[4] & 0xff) << 32) |
                (((long) b[5] & 0xff) << 40) |
                (((long) b[6] & 0xff) << 48) |
                (((long) b[7] & 0xff) << 56);

    }

    // little-endian 4 bytes to int
    public int byte2int(byte[] b) {
        // Combines four bytes least significant first. The third term shifts left 24 and then
        // unsigned right 8, which lands the byte at bits 16 to 23, the same as a left shift of 16.
        // Example: 78 56 34 12 gives 0x12345678.
        return ((int) b[0] & 0xff) |
                (((int) b[1] & 0xff) << 8) |
                (((int) b[2] & 0xff) << 24 >>> 8) |
                (((int) b[3] & 0xff) << 24);

    }

    /**
     * Decodes the whole array with strcode, including any zero bytes, and returns the CharBuffer's
     * backing array; unlike byte2String it does not stop at the first zero.
     */
    public char[] byte2char(byte[] b) {
        Charset cs = Charset.forName(strcode);
        ByteBuffer buffer = ByteBuffer.allocate(b.length);
        buffer.put(b);
        ((Buffer) buffer).flip();

        return cs.decode(buffer).array();
    }

    /**
     * Zero and negative values give false; only values of 1 or more give true.
     */
    public boolean byte2bool(byte[] b) {
        int temp = byte2int(b);
        return temp > 0 ? true : false;
    }

    /**
     * Finds the first zero byte and decodes only the bytes before it with strcode, so padding is
     * dropped. A leading zero returns "" without decoding; an array with no zero is decoded in
     * full. Example: 41 42 00 43 gives "AB".
     */
    public String byte2String(byte[] b) {
        Charset cs = Charset.forName(strcode);
        int n;
        for (n = 0; n < b.length; n++) {
            if (b[n] == 0) break;

        }
        if (n == 0) {
            return "";
        }
        ByteBuffer buffer = ByteBuffer.allocate(n);
        buffer.put(b, 0, n);
        ((Buffer) buffer).flip();

        return cs.decode(buffer).toString();
    }

    ;

    /**
     * Same zero-terminated scan as byte2String but always decodes with UTF-8, whatever strcode
     * holds.
     */
    public String byte2String2(byte[] b) {
        Charset cs = Charset.forName("UTF-8");
        int n;
        for (n = 0; n < b.length; n++) {
            if (b[n] == 0) break;

        }
        if (n == 0) {
            return "";
        }
        ByteBuffer buffer = ByteBuffer.allocate(n);
        buffer.put(b, 0, n);
        ((Buffer) buffer).flip();

        return cs.decode(buffer).toString();
    }

    ;

    /**
     * Posts message as Message.what with both args set to 1 and str as the object.
     */
    public void SendMsg(int message, String str) {

        if (m_handler == null) {
            LogMsg("SendMsg", "m_handler==null");
            return;
        }
        // Drops any queued message whose what is 0 before posting; messages with other codes
        // already in the queue stay, so several events of different codes can be pending together.
        m_handler.removeMessages(0);
        Message msg1 = m_handler.obtainMessage(message, 1, 1, str);
        m_handler.sendMessage(msg1);

    }

    /**
     * Posts message with len as arg1, str_len as arg2 and the byte array as the object, after
     * clearing queued messages whose what is 0.
     */
    public void SendMsgBytes(int message, int len, int str_len, byte[] bytes) {
        if (m_handler == null) {
            LogMsg("SendMsgObject", "m_handler==null");
            return;
        }
        m_handler.removeMessages(0);
        Message msg1 = m_handler.obtainMessage(message, len, str_len, bytes);
        m_handler.sendMessage(msg1);
    }


    /**
     * Writes to the Android log at debug level, with arg1 as the tag.
     */
    public void LogMsg(String arg1, String arg2) {
        Log.d(arg1, arg2);

    }
    /**
     * Passes both strings to the native NConnWriteDebugLog, which receives no handle, so it can be
     * called before any login.
     */
    public void setDebugLog(String arg1, String arg2)
    {
    	NConnWriteDebugLog(arg1,arg2);//将打印的信息写到日志文件里面
    }

    /**
     * Decodes a 348-byte question record matching its jlen: six ints in 0 to 23, four 80-byte
     * strings for title resource, answer resource, answer and own answer, and myscore at 344. It
     * replaces the questionInfo field, so after a five-question parse the field holds the last
     * question.
     */
    public TNConnEventData_QuestionInfo parseTNConnEventData_QuestionInfo(byte[] src) {
        questionInfo = new TNConnEventData_QuestionInfo();
        int offset = 0;
        questionInfo.id = this.ParseIntFromBytes(src, offset);
        offset += 4;
        questionInfo.knowledgepoint_id = this.ParseIntFromBytes(src, offset);
        offset += 4;
        questionInfo.question_type = this.ParseIntFromBytes(src, offset);
        offset += 4;
        questionInfo.option_num = this.ParseIntFromBytes(src, offset);
        offset += 4;
        questionInfo.score = this.ParseIntFromBytes(src, offset);
        offset += 4;
        questionInfo.difficulty = this.ParseIntFromBytes(src, offset);
        offset += 4;
        questionInfo.title_resid = this.ParseStringFromBytes80(src, offset);
        offset += 80;
        questionInfo.answer_resid = this.ParseStringFromBytes80(src, offset);
        offset += 80;
        questionInfo.answer = this.ParseStringFromBytes80(src, offset);
        offset += 80;
        questionInfo.myanswer = this.ParseStringFromBytes80(src, offset);
        offset += 80;
        questionInfo.myscore = this.ParseIntFromBytes(src, offset);
        offset += 4;

        return questionInfo;
    }

    ;

    /**
     * Decodes a seat-work record: teacher id, 32-byte name, 80-byte face, six ints from 120, a
     * 16-byte school id at 144, grade at 160, the class list slot at 164 to 484, five 348-byte
     * questions to 2224, an 80-byte subject name, then seven ints ending at 2332.
     */
    public TNConnEventData_SeatWorkInfo parseTNConnEventData_SeatWorkInfo(byte[] src) {
        seatWorkInfo = new TNConnEventData_SeatWorkInfo();
        int offset = 0;
        seatWorkInfo.teacherid = this.ParseLongFromBytes(src, offset);
        offset += 8;
        seatWorkInfo.username = this.ParseStringFromBytes32(src, offset);
        offset += 32;
        seatWorkInfo.userface = this.ParseStringFromBytes80(src, offset);
        offset += 80;
        seatWorkInfo.defaultface = this.ParseIntFromBytes(src, offset);
        offset += 4;
        seatWorkInfo.onlinestatus = this.ParseIntFromBytes(src, offset);
        offset += 4;
        seatWorkInfo.id = this.ParseIntFromBytes(src, offset);
        offset += 4;
        seatWorkInfo.sendtime = this.ParseIntFromBytes(src, offset);
        offset += 4;
        seatWorkInfo.second_limit = this.ParseIntFromBytes(src, offset);
        offset += 4;
        seatWorkInfo.be_net_school = this.ParseIntFromBytes(src, offset);
        offset += 4;
        seatWorkInfo.schoolid = this.ParseStringFromBytes16(src, offset);
        offset += 16;
        seatWorkInfo.grade = this.ParseIntFromBytes(src, offset);
        offset += 4;
        // the field occupies 320 bytes in the struct
        seatWorkInfo.sendtoclasses = this.ParseStringFromBytes1024(src, offset);
        offset += 320;

        byte[] tempBytes;
        // All five question slots are read whatever the number of real questions, each from its
        // own copied array.
        for (int m = 0; m < 5; m++) {
            tempBytes = new byte[TNConnEventData_QuestionInfo.jlen];
            for (int n = 0; n < tempBytes.length; n++) {
                tempBytes[n] = src[n + offset];
            }
            seatWorkInfo.questions[m] = this.parseTNConnEventData_QuestionInfo(tempBytes);
            offset += TNConnEventData_QuestionInfo.jlen;
        }

        seatWorkInfo.subject_name = this.ParseStringFromBytes80(src, offset);
        offset += 80;
        seatWorkInfo.knowledgepoint_id = this.ParseIntFromBytes(src, offset);
        offset += 4;
        seatWorkInfo.my_status = this.ParseIntFromBytes(src, offset);
        offset += 4;
        seatWorkInfo.my_score = this.ParseIntFromBytes(src, offset);
        offset += 4;
        seatWorkInfo.my_left_second = this.ParseIntFromBytes(src, offset);
        offset += 4;
        seatWorkInfo.all_studentnum = this.ParseIntFromBytes(src, offset);
        offset += 4;
        seatWorkInfo.finish_studentnum = this.ParseIntFromBytes(src, offset);
        offset += 4;

        seatWorkInfo.tiku = this.ParseIntFromBytes(src, offset);
        offset += 4;

        return seatWorkInfo;
    }

    ;

    /**
     * Decodes three consecutive ints, 12 bytes in all: level, total score and available score.
     */
    public TNConnEventData_ScoreInfo parseTNConnEventData_ScoreInfo(byte[] src) {
        connEventData_ScoreInfo = new TNConnEventData_ScoreInfo();
        int offset = 0;
        connEventData_ScoreInfo.level = this.ParseIntFromBytes(src, offset);
        offset += 4;
        connEventData_ScoreInfo.all_score = this.ParseIntFromBytes(src, offset);
        offset += 4;
        connEventData_ScoreInfo.available_score = this.ParseIntFromBytes(src, offset);
        offset += 4;
        return connEventData_ScoreInfo;
    }

    ;

    /**
     * Decodes an eight-byte pair of class id and record course count.
     */
    public MySchoolClassRecordCourseCount parseMySchoolClassRecordCourseCount(byte[] src) {
        classRecordCourseCount = new MySchoolClassRecordCourseCount();
        int offset = 0;
        classRecordCourseCount.classid = this.ParseIntFromBytes(src, offset);
        offset += 4;
        classRecordCourseCount.record_course_num = this.ParseIntFromBytes(src, offset);
        offset += 4;
        return classRecordCourseCount;
    }

    ;

    /**
     * Turns every remaining row of the cursor into a RecordCourseInfo2 and appends it to the
     * shared collectList held by OverallSituation.realestateActivity. Only the listed columns are
     * copied; can_view is forced to true, and fields without a column, such as cover_img and
     * questions, stay at their defaults. The cursor is closed after the loop, so callers must not
     * use it afterwards.
     */
    public void addCursor(Cursor cursor) {
        while (cursor.moveToNext()) {
            RecordCourseInfo2 courseInfo2 = new RecordCourseInfo2();
            courseInfo2.courseid = cursor.getLong(cursor.getColumnIndex("courseid"));
            courseInfo2.title = cursor.getString(cursor.getColumnIndex("title"));
            courseInfo2.subject = cursor.getString(cursor.getColumnIndex("subject"));
            courseInfo2.price = cursor.getInt(cursor.getColumnIndex("price"));
            courseInfo2.teachername = cursor.getString(cursor.getColumnIndex("teachername"));
            courseInfo2.classname = cursor.getString(cursor.getColumnIndex("classname"));
            courseInfo2.gradename = cursor.getString(cursor.getColumnIndex("gradename"));
            courseInfo2.duration = cursor.getInt(cursor.getColumnIndex("duration"));
            courseInfo2.video_file_resid = cursor.getString(cursor.getColumnIndex("video_file_resid"));
            courseInfo2.effect_time = cursor.getString(cursor.getColumnIndex("effect_time"));
            courseInfo2.introduction = cursor.getString(cursor.getColumnIndex("introduction"));
            courseInfo2.can_view = true;
            OverallSituation.realestateActivity.collectList.add(courseInfo2);
        }
        cursor.close();
    }

    ;


    /**
     * Decodes five four-byte ints, 20 bytes; here schoolid is numeric, while several other records
     * carry school ids as text.
     */
    public TNConnData_UserClassInfo parseTNConnData_UserClassInfo(byte[] src) {
        connData_UserClassInfo = new TNConnData_UserClassInfo();
        int offset = 0;
        connData_UserClassInfo.schoolid = this.ParseIntFromBytes(src, offset);
        offset += 4;
        connData_UserClassInfo.grade = this.ParseIntFromBytes(src, offset);
        offset += 4;
        connData_UserClassInfo.class_no = this.ParseIntFromBytes(src, offset);
        offset += 4;
        connData_UserClassInfo.classid = this.ParseIntFromBytes(src, offset);
        offset += 4;
        connData_UserClassInfo.subjectid = this.ParseIntFromBytes(src, offset);
        offset += 4;
        return connData_UserClassInfo;
    }

    ;
    /**
     * Decodes an 852-byte record matching its jlen: userid, four ints, 40 class slots of 20 bytes
     * from 24 to 824, two ints, and one more class record at 832.
     */
    public TNConnData_UserSchoolInfo parseTNConnData_UserSchoolInfo(byte[] src) {
        connData_UserSchoolInfo = new TNConnData_UserSchoolInfo();
        int offset = 0;
        connData_UserSchoolInfo.userid = this.ParseLongFromBytes(src, offset);
        offset += 8;
        connData_UserSchoolInfo.schoolid = this.ParseIntFromBytes(src, offset);
        offset += 4;
        connData_UserSchoolInfo.be_teacher = this.ParseIntFromBytes(src, offset);
        offset += 4;
        connData_UserSchoolInfo.teacher_identity_status = this.ParseIntFromBytes(src, offset);
        offset += 4;
        connData_UserSchoolInfo.teach_class_count = this.ParseIntFromBytes(src, offset);
        offset += 4;

        byte[] tempBytes;
        // All 40 slots are parsed regardless of teach_class_count, so entries past that count are
        // objects built from whatever bytes fill the unused slots.
        for (int m = 0; m < MAX_TEACHE_CLASS_NUM; m++) {
            tempBytes = new byte[TNConnData_UserClassInfo.jlen];
            for (int n = 0; n < tempBytes.length; n++) {
                tempBytes[n] = src[n + offset];
            }
            connData_UserSchoolInfo.teach_classes[m] = this.parseTNConnData_UserClassInfo(tempBytes);
            offset += TNConnData_UserClassInfo.jlen;
        }

        connData_UserSchoolInfo.be_student = this.ParseIntFromBytes(src, offset);
        offset += 4;
        connData_UserSchoolInfo.student_identity_status = this.ParseIntFromBytes(src, offset);
        offset += 4;

        tempBytes = new byte[TNConnData_UserClassInfo.jlen];
        for (int n = 0; n < tempBytes.length; n++) {
            tempBytes[n] = src[n + offset];
        }
        connData_UserSchoolInfo.in_classe = this.parseTNConnData_UserClassInfo(tempBytes);
        offset += TNConnData_UserClassInfo.jlen;

        return connData_UserSchoolInfo;
    }

    /**
     * Decodes a 2448-byte record matching its jlen: a 40-byte area, ten 120-byte global items,
     * their count at 1240, ten local items and their count at 2444. Each count follows its array,
     * and every slot is parsed whatever the count says.
     */
    public ApplicationResourceVersions parseApplicationResourceVersions(byte[] src) {
        applicationResourceVersions = new ApplicationResourceVersions();
        int offset = 0;
        applicationResourceVersions.area = this.ParseStringFromBytes40(src, offset);
        offset += 40;

        byte[] tempBytes;
        for (int m = 0; m < MAX_APPLICATIONI_RESOURCE_COUNT; m++) {
            tempBytes = new byte[ApplicationResourceVersion.jlen];
            for (int n = 0; n < tempBytes.length; n++) {
                tempBytes[n] = src[n + offset];
            }
            applicationResourceVersions.global_items[m] = this.parseApplicationResourceVersion(tempBytes);
            offset += ApplicationResourceVersion.jlen;
        }
        applicationResourceVersions.global_item_count = this.ParseIntFromBytes(src, offset);
        offset += 4;

        for (int m = 0; m < MAX_APPLICATIONI_RESOURCE_COUNT; m++) {
            tempBytes = new byte[ApplicationResourceVersion.jlen];
            for (int n = 0; n < tempBytes.length; n++) {
                tempBytes[n] = src[n + offset];
            }
            applicationResourceVersions.local_items[m] = this.parseApplicationResourceVersion(tempBytes);
            offset += ApplicationResourceVersion.jlen;
        }
        applicationResourceVersions.local_item_count = this.ParseIntFromBytes(src, offset);
        offset += 4;

        return applicationResourceVersions;
    }

    /**
     * Decodes three 40-byte strings, name, scope and version, 120 bytes in all.
     */
    public ApplicationResourceVersion parseApplicationResourceVersion(byte[] src) {
        applicationResourceVersion = new ApplicationResourceVersion();
        int offset = 0;
        applicationResourceVersion.name = this.ParseStringFromBytes40(src, offset);
        offset += 40;
        applicationResourceVersion.scope = this.ParseStringFromBytes40(src, offset);
        offset += 40;
        applicationResourceVersion.version = this.ParseStringFromBytes40(src, offset);
        offset += 40;
        return applicationResourceVersion;
    }

    /**
     * Decodes four 40-byte strings and a 320-byte save path, 480 bytes matching its jlen.
     */
    public TNConnEventData_ApplicationResourceFileInfo parseApplicationResourceFileInfo(byte[] src) {
        applicationResourceFileInfo = new TNConnEventData_ApplicationResourceFileInfo();
        int offset = 0;
        applicationResourceFileInfo.name = this.ParseStringFromBytes40(src, offset);
        offset += 40;
        applicationResourceFileInfo.area = this.ParseStringFromBytes40(src, offset);
        offset += 40;
        applicationResourceFileInfo.scope = this.ParseStringFromBytes40(src, offset);
        offset += 40;
        applicationResourceFileInfo.version = this.ParseStringFromBytes40(src, offset);
        offset += 40;
        applicationResourceFileInfo.saveto_file = this.ParseStringFromBytes320(src, offset);
        offset += 320;
        return applicationResourceFileInfo;
    }

    /**
     * Decodes the 184-byte school record; the name goes through ParseStringFromBytes160, the one
     * helper that decodes UTF-8.
     */
    public TNConnEventData_SchoolInfo parseTNConnEventData_SchoolInfo(byte[] src) {
        tnConnEventData_SchoolInfo = new TNConnEventData_SchoolInfo();
        int offset = 0;
        tnConnEventData_SchoolInfo.cityid = this.ParseIntFromBytes(src, offset);
        offset += 4;
        tnConnEventData_SchoolInfo.schoolid = this.ParseIntFromBytes(src, offset);
        offset += 4;
        tnConnEventData_SchoolInfo.old_schoolid = this.ParseStringFromBytes16(src, offset);
        offset += 16;
        tnConnEventData_SchoolInfo.schoolname = this.ParseStringFromBytes160(src, offset);
        offset += 160;
        return tnConnEventData_SchoolInfo;
    }

    /**
     * Decodes a 100-byte record: a code type int, a 16-byte phone number and an 80-byte token.
     */
    public TNConnEventData_CheckCodeToken parseTNConnEventData_CheckCodeToken(byte[] src) {
        connEventData_checkCodeToken = new TNConnEventData_CheckCodeToken();
        int offset = 0;
        connEventData_checkCodeToken.code_type = this.ParseIntFromBytes(src, offset);
        offset += 4;
        connEventData_checkCodeToken.phone_number = this.ParseStringFromBytes16(src, offset);
        offset += 16;
        connEventData_checkCodeToken.token = this.ParseStringFromBytes80(src, offset);
        offset += 80;
        return connEventData_checkCodeToken;
    }

    /**
     * Decodes an eight-byte class id and unread count pair; it does not add the result to
     * schoolClassActivityCounts.
     */
    public MySchoolClassActivityCount parseMySchoolClassActivityCount(byte[] src) {
        schoolClassActivityCount = new MySchoolClassActivityCount();
        int offset = 0;
        schoolClassActivityCount.classid = this.ParseIntFromBytes(src, offset);
        offset += 4;
        schoolClassActivityCount.unread_count = this.ParseIntFromBytes(src, offset);
        offset += 4;
        return schoolClassActivityCount;
    }

    ;
    public class TNConnEventData_SeatWorkInfo {
        /**
         * Seat-work record with five embedded question slots; as a non-static inner class it can
         * only be created through a ClsNet instance, which the parser supplies.
         */
        public static final int jlen = 8 + 32 + 80 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 16 + 4 + 320 + TNConnEventData_QuestionInfo.jlen * 5 + 80 + 4 + 4 + 4 + 4 +
                4 + 4 + 4;
        public long teacherid;
        public String username;
        public String userface;
        public int defaultface;
        public int onlinestatus;
        public int id;
        public int sendtime;
        public int second_limit;
        public int be_net_school;
        public String schoolid;
        public int grade;
        public String sendtoclasses;
        public TNConnEventData_QuestionInfo[] questions = new TNConnEventData_QuestionInfo[5];
        public String subject_name;
        public int knowledgepoint_id;
        public int my_status;
        public int my_score;
        public int my_left_second;
        public int all_studentnum;
        public int finish_studentnum;
        public int tiku;
    }

    ;
    /**
     * Static and Serializable, so question objects can be created and passed on without an
     * enclosing ClsNet instance.
     */
    public static class TNConnEventData_QuestionInfo implements Serializable {
        public static final int jlen = 4 + 4 + 4 + 4 + 4 + 4 + 80 + 80 + 80 + 80 + 4;

        public int id;
        public int knowledgepoint_id;
        public int question_type;
        public int option_num;
        public int score;
        public int difficulty;
        public String title_resid;
        public String answer_resid;
        public String answer;
        public String myanswer;
        public int myscore;
    }


    ;
    /**
     * Three ints, 12 bytes, in the order level, total, available.
     */
    public class TNConnEventData_ScoreInfo {
        public static final int jlen = 4 + 4 + 4;
        public int level;
        public int all_score;
        public int available_score;
    }

    ;
    public class MySchoolClassRecordCourseCount {
        public static final int jlen = 4 + 4;
        public int classid;
        public int record_course_num;
    }

    ;
    /**
     * Static nested class, so counts can be built and held outside any ClsNet instance.
     */
    public static class MySchoolClassActivityCount {
        public static final int jlen = 4 + 4;
        public int classid;
        public int unread_count;
    }

    ;
    /**
     * Five ints in the order schoolid, grade, class number, classid, subjectid;
     * parseTNConnData_UserClassInfo reads them in the same order.
     */
    public class TNConnData_UserClassInfo {
        public static final int jlen = 4 + 4 + 4 + 4 + 4;
        public int schoolid;
        public int grade;
        public int class_no;
        public int classid;
        public int subjectid;
    }

    public class TNConnData_UserSchoolInfo {
        /**
         * The 20 * 40 term is the 40 teach_classes slots of TNConnData_UserClassInfo.jlen (20)
         * each, and the closing 20 is the in_classe record; both must follow changes to those two
         * values.
         */
        public static final int jlen = 8 + 4 + 4 + 4 + 4 + 20 * 40 + 4 + 4 + 20;
        public long userid;
        public int schoolid;
        public int be_teacher;
        public int teacher_identity_status;
        public int teach_class_count;
        public TNConnData_UserClassInfo[] teach_classes = new TNConnData_UserClassInfo[MAX_TEACHE_CLASS_NUM];
        public int be_student;
        public int student_identity_status;
        public TNConnData_UserClassInfo in_classe;
    }

    /**
     * Static nested result of a phone check code request; 100 bytes as listed in jlen.
     */
    public static class TNConnEventData_CheckCodeToken {
        public static final int jlen = 4 + 16 + 80;
        public int code_type;
        public String phone_number;
        public String token;
    }

    class TAppVertion {
        int v1;
        int v2;
        int v3;
        int v4;

    }

    /**
     * Group record of 88 bytes; the login record holds 20 of these back to back.
     */
    public class TCommonGroup {

        public static final int jlen = 4 + 4 + 80;
        public int groupid;
        public int itemnum;         //组中项目数量
        public String groupname;    //组名称
    }

    /**
     * 356-byte layout read by ParseTNConnEventData_UserSchoolInfo; schoolid here is a 16-byte
     * string.
     */
    public class TNConnEventData_UserSchoolInfo {
        public static final int jlen = 8 + 4 + 4
                + 16 + 4 + 320;
        public long userid;
        public int identity;
        public int identity_status;
        public String schoolid;
        public int grade;
        public String classes;
    }

    class TNConnEventData_EduQuestionsInfo {
        public int questionid;
        public String title, content, sndfile, picfile, que_type;
        public long userid;
        public int award;
    }

    public class TNConnEventData_TaskWorkProgressInfo {
        /**
         * taskid is declared int but occupies eight bytes in jlen, which is why the parser skips 8
         * after reading it.
         */
        public static final int jlen = 8 + 8 + 8 + 8 + 8 + 4 + 80 + 320;
        public int taskid;                 //任务ID
        public long allsize;               //总数据量
        public long finishsize;            //已完成数据量
        public long current_file_size;     //当前文件大小
        public long current_file_finished; //当前文件已完成的大小
        public boolean be_upload;              //true上传 false下载
        public String file_resid;              //文件资源ID
        public String userdata;                //用户自定义数据
    }

    class TNConnEventData_MoneyInfo {

        public int jb;
        public int yb;
    }

    /**
     * Reports the network as available whenever either static service reference is set, without
     * asking the system; only when both are null does it query the connectivity service of the
     * newest context in OverallSituation.contextList.
     */
    public boolean isNetworkAvailable()
    {
    	if(Service1.lnet!=null||DaemonService.lnet!=null)
    	{
    		return true;
    	}
    	ConnectivityManager cm=null;
    	try {
    		// Uses the last context in the list. With an empty list the index is -1 and the lookup
    		// throws; the exception is printed, cm stays null and the method returns false.
    		cm=(ConnectivityManager) OverallSituation.contextList.get(OverallSituation.contextList.size()-1).getSystemService(Context.CONNECTIVITY_SERVICE);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	if (cm == null)
    		return false;
    	else
    	{
    		// Returns true as soon as any network reports CONNECTED; a null or empty array, or no
    		// connected entry, falls through to false.
    		NetworkInfo[] info = cm.getAllNetworkInfo();
    		if (info != null&&info.length>0) 
    		{
    			for (int i = 0; i < info.length; i++) 
    			{
    				if (info[i].getState() == NetworkInfo.State.CONNECTED) 
    				{
    					return true;
    				}
    			}
    		}
    	}
    	return false;
    }

    ///////////////////////////////////////////////////////////////////////
    //native funtions
    public native String NConnGetSessionKey(long handle);

    /**
     * Returns the connection status as an int for the given handle.
     */
    public native int NConnGetStatus(long handle);

    /**
     * Takes two directory paths and no handle, so it can run before any connection exists.
     */
    public native void NConnInit(String service_dir, String write_dir);

    public native void NConnUnInit();

    /**
     * Returns a long, the same type as the handle argument that the other connection calls take.
     */
    public native long NConnLogin(String loginid, String password, int nStatus);

    /**
     * Takes the handle and reports success as a boolean.
     */
    public native boolean NConnDestory(long handle);

    public native int NConnSetReady(long handle);

    public native String NConnGetServerTime(long handle);

    public native int NConnSendChatSpeak(long handle, long userid, String speak, String userData);

    ////////////////////////////////////////////////////////////////////////
    //Contact
    ////////////////////////////////////////////////////////////////////////
    public native boolean NConnGetSysBroadcast(long handle);

    /**
     * Like NConnGetSysBroadcast but for school broadcasts; both take only the handle.
     */
    public native boolean NConnGetSchoolBroadcast(long handle);

    public native boolean NConnSetMsgReaded(long handle, long userid, int msgtype);

    public native boolean NConnSetMsgReadedById(long handle, int msgtype, long itemid);

    /**
     * The id array and its count n are passed separately; n is not derived from the array here, so
     * callers supply both.
     */
    public native boolean NConnSetMsgReadedByIdArr(long handle, int msgtype, long[] itemid_arr, int n);

    public native boolean NConnRemoveRecentContacts(long handle, long userid);

    public native boolean NConnGetRecentContacts(long handle);

    public native boolean NConnDeleteFriend(long handle, long userid);

    /**
     * Searches by login id, name, sex and locality; page selects which page of results is
     * requested.
     */
    public native boolean NConnSearchUser(
            long handle,
            String loginid,
            String username,
            int sex,
            int islocal,
            boolean bfriend,
            int page);

    /**
     * Takes either a user id or a login id along with the remark name, target group and a message.
     */
    public native boolean NConnAddFriend(
            long handle,
            long userid,
            String loginid,
            String remarkname,
            int groupid,
            String msg);

    public native boolean NConnGetMail(long handle, int mailid);

    public native boolean NConnDeleteMail(long handle, int itemid);

    public native boolean NConnSetFriendRemarkName(long handle, long touserid, String newname);

    public native boolean NConnSetSchoolInformReaded(long handle, String classids, boolean schoolid);

    public native boolean NConnGetOfflineNotice(long handle);

    public native boolean NConnGetMyBlackList(long handle);

    public native boolean NConnGetUnreadSchoolInformCount(long handle);

    public native boolean NConnSetMailReaded(long handle, int mailid, int type);

    public native boolean NConnGetSchoolInforms(long handle, String classids, boolean schoolid, int startid);

    public native boolean NConnDeleteSchoolInform(long handle, int itemid);

    /**
     * userid_arr and its count n travel as separate arguments, as do the audio flag bVoice and the
     * user data string.
     */
    public native int NConnSendSchoolInform(
            long handle,
            int informtype,
            int channeltype,
            String schoolid,
            int grade,
            int classid,
            String classes,
            String content,
            String attachment,
            int interval,
            long[] userid_arr,
            int n,
            boolean bVoice,
            String userdata);

    /**
     * Attachments are given as separate picture and audio path and name strings, with flags as the
     * final argument.
     */
    public native int NConnSendSchoolInform2(
            long handle,
            int informtype,
            String schoolid,
            String classids,
            String content,
            String pic_file,
            String pic_name,
            String audio_file,
            String audio_name,
            String userdata,
            int flags);

    /**
     * files and its count n are passed separately, next to a single audio file path.
     */
    public native int NConnSendSchoolInform3(
            long handle,
            int informtype,
            String schoolid,
            String classids,
            String title,
            String content,
            String[] files,
            int n,
            String audio_file,
            String userdata,
            int flags);

    /**
     * Targets a school, grade and class list string, with one attachment, an audio file and an
     * interval.
     */
    public native int NConnSendSchoolInformToClasses(
            long handle,
            int informtype,
            String schoolid,
            int grade,
            String classes,
            String content,
            String attachment,
            String audio_file,
            int interval,
            String userdata);

    public native boolean NConnBeIgnoredByFriend(long handle, long userid);

    /**
     * Recipient ids and their count n are passed separately, with the mail body as one string.
     */
    public native int NConnSendMail(long handle, long[] userid_arr, int n, String mailinfo);

    public native boolean NConnRemoveFromBlackList(long handle, long userid);

    public native boolean NConnMoveFriend(long handle, long userid, int group);

    /**
     * Returns an int, unlike NConnSetMyFace which takes a face number and returns a boolean.
     */
    public native int NConnSetMyCustomFace(long handle, String path);

    public native boolean NConnSetMyFace(long handle, int face);

    public native boolean NConnSetMyEmail(long handle, String email);

    /**
     * Sends the real name together with identity card and teacher certificate values and their
     * resource ids.
     */
    public native boolean NConnSetMyRealName(
            long handle,
            String realname,
            String identity_card,
            String identity_card_resid,
            String techer_certificate,
            String techer_certificate_resid);

    public native boolean NConnSetFriendGroup(long handle, int group, String groupname);

    public native boolean NConnCheXiao(long handle, int msgType, long userid, long itemid);

    public native boolean NConnSetCheXiaoMsgReaded(long handle, long itemid);

    public native boolean NConnDianZan(long handle, int msgtype, long itemid);

    /**
     * Full profile update with twelve arguments; NConnSetMyBaseInfo2 below takes a shorter list
     * without os, overtime, classes and favorite.
     */
    public native boolean NConnSetMyBaseInfo(
            long handle,
            String username,
            String mood,
            int sex,
            String city,
            String birthday,
            int os,
            String channelname,
            int overtime,
            String classes,
            String classids,
            String favorite);

    /**
     * Shorter profile update covering name, mood, sex, city, birthday, channel name and class ids.
     */
    public native boolean NConnSetMyBaseInfo2(
            long handle,
            String username,
            String mood,
            int sex,
            String city,
            String birthday,
            String channelname,
            String classids);

    public native boolean NConnReplyAddFriendQuery(long handle, long userid, int answer, int group, String remarkname);

    public native int NConnUploadMyMachineInfo(long handle, String phointid);

    /**
     * files and n are passed separately, with an int type and a user data string.
     */
    public native int NConnUploadMyPhotos(long handle, int type, String[] files, int n, String userdata);

    public native boolean NConnStopDownloadTask(long handle, int taskid);

    public native boolean NConnSetNoticeReadedByTarget(long handle, int target_type, int target_id);

    public native boolean NConnSetNoticeReaded(long handle, int noticeid);

    /**
     * Downloads a channel image to path and returns an int; the userdata string goes with the
     * request.
     */
    public native int NConnDownChannelImg(long handle, long channelid, String file_name, String path, String userdata);

    public native int NConnDownUserFace(long handle, long userid, String url, String path, String userdata);

    public native boolean NConnSetMyAppStatus(long handle, int status);

    public native boolean NConnGetOfflineMail(long handle);

    public native boolean NConnShakeFriendChatWindow(long handle, long userid);

    public native boolean NConnRemoveOfflineChat(long handle, int itemid);

    public native String NQueryUrl(String param, String value);

    public native boolean NConnGetHomeWorkCount(long handle);

    public native boolean NConnSetAllSchoolClassActivityReaded(long handle, int classid);

    public native boolean NConnSetMyPassword(long handle, String oldpass, String newpass);

    public native boolean NConnSetPrefer_Skin(long handle, String skin);

    ////////////////////////////////////////////////////////////////////////
    //Channel
    ////////////////////////////////////////////////////////////////////////
    public native boolean NConnEnterChannel(long handle, long channelid, String password);

    /**
     * Leaves a channel by id; NConnEnterChannel above also takes a password string.
     */
    public native boolean NConnLeaveChannel(long handle, long channelid);

    public native int NConnSpeakInChannel(long handle, long channelid, String speak, String userdata);

    public native boolean NConnSetPrefer_DefaultChannel(long handle, long channelid);

    public native boolean NConnTryEnterChannel(long handle, long channelid);

    /**
     * Sends channel audio with an interval value; NConnSendChatAudio below does the same for a
     * single user.
     */
    public native int NConnSendChannelAudio(long handle, long channelid, String speak, int interval, String userdata);

    public native int NConnSendChatAudio(long handle, long userid, String audio_file, int interval, String userdata);

    public native boolean NConnAddBlackList(long handle, long userid);

    /**
     * Requests channel speech starting from startid, with flag as an extra selector.
     */
    public native int NConnGetChannelSpeaks(long handle, long channelid, int startid, int flag);

    public native int NConnGetChatSpeaks(long handle, long itemid, int count, int flag);

    public native boolean NConnSetPrefer_FriendCheck(long handle, int checktype);

    public native boolean NConnReplyQuery(long handle, int askid, int result);

    public native boolean NConnSendCheckCodeToMobilePhone(long handle, String mobile, int code_type);

    /**
     * infos and its count n are passed separately.
     */
    public native boolean NConnSetMyTeachSchoolClassInfo(long handle, String[] infos, int n);

    public native boolean NConnGetSchoolChannelMembers(long handle, int schoolid, String classids, int grade, int identity);

    ////////////////////////////////////////////////////////////////////////
    //Eboard
    ////////////////////////////////////////////////////////////////////////
    public native int NConnSendEboardInvitation(long handle, long userid, int type, String questions);

    /**
     * Replies to an eboard invitation with a result, a reject flag and a reason code.
     */
    public native int NConnReplyEboardInvitation(long handle, long userid, int result, boolean bReject, int reason);

    /**
     * Sends a room id as int and a separate long virtual id together with the room password.
     */
    public native int NConnSendEboardPassword(long handle, long userid, int roomid, long virtualid, String roompassword, int type);

    /**
     * Group invitation addressed by group id and type, with the invited user ids as one string.
     */
    public native int NConnSendGroupEboardInvitation(long handle, long gid, int group_type, long itemid, String questions, String userids);

    public native int NConnReplyGroupEboardInvitation(long handle, long userid, int result, long itemid, boolean bReject, int reason);

    public native int NConnSendEboardInvitationCancel(long handle, long userid);

    public native int NConnSendGroupEboardInvitationCancel(long handle, long gid);

    ////////////////////////////////////////////////////////////////////////
    //Common
    ////////////////////////////////////////////////////////////////////////
    public native boolean NConnGetUserBaseInfo(long handle, long userid);

    /**
     * Requests a user's card info by id; NConnGetUserBaseInfo above requests the shorter base
     * info.
     */
    public native boolean NConnGetUserCardInfo(long handle, long userid);

    public native boolean NConnGetUserSchoolInfo(long handle, long userid);

    // school
    public native boolean NConnGetSchoolName(long handle, String schoolid);

    /**
     * Takes no handle and returns the setup file size as a long.
     */
    public native long NQuery_SetupFileSize();

    public native String NQueryFileServerAddress();

    public native String NQueryEboardServerAddress();

    public native String NQueryIceServerAddress();

    public native String NQueryVoipServerAddress();

    public native String NQueryUrl_HomePage();

    public native String NQueryUrl_RegNewUser();

    public native String NQueryUrl_SetupFile();

    public native String NQueryUrl_GetPassword();

    /**
     * Sends seat work to classes named in a string, with a time limit in seconds.
     */
    public native boolean NConnSendSeatWork(long handle, boolean byVoice, String body, String schoolid, int grade, String classes, int second_limit);

    /**
     * Variant that targets class ids and a numeric school id, adding subject, knowledge point and
     * a tiku value.
     */
    public native boolean NConnSendSeatWorkToSchoolClassIds(
            long handle,
            int schoolid,
            int grade,
            String classids,
            int subjectid,
            int knowledgepoint_id,
            int second_limit,
            String body,
            int tiku);

    public native int NConnGetSeatWorks(long handle, String schoolid, boolean byVoice, int itemid);

    public native int NConnSearchSeatWorks(long handle, int classid, int subjectid, int startid, int count);

    public native int NConnGetRandSeatWorkQeustions(long handle, int knowledgepoint_id, String schoolid, int identity);

    public native int NConnBeginSeatWorkTesting(long handle, int sendtime, boolean be_net_school);

    public native boolean NConnBindMobilePhone(long handle, String mobile_number, String checkcode, String token);

    // students
    public native boolean NConnResetStudentPassword(long handle, long userid);

    /**
     * Starts a countdown for the seat work identified by its send time.
     */
    public native boolean NConnStartSeatWorkTestingCountDown(long handle, int sendtime);

    // download
    public native int NConnDownloadClientDataFile(long handle, String name, String saveto_file);

    /**
     * Asks for application resource versions; ApplicationResourceVersions holds records of the
     * matching layout.
     */
    public native boolean NConnGetApplicationResourceVersions(long handle);

    /**
     * Downloads one application resource identified by area, scope type, name, scope and version
     * into saveto_file.
     */
    public native int NConnDownloadApplicationResource(
            long handle,
            String area,
            int scope_type,
            String name,
            String scope,
            String version,
            String saveto_file,
            String userdata);

    public native boolean NConnCheckMobilePhoneAvailable(long handle, String mobile);

    public native boolean NConnReplyStudentApply(long handle, long userId, String schoolid, int classid, int grade, int allid);

    public native boolean NConnVerifyCheckCode(long handle, String mobile_number, int code_type, String code, String token);

    public native int NConnEduGoodCourseSimplify_UploadFile(long handle, String filename, String userdata);

    public native boolean NConnRegistNewUser(long handle, String mobile_number, String nickname, String password, int gender, String school_name, String platformid_quxian);

    /**
     * Unlike the other calls it takes an EduCourseInfo object rather than plain strings and
     * numbers.
     */
    public native boolean NConnEduSetCourse(long handle, EduCourseInfo courseinfo);

    public native boolean NConnDeleteStudentFromClass(long handle, long userid, String classids, int grade, int classid);

    // 实体课表
    public native boolean NConnGetMyCommingCourse(long handle);

    /**
     * Requests one course by id; the related sign-in and delete calls below take the same id.
     */
    public native boolean NConnEduGetCourseInfo(long handle, long courseid);

    public native boolean NConnEduSignInCourse(long handle, long courseid);

    public native boolean NConnEduDeleteCourse(long handle, long courseid);

    public native boolean NConnEduAppraiseAndPayForCourse(long handle, long courseid, int appraise, String comment_text);

    public native boolean NConnSearchEduCourse(long handle, int course_type, String subject, String keyword, int page);

    ////////////////////////////////////////////////////////////////////////
    //录播库
    ////////////////////////////////////////////////////////////////////////
    public native boolean NConnEduBuyRecordCourse(long handle, long courseid);

    /**
     * Sends an appraisal value and comment text for a record course.
     */
    public native boolean NConnEduAppraiseRecordCourse(long handle, long courseid, int appraise, String comment_text);

    public native boolean NConnEduAddRecordCourseViewLog(long handle, long courseid);

    public native boolean NConnDeleteSeatWork(long handle, int seatworkid);

    public native boolean NConnEduDeleteRecordCourseFromFavorite(long handle, long courseid);

    public native boolean NConnCheckMobilePhoneExists(long handle, String mobile);

    public native boolean NConnEduGetRecordCourseInfo(long handle, long courseid);

    /**
     * Record course search by type, subject, keyword, grade, order, city and page.
     */
    public native boolean NConnSearchEduRecordCourse(
            long handle,
            int coursetype,
            String subject,
            String keyword,
            int grade,
            int order,
            String city,
            int page);

    public native boolean NConnSearchSchoolRecordCourse(long handle, int classid, int page);

    public native boolean NConnGetMySchoolRecordCourseCount(long handle, boolean bManage);

    /**
     * Starts a file upload and returns an int; NConnEduRecordCourse_CancelUpload takes an int task
     * id.
     */
    public native int NConnEduRecordCourse_UploadFile(long handle, String filename, String userdata);

    public native boolean NConnEduRecordCourse_CancelUpload(long handle, int taskid);

    public native int NConnEduSaveRecordCourseFile(long handle, String filename, String resourceid, String subtitle, int grade, String subject);

    public native boolean NConnEduGetQueationInfo(long handle, int questionid);

    public native boolean NConnGetMyBindPhone(long handle);

    public native int NConnUploadResourceFile(long handle, String filename, int nCheckError, String formname, String userdata);

    public native boolean NConnModifyPassword(long handle, String Password, String new_password, String confirm_password, String resid);

    /**
     * Called by setDebugLog; takes a level name and message and no handle.
     */
    public native boolean NConnWriteDebugLog(String levelName, String msg);

    public native boolean NConnThreadNull();

    public native boolean NConnNull();

    ////////////////////////////////////////////////////////////////////////
    //Adminstrator
    ////////////////////////////////////////////////////////////////////////
    public native boolean NConnAdmin_BroadcastSystemMsg(long handle, String msg);

    /**
     * Requests the user's channels; the calls that follow each take only the handle.
     */
    public native boolean NConnGetMyChannels(long handle);

    public native boolean NConnGetMySchoolChannels(long handle);

    public native boolean NConnGetMyFriends(long handle);

    public native boolean NConnGetOfflineChannelSpeaks(long handle);

    public native boolean NConnGetOfflineQuery(long handle);

    public native boolean NConnGetOfflineChat(long handle);

    public native boolean NConnGetRecentContactsWithSpeakInfo(long handle);

    /**
     * Administrator call that sends a user id with two amounts, jb and yb, the same names as the
     * login record's fields.
     */
    public native boolean NConnAdmin_Recharge(long handle, long userid, int jb, int yb);

    /**
     * Downloads a web file to path and name, with a long id passed along.
     */
    public native int NDownloadWebFile(long handle, String url, String namefile, String path, long id);

    public native boolean NConnGetStudentEntryApplys(long handle, String classids, int grade, int unused);

    public native int NConnUploadSchoolClassPics(long handle, int type, int identity, String audio_file);

    public native int NConnUploadSchoolClassActivityVideo(long handle, int id, String video_file, String descript, int flags, String audio_file);

    /**
     * pic_files and n travel separately, next to one audio file.
     */
    public native int NConnUploadSchoolClassActivityPics(long handle, int id, String[] pic_files, int n, String audio_file);

    public native boolean NConnDeleteSeatWorks(long handle, String seatworkids);

    /**
     * Returns a String, while the other P2P calls return booleans.
     */
    public native String NConnP2PSendFileToUser(long handle, long fileid, boolean bSend, String filename);

    public native boolean NConnP2PAcceptFile(
            long handle,
            long userid,
            String info,
            boolean bAccept,
            boolean bControl,
            String filename);

    public native boolean NConnP2PStop(long handle, long userid, String info);

    public native boolean NConnP2PStartSend(long handle, long userid, String filename);

    public native boolean NConnCancelUploadResourceFile(long handle, int taskid);

    public native boolean NConnGetSchoolsInCity(long handle, int cityid);

    public native boolean NConnGetClientDataFileVersion(long handle, String name);

    public native boolean NConnGetMyManageClassIds(long handle);

    public native boolean NConnGetUnreadSchoolClassActivityCount(long handle);

    /**
     * Submits answers as one text with the question count and course id.
     */
    public native boolean NConnSubmitRecordCourseTestingAnswers(long handle, int question_num, int courseid, String answers_text);

    public native int NConnSubmitMySeatWorkTestingAnswers(long handle, int seatworkid, String answers_text);

    /**
     * Starts a resource download to saveto_file and returns an int; NCancelDownloadResourceFile
     * takes an int task id.
     */
    public native int NDownloadResourceFile(long handle, String resid, String saveto_file, String fileType);

    public native boolean NCancelDownloadResourceFile(long handle, int taskid);

    public native int NConnEduCreateQuestion(long handle, String que_type , String title ,String content ,String picfile,String sndfile,int award);

    /**
     * Login result holder filled by ParseTNConnEventDataLoginRenlelin; it has no jlen, so its byte
     * layout is fixed only by that parser, starting 32 bytes into the record.
     */
    public class TNConnEventData_LoginRenlelin {
        public long userid;
        public int usertype;
        public int indentity;
        public String loginid;
        public String password;
        public String sessionkey;
        public String email;
        public String username;
        public String city;

        public int jb;
        public int yb;

        public int onlinestatus;
        public int defaultface;
        public String face;
        /**
         * Always sized to MAX_GROUP_NUM and fully populated by the login parser, so entries past
         * friendgroupnum exist but come from unused slots.
         */
        public TCommonGroup[] friendgroup = new TCommonGroup[MAX_GROUP_NUM];

        public int friendgroupnum;
        public int friendcheck;
        public String mood;
        public String skin;
        public String admincmds;
        public String net_schoolids;

        public String platformid_shi;      // 所在市平台的resid
        public String platformname_shi;    // 平台名称
        public String platformid_quxian;   // 所在区县平台的resid
        public String platformname_quxian; // 区县平台名称
        public String school_id;           // 学校代码
        public int    school_admin;             // 是否为学校管理员
        public int    school_classid;
    }

    /**
     * Static friend record of 384 bytes; its fields match the order read by
     * ParseTNConnEventDataMyFriendInfo.
     */
    public static class TNConnEventData_MyFriendInfo {
        public static final int jlen = 8 + 4 * 2 + 80 + 80 + 4 * 4 + 16 + 80 + 80 + 4 * 4;
        public long userid;         //用户ID
        public int usertype;
        public int identity;
        public String username;
        public String face;
        public int defaultface;
        public int onlinestatus;
        public int sex;
        public int birthday;
        public String city;
        public String remarkname;
        public String mood;
        public int friendgroup;
        public int friendship;
        public int os;
        public int app_stauts;
    }

    public class TNConnEventData_UserBaseInfo {
        /**
         * jlen works out to 248, four more than the 244 bytes the base parser reads; the card
         * parser steps over the base block by this jlen, so its value decides where the card
         * fields begin.
         */
        public static final int jlen = 8 + 4 * 2 + 32 + 80 + 4 * 4 + 16 + 80 + 4 + 4;
        public long userid;
        public int usertype;
        public int identity;
        public String username;
        public String face;
        public int defaultface;
        public int onlinestatus;
        public int sex;
        public int birthday;
        public String city;
        public String mood;
        public int os;
    }

    public static class TNConnEventData_UserCardInfo {
        /**
         * Totals 1988 bytes: the 248-byte base block, six ints, 32 and 80 byte school fields,
         * three 320-byte texts with an 80-byte subject, one int, and seven 80-byte strings at the
         * end.
         */
        public static final int jlen = TNConnEventData_UserBaseInfo.jlen + 4 * 4 + 4 + 4 + 32 + 80 + 320 + 320 + 80
                + 320 + 4 + 80 * 7;
        public TNConnEventData_UserBaseInfo baseinfo;
        public int identity;

        public int identity_status;
        public int userlevel;
        public int userscore;
        public int jinbi;
        public int grade;
        public String schoolid;
        public String schoolname;
        public String classes;
        public String classeids;
        public String subject;
        public String description;
        public int authentic_level;
        public String mail;
        public String realname;
        public String identity_card;
        public String identity_card_resid;
        public String techer_certificate;
        public String techer_certificate_resid;
        public String bind_mobile;
    }

    ;

    /**
     * channel_type is a long here, though the parser fills it from a four-byte read inside its
     * eight-byte slot.
     */
    public static class TNConnEventData_SchoolChannelInfo implements Serializable {
        public static final int jlen = 8 + 8 + 80 + 80 + 32 + 4 + 4;

        public long channel_type;
        public long channelid;
        public String schoolname;
        public String classname;
        public String schoolid;
        public int grade;
        public int classid;
    }

    ;

    public class TNConnEventData_SchoolInform {
        /**
         * The two 400 terms are the attachment and audio file records, each TAttachmentFile.jlen
         * bytes.
         */
        public static final int jlen = 4 + 4 + 4 + 32 + 32 + 4 + 320 + 8 + 32 + 80 + 4 + 1024 + 400 + 400 + 4;
        public int informtype;
        public int channeltype;
        public int itemid;
        public String effect_time;
        public String schoolid;
        public int grade;
        public String sendtoclasses;

        //  发送人信息
        public long fromuserid;
        public String username;
        public String userface;
        public int defaultface;

        public String content;

        public TAttachmentFile attachment;
        public TAttachmentFile audiofile;
    }

    public class EduCourseInfo {
        /**
         * Totals 1912 bytes; 4 * 7 covers the seven ints from duration through video_sign_sum.
         */
        public static final int jlen = 8 + 8 + 320 + 4 + 4 + 80 + 320 + 420 + 320 + 320 + 4 * 7 + 80;
        public long courseid;      // 课程ID
        public long teacherid;
        public String speaker_resume;    // 主讲人简介
        public boolean is_speech;            // 是否讲座
        public int grade;                // 年级代码
        public String subject;           // 科目
        public String title;                 // 课程题目
        public String summary;               // 课程简介
        public String cover_img;             // 封面图片
        public String begin_time;            // 开课时间
        public int duration;                // 时长
        public int scene_price;             // 听课价格
        public int video_price;             // 录像价格
        public int status;                  // 状态
        public int signed_for;              // 已预约
        public int scene_sign_sum;          // 听课预约
        public int video_sign_sum;          // 录像预约
        public String res_groupid;              // 教学资源分组ID
    };

    public class TMyCommingCourse {
        public long teacherid;         //老师的ID
        public long courseid;          //课程的ID
        public String coursename;          //课程名称
        public String begintime;           //课程的开始时间
        public int course_type;        // 1=公开课 2=同城课 3=共益课

    };

    /**
     * Static and Serializable; objects come either from parseRecordCourseInfo2 or from addCursor,
     * which fills only a subset of fields.
     */
    public static class RecordCourseInfo2 implements Serializable {
        public static final int jlen = 8 + 8 + 80 + 320 + 80 + 320 + 80 + 32 + 320 + 4 + 4 + 4 + 4 + 16 + 80 + 80 + 4 + 4 + 4 +
                4 + TNConnEventData_QuestionInfo.jlen * 5 + 4 + 4 + 4;
        public long courseid;              //课程ID
        public long teacherid;
        public String teachername;             //老师名
        public String title;                       //标题
        public String subject;                     //科目
        public String cover_img;                   //课程图片
        public String video_file_resid;            //视频资源ID
        public String effect_time;                 //有效期
        public String introduction;                //制作简介
        public int dianzan_num;                //点赞数
        public int has_dianzan;                //是否点过赞
        public int price;                  //价格
        public int duration;                   //视频时长
        public String city;
        public String gradename;
        public String classname;
        public int viewnum;
        public boolean can_view;
        public int coursetype;
        public int exist_questios; // 是否存在习作
        public TNConnEventData_QuestionInfo[] questions = new TNConnEventData_QuestionInfo[5];
        public int my_status;
        public int my_score;
    }

    ;

    public class TAttachmentFile {
        /**
         * 320-byte file name plus 80-byte file id, 400 bytes.
         */
        public static final int jlen = 320 + 80;
        public String filename;
        public String fileid;
    }

    ;

    public class TNConnEventData_EboardInvition {
        /**
         * 4 * 6 covers four ints plus the eight-byte roomid; 320 * 2 covers the room password and
         * message.
         */
        public static final int jlen = 8 + 32 + 80 + 4 * 6 + 320 * 2 + 4;
        public long fromuserid;
        public String username;
        public String userface;
        public int defaultface;
        public int infotype;
        public int agree;
        public int questionid;
        public long roomid;
        public String roompassword;
        public String msg;
        public int os;
    }

    public static class TNConnEventData_SpeakInfo implements Serializable {
        /**
         * Totals 3504 bytes, including five attachment records of 400 bytes at the end.
         */
        public static final int jlen = 4 + 4 + 8 + 8 + 8 + 32 + 80 + 4 * 2 + 1024 + 8 + 320 + TAttachmentFile.jlen * 5;
        public int msgtype;
        public int sendtime;
        public long itemid;
        public long sendto;
        public long fromuserid;
        public String username;
        public String userface;
        public int defaultface;
        public int onlinestatus;
        public String content;
        public long target_id;
        public String target_info;
        public TAttachmentFile attachment[] = new TAttachmentFile[5];
    }

    ;

    public class TNConnEventData_ChannelSpeakInfo {
        /**
         * Totals 1144 bytes; 8 * 3 covers defaultface, micholder and onlineusernum, which are
         * longs here.
         */
        public static final int jlen = 8 + 4 + 4 + 8 + 24 + 32 + 8 * 3 + 4 * 2 + 4 * 2 + 1024;
        public long channelid;
        public int itemid;
        public int speaktime;
        public long speakerid;
        public String speakername;
        public String speakerface;
        public long defaultface;
        public long micholder;
        public long onlineusernum;
        public int speakcost;
        public int speakinterval;
        public boolean vedioavailable;
        public boolean soundavailable;
        public String content;
    }

    ;

    public class TNConnEventData_ResourceInfo {
        /**
         * Totals 736 bytes; textid is an int stored in an eight-byte slot.
         */
        public static final int jlen = 8 + 8 + 80 + 320 * 2;
        public int textid;
        public long target;
        public String resourceid;
        public String filename;
        public String userdata;
    }

    public class TNConnEventData_ApplicationResourceFileInfo {
        /**
         * Four 40-byte strings and a 320-byte path, 480 bytes.
         */
        public static final int jlen = 40 * 4 + 320;
        public String name;
        public String area;
        public String scope;
        public String version;
        public String saveto_file;
    }

    public class ApplicationResourceVersions {
        /**
         * 40 for the area, two blocks of 10 items of 120 bytes, and a count after each block, 2448
         * bytes.
         */
        public static final int jlen = 40 + 40 * 3 * 10 + 4 + 40 * 3 * 10 + 4;
        public String area;
        public ApplicationResourceVersion[] global_items = new ApplicationResourceVersion[MAX_APPLICATIONI_RESOURCE_COUNT];
        public int global_item_count;
        public ApplicationResourceVersion[] local_items = new ApplicationResourceVersion[MAX_APPLICATIONI_RESOURCE_COUNT];
        public int local_item_count;
    }

    public class ApplicationResourceVersion {
        /**
         * Three 40-byte strings, name, scope and version.
         */
        public static final int jlen = 40 * 3;
        public String name;
        public String scope;
        public String version;
    }

    /**
     * Three 320-byte strings read by ParseDownloadedFileInfo; the fields have package access,
     * unlike the public fields of the other records.
     */
    public class DownloadedFileInfo {
        String url;
        String saveto;
        String userdata;
    }
}
