// Stand-in for the app's backend, which can't be had here: one small HTTP server answering the
// paths the app calls on its https://m.*.example hosts (the app's client, with the system property
// jss.server set, sends every request to this server with the same path and query, so routing is
// on the path alone). Answers are computed from its own state (users, sessions, the SMS and image
// codes it issued, what the app changed) and from stubs/server/seed.json; the URLs it hands out
// point at itself. SMS and voice codes go to its log (System.out and log()), as a phone would
// receive them.
//
// Run (from the project root, which holds stubs/server/seed.json):
//   javac -d /tmp/standin-classes -cp GSON_JAR:ZXING_CORE_JAR stubs/server/standin/*.java
//   java -cp /tmp/standin-classes:GSON_JAR:ZXING_CORE_JAR standin.StandInServer [port]
// or in-process: String base = StandInServer.start(0); System.setProperty("jss.server", base);
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    static final String SIGN_KEY = "jss-club-sign-key";
    static final String SEED = "stubs/server/seed.json";
    private static final String COOKIE = "JSSID";
    private static final String[] RANK_KEYS = {"premium", "policy", "invite", "week_premium", "sum_premium"};

    private static StandInServer running;
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

    /** Starts the server on 127.0.0.1:port (0: a free port) once; returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        if (running == null) {
            System.setProperty("java.awt.headless", "true");
            StandInServer s = new StandInServer();
            s.listen(port);
            running = s;
        }
        return running.base;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();    // the server's threads are daemons: keep the JVM up
    }

    /** The lines logged so far: the "phone" messages (SMS and voice codes) among them. */
    public static List<String> log() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    static void log(String line) {
        LOG.add(line);
        System.out.println(line);
    }

    // ---------------------------------------------------------------- state

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final List<JsonObject> users = new ArrayList<>();
    private final JsonObject team;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();      // mobile -> code
    private final Map<String, Long> smsSentAt = new HashMap<>();       // mobile -> millis
    private final Map<String, byte[]> uploads = new HashMap<>();       // path -> bytes
    private final Map<String, byte[]> pictures = new HashMap<>();      // generated, by name
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer server;
    private String base;

    static class Session {
        JsonObject user;
        String captcha;
        boolean captchaPassed;
    }

    interface Handler {
        void handle(Req r) throws Exception;
    }

    static class Route {
        final boolean signed, needsUser;
        final Handler handler;

        Route(boolean signed, boolean needsUser, Handler handler) {
            this.signed = signed;
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    StandInServer() throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(SEED)), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.add(u.getAsJsonObject().deepCopy());
        }
        team = seed.getAsJsonObject("team").deepCopy();

        // path -> handler; "signed" paths are those whose app code passes through Sign.getSign
        route("/app/main/appscreen", false, false, this::splashAd);
        route("/api/proupgrading/index", false, false, this::upgrade);
        route("/account/login/ajaxsmscode", true, false, this::smsCode);
        route("/main/captcha/show", false, false, this::captchaShow);
        route("/main/captcha/validate", true, false, this::captchaValidate);
        route("/saas/login/ajaxlogin", true, false, this::login);
        route("/account/logout/index", false, false, this::logout);
        route("/api/user/binddevice", true, true, this::bindDevice);
        route("/account/center/ajaxuserinfo", false, true, r -> ok(r, "", userJson(r.user())));
        route("/account/center/ajaxmodifyinfo", true, true, this::modifyInfo);
        route("/account/center/ajaxdelqrcode", false, true, this::deleteQrCode);
        route("/account/center/ajaxcompanylist", false, false, r -> ok(r, "", seed.get("companies")));
        route("/account/center/ajaxfeedback", true, true, this::feedback);
        route("/account/ident/ajaxgetidentpop", false, true, r -> ok(r, "", ident(r.user())));
        route("/account/ident/ajaxgetidentstatus", false, true, r -> ok(r, "", ident(r.user())));
        route("/main/mainnew/ajaxindex", false, false, this::homeIndex);
        route("/main/main/ajaxproductlist", false, false, this::productList);
        route("/saas/feature/ajaxgetfeaturenew", false, false, this::features);
        route("/main/main/ajaxpopuserinfo", false, false, this::popup);
        route("/api/noticeint", false, true, this::noticeCount);
        route("/notice/index/ajaxindex", false, true, this::notices);
        route("/team/index/ajaxindex", false, true, this::teamIndex);
        route("/team/statistics/ajaxranklist", false, true, this::rankList);
        route("/team/create/ajaxpremium", true, true, this::teamAim);
        route("/store/product/list", false, false, this::storeProducts);
        route("/store/share/index", false, true, this::storeShare);
        route("/share/main/qrcode", false, false, this::qrCode);
        route("/redirect", false, false, this::redirect);
    }

    private void route(String path, boolean signed, boolean needsUser, Handler h) {
        routes.put(path, new Route(signed, needsUser, h));
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        // started from a daemon thread, so its dispatcher thread is a daemon too and never keeps
        // a test JVM alive
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        log("[stand-in] serving at " + base);
    }

    // ---------------------------------------------------------------- dispatch and helpers

    /** One request: its params (query, form or multipart text), files, session and answer. */
    class Req {
        final HttpExchange x;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Session session;

        Req(HttpExchange x) throws IOException {
            this.x = x;
            URI uri = x.getRequestURI();
            path = uri.getRawPath() == null ? "/" : decode(uri.getRawPath()).trim();
            parseQuery(uri.getRawQuery(), params);
            byte[] body = readAll(x.getRequestBody());
            String type = x.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            String cookies = x.getRequestHeaders().getFirst("Cookie");
            Matcher m = Pattern.compile(COOKIE + "=([^;\\s]+)").matcher(cookies == null ? "" : cookies);
            if (m.find()) {
                session = sessions.get(m.group(1));
            }
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        JsonObject user() {
            return session == null ? null : session.user;
        }

        /** The request's session, made (with its cookie) when it has none. */
        Session session() {
            if (session == null) {
                newSession(this);
            }
            return session;
        }
    }

    private void newSession(Req r) {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder id = new StringBuilder();
        for (byte v : b) {
            id.append(String.format("%02x", v));
        }
        r.session = new Session();
        sessions.put(id.toString(), r.session);
        // a persistent cookie, so the app's cookie jar keeps it across restarts
        r.x.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/; Max-Age=2592000; HttpOnly");
    }

    private void dispatch(HttpExchange x) throws IOException {
        try {
            synchronized (this) {
                Req r = new Req(x);
                Route route = routes.get(r.path);
                if (route == null) {
                    serveFile(r);
                } else if (route.signed && !signOk(r.params)) {
                    json(r, 403, "签名错误", null);
                } else if (route.needsUser && r.user() == null) {
                    // the app reads the web root from a 413 as from a 0 answer
                    json(r, 413, "登录已失效，请重新登录", obj("webroot", base));
                } else {
                    route.handler.handle(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain; charset=utf-8", ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    /** sign = md5(k1=v1&k2=v2...&key=SIGN_KEY) over every param but sign, sorted by key. */
    static boolean signOk(Map<String, String> params) {
        if (!params.containsKey("timestamp") || !params.containsKey("sign")) {
            return false;
        }
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                s.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        s.append("key=").append(SIGN_KEY);
        return md5(s.toString()).equals(params.get("sign"));
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void ok(Req r, String info, JsonElement data) throws IOException {
        json(r, 0, info, data);
    }

    private void fail(Req r, String info) throws IOException {
        json(r, 1, info, null);
    }

    /** The app's envelope: {"status": n, "statusInfo": "...", "data": ...}. */
    private void json(Req r, int status, String info, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("statusInfo", info);
        if (data != null) {
            o.add("data", data);
        }
        send(r.x, 200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** {"k": v, ...} from alternating keys and values (String, Number, Boolean or JsonElement). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** A path on this server made absolute; full URLs and "" stay as they are. */
    private String abs(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String dateFromToday(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static boolean activeNow(JsonObject o) {
        // its dates are counted from today, so it runs now when it began by today and ends no earlier
        return num(o, "begin_days") <= 0 && num(o, "end_days") >= 0;
    }

    private String code(int length, String chars) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(chars.charAt(random.nextInt(chars.length())));
        }
        return s.toString();
    }

    // ---------------------------------------------------------------- users

    private JsonObject userByMobile(String mobile) {
        for (JsonObject u : users) {
            if (str(u, "mobile").equals(mobile)) return u;
        }
        return null;
    }

    private JsonObject userBy(String key, String value) {
        for (JsonObject u : users) {
            if (!value.isEmpty() && str(u, key).equals(value)) return u;
        }
        return null;
    }

    /** A new user from the seed's template; a new user joins the team as a member. */
    private JsonObject newUser(String mobile) {
        int uid = 1001;
        for (JsonObject u : users) {
            uid = Math.max(uid, u.get("uid").getAsInt() + 1);
        }
        JsonObject u = seed.getAsJsonObject("new_user").deepCopy();
        u.addProperty("uid", uid);
        u.addProperty("mobile", mobile);
        u.addProperty("agent_code", "A" + uid);
        u.addProperty("access_token", "tk-" + uid + "-" + code(4, "0123456789abcdef"));
        users.add(u);
        team.getAsJsonArray("members").add(obj("uid", uid, "level", 3, "premium", 0, "policy", 0,
                "invite", 0, "week_premium", 0, "sum_premium", 0, "effected_premium", 0, "effecting_premium", 0));
        return u;
    }

    /** The user as the app's UserData reads it; image paths made absolute, webroot this server. */
    private JsonObject userJson(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("notice_unread");
        o.remove("device_token");
        o.remove("store");
        o.addProperty("headimgurl", abs(str(u, "headimgurl")));
        o.addProperty("wxqrcodeurl", abs(str(u, "wxqrcodeurl")));
        o.addProperty("webroot", base);
        return o;
    }

    private JsonObject ident(JsonObject u) {
        int status = u.get("ident_status").getAsInt();
        return obj("status", status, "status_text", seed.getAsJsonArray("ident_texts").get(status).getAsString(),
                "realname", str(u, "realname"));
    }

    // ---------------------------------------------------------------- launch and login

    private void splashAd(Req r) throws IOException {
        JsonObject ad = seed.getAsJsonObject("splash_ad");
        if (ad == null) {
            ok(r, "", new JsonArray());
            return;
        }
        ok(r, "", obj("img_url", abs(str(ad, "image")), "href", abs(str(ad, "href")),
                "begin_date", dateFromToday((int) num(ad, "begin_days")),
                "end_date", dateFromToday((int) num(ad, "end_days"))));
    }

    private void upgrade(Req r) throws IOException {
        JsonObject v = seed.getAsJsonObject("app_version");
        String name = str(v, "version_name");
        ok(r, "", obj("type", v.get("type"), "version_code", v.get("version_code"), "version_name", name,
                "size", Media.updateFile(name).length, "title", str(v, "title"), "desc", str(v, "desc"),
                "apk_url", base + "/download/jssclub_" + name + ".apk"));
    }

    /** An SMS or voice code; the same phone again within a minute needs the image code first. */
    private void smsCode(Req r) throws IOException {
        String mobile = r.p("mobile");
        String type = r.p("type");
        if (!mobile.matches("1\\d{10}")) {
            fail(r, "请输入正确的手机号码");
            return;
        }
        if (!type.equals("authCode") && !type.equals("authVoice")) {
            fail(r, "验证码类型错误");
            return;
        }
        Session s = r.session();
        Long last = smsSentAt.get(mobile);
        if (last != null && System.currentTimeMillis() - last < 60000 && !s.captchaPassed) {
            json(r, 101, "请先输入图片验证码", null);
            return;
        }
        s.captchaPassed = false;
        String code = code(6, "0123456789");
        smsCodes.put(mobile, code);
        smsSentAt.put(mobile, System.currentTimeMillis());
        boolean voice = type.equals("authVoice");
        log("[stand-in] " + (voice ? "voice" : "SMS") + " code for " + mobile + ": " + code);
        ok(r, voice ? "语音验证码已发送，请注意接听" : "验证码已发送", null);
    }

    private void captchaShow(Req r) throws IOException {
        Session s = r.session();
        s.captcha = code(4, Media.CAPTCHA_CHARS);
        s.captchaPassed = false;
        log("[stand-in] image code shown: " + s.captcha);
        send(r.x, 200, "image/png", Media.captcha(s.captcha, random));
    }

    private void captchaValidate(Req r) throws IOException {
        Session s = r.session;
        if (s == null || s.captcha == null) {
            fail(r, "图片验证码已失效，请刷新");
        } else if (s.captcha.equalsIgnoreCase(r.p("code"))) {
            s.captcha = null;
            s.captchaPassed = true;
            ok(r, "验证成功", null);
        } else {
            s.captcha = null;    // one try per picture
            fail(r, "图片验证码错误，请重新输入");
        }
    }

    private void login(Req r) throws IOException {
        String mobile = r.p("mobile");
        String code = smsCodes.get(mobile);
        if (code == null) {
            fail(r, "请先获取验证码");
        } else if (!code.equals(r.p("smscode"))) {
            fail(r, "验证码错误");
        } else {
            smsCodes.remove(mobile);
            JsonObject u = userByMobile(mobile);
            if (u == null) {
                u = newUser(mobile);
            }
            newSession(r);
            r.session.user = u;
            ok(r, "登录成功", userJson(u));
        }
    }

    private void logout(Req r) throws IOException {
        sessions.values().remove(r.session);
        r.x.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
        ok(r, "退出成功", null);
    }

    private void bindDevice(Req r) throws IOException {
        r.user().addProperty("device_token", r.p("device_token"));
        log("[stand-in] device bound for " + str(r.user(), "mobile") + ": " + r.p("device_token"));
        ok(r, "绑定成功", null);
    }

    // ---------------------------------------------------------------- profile

    private static final Set<String> TEXT_FIELDS = new HashSet<>(Arrays.asList("realname", "employee_id", "company"));
    private static final Set<String> IMAGE_FIELDS = new HashSet<>(Arrays.asList("headimgurl", "wxqrcodeurl"));

    /** name = realname | employee_id | company with text "data", or headimgurl | wxqrcodeurl with a file "data". */
    private void modifyInfo(Req r) throws IOException {
        JsonObject u = r.user();
        String name = r.p("name");
        if (TEXT_FIELDS.contains(name)) {
            String value = r.p("data");
            if (value.isEmpty()) {
                fail(r, "信息不能为空");
            } else if (name.equals("company") && !companies().contains(value)) {
                fail(r, "请选择列表中的保险公司");
            } else {
                u.addProperty(name, value);
                ok(r, "修改成功", null);
            }
        } else if (IMAGE_FIELDS.contains(name)) {
            byte[] image = r.files.get("data");
            if (!Media.isImage(image)) {
                fail(r, "请上传图片");
                return;
            }
            String path = "/upload/" + u.get("uid").getAsString() + "_" + name + "_" + (uploads.size() + 1)
                    + (image[0] == (byte) 0xFF ? ".jpg" : ".png");
            uploads.put(path, image);
            u.addProperty(name, path);
            ok(r, "上传成功", obj("url", abs(path)));
        } else {
            fail(r, "不支持修改该信息");
        }
    }

    private List<String> companies() {
        List<String> all = new ArrayList<>();
        for (JsonElement group : seed.getAsJsonArray("companies")) {
            for (JsonElement name : group.getAsJsonObject().getAsJsonArray("list")) {
                all.add(name.getAsString());
            }
        }
        return all;
    }

    private void deleteQrCode(Req r) throws IOException {
        if (str(r.user(), "wxqrcodeurl").isEmpty()) {
            fail(r, "您还没有上传微信二维码");
        } else {
            r.user().addProperty("wxqrcodeurl", "");
            ok(r, "删除成功", null);
        }
    }

    private void feedback(Req r) throws IOException {
        String content = r.p("content");
        if (content.isEmpty()) {
            fail(r, "反馈内容不能为空");
            return;
        }
        feedback.add(obj("uid", r.user().get("uid"), "content", content, "time", dateFromToday(0)));
        log("[stand-in] feedback from " + str(r.user(), "mobile") + ": " + content);
        ok(r, "感谢您的反馈，我们会尽快处理", null);
    }

    // ---------------------------------------------------------------- home and messages

    private void homeIndex(Req r) throws IOException {
        JsonArray banners = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            banners.add(obj("title", str(b, "title"), "image", abs(str(b, "image")), "link", abs(str(b, "link"))));
        }
        JsonObject u = r.user();
        ok(r, "", obj("banner", banners, "showIncome", u == null ? "0" : "1",
                "statistics", u == null ? new JsonArray()
                        : obj("brokerage_sum", str(u, "brokerage_sum"), "brokerage_today", str(u, "brokerage_today"))));
    }

    /** A seed product as the app's MainProduct / ShopProduct read it. */
    private JsonObject product(JsonObject p, String agentCode) {
        String url = base + "/product/show/" + p.get("id").getAsString()
                + (agentCode.isEmpty() ? "" : "?agent_code=" + agentCode);
        return obj("id", p.get("id"), "local_product_name", str(p, "name"), "company_short_name", str(p, "company"),
                "list_subtitle", str(p, "subtitle"), "current_price", str(p, "price"),
                "product_sales_volume", str(p, "sales"), "rate", str(p, "rate"), "show_rate", str(p, "rate") + "%",
                "categories", p.get("categories"), "list_img_url", abs(str(p, "img")),
                "share_img", abs(str(p, "img")), "url", url);
    }

    private void productList(Req r) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement p : seed.getAsJsonArray("products")) {
            list.add(product(p.getAsJsonObject(), ""));
        }
        ok(r, "", list);
    }

    private void features(Req r) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("features")) {
            JsonObject f = e.getAsJsonObject();
            list.add(obj("name", str(f, "name"), "icon", abs(str(f, "icon")), "link_url", str(f, "link_url")));
        }
        ok(r, "", list);
    }

    /** A user without a WeChat QR code is asked for it (a "native" link); else the seed's ad while it runs. */
    private void popup(Req r) throws IOException {
        JsonObject u = r.user();
        JsonObject ad = seed.getAsJsonObject("popup");
        if (u != null && str(u, "wxqrcodeurl").isEmpty()) {
            ok(r, "", obj("status", 1, "image", abs("/img/popup_qrcode.png"), "link", "native://userinfo", "is_web", "0"));
        } else if (u != null && ad != null && activeNow(ad)) {
            ok(r, "", obj("status", 1, "image", abs(str(ad, "image")), "link", abs(str(ad, "link")), "is_web", "1"));
        } else {
            ok(r, "", obj("status", 0));
        }
    }

    private void noticeCount(Req r) throws IOException {
        int count = 0;
        for (Map.Entry<String, JsonElement> e : r.user().getAsJsonObject("notice_unread").entrySet()) {
            count += e.getValue().getAsInt();
        }
        ok(r, "", new JsonPrimitive(count));
    }

    private void notices(Req r) throws IOException {
        JsonObject unread = r.user().getAsJsonObject("notice_unread");
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            String type = str(n, "type");
            list.add(obj("type", type, "title", str(n, "title"), "desc", str(n, "desc"), "date", str(n, "date"),
                    "unread_count", unread.has(type) ? unread.get(type).getAsInt() : 0,
                    "icon", str(n, "icon"), "link", "/notice/index/list?type=" + type));
        }
        ok(r, "", list);
    }

    // ---------------------------------------------------------------- team

    /** The team's members, each with its user's name and avatar when it is a user. */
    private List<JsonObject> members() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : team.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            JsonObject u = m.has("uid") ? userBy("uid", m.get("uid").getAsString()) : null;
            if (u != null) {
                m.addProperty("name", str(u, "realname").isEmpty() ? str(u, "mobile") : str(u, "realname"));
                m.addProperty("headimgurl", str(u, "headimgurl"));
            }
            list.add(m);
        }
        return list;
    }

    private JsonObject memberOf(List<JsonObject> members, JsonObject u) {
        for (JsonObject m : members) {
            if (m.has("uid") && m.get("uid").getAsInt() == u.get("uid").getAsInt()) return m;
        }
        return null;
    }

    private void teamIndex(Req r) throws IOException {
        List<JsonObject> members = members();
        JsonObject self = memberOf(members, r.user());
        if (self == null) {     // a user in no team: no team_info, no team figures
            ok(r, "", obj("showname", str(r.user(), "realname"), "user_rank", "未加入团队", "team_member_count", "0"));
            return;
        }
        double effected = 0, effecting = 0;
        for (JsonObject m : members) {
            effected += num(m, "effected_premium");
            effecting += num(m, "effecting_premium");
        }
        String level = self.get("level").getAsString();
        ok(r, "", obj("team_aim", str(team, "team_aim"), "user_rank_level", self.get("level").getAsInt(),
                "team_effected_premium", money(effected), "team_effecting_premium", money(effecting),
                "self_effected_premium", money(num(self, "effected_premium")),
                "self_effecting_premium", money(num(self, "effecting_premium")),
                "showname", str(self, "name"), "user_rank", str(team.getAsJsonObject("rank_names"), level),
                "team_member_count", String.valueOf(members.size()),
                "team_info", obj("team_name", str(team, "team_name"), "team_logo", abs(str(team, "team_logo")))));
    }

    /** Each ranking: the members ordered by their own figure, and the user's own row ("self"). */
    private void rankList(Req r) throws IOException {
        String type = r.p("ranktype");
        if (memberOf(members(), r.user()) == null) {
            fail(r, "您还没有加入团队");
            return;
        }
        JsonObject data = new JsonObject();
        for (String key : RANK_KEYS) {
            if (!type.equals("all") && !type.equals(key)) continue;
            List<JsonObject> members = members();
            JsonObject self = memberOf(members, r.user());
            List<JsonObject> ordered = new ArrayList<>(members);
            ordered.sort((a, b) -> Double.compare(num(b, key), num(a, key)));
            JsonArray rank = new JsonArray();
            for (int i = 0; i < ordered.size(); i++) {
                rank.add(rankRow(ordered.get(i), key, i + 1));
            }
            data.add(key, obj("rank_title", str(team.getAsJsonObject("rank_titles"), key),
                    "self", rankRow(self, key, ordered.indexOf(self) + 1), "rank", rank));
        }
        ok(r, "", data);
    }

    private JsonObject rankRow(JsonObject m, String key, int position) {
        double v = num(m, key);
        boolean count = key.equals("policy") || key.equals("invite");
        return obj("rank", position, "name", str(m, "name"), "headimgurl", abs(str(m, "headimgurl")),
                "value", count ? String.valueOf((long) v) : money(v));
    }

    private void teamAim(Req r) throws IOException {
        JsonObject self = memberOf(members(), r.user());
        String value = r.p("team_premium");
        if (self == null || self.get("level").getAsInt() != 1) {
            fail(r, "只有团队长可以修改团队目标");
        } else if (!value.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(value) <= 0) {
            fail(r, "请输入正确的目标保费");
        } else {
            team.addProperty("team_aim", value);
            ok(r, "团队目标修改成功", null);
        }
    }

    // ---------------------------------------------------------------- mini shop and sharing

    /**
     * The shop's products (with the user's agent code in their links), categories and sort options;
     * a user's own "store" sets the last two (one with none set sends none).
     */
    private void storeProducts(Req r) throws IOException {
        String agent = r.user() == null ? "" : str(r.user(), "agent_code");
        JsonArray list = new JsonArray();
        for (JsonElement p : seed.getAsJsonArray("products")) {
            list.add(product(p.getAsJsonObject(), agent));
        }
        JsonObject store = r.user() != null && r.user().has("store") ? r.user().getAsJsonObject("store")
                : seed.getAsJsonObject("store");
        ok(r, "", obj("product_list", list, "category_list", store.get("categories"),
                "sort_type", store.get("sort_types")));
    }

    private void storeShare(Req r) throws IOException {
        JsonObject owner = userBy("agent_code", r.p("agent_code"));
        if (owner == null) {
            json(r, 502, "店铺不存在", null);
            return;
        }
        JsonObject store = seed.getAsJsonObject("store");
        String name = str(owner, "storename").isEmpty() ? str(owner, "realname") + "的保险小店" : str(owner, "storename");
        ok(r, "", obj("share_title", name, "share_desc", str(store, "share_desc"),
                "store_url", base + "/store/index/index?agent_code=" + str(owner, "agent_code"),
                "share_img", abs(str(owner, "headimgurl").isEmpty() ? str(store, "share_img") : str(owner, "headimgurl"))));
    }

    private void qrCode(Req r) throws Exception {
        String text = r.p("qrcodeUrl");
        if (text.isEmpty()) {
            fail(r, "缺少二维码链接");
            return;
        }
        send(r.x, 200, "image/png", Media.qrCode(text));
    }

    /** The web screen's entry: takes the user of access_token into a session, then goes to the page here. */
    private void redirect(Req r) throws IOException {
        JsonObject u = userBy("access_token", r.p("access_token"));
        if (u != null) {
            newSession(r);
            r.session.user = u;
        }
        URI target = URI.create(r.p("redirect_url").replace(" ", "%20"));
        String location = target.getHost() != null && target.getHost().endsWith(".example")
                ? base + target.getRawPath() + (target.getRawQuery() == null ? "" : "?" + target.getRawQuery())
                : r.p("redirect_url");
        r.x.getResponseHeaders().set("Location", location);
        send(r.x, 302, "text/plain", new byte[0]);
    }

    // ---------------------------------------------------------------- files and pages

    private void serveFile(Req r) throws Exception {
        String path = r.path;
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            String name = path.substring(5, path.length() - 4);
            if (!pictures.containsKey(name)) {
                // a seeded WeChat QR picture is a real QR code; the others are coloured shapes
                pictures.put(name, name.startsWith("wxqr") ? Media.qrCode("https://weixin.example/u/" + name)
                        : Media.picture(name));
            }
            send(r.x, 200, "image/png", pictures.get(name));
        } else if (uploads.containsKey(path)) {
            send(r.x, 200, Media.imageType(uploads.get(path)), uploads.get(path));
        } else if (path.startsWith("/download/") && path.endsWith(".apk")) {
            // sent without a length (chunked), as download servers often do
            r.x.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            r.x.sendResponseHeaders(200, 0);
            try (OutputStream out = r.x.getResponseBody()) {
                out.write(Media.updateFile(str(seed.getAsJsonObject("app_version"), "version_name")));
            }
        } else if (path.equals("/static/policy.pdf")) {
            send(r.x, 200, "application/pdf", Media.pdf("Insurance policy terms (stand-in copy)",
                    "Issued " + dateFromToday(0), "Coverage, exclusions and claims as agreed."));
        } else if (r.x.getRequestMethod().equals("GET") && !path.contains(".")) {
            page(r);
        } else {
            send(r.x, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A web page of the site: its title, who is logged in, and the bridge calls its page type makes. */
    private void page(Req r) throws IOException {
        JsonObject u = r.user();
        JsonObject titles = seed.getAsJsonObject("pages");
        String title = titles.has(r.path) ? str(titles, r.path) : "新华晶算师";
        StringBuilder body = new StringBuilder();
        String script = "";
        if (r.path.startsWith("/product/show/")) {
            JsonObject p = null;
            for (JsonElement e : seed.getAsJsonArray("products")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(r.path.substring(14))) p = e.getAsJsonObject();
            }
            if (p != null) {
                title = str(p, "name");
                body.append("<p>").append(str(p, "company")).append(" · ").append(str(p, "subtitle"))
                        .append("</p><p>¥").append(str(p, "price")).append("</p>");
                JsonObject share = obj("type", "share", "shareUrl", base + r.path, "shareTitle", title,
                        "shareInfo", str(p, "subtitle"), "shareImgurl", abs(str(p, "img")), "isCallback", 0);
                script = "post(" + gson.toJson(share) + ");";
                body.append(button("下载条款", obj("type", "downloadPolicy", "url", base + "/static/policy.pdf")))
                        .append(button("生成海报", obj("type", "downloadPoster", "url", base + "/img/poster.png",
                                "title", title)));
            }
        } else if (r.path.equals("/notice/index/list") && u != null) {
            u.getAsJsonObject("notice_unread").addProperty(r.p("type"), 0);
        }
        body.append("<p>").append(u == null ? "未登录" : "当前用户：" + str(u, "mobile")).append("</p>");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"><script>function post(m){"
                + "if(window.sharejss){sharejss.postMessage(JSON.stringify(m));}}</script></head>"
                + "<body onload='" + script + "'><h3>" + title + "</h3>" + body + "</body></html>";
        send(r.x, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private String button(String label, JsonObject message) {
        return "<p><button onclick='post(" + gson.toJson(message) + ")'>" + label + "</button></p>";
    }

    // ---------------------------------------------------------------- parsing

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception ignored) {
                // a pair that does not decode is left out
            }
        }
    }

    /** multipart/form-data: parts with a filename go to files, the others to params. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, split + 4, next - 2);
            Matcher name = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"").matcher(headers.replace("\r\n", ";"));
            if (name.find()) {
                if (headers.contains("filename=")) files.put(name.group(1), content);
                else params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
