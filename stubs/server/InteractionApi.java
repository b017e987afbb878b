package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the server stand-in (StandInServer): the interaction (互动) of two users.
 * For the old native library (stubs/standin/renlelin/ShadowClsNet):
 *  - /lnet/events?os= : the library's own connection, kept open; its user is online (with that os)
 *    while it is open and the session lives, and the events that others' calls raise for the user
 *    come on it as frames (int event code, int length, the event record), the first the app's
 *    newest version (event 7, the seed's app.version);
 *  - /lnet/card?userid= : a user's card, the record of the event 112, with the levels that the user
 *    passed in the learning games (GameApi) and his points there, his shop balance (CourseApi) and
 *    the grade of his first class;
 *  - /lnet/invite?userid=&type=&msg=, /lnet/reply?userid=&agree=, /lnet/password?userid=&roomid=,
 *    /lnet/cancel?userid= : a whiteboard invitation, its answer, the password of the room that the
 *    inviter made once it was accepted, and taking the invitation back. Each answers the caller with
 *    the command's result record (result 1 when the other user got it) and raises the other user's
 *    event (5010, 5012, 5011, 5015) on the other's connections.
 * For the whiteboard library (stubs/standin/renlelin/ShadowEbd), the whiteboard server:
 *  - /ebd/create, /ebd/enter?password= : a temporary room, made by its manager with a new password,
 *    or entered with that password. The request stays open as the member's connection: its first
 *    frame is the event of entering (3 with the room's info, or 4), then come the room's events, a
 *    member entering (15) or leaving (16) and the other members' board actions (23 bytes, 30 text);
 *  - /ebd/action?room=&page=&event= (the action as the request's body), /ebd/users?room=,
 *    /ebd/leave?room=.
 * Every call carries the session key (sessionkey=). Event records are little-endian, after the
 * libraries' 32-byte header (userid, target, result, item count, length).
 */
class InteractionApi {
    static final String LNET = "/lnet/", EBD = "/ebd/";

    private final StandInServer server;
    /** The old library's open connections of each user, and the os that each user's library told. */
    private final Map<Long, List<OutputStream>> links = new ConcurrentHashMap<Long, List<OutputStream>>();
    private final Map<Long, Integer> os = new ConcurrentHashMap<Long, Integer>();
    /** Invitations, "inviter:invitee", true once accepted. */
    private final Map<String, Boolean> invitations = new ConcurrentHashMap<String, Boolean>();
    private final Map<Long, Room> rooms = new ConcurrentHashMap<Long, Room>();
    private long nextRoom = 1;

    private static class Room {
        long id, manager;
        String password = UUID.randomUUID().toString().substring(0, 8);
        final Map<Long, OutputStream> members = new ConcurrentHashMap<Long, OutputStream>();
    }

    InteractionApi(StandInServer server) {
        this.server = server;
    }

    synchronized void serve(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        Long me = server.sessions.get(String.valueOf(q.get("sessionkey")));
        if (me == null) {
            Web.reply(ex, 403, "not logged in");
            return;
        }
        StandInServer.User user = server.users.get(me);
        long other = number(q.get("userid"));
        StandInServer.User peer = server.users.get(other);
        Room room = rooms.get(number(q.get("room")));
        boolean ok;
        if (path.equals("/lnet/events")) {
            os.put(me, (int) number(q.get("os")));
            if (!links.containsKey(me)) links.put(me, new CopyOnWriteArrayList<OutputStream>());
            OutputStream out = open(ex);
            links.get(me).add(out);
            // the app's newest version (event 7, 版本检查), which the app compares with its own
            byte[] version = server.appVersion.getBytes("UTF-8");
            frame(out, 7, record(32 + version.length, me, 0, 1).putInt(24, version.length).put(version).array());
            return;
        } else if (path.equals("/lnet/card") && peer != null) {
            ByteBuffer b = record(32 + 1988, me, other, 1);
            b.putLong(other).putInt(0).putInt(peer.teacher ? 2 : 1);
            text(text(b, peer.name, 32), peer.customFace, 80).putInt(0).putInt(online(other) ? 1 : 0).putInt(peer.sex).putInt((int) peer.birthday);
            text(text(b, "", 16), peer.mood, 80).putInt(online(other) ? os.get(other) : 0).putInt(0);
            int[] passed = server.games.passed(other);
            b.putInt(peer.teacher ? 2 : 1).putInt(0).putInt(passed[0] + passed[1]).putInt(server.games.score(other)).putInt(server.courses.balance(other));
            text(b.putInt(peer.classes.isEmpty() ? 0 : server.classes.get(peer.classes.get(0)).grade), String.valueOf(peer.school), 32);
            bytes(ex, b.array());
            return;
        } else if (path.equals("/lnet/invite")) {
            invitations.put(me + ":" + other, false);
            ok = peer != null && push(other, 5010, invitation(other, user, (int) number(q.get("type")), 0, 0, "", q.get("msg")));
            if (!ok) invitations.remove(me + ":" + other);
        } else if (path.equals("/lnet/reply")) {
            boolean agree = "1".equals(q.get("agree"));
            ok = invitations.remove(other + ":" + me) != null && push(other, 5012, invitation(other, user, 0, agree ? 1 : 0, 0, "", ""));
            if (ok && agree) invitations.put(other + ":" + me, true);
        } else if (path.equals("/lnet/password")) {
            ok = room != null && room.manager == me && room.password.equals(q.get("password")) && Boolean.TRUE.equals(invitations.remove(me + ":" + other)) && push(other, 5011, invitation(other, user, 0, 1, room.id, room.password, ""));
        } else if (path.equals("/lnet/cancel")) {
            ok = invitations.remove(me + ":" + other) != null && push(other, 5015, record(32, other, me, 1).array());
        } else if (path.equals("/ebd/create")) {
            room = new Room();
            room.id = nextRoom++;
            room.manager = me;
            rooms.put(room.id, room);
            enter(ex, room, user);
            return;
        } else if (path.equals("/ebd/enter")) {
            for (Room r : rooms.values()) if (r.password.equals(q.get("password"))) room = r;
            if (room == null) {
                OutputStream out = open(ex);
                frame(out, 4, record(32, me, 0, 0).array());
                out.close();
            } else {
                enter(ex, room, user);
            }
            return;
        } else if (path.startsWith(EBD) && room != null && room.members.containsKey(me)) {
            if (path.equals("/ebd/action") && ("23".equals(q.get("event")) || "30".equals(q.get("event")))) {
                byte[] action = Web.readAll(ex.getRequestBody());
                relay(room, me, Integer.parseInt(q.get("event")), record(32 + action.length + 1, me, number(q.get("page")), 1).put(action).array());
            } else if (path.equals("/ebd/users")) {
                ByteBuffer b = record(32 + 168 * room.members.size(), me, room.id, 1).putInt(20, room.members.size());
                for (long id : room.members.keySet()) member(b, server.users.get(id));
                bytes(ex, b.array());
                return;
            } else if (path.equals("/ebd/leave")) {
                room.members.remove(me).close();
                relay(room, me, 16, member(record(32 + 168, me, room.id, 1), user).array());
                if (room.members.isEmpty()) rooms.remove(room.id);
            }
            ok = true;
        } else {
            Web.reply(ex, 404, "not served by the server stand-in: " + path);
            return;
        }
        bytes(ex, record(32, me, other, ok ? 1 : 0).array());
    }

    private boolean online(long id) {
        return links.containsKey(id) && !links.get(id).isEmpty() && server.sessions.containsValue(id);
    }

    /** Pushes an event to the user's old-library connections; true when one of them took it. */
    private boolean push(long id, int event, byte[] record) {
        boolean sent = false;
        for (OutputStream out : links.containsKey(id) ? links.get(id) : new ArrayList<OutputStream>()) {
            try {
                frame(out, event, record);
                sent = server.sessions.containsValue(id);
            } catch (IOException e) {
                links.get(id).remove(out);
            }
        }
        return sent;
    }

    /** The member's connection: the event of entering (3, the room's info), and 15 to the others. */
    private void enter(HttpExchange ex, Room room, StandInServer.User user) throws IOException {
        OutputStream out = open(ex);
        ByteBuffer b = record(8528, user.id, 0, 1).putLong(room.id);
        text(text(b, server.users.get(room.manager).name, 260), room.password, 200).putLong(room.manager).putLong(room.manager).putInt(0);
        frame(out, 3, b.putInt(8520, 1).putInt(8524, 1).array());
        relay(room, user.id, 15, member(record(32 + 168, user.id, room.id, 1), user).array());
        room.members.put(user.id, out);
    }

    /** Hands an event to the room's members other than from; a member whose connection is gone leaves. */
    private void relay(Room room, long from, int event, byte[] record) {
        for (Map.Entry<Long, OutputStream> m : room.members.entrySet()) {
            try {
                if (m.getKey() != from) frame(m.getValue(), event, record);
            } catch (IOException e) {
                room.members.remove(m.getKey());
            }
        }
    }

    /** The invitation record (EboardInvition) that user sends to the user to. */
    private byte[] invitation(long to, StandInServer.User from, int type, int agree, long roomid, String password, String msg) throws IOException {
        ByteBuffer b = record(32 + 788, to, from.id, 1).putLong(from.id);
        text(text(b, from.name, 32), from.customFace, 80).putInt(0).putInt(type).putInt(agree).putInt(0).putLong(roomid);
        text(text(b, password, 320), msg, 320).putInt(online(from.id) ? os.get(from.id) : 0);
        return b.array();
    }

    /** A room member's entry of 168 bytes: user id, os, then name and mood. */
    private ByteBuffer member(ByteBuffer b, StandInServer.User u) throws IOException {
        int start = b.position();
        b.putLong(u.id).putInt(online(u.id) ? os.get(u.id) : 0).position(start + 32);
        text(text(b, u.name, 32), u.mood, 80).position(start + 168);
        return b;
    }

    /** An event record of size bytes: the header, then the position at the body. */
    private static ByteBuffer record(int size, long userid, long target, int result) {
        ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(userid).putLong(target).putInt(result).position(32);
        return b;
    }

    /** A text field of size bytes, in the libraries' GBK, zero-padded. */
    private static ByteBuffer text(ByteBuffer b, String s, int size) throws IOException {
        byte[] t = (s == null ? "" : s).getBytes("GBK");
        int n = Math.min(t.length, size - 1);
        b.put(t, 0, n).position(b.position() + size - n);
        return b;
    }

    private static long number(String s) {
        return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
    }

    /** Answers now and keeps the response open as a connection for frames. */
    private static OutputStream open(HttpExchange ex) throws IOException {
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        out.flush();
        return out;
    }

    private static void frame(OutputStream out, int event, byte[] record) throws IOException {
        synchronized (out) {
            DataOutputStream d = new DataOutputStream(out);
            d.writeInt(event);
            d.writeInt(record.length);
            d.write(record);
            d.flush();
        }
    }

    private static void bytes(HttpExchange ex, byte[] data) throws IOException {
        ex.sendResponseHeaders(200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
