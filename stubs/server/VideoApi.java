package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Part of the server stand-in (StandInServer): the platform's videos, as the live, TV, micro-lesson
 * and video screens call them. Multipart form posts; the school platform's actions send UserId and
 * SessionKey and are answered {Result, ErrCode, PageCount, RecordCount, Data}:
 *  - /api/live/getLiveList (SchoolId, Grade, Subject, Status: 0 any; Page, PageSize): the school's
 *    live lessons; getLiveDetailsInfo (Id): one, which the asker has then watched;
 *    getLiveWatchRecordList (Id, Page, PageSize): who watched it; getLiveRelevantListInfo (Id): the
 *    school's other live lessons;
 *  - /api/tv/getTVList (SchoolId, Status: 1 the school's current programmes, 2 its past ones, 3
 *    other schools' past ones) and getTVInfo (Id): the schools' TV programmes;
 *  - /api/classweike/getClassWeiKeList (Keyword, ClassId): the micro-lessons of the asker's classes;
 *    getWeikeDetails (ItemId), addClassWeiKeLog (WeikeId: a view), getClassWeiKeReadDetailsList
 *    (ItemId: viewers per class) and getClassWeiKeUserList (ItemId, ClassId: who has watched and
 *    who has not); /api/schoolcoursevideo/ the same for the school's lesson recordings
 *    (getSendVideoList: the asker's, getVideoList: the school's by GradeId and SubjectId,
 *    getCourseVideoDetail, addShiLuLog, getCourseVideoReadDetailsList, getCourseVideoUserList);
 *  - the video library's search, {data: {result, recordcount, list}}: /api/private_api/private_api
 *    (s WebSchoolSpace.Video.SearchVideo: login_userid, video_type 1 excellent lessons, 2 famous
 *    teachers, 0 any; keyword, grade, order 1 by views) and /jiaoyanyuan/WebEducationSpace.Video.SearchVideo;
 *  - web casts, {ret, data: {recordcount, list}}: /jiaoyanyuan/WebSchoolSpace.WebCast.getList
 *    (type, subject, grade, page), GetWebCastList (id), GetWebcastViewerList (id), and the user
 *    space's WebEducationSpace.WebCast.SearchICanSeeWebCast (userid, schoolid: the casts on air at
 *    the user's school).
 * The videos come from the seed (live.*, tv.*, weike.*, schoolvideo.*, coursevideo.*, each naming
 * a file of the media folder, whose same-named .png is its cover); views are kept in memory.
 */
class VideoApi {
    static final String[] GRADES = {"", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三", "高一", "高二", "高三"};
    /** The seed's fields of each kind of video. */
    private static final Map<String, String[]> FIELDS = new HashMap<String, String[]>();
    static {
        FIELDS.put("live", "type,teacher,status,grade,subject,date,title,intro,file".split(","));
        FIELDS.put("tv", "teacher,status,date,title,file".split(","));
        FIELDS.put("weike", "teacher,class,subject,date,title,intro,file".split(","));
        FIELDS.put("schoolvideo", "type,teacher,grade,subject,date,title,file".split(","));
        FIELDS.put("coursevideo", "teacher,grade,subject,date,title,intro,file".split(","));
    }

    /** One seed video: its kind, id and the fields of its kind. */
    static class Video {
        String kind;
        int id;
        Map<String, String> f = new HashMap<String, String>();

        long num(String field) {
            return VideoApi.num(f.get(field));
        }

        /** The field's value ("" when the kind has none). */
        String get(String field) {
            return f.containsKey(field) ? f.get(field) : "";
        }
    }

    /** A user's view of a video. */
    static class View {
        Video video;
        long user;
        String time;
        int os;
    }

    private final StandInServer server;
    private final List<Video> videos = new ArrayList<Video>();
    private final List<View> views = new ArrayList<View>();
    private final Map<String, String> subjects = new HashMap<String, String>();

    VideoApi(StandInServer server, Properties seed) {
        this.server = server;
        for (String key : seed.stringPropertyNames()) {
            String[] k = key.split("\\.");
            if (k[0].equals("subject") && k.length == 2) subjects.put(k[1], seed.getProperty(key).trim());
            if (!FIELDS.containsKey(k[0]) || k.length != 2) continue;
            Video v = new Video();
            v.kind = k[0];
            v.id = Integer.parseInt(k[1]);
            String[] values = seed.getProperty(key).split(",");
            for (int i = 0; i < values.length; i++) v.f.put(FIELDS.get(k[0])[i], values[i].trim());
            // a class's micro-lesson is of the class's grade
            if (v.kind.equals("weike")) v.f.put("grade", "" + server.classes.get(v.num("class")).grade);
            videos.add(v);
        }
        Collections.sort(videos, new Comparator<Video>() { // newest first
            public int compare(Video a, Video b) {
                return b.f.get("date").compareTo(a.f.get("date"));
            }
        });
    }

    static boolean serves(String path) {
        return path.matches("/api/(live|tv|classweike|schoolcoursevideo|private_api)/\\w+") || path.startsWith("/jiaoyanyuan/");
    }

    void serve(HttpExchange ex, String path) throws IOException {
        Map<String, String> f = Web.form(ex);
        String action = path.substring(path.lastIndexOf('/') + 1), answer;
        synchronized (server) {
            answer = path.startsWith("/jiaoyanyuan/") ? platform(action, f)
                    : path.startsWith("/api/private_api/") ? library(f, true) : school(path.split("/")[2], action, f);
        }
        byte[] data = (answer == null ? "not served by the server stand-in: " + path : answer).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    // ---------------------------------------------------------------- the school platform's actions

    private String school(String module, String action, Map<String, String> f) {
        Long me = server.sessions.get(String.valueOf(f.get("SessionKey")));
        if (me == null || me != num(f.get("UserId"))) return result(2, 0, null);
        StandInServer.User u = server.users.get(me);
        long school = num(f.get("SchoolId"));
        if (module.equals("live") && action.equals("getLiveList")) {
            List<Video> found = new ArrayList<Video>();
            for (Video v : of("live")) {
                if (v.num("type") == 1 && school(v) == school && matches(v, "grade", f.get("Grade")) && matches(v, "subject", f.get("Subject"))
                        && matches(v, "status", f.get("Status"))) found.add(v);
            }
            return page(found, f, "lesson");
        }
        if (module.equals("tv") && action.equals("getTVList")) {
            long status = num(f.get("Status"));
            List<Video> found = new ArrayList<Video>();
            for (Video v : of("tv")) {
                boolean past = v.num("status") == 3, mine = school(v) == school;
                if (status == 1 ? mine && !past : status == 2 ? mine && past : status == 3 && !mine && past) found.add(v);
            }
            return page(found, f, "tv");
        }
        if (module.equals("classweike") && action.equals("getClassWeiKeList")) {
            List<Video> found = new ArrayList<Video>();
            for (Video v : of("weike")) {
                if (u.classes.contains(v.num("class")) && matches(v, "class", f.get("ClassId"))
                        && v.f.get("title").contains(f.get("Keyword") == null ? "" : f.get("Keyword"))) found.add(v);
            }
            return page(found, f, "weike");
        }
        if (module.equals("schoolcoursevideo") && action.startsWith("get") && action.endsWith("VideoList")) {
            List<Video> found = new ArrayList<Video>();
            for (Video v : of("coursevideo")) {
                if (action.equals("getSendVideoList") ? v.num("teacher") == me
                        : school(v) == school && matches(v, "grade", f.get("GradeId")) && matches(v, "subject", f.get("SubjectId"))) found.add(v);
            }
            return page(found, f, "coursevideo");
        }
        if (module.equals("live") && action.equals("getLiveRelevantListInfo")) {
            Video asked = find("live", f.get("Id"));
            List<Video> found = new ArrayList<Video>();
            for (Video v : of("live")) if (asked != null && v != asked && v.num("type") == 1 && school(v) == school(asked)) found.add(v);
            return page(found, f, "lesson");
        }
        // the actions on one video: Id, ItemId or WeikeId
        String kind = module.equals("live") ? "live" : module.equals("tv") ? "tv" : module.equals("classweike") ? "weike" : "coursevideo";
        Video v = find(kind, f.get(f.containsKey("Id") ? "Id" : f.containsKey("ItemId") ? "ItemId" : "WeikeId"));
        if (v == null) return result(4, 0, null);
        // a micro-lesson is for its class, a live lesson or recording for its school; TV programmes are for all
        if (kind.equals("weike") ? !u.classes.contains(v.num("class")) : !kind.equals("tv") && school(v) != u.school) return result(3, 0, null);
        if (action.equals("getLiveDetailsInfo") || action.equals("getTVInfo") || action.endsWith("Log")) {
            view(v, me, (int) num(f.get("OS")));
        }
        if (action.endsWith("Log")) return result(0, 0, "\"\"");
        if (action.equals("getLiveDetailsInfo") || action.equals("getTVInfo")) {
            // a live lesson not begun has no stream yet; its school sees it (purview 4: 本校); a past
            // programme answers its purview as Status, as in the list
            String path = v.num("status") == 1 ? "" : address(v.f.get("file"));
            long status = kind.equals("tv") && v.num("status") == 3 ? school(v) == u.school ? 4 : 1 : v.num("status");
            return result(0, 1, obj("Title", v.f.get("title"), "UserName", name(v.num("teacher")), "Date", v.f.get("date"), "Status", status,
                    "Purview", 4, "Intro", v.get("intro"), "VideoPath", path));
        }
        if (action.equals("getWeikeDetails") || action.equals("getCourseVideoDetail")) {
            return result(0, 1, obj("Title", v.f.get("title"), "Description", v.f.get("intro"), "UserName", name(v.num("teacher")),
                    "UserId", v.num("teacher"), "ViewCount", views(v).size(), "Grade", GRADES[(int) v.num("grade")],
                    "Subject", subject(v), "PublicTime", v.f.get("date"), "FilePath", address(v.f.get("file"))));
        }
        if (action.equals("getLiveWatchRecordList")) {
            Map<Long, View> last = new LinkedHashMap<Long, View>();
            for (int i = views.size() - 1; i >= 0; i--) {
                if (views.get(i).video == v && !last.containsKey(views.get(i).user)) last.put(views.get(i).user, views.get(i));
            }
            List<String> rows = new ArrayList<String>();
            for (View w : last.values()) {
                StandInServer.User viewer = server.users.get(w.user);
                rows.add(obj("UserName", viewer.name, "SchoolName", schoolName(viewer.school), "FacePath", viewer.customFace, "Date", w.time));
            }
            return paged(rows, f.get("Page"), f.get("PageSize"), "Result", true);
        }
        // the viewers of a micro-lesson or recording among the students of each class it is for
        if (action.endsWith("ReadDetailsList")) {
            List<String> rows = new ArrayList<String>();
            for (long classid : kind.equals("weike") ? java.util.Arrays.asList(v.num("class")) : u.classes) {
                StandInServer.SchoolClass c = server.classes.get(classid);
                List<StandInServer.User> students = students(classid);
                int read = 0;
                for (StandInServer.User s : students) if (!views(v, s.id).isEmpty()) read++;
                rows.add(obj("ClassId", classid, "ClassName", GRADES[c.grade] + c.no + "班", "ClassReadCount", read, "ClasstotalCount", students.size()));
            }
            return result(0, rows.size(), "[" + String.join(",", rows) + "]");
        }
        if (action.endsWith("UserList")) {
            List<String> read = new ArrayList<String>(), unread = new ArrayList<String>();
            for (StandInServer.User s : students(num(f.get("ClassId")))) {
                List<View> seen = views(v, s.id);
                if (seen.isEmpty()) {
                    unread.add(obj("UserName", s.name));
                } else {
                    View lastView = seen.get(seen.size() - 1);
                    read.add(obj("UserName", s.name, "LastTime", lastView.time, "ViewCount", seen.size(), "LastDeviceType", lastView.os));
                }
            }
            return result(0, read.size(), "{\"ReadedList\":[" + String.join(",", read) + "],\"UnReadList\":[" + String.join(",", unread) + "]}");
        }
        return null;
    }

    /** A page (Page, PageSize) of found as the school platform's rows of the form. */
    private String page(List<Video> found, Map<String, String> f, String form) {
        List<String> rows = new ArrayList<String>();
        for (Video v : found) {
            if (form.equals("lesson")) {
                rows.add(obj("Id", v.id, "Title", v.f.get("title"), "Grade", GRADES[(int) v.num("grade")], "Subject", subject(v),
                        "UserName", name(v.num("teacher")), "Date", v.f.get("date"), "ImagePath", cover(v, false), "Status", v.num("status")));
            } else if (form.equals("tv")) {
                // past programmes are listed with their purview instead (4 本校, 1 公开 to other schools), as the TV screen reads them
                long status = num(f.get("Status")) == 1 ? v.num("status") : school(v) == num(f.get("SchoolId")) ? 4 : 1;
                rows.add(obj("Id", v.id, "Title", v.f.get("title"), "UserName", name(v.num("teacher")), "Date", v.f.get("date"),
                        "Status", status, "School", schoolName(school(v))));
            } else {
                boolean weike = form.equals("weike");
                rows.add(obj(weike ? "Id" : "ItemId", v.id, "UserId", v.num("teacher"), "Title", v.f.get("title"), "UserName", name(v.num("teacher")),
                        "CoverPath", cover(v, true), "EffectTime2", v.f.get("date"), "Access", weike ? 2 : 4, "FilePath", address(v.f.get("file")),
                        "FileDuration", duration(v.f.get("file")), "BrowseCount", views(v).size(), "GradeName", GRADES[(int) v.num("grade")],
                        "SubjectName", subject(v)));
            }
        }
        return paged(rows, f.get("Page"), f.get("PageSize"), "Result", true);
    }

    /** {Result, ErrCode, RecordCount, Data} with no page: error 0 is a success. */
    private static String result(int error, int count, String data) {
        return "{\"Result\":" + (error == 0) + ",\"ErrCode\":" + error + ",\"PageCount\":" + (count > 0 ? 1 : 0) + ",\"RecordCount\":" + count
                + ",\"Data\":" + data + "}";
    }

    /** One page of rows, with the first field pair (ok) and PageCount, RecordCount and Data (null when empty). */
    private static String paged(List<String> rows, String page, String size, String key, Object ok) {
        int p = (int) Math.max(1, num(page)), n = (int) Math.max(1, num(size) == 0 ? 10 : num(size));
        List<String> shown = rows.subList(Math.min(rows.size(), (p - 1) * n), Math.min(rows.size(), p * n));
        return "{\"" + key + "\":" + ok + ",\"PageCount\":" + (rows.size() + n - 1) / n + ",\"RecordCount\":" + rows.size()
                + ",\"Data\":" + (shown.isEmpty() ? "null" : "[" + String.join(",", shown) + "]") + "}";
    }

    // ---------------------------------------------------------------- the video library and web casts

    /** The library's search (WebSchoolSpace.Video.SearchVideo, or the education platform's, which answers other names). */
    private String library(Map<String, String> f, boolean school) {
        String user = f.get(school ? "login_userid" : "userid");
        if (school && !"WebSchoolSpace.Video.SearchVideo".equals(f.get("s")) || !server.users.containsKey(num(user))) {
            return "{\"ret\":200,\"data\":{\"result\":0,\"recordcount\":0,\"list\":[]}}";
        }
        List<Video> found = new ArrayList<Video>();
        for (Video v : of("schoolvideo")) {
            if (matches(v, "type", f.get("video_type")) && matches(v, "grade", f.get("grade")) && matches(v, "subject", f.get("subject"))
                    && v.f.get("title").contains(f.get("keyword") == null ? "" : f.get("keyword").trim())) found.add(v);
        }
        if ("1".equals(f.get("order"))) {
            Collections.sort(found, new Comparator<Video>() {
                public int compare(Video a, Video b) {
                    return views(b).size() - views(a).size();
                }
            });
        }
        List<String> rows = new ArrayList<String>();
        for (Video v : found) {
            rows.add(school ? obj("video_resid", v.id, "title", v.f.get("title"), "username", name(v.num("teacher")), "effect_time", v.f.get("date"),
                    "cover_resid", cover(v, false), "video", address(v.f.get("file")))
                    : obj("id", v.id, "title", v.f.get("title"), "grade", v.num("grade"), "subjectid", v.num("subject"), "user_browse_count", views(v).size(),
                    "username", name(v.num("teacher")), "cover_resid", cover(v, true), "video_url", address(v.f.get("file"))));
        }
        return "{\"ret\":200,\"data\":" + list(rows, f) + "}";
    }

    /** The education platform's actions (/jiaoyanyuan/&lt;action&gt;). */
    private String platform(String action, Map<String, String> f) {
        if (action.equals("WebEducationSpace.Video.SearchVideo")) return library(f, false);
        Video asked = find("live", f.get("id"));
        List<String> rows = new ArrayList<String>();
        if (action.equals("WebSchoolSpace.WebCast.getList")) {
            for (Video v : of("live")) {
                if (matches(v, "type", f.get("type")) && matches(v, "grade", f.get("grade")) && matches(v, "subject", f.get("subject"))) rows.add(cast(v));
            }
        } else if (action.equals("WebSchoolSpace.WebCast.GetWebCastList") && asked != null) {
            rows.add(cast(asked));
        } else if (action.equals("WebSchoolSpace.WebCast.GetWebcastViewerList") && asked != null) {
            for (long user : viewers(asked)) {
                StandInServer.User viewer = server.users.get(user);
                rows.add(obj("username", viewer.name, "org_name", schoolName(viewer.school)));
            }
        } else {
            return null;
        }
        return "{\"ret\":200,\"data\":" + list(rows, f) + "}";
    }

    /** SearchICanSeeWebCast (the user space's service): the casts on air at the user's school. */
    String castsOnAir(Map<String, String> f) {
        StandInServer.User u = server.users.get(num(f.get("userid")));
        if (u == null || u.school != num(f.get("schoolid"))) return "{\"ret\":403,\"data\":{\"list\":[]}}";
        List<String> rows = new ArrayList<String>();
        for (Video v : of("live")) if (v.num("status") == 2 && school(v) == u.school) rows.add(cast(v));
        return "{\"ret\":200,\"data\":{\"recordcount\":" + rows.size() + ",\"list\":[" + String.join(",", rows) + "]}}";
    }

    /** A live video as a web cast: the stream on air (live_path) or its recording (video_resid), as addresses. */
    private String cast(Video v) {
        String path = v.num("status") == 1 ? "" : address(v.f.get("file"));
        return obj("id", v.id, "webcast_type", v.num("type"), "title", v.f.get("title"), "grade", v.num("grade"), "subjectid", v.num("subject"),
                "speakername", name(v.num("teacher")), "start_time", v.f.get("date"), "status", v.num("status"), "viewer_count", viewers(v).size(),
                "logo_resid", cover(v, false), "live_path", v.num("status") == 2 ? path : "", "video_resid", path);
    }

    /** {result 1, recordcount, list} of one page (page, page_size) of rows. */
    private static String list(List<String> rows, Map<String, String> f) {
        int p = (int) Math.max(1, num(f.get("page"))), n = (int) (num(f.get("page_size")) > 0 ? num(f.get("page_size")) : 10);
        List<String> shown = rows.subList(Math.min(rows.size(), (p - 1) * n), Math.min(rows.size(), p * n));
        return "{\"result\":1,\"recordcount\":" + rows.size() + ",\"list\":[" + String.join(",", shown) + "]}";
    }

    // ---------------------------------------------------------------- helpers

    private List<Video> of(String kind) {
        List<Video> found = new ArrayList<Video>();
        for (Video v : videos) if (v.kind.equals(kind)) found.add(v);
        return found;
    }

    private Video find(String kind, String id) {
        for (Video v : of(kind)) if (String.valueOf(v.id).equals(id)) return v;
        return null;
    }

    /** Whether the video's field is the asked value (an absent, empty or 0 value asks for any). */
    private static boolean matches(Video v, String field, String asked) {
        return num(asked) == 0 || v.num(field) == num(asked);
    }

    /** The school of the video's teacher. */
    private long school(Video v) {
        StandInServer.User t = server.users.get(v.num("teacher"));
        return t == null ? 0 : t.school;
    }

    private String schoolName(long school) {
        String name = server.schoolNames.get(school);
        return name == null ? "" : name;
    }

    private String subject(Video v) {
        String s = subjects.get(v.f.get("subject"));
        return s == null ? "" : s;
    }

    private String name(long userid) {
        StandInServer.User u = server.users.get(userid);
        return u == null || u.name == null ? "" : u.name;
    }

    private List<StandInServer.User> students(long classid) {
        List<StandInServer.User> found = new ArrayList<StandInServer.User>();
        for (StandInServer.User s : server.users.values()) if (!s.teacher && s.classes.contains(classid)) found.add(s);
        return found;
    }

    private void view(Video v, long user, int os) {
        View w = new View();
        w.video = v;
        w.user = user;
        w.os = os;
        w.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        views.add(w);
    }

    private List<View> views(Video v) {
        return views(v, -1);
    }

    /** The views of v, by user (-1: anyone's), oldest first. */
    private List<View> views(Video v, long user) {
        List<View> found = new ArrayList<View>();
        for (View w : views) if (w.video == v && (user < 0 || w.user == user)) found.add(w);
        return found;
    }

    private Set<Long> viewers(Video v) {
        Set<Long> found = new LinkedHashSet<Long>();
        for (View w : views(v)) found.add(w.user);
        return found;
    }

    /** The download address of a stored file. */
    private String address(String file) {
        return server.webConfig("api", "download", "getresource").replace("[resourceid]", file);
    }

    /** The video's cover (the media file's same-named .png): its address, or its resource id; "" when it has none. */
    private String cover(Video v, boolean address) {
        String file = v.f.get("file"), png = file.substring(0, file.lastIndexOf('.')) + ".png";
        return !server.files.containsKey(png) ? "" : address ? address(png) : png;
    }

    /** The duration in seconds of a stored MPEG-4 file, from its movie header (mvhd: timescale, duration). */
    private int duration(String file) {
        byte[] data = server.files.get(file);
        for (int i = 0; data != null && i + 24 <= data.length; i++) {
            if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data, i + 16, 8);
                int scale = b.getInt();
                return (int) Math.round((double) (b.getInt() & 0xffffffffL) / scale);
            }
        }
        return 0;
    }

    /** A JSON object of name, value pairs: a String value is quoted, any other written as it is. */
    private static String obj(Object... pairs) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            b.append(i > 0 ? "," : "").append(Web.quote((String) pairs[i])).append(':').append(v instanceof String ? Web.quote((String) v) : String.valueOf(v));
        }
        return b.append('}').toString();
    }

    private static long num(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
