package server;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sun.net.httpserver.HttpExchange;
import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnSchool;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the server stand-in (StandInServer): the albums of the space (相册), as
 * AlbumCreateActivity and AlbumListNewActivity call them, and the teacher's space page that lists
 * them (MySpaceH5Activity):
 *  - /api/user_space/user_space: multipart form POSTs with s (the service), userid, token (the
 *    session key), os and sign; answered {"ret":200,"data":"&lt;JSON text&gt;"} whose data holds
 *    result (1 done) and msg. Services: WebClassSpace.Photo.CreateAlbum (album_name,
 *    album_description, album_permission 1 public / 4 school / 0 private, album_type 3 with the
 *    user's school_id or 4 without), WebClassSpace.Photo.GetAlbumInfo (album_id: info),
 *    WebClassSpace.Photo.UploadPhoto (album_id and the pictures as file parts) and
 *    WebClassSpace.Photo.GetPhotoList (album_id, page, page_size: record_count and a page of list,
 *    newest first: photo_id, resource_id, url).
 *  - the long link's 2/400 (UploadMyPhotosRequest, from AlbumUploadActivity): the pictures uploaded
 *    before (/upload, by resid) go into the album (albumid).
 *  - /api/mobile/me_teacher_space?userid=&lt;id&gt;_2: the teacher's space page, an HTML list of the
 *    user's albums whose links call the app's javaScriptInterface (createPhotoAlbum,
 *    showPhotoList(album_id, school_id)), as the app's JavaScriptInterface expects, and the page's
 *    group_photo(album_id), which the app calls too: it asks the page's address with
 *    &amp;album=&lt;id&gt; for the album's photos (a JSON list of picture, thumbnail, poid) and hands
 *    them to javaScriptInterface.getAlbumList; reload() reloads the page.
 *  - /api/mobile/me_student_space?userid=&lt;id&gt;_1: the student space page (学生风采): the students
 *    of the user's school, each with her albums that others may see, whose links do what
 *    group_photo does on the teacher's page (the album's owner handed on, and whether the viewer
 *    owns it, which gives her its editing controls); a student's 我的空间, where it has the same
 *    createPhotoAlbum link.
 * Its service WebEducationSpace.WebCast.SearchICanSeeWebCast (the casts on air) is VideoApi's.
 * The albums and their photos are kept in memory; users and schools come from the seed.
 */
class UserSpaceApi {
    static final String STUDENTS = "/api/mobile/me_student_space";

    /** One album as created. */
    static class Album {
        int id, permission, type;
        long owner, school;
        String name, description, time;
        /** The resource ids of its photos, in upload order (a photo's id is its place + 1). */
        List<String> photos = new ArrayList<String>();
    }


    private final StandInServer server;
    private final List<Album> albums = new ArrayList<Album>();

    UserSpaceApi(StandInServer server) {
        this.server = server;
    }

