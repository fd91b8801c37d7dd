/*
 * Stands in for the app's own backend, which cannot be had: a small
 * HTTP server on 127.0.0.1 answering the RetrofitService endpoints the app uses, the ad config, the agreement and task
 * pages, cover images and the update APK; and for WeChat's sign-in API (sns/oauth2/access_token, sns/userinfo), whose
 * users are made from the sign-in code. Books, tasks, version and ads come from stubs/server/data.json (or the file
 * named by the system property novel.serverdata); users, tokens, shelves, finished tasks and feedback live in memory.
 */
package com.landeza.novel.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * handle routes each request by path: /sns/ to weChat, the API prefix to api (unknown names get a
 * 404 reply), the rest to resource; an exception becomes a 500 reply with its text, and the
 * exchange is always closed. Requests run on a cached thread pool, so api, weChat, taskPage and
 * the public accessors lock the server while touching users, WeChat tokens and feedback, and the
 * ad turn is taken under the same lock. Callers are found by the accesstoken field: version.php
 * makes a type-0 visitor when none matches, login.php a type-2 user per new openid, and type-0
 * users cannot finish tasks.
 */
public class MockServer {
    private static final String API = "/interface/android/";
    private static final Gson GSON = new Gson();

    static class Book { String novelid, name, author, catename, introduction; int isover; List<String> chapters, text; }
    static class Task { int id, type, goldcoins, sonnum, overtime; String name, icon = "", newsurl = "", adurl = ""; }
    static class Version { int versioncode; String apk, message, force; }
    static class Page { String title; List<String> text; }
    static class Data { List<Book> books; List<Task> tasks; Version version; List<JsonObject> ads; List<Page> news, adverts; Map<String, Page> other; }

    static class User {
        String token, openid = "", nickname = "", usericon = "", invitecode;
        int type, sex, coins, isinvited;
        final Set<Integer> done = new HashSet<>();
        final LinkedHashMap<String, Integer> shelf = new LinkedHashMap<>(); // novelid -> last chapter, oldest first
    }

    private final Data data;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, User> users = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final Map<String, String> wxTokens = new HashMap<>(); // WeChat access_token -> openid
    private int counter;
    private int adTurn;

    private MockServer(Data data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static MockServer start() throws IOException {
        String file = System.getProperty("novel.serverdata", "stubs/server/data.json");
        try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            return new MockServer(GSON.fromJson(r, Data.class));
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The feedback texts received so far, oldest first. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The coins of the user with this token, or -1 for an unknown token. */
    public synchronized int coins(String token) {
        User u = users.get(token);
        return u == null ? -1 : u.coins;
    }

    /** The novelids on this token's shelf, the latest read first (empty for an unknown token). */
    public synchronized List<String> shelf(String token) {
        User u = users.get(token);
        List<String> ids = u == null ? new ArrayList<>() : new ArrayList<>(u.shelf.keySet());
        Collections.reverse(ids);
        return ids;
    }

    /** Replaces the offered version: its code, the APK file served under apk/, and force ("1") or not ("0"). */
    public synchronized void setVersion(int versioncode, String apk, String force) {
        Version v = new Version();
        v.versioncode = versioncode;
        v.apk = apk;
        v.message = data.version.message;
        v.force = force;
        data.version = v;
    }

    /** Replaces the entry under this ad key in every config (null removes it); returns the first config's old entry. */
    public synchronized JsonElement setAd(String adKey, JsonElement ad) {
        JsonElement old = data.ads.get(0).get(adKey);
        for (JsonObject ads : data.ads) {
            ads.remove(adKey);
            if (ad != null) ads.add(adKey, ad);
        }
        return old;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> f = params(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? baseUrl() : "http://" + host + "/";
            if (path.startsWith("/sns/")) {
                sendJson(ex, 200, weChat(path.substring(5), f, base));
            } else if (path.startsWith(API)) {
                JsonObject body = api(path.substring(API.length()), f, base);
                sendJson(ex, body == null ? 404 : 200, body == null ? reply(404, "接口不存在", null) : body);
            } else {
                resource(ex, path.substring(1), f, base);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), f);
        try (InputStream in = ex.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), f);
        }
        return f;
    }

