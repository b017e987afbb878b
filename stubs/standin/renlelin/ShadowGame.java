package standin.renlelin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.renlelin.Game;

import com.renlelin.control.Control;

/**
 * Stand-in for the maker's native game library (the JNI methods of cn.renlelin.Game), as a
 * Robolectric shadow, for the natives of the learning games' main path: the user's game info, the
 * sign-in info, signing in, the sign-in gift, the levels of a period and the ranking list. Each call asks the server
 * stand-in (GameApi, /game/..., at the address that ShadowClientConn was given, with the session of
 * the login) on its own thread and, as the library does, hands the event record to the app's event
 * path: Control's handler, message ClsNet.WM_NETCONN_EVENT (900) with the event code in arg1 and the
 * record as obj (ClsNet.SendMsgBytes). The other Game natives are instrumented and
 * return defaults.
 */
@Implements(Game.class)
public class ShadowGame {

    @Implementation
    protected boolean GConnGetMyGameInfo(long userid) {
        return ask(Game.GConnEvent_OnCmdResult_GetMyGameInfo, "mygameinfo", "");
    }

    @Implementation
    protected boolean GConnGetMySignInInfo(long userid) {
        return ask(Game.GConnEvent_OnCmdResult_GetMySignInInfo, "signininfo", "");
    }

    @Implementation
    protected boolean GConnDoSignIn(long userid, int curpage) {
        return ask(Game.GConnEvent_OnCmdResult_DoSignIn, "signin", "");
    }

    @Implementation
    protected boolean GConnDoSignInPresent(long userid, int curpage) {
        return ask(Game.GConnEvent_OnCmdResult_DoSignInPresent, "signinpresent", "");
    }

    @Implementation
    protected boolean GConnGetGameScenesInfo(long userid, int period) {
        return ask(Game.GConnEvent_OnCmdResult_GetGameScenesInfo, "scenes", "&period=" + period);
    }

    @Implementation
    protected boolean GConnGetRankingList(long userid, int period, int lowest_scene) {
        return ask(Game.GConnEvent_OnCmdResult_GetRankingList, "ranking", "&period=" + period + "&lowest=" + lowest_scene);
    }

    private static boolean ask(int event, String action, String params) {
        return ShadowClsNet.relay(Control.getSingleton().lnet, event, "/game/" + action, ShadowClientConn.sessionKey, params);
    }
}