    /** Answers path (/api/user_space/... or /api/mobile/...); what is not served answers 404. */
    void serve(HttpExchange ex, String path) throws IOException {
        String answer = null, type = "application/json; charset=utf-8";
        synchronized (this) {
            if (path.equals("/api/user_space/user_space")) {
                byte[] body = Web.readAll(ex.getRequestBody());
                Map<String, String> form = Web.form(ex, body);
                answer = "WebEducationSpace.WebCast.SearchICanSeeWebCast".equals(form.get("s")) ? server.videos.castsOnAir(form)
                        : "{\"ret\":200,\"data\":" + Web.quote(photo(form, Web.files(ex, body))) + "}";
            } else if (path.equals("/api/mobile/me_teacher_space")) {
                String query = String.valueOf(ex.getRequestURI().getQuery());
                Matcher m = Pattern.compile("(?:^|&)userid=(\\d+)_2").matcher(query);
                Matcher album = Pattern.compile("(?:^|&)album=(\\d+)").matcher(query);
                boolean user = m.find();
                if (user && album.find()) {
                    answer = photos(num(m.group(1)), album(num(album.group(1))));
                } else if (user) {
                    answer = page(num(m.group(1)));
                    type = "text/html; charset=utf-8";
                }
            } else if (path.equals(STUDENTS)) {
                String query = String.valueOf(ex.getRequestURI().getQuery());
                Matcher m = Pattern.compile("(?:^|&)userid=(\\d+)_1").matcher(query);
                Matcher album = Pattern.compile("(?:^|&)album=(\\d+)").matcher(query);
                StandInServer.User viewer = m.find() ? server.users.get(num(m.group(1))) : null;
                Album a = album.find() ? album(num(album.group(1))) : null;
                if (viewer != null && a != null && (a.permission != 0 || a.owner == viewer.id)
                        && !server.users.get(a.owner).teacher && server.users.get(a.owner).school == viewer.school) {
                    answer = photos(a.owner, a);
                } else if (viewer != null && !query.contains("album=")) {
                    answer = students(viewer);
                    type = "text/html; charset=utf-8";
                }
            }
        }
        byte[] data = (answer == null ? "not served by the server stand-in: " + path : answer).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", answer == null ? "text/plain; charset=utf-8" : type);
        ex.sendResponseHeaders(answer == null ? 404 : 200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    /** The data text of a user_space answer. */
    private String photo(Map<String, String> f, List<byte[]> files) {
        Long me = server.sessions.get(String.valueOf(f.get("token")));
        if (me == null || !String.valueOf(me).equals(f.get("userid"))) {
            return "{\"result\":0,\"msg\":\"登录已失效\"}";
        }
        StandInServer.User user = server.users.get(me);
        String s = String.valueOf(f.get("s"));
        if (s.equals("WebClassSpace.Photo.CreateAlbum")) {
            Album a = new Album();
            a.type = (int) num(f.get("album_type"));
            a.school = a.type == 3 ? num(f.get("school_id")) : 0;
            if (a.type == 3 && a.school != user.school || a.type != 3 && a.type != 4) {
                return "{\"result\":0,\"msg\":\"无权在该学校创建相册\"}";
            }
            a.name = String.valueOf(f.get("album_name"));
            if (a.name.trim().isEmpty()) {
                return "{\"result\":0,\"msg\":\"相册名不能为空\"}";
            }
            a.id = albums.size() + 1;
            a.owner = me;
            a.description = f.get("album_description") == null ? "" : f.get("album_description");
            a.permission = (int) num(f.get("album_permission"));
            a.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            albums.add(a);
            return "{\"result\":1,\"msg\":\"创建成功\",\"album_id\":" + a.id + "}";
        }
        Album a = album(num(f.get("album_id")));
        if (!s.equals("WebClassSpace.Photo.GetAlbumInfo") && !s.equals("WebClassSpace.Photo.GetPhotoList")
                && !s.equals("WebClassSpace.Photo.UploadPhoto")) {
            return "{\"result\":0,\"msg\":\"not served by the server stand-in: " + s.replace("\"", "") + "\"}";
        } else if (a == null || a.owner != me && a.permission == 0) {
            return "{\"result\":0,\"msg\":\"相册不存在\"}";
        } else if (s.equals("WebClassSpace.Photo.UploadPhoto")) {
            if (a.owner != me || files.isEmpty()) {
                return "{\"result\":0,\"msg\":\"上传失败\"}";
            }
            for (byte[] data : files) {
                String resid = UUID.randomUUID().toString().replace("-", "");
                server.files.put(resid, data);
                a.photos.add(resid);
            }
            return "{\"result\":1,\"msg\":\"上传成功\"}";
        } else if (s.equals("WebClassSpace.Photo.GetAlbumInfo")) {
            return "{\"result\":1,\"info\":{\"album_id\":" + a.id + ",\"album_name\":" + Web.quote(a.name)
                    + ",\"album_description\":" + Web.quote(a.description) + ",\"album_permission\":" + a.permission
                    + ",\"album_cover_resource_id\":\"\"}}";
        }
        long page = Math.max(1, num(f.get("page"))), size = Math.max(1, num(f.get("page_size")));
        StringBuilder list = new StringBuilder();
        for (long i = a.photos.size() - 1 - (page - 1) * size; i >= 0 && i >= a.photos.size() - page * size; i--) {
            String resid = a.photos.get((int) i);
            list.append(list.length() > 0 ? "," : "").append("{\"photo_id\":\"").append(i + 1).append("\",\"resource_id\":")
                    .append(Web.quote(resid)).append(",\"url\":").append(Web.quote(url(resid))).append(",\"is_video\":0}");
        }
        return "{\"result\":1,\"record_count\":" + a.photos.size() + ",\"list\":[" + list + "]}";
    }

    /** 2/400: the pictures uploaded before (by resid) go into the user's album. */
    synchronized byte[] uploadMyPhotos(long me, byte[] body) throws InvalidProtocolBufferException {
        ClientConnSchool.UploadMyPhotosRequest req = ClientConnSchool.UploadMyPhotosRequest.parseFrom(body);
        Album a = album(req.getAlbumid());
        String error = a == null || a.owner != me ? "相册不存在" : req.getPicsInfoCount() == 0 ? "没有照片" : null;
        for (ClientConnSchool.ResourceFileInfo pic : req.getPicsInfoList()) {
            if (error == null && !server.files.containsKey(pic.getResid())) error = "照片未上传";
        }
        for (ClientConnSchool.ResourceFileInfo pic : error == null ? req.getPicsInfoList() : new ArrayList<ClientConnSchool.ResourceFileInfo>()) {
            a.photos.add(pic.getResid());
        }
        return ClientConnSchool.UploadMyPhotosResponse.newBuilder().setErrMsg(error == null ? "" : error)
                .setResult(error == null ? ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultSuccess
                        : ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultInputError).build().toByteArray();
    }

    /** The photos of user id's album a, as the page's group_photo hands them to getAlbumList. */
    private String photos(long id, Album a) {
        if (a == null || a.owner != id) {
            return null;
        }
        StringBuilder out = new StringBuilder("[");
        for (int i = a.photos.size() - 1; i >= 0; i--) {
            String url = Web.quote(url(a.photos.get(i)));
            out.append(out.length() > 1 ? "," : "").append("{\"picture\":").append(url).append(",\"thumbnail\":").append(url)
                    .append(",\"poid\":\"").append(i + 1).append("\"}");
        }
        return out.append(']').toString();
    }

    private String url(String resid) {
        return server.webConfig("api", "download", "getresource").replace("[resourceid]", resid);
    }

    /** The space page of user id: the user's albums, newest first. */
    private String page(long id) {
        StandInServer.User user = server.users.get(id);
        if (user == null) {
            return null;
        }
        StringBuilder out = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(html(user.name)).append("的空间</title></head><body onload=\"javaScriptInterface.stopLoadingAction(3)\">")
                .append("<script>function group_photo(id) { var x = new XMLHttpRequest(); x.open('GET', location.href + '&album=' + id, false);")
                .append(" x.send(); javaScriptInterface.getAlbumList(x.responseText, '' + id, true, '").append(id)
                .append("', document.getElementById('album' + id).textContent); }\nfunction reload() { location.reload(); }</script>")
                .append("<h3>相册</h3><a href=\"javascript:javaScriptInterface.createPhotoAlbum()\">新建相册</a><ul>");
        int count = 0;
        for (int i = albums.size() - 1; i >= 0; i--) {
            Album a = albums.get(i);
            if (a.owner != id) continue;
            out.append("<li><a id=\"album").append(a.id).append("\" href=\"javascript:javaScriptInterface.showPhotoList(").append(a.id)
                    .append(',').append(a.school).append(")\">").append(html(a.name)).append("</a> <a href=\"javascript:group_photo(")
                    .append(a.id).append(")\">").append(a.photos.size()).append("张照片</a> <span>").append(a.time).append("</span></li>");
            count++;
        }
        return out.append("</ul>").append(count == 0 ? "<p>还没有相册</p>" : "").append("</body></html>").toString();
    }

    /** The student space page that user viewer sees: the students of her school with the albums she may see, newest first. */
    private String students(StandInServer.User viewer) {
        StringBuilder out = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>学生空间</title></head><body>")
                .append("<script>function group_photo(id, owner, mine) { var x = new XMLHttpRequest(); x.open('GET', location.href + '&album=' + id, false);")
                .append(" x.send(); javaScriptInterface.getAlbumList(x.responseText, '' + id, mine, '' + owner,")
                .append(" document.getElementById('album' + id).textContent); }</script>")
                .append(viewer.teacher ? "" : "<a href=\"javascript:javaScriptInterface.createPhotoAlbum()\">新建相册</a>").append("<ul>");
        for (StandInServer.User u : server.users.values()) {
            if (u.teacher || u.school != viewer.school) continue;
            out.append("<li><h3>").append(html(u.name)).append("的空间</h3>");
            int count = 0;
            for (int i = albums.size() - 1; i >= 0; i--) {
                Album a = albums.get(i);
                if (a.owner != u.id || a.permission == 0 && a.owner != viewer.id) continue;
                out.append("<p><a id=\"album").append(a.id).append("\" href=\"javascript:group_photo(").append(a.id).append(',').append(u.id)
                        .append(',').append(u.id == viewer.id).append(")\">").append(html(a.name)).append("</a> ").append(a.photos.size()).append("张照片</p>");
                count++;
            }
            out.append(count == 0 ? "<p>还没有相册</p>" : "").append("</li>");
        }
        return out.append("</ul></body></html>").toString();
    }

    private Album album(long id) {
        return id >= 1 && id <= albums.size() ? albums.get((int) id - 1) : null;
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String html(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

}
