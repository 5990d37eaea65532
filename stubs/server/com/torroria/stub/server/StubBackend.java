/*
 * A stand-in for the app's backend, which can't be had. It answers every endpoint of the app's
 * ApiService (form-encoded POSTs, envelope {"errorCode","errorInfo","data"}) from the data file
 * stubs/server/data.json (or -Dstub.data=path); all changes live in memory. Loopback only.
 */
package com.torroria.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public final class StubBackend {
    static final long OK = 10000, WRONG_LOGIN = 11002, BAD_TOKEN = 11004, MISSING = 12001,
            REFUSED = 13001, NOT_FOUND = 13002;

    private final HttpServer server;
    private final JsonObject db;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private StubBackend(JsonObject db, int port) throws IOException {
        this.db = db;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubBackend start(int port) throws IOException {
        byte[] raw = Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server/data.json")));
        return new StubBackend(new JsonParser().parse(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject(), port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in backend listening at " + b.base());
    }

    private String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    static final class Fail extends RuntimeException {
        final long code;

        Fail(long code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ---------- HTTP ----------

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                serveGet(ex, path);
                return;
            }
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            JsonObject env = new JsonObject();
            try {
                String token = ex.getRequestHeaders().getFirst("token");
                JsonObject me = tokens.get(token == null ? "" : token);
                JsonElement data = call(path.substring(1), p, me, token);
                if (data == null) {
                    send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                env.addProperty("errorCode", OK);
                env.addProperty("errorInfo", "success");
                env.add("data", data);
            } catch (Fail f) {
                env.addProperty("errorCode", f.code);
                env.addProperty("errorInfo", f.getMessage());
                env.add("data", JsonNull.INSTANCE);
            }
            send(ex, 200, "application/json;charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveGet(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = null;
        if (path.equals("/")) {
            send(ex, 200, "text/plain;charset=utf-8", ("Stand-in backend for the party-building app: form POSTs at "
                    + base() + "<endpoint>, files under /files/, /upload/, /img/.\n").getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.startsWith("/files/") && obj("files").has(name)) {
            body = obj("files").get(name).getAsString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/upload/")) {
            body = uploads.get(name);
        } else if (path.startsWith("/img/")) {
            body = placeholder(name);
        }
        if (body == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = URLConnection.guessContentTypeFromName(name);
            send(ex, 200, type == null ? "application/octet-stream" : type, body);
        }
    }

    /** A picture for image paths in the data file: a PNG tinted from its name. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x808080 | (name.hashCode() & 0x7f7f7f)));
        g.fillRect(0, 0, 160, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"),
                    e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
        return m;
    }

    // ---------- endpoints ----------

    private JsonElement call(String name, Map<String, String> p, JsonObject me, String token) {
        if (name.equals("checkLogin")) return login(p);
        if (!ENDPOINTS.contains(name)) return null;
        if (me == null) throw new Fail(BAD_TOKEN, "Token 已失效，请重新登录");
        String uid = s(me, "user_id");
        switch (name) {
            case "editPassword": {
                String old = need(p, "oldpwd"), pwd = need(p, "newpwd");
                if (!old.equals(s(me, "password"))) throw new Fail(REFUSED, "原密码错误");
                me.addProperty("password", pwd);
                return me.get("user_id");
            }
            case "mobileLogout":
                tokens.remove(token);
                return me.get("user_id");
            case "getBannerList":
                return map(arr("banners"), b -> pick(b, "banner_id", "title", "title_img_url"));
            case "getBannerInfo":
                return pick(one("banners", "banner_id", need(p, "banner_id")), "detail", "record_date", "source", "title");
            case "getInfoClassAndItemList":
                return map(arr("newsClasses"), c -> {
                    JsonObject o = pick(c, "class_id", "class_name");
                    JsonArray items = map(c.getAsJsonArray("items"), it -> pick(it, "info_type", "item_id", "item_name"));
                    o.add("infoItemList", items);
                    o.addProperty("is_has_item", items.size() > 0 ? 1 : 0);
                    return o;
                });
            case "getInfoListByClass": {
                String cls = need(p, "class_id"), item = opt(p, "item_id");
                return list(p, where("news", n -> cls.equals(s(n, "class_id")) && (item == null || item.equals(s(n, "item_id")))),
                        "info_id", n -> pick(n, "video_time", "info_id", "record_date", "source", "title", "title_img_url", "video_url"));
            }
            case "getRecInformationList":
                return list(p, where("news", n -> "1".equals(s(n, "recommend"))), "info_id",
                        n -> pick(n, "info_id", "record_date", "source", "title", "title_img_url"));
            case "getInformationDetail":
                return pick(one("news", "info_id", need(p, "info_id")), "detail", "record_date", "source", "title", "video_url");
            case "getNoticeList":
                return list(p, where("notices", n -> true), "notice_id", n -> pick(n, "detail", "notice_id", "record_date", "title"));
            case "getNoticeInfo":
                return pick(one("notices", "notice_id", need(p, "notice_id")), "detail", "record_date", "title");
            case "getMyNoticeList":
                return list(p, where("myNotices", n -> uid.equals(s(n, "user_id"))), "mynotice_id",
                        n -> pick(n, "detail", "mynotice_id", "record_date", "title"));
            case "getMyNoticeInfo": {
                JsonObject n = mine(one("myNotices", "mynotice_id", need(p, "mynotice_id")), uid);
                n.addProperty("is_read", 1);
                return pick(n, "detail", "record_date", "title");
            }
            case "getIsNoticeRead":
                return new JsonPrimitive(where("myNotices", n -> uid.equals(s(n, "user_id")) && !"1".equals(s(n, "is_read"))).isEmpty() ? 0 : 1);
            case "updateMyNoticeRead": {
                List<JsonObject> unread = where("myNotices", n -> uid.equals(s(n, "user_id")) && !"1".equals(s(n, "is_read")));
                for (JsonObject n : unread) n.addProperty("is_read", 1);
                return new JsonPrimitive(unread.size());
            }
            case "getDeptList":
                return map(where("departments", d -> "party".equals(s(d, "kind"))), d -> {
                    JsonObject o = new JsonObject();
                    o.add("deptId", d.get("dept_id"));
                    o.add("deptName", d.get("dept_name"));
                    return o;
                });
            case "introduceDepts":
            case "introduceBusiness": {
                String kind = name.equals("introduceDepts") ? "party" : "business";
                return list(p, where("departments", d -> kind.equals(s(d, "kind"))), null,
                        d -> pick(d, "address", "dept_id", "dept_name", "dept_type_name", "leader"));
            }
            case "introduceDeptDetail": {
                JsonObject d = one("departments", "dept_id", need(p, "dept_id"));
                JsonObject o = pick(d, "address", "dept_id", "dept_name", "dept_type_name", "introduction", "leader", "phone");
                o.add("activityList", map(newest(where("activities", a -> s(d, "dept_id").equals(s(a, "dept_id"))), "activity_id"),
                        a -> pick(a, "title", "title_img_url")));
                o.add("memberList", map(members(s(d, "dept_id")), this::member));
                return o;
            }
            case "showAllDeptUser":
                return list(p, members(need(p, "dept_id")), null, this::member);
            case "showAllDeptActivity": {
                String dept = opt(p, "dept_id");
                return list(p, where("activities", a -> dept == null || dept.equals(s(a, "dept_id"))), "activity_id",
                        a -> pick(a, "activity_id", "record_date", "title", "title_img_url"));
            }
            case "getActivityDetail":
                return pick(one("activities", "activity_id", need(p, "activity_id")), "activity_id", "detail", "record_date", "title");
            case "getWishList":
                return list(p, where("wishes", w -> s(w, "claim_user_id") == null), "wish_id", this::wish);
            case "getClaim2List":
                return list(p, where("wishes", w -> s(w, "claim_user_id") != null), "wish_id", this::wish);
            case "getMyClaimList":
                return list(p, where("wishes", w -> uid.equals(s(w, "claim_user_id"))), "wish_id", this::wish);
            case "getWishInfo": {
                JsonObject w = one("wishes", "wish_id", need(p, "wish_id"));
                JsonObject o = wish(w);
                o.addProperty("status", o.get("status").getAsInt());
                o.add("lxr_name", w.get("lxr_name"));
                o.add("lxr_phone", w.get("lxr_phone"));
                return o;
            }
            case "claimWish": {
                JsonObject w = one("wishes", "wish_id", need(p, "wish_id"));
                if (s(w, "claim_user_id") != null) throw new Fail(REFUSED, "该心愿已被认领");
                w.add("claim_user_id", me.get("user_id"));
                w.addProperty("claim_date", now());
                return w.get("wish_id");
            }
            case "getMyIndexInfo": {
                JsonObject o = new JsonObject();
                o.addProperty("article_cnt", String.valueOf(where("forums", f -> uid.equals(s(f, "user_id"))).size()));
                o.addProperty("collection_cnt", String.valueOf(where("collections", c -> uid.equals(s(c, "user_id"))).size()));
                o.addProperty("dream_cnt", String.valueOf(where("wishes", w -> uid.equals(s(w, "claim_user_id"))).size()));
                o.addProperty("exam_cnt", String.valueOf(where("myExams", e -> uid.equals(s(e, "user_id"))).size()));
                return o;
            }
            case "finishBaseUserInfo": {
                me.addProperty("userName", need(p, "userName"));
                String dept = opt(p, "deptId");
                if (dept != null) one("departments", "dept_id", dept);
                for (String f : new String[]{"avatar", "nation", "birthday", "idcardNum", "phonenumber", "homeAddress"})
                    if (p.containsKey(f)) me.add(f, opt(p, f) == null ? JsonNull.INSTANCE : new JsonPrimitive(p.get(f)));
                for (String f : new String[]{"sex", "memberType", "deptId"})
                    if (p.containsKey(f)) me.add(f, opt(p, f) == null ? JsonNull.INSTANCE : new JsonPrimitive(number(p.get(f), 0)));
                me.addProperty("isFirstLogin", 0);
                return new JsonPrimitive("保存成功");
            }
            case "updateApp":
                return pick(one("versions", "system_flag", need(p, "system_flag")), "content", "is_force", "update_url", "version_num");
            case "getRankRule": {
                StringBuilder sb = new StringBuilder(db.get("rankRuleNote").getAsString());
                for (JsonObject r : where("pointRules", r -> true))
                    sb.append("\n").append(s(r, "name")).append("：每次").append(s(r, "points")).append("分，每日上限")
                            .append(s(r, "dailyMax")).append("次");
                JsonObject o = new JsonObject();
                o.addProperty("rankrule", sb.toString());
                return o;
            }
            case "getPoint": {
                String type = need(p, "getType"), day = now().substring(0, 10);
                JsonObject rule = one("pointRules", "type", type);
                int done = where("pointLog", l -> uid.equals(s(l, "user_id")) && type.equals(s(l, "type")) && day.equals(s(l, "day"))).size();
                if (done < i(rule, "dailyMax")) {
                    me.addProperty("points", i(me, "points") + i(rule, "points"));
                    JsonObject log = new JsonObject();
                    log.add("user_id", me.get("user_id"));
                    log.addProperty("type", type);
                    log.addProperty("day", day);
                    arr("pointLog").add(log);
                }
                return me.get("points");
            }
            case "getMyPointAndRank":
                return rank(me, ranked().indexOf(me));
            case "getPointRankList": {
                List<JsonObject> users = ranked();
                return list(p, users, null, u -> rank(u, users.indexOf(u)));
            }
            case "getAboutUs": {
                JsonObject o = new JsonObject();
                o.add("detail", db.get("about"));
                return o;
            }
            case "getForumTypeList":
            case "getForumTypeList2":
                return map(where("forumTypes", t -> name.equals("getForumTypeList") || "1".equals(s(t, "postable"))), t -> {
                    JsonObject o = pick(t, "forum_type", "forum_type_name");
                    o.addProperty("checked", false);
                    return o;
                });
            case "getForumList": {
                String type = need(p, "forum_type");
                return list(p, where("forums", f -> type.equals(s(f, "forum_type"))), "forum_id", f -> {
                    JsonObject o = pick(f, "content", "forum_id", "forum_type", "read_cnt", "record_date", "title");
                    o.addProperty("reply_cnt", replies(f).size());
                    return withUser(o, f);
                });
            }
            case "getMyForumList":
                return list(p, where("forums", f -> uid.equals(s(f, "user_id"))), "forum_id", this::topic);
            case "getMyCollectionList": {
                List<JsonObject> forums = new ArrayList<>();
                for (JsonObject c : newest(where("collections", c -> uid.equals(s(c, "user_id"))), "forum_id"))
                    forums.add(one("forums", "forum_id", s(c, "forum_id")));
                return list(p, forums, null, this::topic);
            }
            case "getForumInfo": {
                JsonObject f = one("forums", "forum_id", need(p, "forum_id"));
                f.addProperty("read_cnt", i(f, "read_cnt") + 1);
                JsonObject o = pick(f, "content", "forum_id", "forum_type", "read_cnt", "record_date", "title");
                o.addProperty("reply_cnt", replies(f).size());
                o.addProperty("flag_del", uid.equals(s(f, "user_id")) ? 1 : 0);
                JsonArray imgs = new JsonArray();
                for (JsonElement e : f.getAsJsonArray("imgs")) {
                    JsonObject img = new JsonObject();
                    img.addProperty("img_url", abs(e.getAsString()));
                    imgs.add(img);
                }
                o.add("imgList", imgs);
                return withUser(o, f);
            }
            case "insertForumContent": {
                String type = need(p, "forum_type"), title = need(p, "title"), content = need(p, "content");
                if (!"1".equals(s(one("forumTypes", "forum_type", type), "postable"))) throw new Fail(REFUSED, "该分类不能发帖");
                JsonObject f = add("forums", "forum_id", me);
                f.addProperty("forum_type", type);
                f.addProperty("title", title);
                f.addProperty("content", content);
                f.addProperty("read_cnt", 0);
                JsonArray imgs = new JsonArray();
                for (String u : String.valueOf(opt(p, "forumImgs")).split(","))
                    if (!u.trim().isEmpty() && !u.equals("null")) imgs.add(u.trim());
                f.add("imgs", imgs);
                return f.get("forum_id");
            }
            case "deleteForum": {
                JsonObject f = mine(one("forums", "forum_id", need(p, "forum_id")), uid);
                arr("forums").remove(f);
                for (JsonObject r : replies(f)) arr("replies").remove(r);
                for (JsonObject c : where("collections", c -> s(f, "forum_id").equals(s(c, "forum_id")))) arr("collections").remove(c);
                return f.get("forum_id");
            }
            case "getForumReplyList": {
                JsonObject f = one("forums", "forum_id", need(p, "forum_id"));
                return list(p, replies(f), "reply_id", r -> {
                    JsonObject o = pick(r, "record_date", "reply_content", "reply_id");
                    o.addProperty("flag_del", uid.equals(s(r, "user_id")) ? 1 : 0);
                    return withUser(o, r);
                });
            }
            case "getMyReplyList":
                return list(p, where("replies", r -> uid.equals(s(r, "user_id"))), "reply_id", r -> {
                    JsonObject o = pick(r, "forum_id", "record_date", "reply_content", "reply_id");
                    o.add("forum_title", one("forums", "forum_id", s(r, "forum_id")).get("title"));
                    return withUser(o, r);
                });
            case "insertReplyInfo": {
                JsonObject f = one("forums", "forum_id", need(p, "forum_id"));
                String text = need(p, "reply_content");
                JsonObject r = add("replies", "reply_id", me);
                r.add("forum_id", f.get("forum_id"));
                r.addProperty("reply_content", text);
                return r.get("reply_id");
            }
            case "deleteReplyInfo": {
                JsonObject r = mine(one("replies", "reply_id", need(p, "reply_id")), uid);
                arr("replies").remove(r);
                return r.get("reply_id");
            }
            case "getCollectStatus":
                return new JsonPrimitive(collection(one("forums", "forum_id", need(p, "forum_id")), uid) == null ? 0 : 1);
            case "collectForum": {
                JsonObject f = one("forums", "forum_id", need(p, "forum_id")), c = collection(f, uid);
                boolean on = "1".equals(need(p, "collectFlag"));
                if (on && c == null) add("collections", null, me).add("forum_id", f.get("forum_id"));
                if (!on && c != null) arr("collections").remove(c);
                return new JsonPrimitive(on ? 1 : 0);
            }
            case "fileUpload": {
                String file = need(p, "fileName").replaceAll("[^A-Za-z0-9._-]", "_");
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(need(p, "fileBase64"));
                } catch (IllegalArgumentException e) {
                    throw new Fail(REFUSED, "文件内容不是有效的Base64");
                }
                String key = (uploads.size() + 1) + "-" + file;
                uploads.put(key, bytes);
                JsonObject o = new JsonObject();
                o.addProperty("filePath", base() + "upload/" + key);
                return o;
            }
            case "getExamList":
                return list(p, where("exams", e -> true), "exam_id", e -> test(e, uid));
            case "getMyExamList":
                return list(p, where("exams", e -> myExam(e, uid) != null), "exam_id", e -> test(e, uid));
            case "getExamInfo": {
                JsonObject e = one("exams", "exam_id", need(p, "exam_id")), done = myExam(e, uid);
                JsonObject o = pick(e, "begin_date", "end_date", "exam_content", "exam_id", "pass_score", "title", "total_time");
                o.addProperty("total_score", totalScore(e));
                o.addProperty("is_done", done == null ? "0" : "1");
                if (done != null) {
                    o.addProperty("my_score", s(done, "my_score"));
                    o.addProperty("my_time", s(done, "my_time"));
                }
                o.addProperty("finish_cnt", where("myExams", m -> s(e, "exam_id").equals(s(m, "exam_id"))).size());
                return o;
            }
            case "getExamQuestion": {
                JsonObject e = one("exams", "exam_id", need(p, "exam_id"));
                JsonArray out = new JsonArray();
                int order = 0;
                for (JsonElement qe : e.getAsJsonArray("questions")) {
                    JsonObject q = qe.getAsJsonObject(), o = pick(q, "answer", "qst_content", "qst_id", "qst_type", "score");
                    o.add("exam_id", e.get("exam_id"));
                    o.addProperty("qst_type_name", new String[]{"", "单选题", "多选题", "判断题"}[i(q, "qst_type")]);
                    o.addProperty("show_order", ++order);
                    JsonArray options = new JsonArray();
                    for (JsonElement text : q.getAsJsonArray("options")) {
                        JsonObject op = new JsonObject();
                        op.add("opt_content", text);
                        op.addProperty("status", 0);
                        options.add(op);
                    }
                    o.add("optionList", options);
                    out.add(o);
                }
                return out;
            }
            case "insertMyAnswer": {
                JsonObject e = one("exams", "exam_id", need(p, "exam_id")), q = question(e, need(p, "qst_id"));
                String my = normalize(p.get("my_answer"));
                int score = my.equals(normalize(s(q, "answer"))) ? i(q, "score") : 0;
                for (JsonObject old : where("myAnswers", a -> uid.equals(s(a, "user_id")) && s(q, "qst_id").equals(s(a, "qst_id"))))
                    arr("myAnswers").remove(old);
                JsonObject a = add("myAnswers", null, me);
                a.add("exam_id", e.get("exam_id"));
                a.add("qst_id", q.get("qst_id"));
                a.addProperty("my_answer", my);
                a.addProperty("my_score", score);
                return new JsonPrimitive(score);
            }
            case "insertMyExam": {
                JsonObject e = one("exams", "exam_id", need(p, "exam_id"));
                String time = need(p, "my_time");
                List<JsonObject> answers = where("myAnswers", a -> uid.equals(s(a, "user_id")) && s(e, "exam_id").equals(s(a, "exam_id")));
                int score = 0;
                for (JsonObject a : answers) score += i(a, "my_score");
                if (answers.isEmpty()) score = Integer.parseInt(need(p, "my_score").trim());
                JsonObject old = myExam(e, uid);
                if (old != null) arr("myExams").remove(old);
                JsonObject m = add("myExams", null, me);
                m.add("exam_id", e.get("exam_id"));
                m.addProperty("my_score", score);
                m.addProperty("my_time", Integer.parseInt(time.trim()));
                return new JsonPrimitive(score);
            }
            default:
                return null;
        }
    }

    private static final List<String> ENDPOINTS = Arrays.asList("editPassword", "mobileLogout", "getBannerList",
            "getBannerInfo", "getInfoClassAndItemList", "getInfoListByClass", "getRecInformationList",
            "getInformationDetail", "getNoticeList", "getNoticeInfo", "getMyNoticeList", "getMyNoticeInfo",
            "getIsNoticeRead", "updateMyNoticeRead", "getDeptList", "introduceDepts", "introduceBusiness",
            "introduceDeptDetail", "showAllDeptUser", "showAllDeptActivity", "getActivityDetail", "getWishList",
            "getClaim2List", "getMyClaimList", "getWishInfo", "claimWish", "getMyIndexInfo", "finishBaseUserInfo",
            "updateApp", "getRankRule", "getPoint", "getMyPointAndRank", "getPointRankList", "getAboutUs",
            "getForumTypeList", "getForumTypeList2", "getForumList", "getMyForumList", "getMyCollectionList",
            "getForumInfo", "insertForumContent", "deleteForum", "getForumReplyList", "getMyReplyList",
            "insertReplyInfo", "deleteReplyInfo", "getCollectStatus", "collectForum", "fileUpload", "getExamList",
            "getMyExamList", "getExamInfo", "getExamQuestion", "insertMyAnswer", "insertMyExam");

    private JsonElement login(Map<String, String> p) {
        String name = need(p, "loginName"), pwd = need(p, "password");
        for (JsonObject u : where("users", u -> name.equals(s(u, "loginName")))) {
            if (!pwd.equals(s(u, "password"))) break;
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u);
            if (opt(p, "registrationId") != null) u.addProperty("registrationId", p.get("registrationId"));
            JsonObject o = pick(u, "avatar", "birthday", "deptId", "homeAddress", "idcardNum", "isFirstLogin",
                    "memberType", "nation", "phonenumber", "sex", "userName");
            o.add("deptName", s(u, "deptId") == null ? JsonNull.INSTANCE : one("departments", "dept_id", s(u, "deptId")).get("dept_name"));
            o.addProperty("token", token);
            return o;
        }
        throw new Fail(WRONG_LOGIN, "用户名或密码错误");
    }

    // ---------- shaping ----------

    private JsonObject member(JsonObject u) {
        JsonObject o = pick(u, "avatar", "phonenumber", "role_name");
        o.add("user_name", u.get("userName"));
        return o;
    }

    private JsonObject withUser(JsonObject o, JsonObject src) {
        JsonObject u = one("users", "user_id", s(src, "user_id"));
        o.add("avatar", pick(u, "avatar").get("avatar"));
        o.add("user_name", u.get("userName"));
        o.add("role_name", u.get("role_name"));
        return o;
    }

    private JsonObject wish(JsonObject w) {
        JsonObject o = pick(w, "content", "title", "title_img_url", "wish_id");
        boolean claimed = s(w, "claim_user_id") != null;
        o.addProperty("status", claimed ? "2" : "1");
        o.addProperty("status_name", claimed ? "已认领" : "待认领");
        return o;
    }

    private JsonObject topic(JsonObject f) {
        JsonObject o = pick(f, "forum_id", "read_cnt", "record_date", "title");
        o.addProperty("reply_cnt", replies(f).size());
        return o;
    }

    private JsonObject test(JsonObject e, String uid) {
        JsonObject o = pick(e, "exam_id", "pass_score", "title", "total_time"), done = myExam(e, uid);
        o.addProperty("total_score", totalScore(e));
        o.addProperty("is_done", done == null ? 0 : 1);
        if (done != null) o.addProperty("my_score", s(done, "my_score"));
        return o;
    }

    private JsonObject rank(JsonObject u, int index) {
        List<JsonObject> users = ranked();
        while (index > 0 && i(users.get(index - 1), "points") == i(u, "points")) index--; // ties share a rank
        JsonObject o = pick(u, "avatar");
        o.addProperty("rank", String.valueOf(index + 1));
        o.addProperty("total_point", i(u, "points"));
        o.add("user_name", u.get("userName"));
        return o;
    }

    private List<JsonObject> ranked() {
        List<JsonObject> users = where("users", u -> true);
        users.sort((a, b) -> i(b, "points") != i(a, "points") ? i(b, "points") - i(a, "points") : i(a, "user_id") - i(b, "user_id"));
        return users;
    }

    private List<JsonObject> members(String dept) {
        return where("users", u -> dept.equals(s(u, "deptId")));
    }

    private List<JsonObject> replies(JsonObject f) {
        return where("replies", r -> s(f, "forum_id").equals(s(r, "forum_id")));
    }

    private JsonObject collection(JsonObject f, String uid) {
        List<JsonObject> c = where("collections", x -> uid.equals(s(x, "user_id")) && s(f, "forum_id").equals(s(x, "forum_id")));
        return c.isEmpty() ? null : c.get(0);
    }

    private JsonObject myExam(JsonObject e, String uid) {
        List<JsonObject> m = where("myExams", x -> uid.equals(s(x, "user_id")) && s(e, "exam_id").equals(s(x, "exam_id")));
        return m.isEmpty() ? null : m.get(0);
    }

    private static JsonObject question(JsonObject e, String id) {
        for (JsonElement q : e.getAsJsonArray("questions"))
            if (id.equals(s(q.getAsJsonObject(), "qst_id"))) return q.getAsJsonObject();
        throw new Fail(NOT_FOUND, "试题不存在");
    }

    private static int totalScore(JsonObject e) {
        int sum = 0;
        for (JsonElement q : e.getAsJsonArray("questions")) sum += i(q.getAsJsonObject(), "score");
        return sum;
    }

    private static String normalize(String answer) {
        List<String> parts = new ArrayList<>();
        for (String a : String.valueOf(answer).split(",")) if (!a.trim().isEmpty() && !a.equals("null")) parts.add(a.trim());
        parts.sort(null);
        return String.join(",", parts);
    }

    // ---------- data helpers ----------

    private JsonObject obj(String name) {
        return db.getAsJsonObject(name);
    }

    private JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> where(String coll, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(coll)) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject one(String coll, String field, String id) {
        List<JsonObject> found = where(coll, o -> id.equals(s(o, field)));
        if (found.isEmpty()) throw new Fail(NOT_FOUND, "数据不存在");
        return found.get(0);
    }

    private static JsonObject mine(JsonObject o, String uid) {
        if (!uid.equals(s(o, "user_id"))) throw new Fail(REFUSED, "无权操作");
        return o;
    }

    /** Appends a new record owned by the user, with the next id (when idField is set) and the current date. */
    private JsonObject add(String coll, String idField, JsonObject owner) {
        JsonObject o = new JsonObject();
        if (idField != null) {
            int max = 0;
            for (JsonObject x : where(coll, x -> true)) max = Math.max(max, i(x, idField));
            o.addProperty(idField, max + 1);
        }
        o.add("user_id", owner.get("user_id"));
        o.addProperty("record_date", now());
        arr(coll).add(o);
        return o;
    }

    /** Newest first: by record_date, then by id. */
    private static List<JsonObject> newest(List<JsonObject> l, String idField) {
        l.sort((a, b) -> {
            int c = String.valueOf(s(b, "record_date")).compareTo(String.valueOf(s(a, "record_date")));
            return c != 0 ? c : i(b, idField) - i(a, idField);
        });
        return l;
    }

    /** Sorts (when idField is set), pages by pageNum/pageSize (defaults 1 and 10) and shapes. */
    private static JsonArray list(Map<String, String> p, List<JsonObject> l, String idField, Function<JsonObject, ? extends JsonElement> shape) {
        if (idField != null) newest(l, idField);
        int num = Math.max(1, number(opt(p, "pageNum"), 1)), size = Math.max(1, number(opt(p, "pageSize"), 10));
        List<JsonObject> page = new ArrayList<>();
        for (int k = (num - 1) * size; k < l.size() && k < num * size; k++) page.add(l.get(k));
        return map(page, shape);
    }

    private static JsonArray map(Iterable<? extends JsonElement> in, Function<JsonObject, ? extends JsonElement> f) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in) out.add(f.apply(e.getAsJsonObject()));
        return out;
    }

    /** Copies the named fields; image/video/file URLs and avatars become absolute. */
    private JsonObject pick(JsonObject src, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            JsonElement e = src.get(f);
            if (e != null && e.isJsonPrimitive() && (f.endsWith("_url") || f.equals("avatar"))) e = new JsonPrimitive(abs(e.getAsString()));
            o.add(f, e == null ? JsonNull.INSTANCE : e);
        }
        return o;
    }

    private String abs(String url) {
        return url.isEmpty() || url.startsWith("http://") || url.startsWith("https://") ? url : base() + url.replaceFirst("^/", "");
    }

    private static String s(JsonObject o, String f) {
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int i(JsonObject o, String f) {
        String v = s(o, f);
        return v == null ? 0 : Integer.parseInt(v);
    }

    /** A present, non-blank value; the app sends "null" for unset ids. */
    private static String opt(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || v.trim().isEmpty() || v.equals("null") ? null : v;
    }

    private static String need(Map<String, String> p, String k) {
        String v = opt(p, k);
        if (v == null) throw new Fail(MISSING, "缺少参数：" + k);
        return v;
    }

    private static int number(String v, int def) {
        try {
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(MISSING, "参数格式错误：" + v);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