    private static void parse(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            f.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject reply(int errno, String errmsg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("errmsg", errmsg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- endpoints

    private synchronized JsonObject api(String name, Map<String, String> f, String base) {
        User u = users.get(f.getOrDefault("accesstoken", ""));
        switch (name) {
            case "version.php": return version(u, f, base);
            case "searchBook.php": return search(f, base);
            case "details.php": return f.containsKey("page") ? catalogue(f) : detail(f, base);
            case "ReadBook.php": return chapter(u, f);
            case "myBookshelf.php": return f.containsKey("novelids") ? shelfModify(u, f) : shelf(u, base);
            case "task.php": return taskFinish(u, f);
            case "login.php": return login(f);
            case "bindWechat.php": return bind(u, f);
            case "feedback.php": return feedback(f);
            default: return null;
        }
    }

    private User newUser(String prefix, int type) {
        User u = new User();
        counter++;
        u.token = prefix + counter;
        u.type = type;
        u.invitecode = String.format("NV%04d", counter);
        users.put(u.token, u);
        return u;
    }

    private JsonObject version(User u, Map<String, String> f, String base) {
        if (u == null) u = newUser("v", 0);
        JsonObject d = new JsonObject();
        d.addProperty("accesstoken", u.token);
        d.addProperty("accesstype", u.type);
        Version v = data.version;
        if (v.versioncode > num(f.getOrDefault("versioncode", ""))) {
            JsonObject info = new JsonObject();
            info.addProperty("verurl", base + "apk/" + v.apk);
            info.addProperty("force", v.force);
            info.addProperty("message", v.message);
            info.addProperty("versioncode", v.versioncode);
            d.add("versionInfo", info);
        }
        return reply(1, "成功", d);
    }

    private Book book(String novelid) {
        for (Book b : data.books) if (b.novelid.equals(novelid)) return b;
        return null;
    }

    private static String chapterName(Book b, int chapterid) {
        return "第" + (chapterid + 1) + "章 " + b.chapters.get(chapterid);
    }

    private JsonObject bookJson(Book b, int chapterid, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("novelid", b.novelid);
        o.addProperty("name", b.name);
        o.addProperty("author", b.author);
        o.addProperty("cover", base + "cover/" + b.novelid + ".png");
        o.addProperty("introduction", b.introduction);
        o.addProperty("catename", b.catename);
        o.addProperty("isover", b.isover);
        o.addProperty("chapterid", chapterid);
        o.addProperty("chaptername", chapterName(b, chapterid));
        o.addProperty("chaptercount", b.chapters.size());
        return o;
    }

    private JsonObject search(Map<String, String> f, String base) {
        String kw = f.getOrDefault("keyword", "").trim();
        boolean byKeyword = num(f.getOrDefault("type", "")) == 3;
        int page = Math.max(0, num(f.getOrDefault("page", ""))), size = num(f.getOrDefault("pagesize", ""));
        if (size <= 0) size = 10;
        List<Book> hits = new ArrayList<>();
        for (Book b : data.books) {
            if (!byKeyword || b.name.contains(kw) || b.author.contains(kw) || b.introduction.contains(kw)) hits.add(b);
        }
        JsonArray out = new JsonArray();
        for (long i = (long) page * size; i < hits.size() && i < (long) (page + 1) * size; i++) {
            out.add(bookJson(hits.get((int) i), 0, base));
        }
        return reply(1, "成功", out);
    }

    private JsonObject detail(Map<String, String> f, String base) {
        Book b = book(f.get("novelid"));
        if (b == null) return reply(404, "书籍不存在", null);
        List<Book> others = new ArrayList<>();
        for (Book o : data.books) if (o != b && o.catename.equals(b.catename)) others.add(o);
        for (Book o : data.books) if (o != b && !o.catename.equals(b.catename)) others.add(o);
        JsonArray recommend = new JsonArray();
        for (Book o : others.subList(0, Math.min(6, others.size()))) recommend.add(bookJson(o, 0, base));
        JsonObject d = new JsonObject();
        d.add("book", bookJson(b, 0, base));
        d.add("recommend", recommend);
        return reply(1, "成功", d);
    }

    private JsonObject catalogue(Map<String, String> f) {
        Book b = book(f.get("novelid"));
        if (b == null) return reply(404, "书籍不存在", null);
        int page = Math.max(0, num(f.get("page"))), size = num(f.getOrDefault("pagesize", ""));
        if (size <= 0) size = 20;
        JsonArray out = new JsonArray();
        for (long i = (long) page * size; i < b.chapters.size() && i < (long) (page + 1) * size; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("chapterid", i);
            c.addProperty("chaptername", chapterName(b, (int) i));
            out.add(c);
        }
        return reply(1, "成功", out);
    }

    private JsonObject chapter(User u, Map<String, String> f) {
        Book b = book(f.get("novelid"));
        if (b == null) return reply(404, "书籍不存在", null);
        String raw = f.getOrDefault("chapterid", "").trim();
        int id = num(raw);
        if (!raw.equals(String.valueOf(id)) || id < 0 || id >= b.chapters.size()) return reply(404, "章节不存在", null);
        int n = b.text.size();
        String content = b.text.get(id % n) + "\n" + b.text.get((id + 1) % n) + "\n" + b.text.get((id + 2) % n);
        if (u != null) {
            u.shelf.remove(b.novelid);
            u.shelf.put(b.novelid, id);
        }
        JsonObject d = new JsonObject();
        d.addProperty("chapterid", id);
        d.addProperty("chaptername", chapterName(b, id));
        d.addProperty("content", content);
        return reply(1, "成功", d);
    }

    private JsonObject shelf(User u, String base) {
        if (u == null) return reply(401, "用户不存在", null);
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : u.shelf.entrySet()) out.add(bookJson(book(e.getKey()), e.getValue(), base));
        if (out.size() == 0) return reply(0, "书架为空", out);
        JsonArray latestFirst = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) latestFirst.add(out.get(i));
        return reply(1, "成功", latestFirst);
    }

    private JsonObject shelfModify(User u, Map<String, String> f) {
        if (u == null) return reply(401, "用户不存在", null);
        List<String> ids = new ArrayList<>();
        for (String id : f.get("novelids").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        if (ids.isEmpty()) return reply(0, "请选择要删除的书籍", null);
        for (String id : ids) u.shelf.remove(id);
        return reply(1, "删除成功", null);
    }

    private JsonObject taskFinish(User u, Map<String, String> f) {
        if (u == null) return reply(401, "用户不存在", null);
        if (u.type == 0) return reply(403, "请先登录", null);
        int id = num(f.getOrDefault("taskid", ""));
        Task task = null;
        for (Task t : data.tasks) if (t.id == id) task = t;
        if (task == null) return reply(404, "任务不存在", null);
        if (!u.done.add(id)) return reply(502, "任务已完成", null);
        u.coins += task.goldcoins;
        JsonObject d = new JsonObject();
        d.addProperty("goldcoins", task.goldcoins);
        return reply(1, "成功", d);
    }

    private User byOpenid(String openid) {
        for (User u : users.values()) if (openid.equals(u.openid)) return u;
        return null;
    }

    private JsonObject login(Map<String, String> f) {
        String openid = f.getOrDefault("openid", "").trim();
        if (openid.isEmpty()) return reply(0, "openid不能为空", null);
        User u = byOpenid(openid);
        if (u == null) {
            u = newUser("u", 2);
            u.openid = openid;
            u.nickname = f.getOrDefault("nickname", "");
            u.usericon = f.getOrDefault("headimgurl", "");
            u.sex = num(f.getOrDefault("sex", ""));
        }
        u.type = 2; // a visitor that bound this openid becomes a WeChat account
        JsonObject d = new JsonObject();
        d.addProperty("accesstoken", u.token);
        d.addProperty("accesstype", u.type);
        d.addProperty("nickname", u.nickname);
        d.addProperty("usericon", u.usericon);
        d.addProperty("sex", u.sex);
        d.addProperty("goldcoins", u.coins);
        d.addProperty("invitecode", u.invitecode);
        d.addProperty("isinvited", u.isinvited);
        return reply(1, "登录成功", d);
    }

    private JsonObject bind(User u, Map<String, String> f) {
        if (u == null) return reply(401, "用户不存在", null);
        String openid = f.getOrDefault("openid", "").trim();
        if (openid.isEmpty()) return reply(0, "openid不能为空", null);
        User other = byOpenid(openid);
        if (other != null && other != u) return reply(0, "该微信已绑定其他账号", null);
        u.openid = openid;
        u.nickname = f.getOrDefault("nickname", u.nickname);
        u.usericon = f.getOrDefault("headimgurl", u.usericon);
        return reply(1, "绑定成功", null);
    }

    private JsonObject feedback(Map<String, String> f) {
        String content = f.getOrDefault("content", "").trim();
        if (content.isEmpty()) return reply(0, "反馈内容不能为空", null);
        feedback.add(content);
        return reply(1, "反馈成功", null);
    }

    // ---- WeChat's sign-in API: a code names a WeChat user, the same code always the same one

    private synchronized JsonObject weChat(String name, Map<String, String> f, String base) {
        JsonObject o = new JsonObject();
        String code = f.getOrDefault("code", "").trim();
        String openid = f.getOrDefault("openid", "");
        boolean userinfo = name.equals("userinfo");
        // Only a non-empty code, a non-empty appid and grant_type authorization_code are checked;
        // the secret is ignored, whereas WeChat also rejects a wrong appid or secret.
        if (name.equals("oauth2/access_token") && !code.isEmpty() && !f.getOrDefault("appid", "").isEmpty()
                && "authorization_code".equals(f.get("grant_type"))) {
            // The openid is a name-based UUID of the code, so the same code always gives the same
            // openid and can be used again, and different codes give different openids; WeChat
            // codes are single-use and short-lived, and its openid is fixed per user and app.
            openid = "o" + UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            String token = "wxat" + (wxTokens.size() + 1);
            wxTokens.put(token, openid);
            o.addProperty("access_token", token);
            // The token never expires here although 7200 seconds is reported, and no refresh_token
            // is returned, unlike WeChat.
            o.addProperty("expires_in", 7200);
            o.addProperty("openid", openid);
            // scope is always snsapi_userinfo here, while WeChat reports the scope the user
            // granted.
            o.addProperty("scope", "snsapi_userinfo");
        } else if (userinfo && openid.equals(wxTokens.get(f.getOrDefault("access_token", "")))) {
            o.addProperty("openid", openid);
            o.addProperty("nickname", "微信用户" + openid.substring(1, 7));
            // sex is 1 or 2 here, from the parity of the openid's second character; WeChat can
            // answer 0.
            o.addProperty("sex", openid.charAt(1) % 2 + 1);
            o.addProperty("headimgurl", base + "icon/" + openid + ".png");
            o.addProperty("unionid", "un" + openid.substring(1));
        } else {
            // Any other sns path, such as oauth2/refresh_token, gets the invalid code reply here,
            // while WeChat serves it.
            o.addProperty("errcode", userinfo ? 40014 : 40029);
            o.addProperty("errmsg", userinfo ? "invalid access_token" : "invalid code");
        }
        return o;
    }

    // ---- GET resources

    private void resource(HttpExchange ex, String p, Map<String, String> f, String base) throws IOException {
        String html = null;
        byte[] bin = null;
        String type = "image/png";
        String[] parts = p.split("/");
        String file = parts[parts.length - 1];
        String stem = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        if (p.startsWith("ad/") && p.endsWith(".json")) {
            // the configs take turns, one a request, so that every ad type shows on the app's few ad places
            JsonObject ads;
            synchronized (this) {
                ads = data.ads.get(adTurn++ % data.ads.size());
            }
            sendJson(ex, 200, ads);
            return;
        } else if (p.startsWith("other/") && p.endsWith(".html") && data.other.containsKey(stem)) {
            html = page(data.other.get(stem), "");
        } else if (p.equals("task/index.html")) {
            html = taskPage(f.getOrDefault("accesstoken", ""), base);
        } else if (p.matches("task/news/\\d+\\.html") && num(stem) >= 1 && num(stem) <= data.news.size()) {
            int n = num(stem);
            String ad = "";
            for (Task t : data.tasks) if (t.type == 3 && ad.isEmpty()) ad = t.adurl;
            html = page(data.news.get(n - 1), "<p><a href=\"" + base + "task/news/" + (n % data.news.size() + 1)
                    + ".html\">下一篇</a></p>" + (ad.isEmpty() ? "" : "<p><a href=\"" + base + ad + "\">查看推广</a></p>"));
        } else if (p.matches("task/advert/\\d+\\.html") && num(stem) >= 1 && num(stem) <= data.adverts.size()) {
            html = page(data.adverts.get(num(stem) - 1), "<p>广告</p>");
        } else if (p.startsWith("cover/") && p.endsWith(".png") && book(stem) != null) {
            bin = png(Color.HSBtoRGB(data.books.indexOf(book(stem)) / (float) data.books.size(), 0.55f, 0.85f), 90, 120);
        } else if (p.startsWith("icon/") && p.endsWith(".png")) {
            bin = png(Color.HSBtoRGB((stem.hashCode() & 0xff) / 256f, 0.6f, 0.9f), 48, 48);
        } else if (p.startsWith("apk/") && file.equals(data.version.apk)) {
            type = "application/vnd.android.package-archive";
            bin = new byte[16384];
            for (int i = 0; i < bin.length; i++) bin[i] = (byte) (i * 31 + file.hashCode());
        }
        if (html != null) {
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (bin != null) {
            send(ex, 200, type, bin);
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "404 not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(Page pg, String extra) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(pg.title) + "</title></head><body><h3>" + esc(pg.title) + "</h3>");
        for (String t : pg.text) sb.append("<p>").append(esc(t)).append("</p>");
        return sb.append(extra).append("</body></html>").toString();
    }

    private synchronized String taskPage(String token, String base) {
        User u = users.get(token);
        JsonArray tasks = new JsonArray();
        StringBuilder rows = new StringBuilder();
        for (Task t : data.tasks) {
            JsonObject o = GSON.toJsonTree(t).getAsJsonObject();
            for (String k : new String[]{"newsurl", "adurl", "icon"}) {
                String v = o.get(k).getAsString();
                o.addProperty(k, v.isEmpty() ? "" : base + v);
            }
            String js = "JSON.stringify(T[" + tasks.size() + "])";
            String call = t.type == 8 ? "window.TaskJs.watchVideo(" + js + ",'cb')"
                    : t.type == 9 ? "window.TaskJs.share(" + js + ")" : "window.TaskJs.openTask(" + js + ")";
            boolean done = u != null && u.done.contains(t.id);
            tasks.add(o);
            rows.append("<p>").append(esc(t.name)).append(" +").append(t.goldcoins).append("金币 <button onclick=\"")
                    .append(call).append("\"").append(done ? " disabled" : "").append(">去完成</button> <span id=\"s")
                    .append(t.id).append("\">").append(done ? "已完成" : "未完成").append("</span></p>");
        }
        String head = u == null || u.type == 0 ? "<p>登录后完成任务可领取金币</p>" : "<p>我的金币：<span id=\"coins\">" + u.coins + "</span></p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>任务中心</title><script>var T=" + GSON.toJson(tasks) + ";function cb(id,coins){var s=document."
                + "getElementById('s'+id);if(s){s.innerHTML='已完成 +'+coins;}document.title='done:'+id+','+coins;}</script>"
                + "</head><body><h3>任务中心</h3>" + head + rows + "</body></html>";
    }

    private static byte[] png(int rgb, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
