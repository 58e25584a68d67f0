/*
 * Stand-in for the game platform's sign-in and billing server (not the real one). A plain in-memory
 * HTTP server that answers the paths the SDK calls (com.meltatec.sdk.data.OMDataManager) so that the
 * SDK's code can run in tests and in the example game. It checks http-token, md5_sign and user-token,
 * keeps accounts, tokens, bindings, real-name records, orders, questions, reports, push tokens and logs
 * in memory, and answers from them. It never marks an order paid: tests do that through the public state.
 * Reply: {"code", "message", "data"}, code 1 = success. Its own codes besides those the SDK handles:
 * 10001 bad md5_sign, 10002 missing/invalid parameter, 10003 bad http-token, 10004 undecodable body,
 * 402 missing/unknown user-token, 20012 wrong SMS code, 20024 e-mail already set on the account,
 * 30001 unknown order, 30002 unknown or ended question, 30003 verify_pay of an order not paid,
 * 40001 invalid name/ID number, 50001 no translation.
 */
package com.meltatec.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

/**
 * Answers the SDK's HTTP calls from in-memory state in one process. handle() first tries the HTML
 * pages, pay-type icons and uploaded pictures. For any other path, call() decodes the query and
 * body, checks http-token and md5_sign, and requires a known user-token on /sdk/auth/ and
 * /sdk/pay/user/ paths. It then runs the route registered in routes() while holding the server's
 * lock, so routes change the shared maps one at a time. envelope() wraps what a route returns, and
 * a thrown Fail replaces the code and message and leaves data null. Tests read and change the
 * public fields directly, for example setting payStatus to 5 on an order before calling
 * verify_pay.
 */
public class PlatformServer {

    /** A platform account; bindings map a login type ("yk" guest device, "device_id", "gp", "phone_code", ...) to its open id. */
    public static class Account {
        public final String userId;
        public String nickName, email, password, realName, idNumber;
        public final Map<String, String> binds = new ConcurrentHashMap<>();
        public int authenticationStatus;
        public boolean adult;
        /** 0, or a code every sign-in of this account is refused with (10012 closed, 10013, 10015 suspended). */
        public int banCode;
        public long playedMs;
        public LocalDate playedDay;

        Account(String userId) {
            this.userId = userId;
        }
    }

    /** An order; payStatus 5 = paid and payGameStatus 4 = delivered are set only by tests. */
    public static class Order {
        public final String payOrderNumber, userId;
        public final long createdAt = System.currentTimeMillis();
        public String serverId, gamePlayId, propsName, propsId, payWay, payAmount, payCurrency, extend;
        public String orderNumber, receipt, payRealAmount, payRealCurrency, failType, errMessage;
        public int payStatus = 1, payGameStatus = 1;

        Order(String payOrderNumber, String userId) {
            this.payOrderNumber = payOrderNumber;
            this.userId = userId;
        }
    }

    /** A customer-service question; status 0 open, 1 ended, 2 answered. */
    public static class Question {
        public final int id;
        public final String userId;
        public int typeId, status;
        public String contact, title;
        public final List<Message> messages = new CopyOnWriteArrayList<>();

        Question(int id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    /** One message of a question; type 0 = player, 1 = support. */
    public static class Message {
        public final String text;
        public final int type;
        public final List<String> pics;

        public Message(String text, int type, List<String> pics) {
            this.text = text;
            this.type = type;
            this.pics = pics;
        }
    }

    public static class Faq {
        public final int id, typeId;
        public final String title, body;

        Faq(int id, int typeId, String title, String body) {
            this.id = id;
            this.typeId = typeId;
            this.title = title;
            this.body = body;
        }
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    interface Route {
        Object run(Req r);
    }

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, Wire.Part> files = new HashMap<>();
        final Map<String, Object> top = new LinkedHashMap<>();
        Account user;
        String token, ip;
        int code = 1;
        String message = "ok";

        String s(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String k) {
            String v = s(k);
            if (v == null) throw new Fail(10002, "missing parameter " + k);
            return v;
        }

        int num(String k) {
            try {
                return Integer.parseInt(need(k));
            } catch (NumberFormatException e) {
                throw new Fail(10002, "invalid parameter " + k);
            }
        }
    }

    static final String EVENTS = "/static/event_config.json", GRADES = "/static/device_grade.json";
    /** Placeholder colours of the checkout's pay-type icons: WeChat green, Alipay blue, grey for any other type. */
    static final Map<String, Integer> ICON_COLOURS = Map.of("h5_wx", 0xFF07C160, "h5_zfb", 0xFF1677FF);
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final String sdkToken, sdkSecret;
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** user-token -> user id; remove an entry (or call revokeTokens) to make the SDK meet 402. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final Map<Integer, Question> questions = new ConcurrentHashMap<>();
    public final List<Faq> faqs = new CopyOnWriteArrayList<>();
    /** Pending SMS codes by phone (consumed on use). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Set<String> inviteCodes = ConcurrentHashMap.newKeySet();
    /** Pre-sign-in real-name records by device id: {name, id number}. */
    public final Map<String, String[]> deviceRealNames = new ConcurrentHashMap<>();
    /** user id -> (push type id -> token). */
    public final Map<String, Map<String, String>> pushTokens = new ConcurrentHashMap<>();
    public final List<Map<String, String>> roleReports = new CopyOnWriteArrayList<>(), adjustReports = new CopyOnWriteArrayList<>(),
            uploadedLogs = new CopyOnWriteArrayList<>();
    /** Uploaded pictures by file name (served under /pics/). */
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    /** Translations keyed "targetLanguageCode:text". */
    public final Map<String, String> translations = new ConcurrentHashMap<>();
    public final Map<Integer, String> questionTypes = new ConcurrentHashMap<>(Map.of(1, "Game", 2, "Payment", 3, "Account"));
    public final List<String> payTypes = new CopyOnWriteArrayList<>(List.of("wx(app)", "zfb", "googlepay"));
    public final List<String> h5PayTypes = new CopyOnWriteArrayList<>(List.of("h5_wx", "h5_zfb"));
    public final JsonObject remoteConfig = new JsonObject();
    public volatile boolean antiAddiction;
    public volatile int debugStatus, h5PayStatus, minorDailyMinutes = 90;

    private final Map<String, String> lastSms = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final AtomicInteger seq = new AtomicInteger(100000);
    private final SecureRandom random = new SecureRandom();
    private volatile String eventConfig, deviceGrade;
    private volatile long eventsAt, gradesAt;
    private HttpServer http;
    private ExecutorService pool;

    PlatformServer(String sdkToken, String sdkSecret) {
        this.sdkToken = sdkToken;
        this.sdkSecret = sdkSecret;
        setEventConfig(readOr("src/main/res/raw/omgsdk_event.json",
                "{\"sdk_login\":{},\"sdk_recharge\":{},\"sdk_recharged\":{},\"sdk_authority\":{},\"ads\":{},\"sdk_set_ta_user\":{},\"recharge\":{}}"));
        setDeviceGrade(readOr("src/main/res/raw/omgsdk_device_info.json",
                "{\"android\":{\"gpu\":{},\"cpu\":{},\"mem\":{\"2GB\":1,\"4GB\":2,\"6GB\":3,\"8GB\":4,\"Max\":4}}}"));
        routes();
    }

    /** Reads sdkToken/sdkSecret from src/main/res/raw/ace_game_config.json and listens on 127.0.0.1:port (0 = any free port). */
    public static PlatformServer start(int port) throws IOException {
        JsonObject c = JsonParser.parseString(Files.readString(Path.of("src/main/res/raw/ace_game_config.json"))).getAsJsonObject();
        PlatformServer s = new PlatformServer(c.get("sdkToken").getAsString(), c.get("sdkSecret").getAsString());
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(s.pool = Executors.newFixedThreadPool(4));
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        PlatformServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Platform stand-in listening on " + s.host());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String host() {
        return "http://127.0.0.1:" + port();
    }

    // ---- test-facing helpers ----

    public String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public String issueInviteCode() {
        String code = String.format("%08X", random.nextInt());
        inviteCodes.add(code);
        return code;
    }

    public Account findByEmail(String email) {
        for (Account a : accounts.values()) if (email.equalsIgnoreCase(a.email)) return a;
        return null;
    }

    public Account userOfToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    public void revokeTokens(String userId) {
        tokens.values().removeIf(userId::equals);
    }

    public void reply(int questionId, String text) {
        Question q = questions.get(questionId);
        q.messages.add(new Message(text, 1, List.of()));
        q.status = 2;
    }

    public Faq addFaq(int typeId, String title, String body) {
        Faq f = new Faq(seq.incrementAndGet(), typeId, title, body);
        faqs.add(f);
        return f;
    }

    public void setEventConfig(String json) {
        eventConfig = json;
        eventsAt = Math.max(System.currentTimeMillis(), eventsAt + 1);
    }

    public void setDeviceGrade(String json) {
        deviceGrade = json;
        gradesAt = Math.max(System.currentTimeMillis(), gradesAt + 1);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (page(ex, path)) return;
            Route route = routes.get(path);
            boolean doc = path.equals(EVENTS) || path.equals(GRADES);
            if (route == null && !doc) {
                send(ex, 404, "application/json", envelope(404, "unknown path " + path, null, Map.of()));
                return;
            }
            Req r = new Req();
            Object data;
            try {
                data = call(ex, path, body, route, r);
                if (doc) {
                    send(ex, 200, "application/json", (path.equals(EVENTS) ? eventConfig : deviceGrade).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } catch (Fail f) {
                r.code = f.code;
                r.message = f.getMessage();
                data = null;
            }
            send(ex, 200, "application/json", envelope(r.code, r.message, data, r.top));
        }
    }

    private Object call(HttpExchange ex, String path, byte[] body, Route route, Req r) {
        Headers h = ex.getRequestHeaders();
        String ct = h.getFirst("Content-Type") == null ? "" : h.getFirst("Content-Type");
        try {
            Wire.query(ex.getRequestURI().getRawQuery(), r.p);
            if ("base64".equalsIgnoreCase(h.getFirst("security_sign"))) Wire.encoded(body, r.p);
            else if (ct.startsWith("multipart/form-data")) Wire.multipart(body, ct, r.p, r.files);
            else if (body.length > 0) Wire.query(new String(body, StandardCharsets.UTF_8), r.p);
        } catch (RuntimeException e) {
            throw new Fail(10004, "request body not decodable: " + e.getMessage());
        }
        if (!sdkToken.equals(h.getFirst("http-token"))) throw new Fail(10003, "http-token invalid");
        if (!Wire.sign(r.p, sdkSecret).equals(r.p.get("md5_sign"))) throw new Fail(10001, "md5_sign invalid");
        r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
        r.token = h.getFirst("user-token");
        r.user = userOfToken(r.token);
        if (r.user == null && (path.startsWith("/sdk/auth/") || path.startsWith("/sdk/pay/user/")))
            throw new Fail(402, "user-token invalid or expired");
        if (route == null) return null;
        synchronized (this) {
            return route.run(r);
        }
    }

    private static byte[] envelope(int code, String message, Object data, Map<String, Object> top) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", code);
        e.put("message", message);
        e.putAll(top);
        e.put("data", data);
        return GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=UTF-8"));
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** Pages opened by the SDK's browsers and image loaders: checkout page, FAQ pages, pictures, icons, agreement, home. */
    private boolean page(HttpExchange ex, String path) throws IOException {
        String html = null;
        if (path.startsWith("/pay/page/")) {
            Order o = orders.get(path.substring(10));
            if (o != null) html = "<h1>Order " + esc(o.payOrderNumber) + "</h1><p>" + esc(o.propsName) + " " + esc(o.payAmount) + " "
                    + esc(o.payCurrency) + "</p><p>Status: " + (o.payStatus == 5 ? "paid" : "unpaid") + "</p>";
        } else if (path.startsWith("/faq/")) {
            for (Faq f : faqs) if (path.equals("/faq/" + f.id)) html = "<h1>" + esc(f.title) + "</h1><p>" + esc(f.body) + "</p>";
        } else if (path.equals("/agreement.html") || path.equals("/privacy.html")) {
            html = "<h1>" + (path.startsWith("/agreement") ? "User agreement" : "Privacy policy") + "</h1><p>Stand-in server page.</p>";
        } else if (path.equals("/")) {
            html = "<h1>Platform stand-in</h1><p>The example game's web page.</p>";
        } else if (path.startsWith("/pics/") && pictures.containsKey(path.substring(6))) {
            String n = path.substring(6).toLowerCase();
            send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : "image/jpeg", pictures.get(path.substring(6)));
            return true;
        } else if (path.startsWith("/icon/")) {
            send(ex, 200, "image/png", icon(path.substring(6).replace(".png", "")));
            return true;
        } else if (!path.startsWith("/pics/")) {
            return false;
        }
        if (html == null) send(ex, 404, "text/html", "<h1>Not found</h1>".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "text/html", ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String readOr(String file, String fallback) {
        try {
            return Files.readString(Path.of(file));
        } catch (IOException e) {
            return fallback;
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private Map<String, String> pick(Req r, String... keys) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("user_id", r.user == null ? null : r.user.userId);
        for (String k : keys) map.put(k, r.s(k));
        map.put("time", String.valueOf(System.currentTimeMillis()));
        return map;
    }

    // ---- paths ----

    private void on(String path, Route route) {
        routes.put(path, route);
    }

    private void routes() {
        on("/sdk/user/yk_account", r -> identity(r, "yk", r.need("device_id")));
        on("/sdk/user/third_auth_login", this::thirdLogin);
        on("/sdk/user/code9_login", r -> identity(r, r.need("login_type"), r.need("open_id")));
        on("/sdk/user/yk_register", r -> {
            String email = email(r);
            String password = r.need("password");
            if (findByEmail(email) != null) throw new Fail(20003, "e-mail already registered");
            Account a = create(email.substring(0, email.indexOf('@')));
            a.email = email;
            a.password = password;
            return signIn(r, a, true);
        });
        // Only checks that the e-mail belongs to an account and sends nothing; an unknown address
        // fails with 20005.
        on("/sdk/user/find_password", r -> {
            if (findByEmail(email(r)) == null) throw new Fail(20005, "account does not exist");
            return null;
        });
        // No SMS is sent. The six-digit code goes into smsCodes, where phone() consumes it, and
        // into lastSms, which keeps it after use so that lastSmsCode can return it.
        on("/sdk/user/send_sms_code", r -> {
            String phone = r.need("phone");
            if (!phone.matches("\\+?\\d{5,15}")) throw new Fail(10002, "invalid phone");
            String code = String.format("%06d", random.nextInt(1_000_000));
            smsCodes.put(phone, code);
            lastSms.put(phone, code);
            return null;
        });
        on("/sdk/auth/user/token_refresh", r -> user(unbanned(r.user), r.token, false));
        on("/sdk/auth/user/token_refresh_v2", r -> user(unbanned(r.user), r.token, false));
        on("/sdk/auth/user/update_password", r -> {
            Account a = r.user;
            if (a.email == null) throw new Fail(20005, "no e-mail account");
            if (!a.password.equals(r.need("password"))) throw new Fail(20006, "wrong password");
            a.password = r.need("npassword");
            return user(a, r.token, false);
        });
        on("/sdk/auth/user/yk_bind_user", this::bind);
        on("/sdk/auth/user/unbind_third_login", r -> {
            Account a = r.user;
            String type = r.need("login_type");
            if (!a.binds.containsKey(type) || type.equals("yk") || type.equals("device_id")) throw new Fail(20017, type + " is not bound");
            if (a.email == null && a.binds.size() == 1) throw new Fail(20017, "cannot unbind the last sign-in method");
            a.binds.remove(type);
            return user(a, r.token, false);
        });
        on("/sdk/auth/user/bind_third_list_v2", r -> {
            Account a = r.user;
            List<Object> list = new ArrayList<>();
            for (String t : List.of("gp", "fc", "tw", "ln", "wx")) list.add(bindRow(t, a.binds.containsKey(t), ""));
            list.add(bindRow("account", a.email != null, mask(a.email)));
            String phoneType = a.binds.containsKey("ali_phone") ? "ali_phone" : "phone_code";
            list.add(bindRow(phoneType, a.binds.containsKey(phoneType), mask(a.binds.get(phoneType))));
            return list;
        });
        // real name / anti-addiction
        on("/sdk/auth/user/age_verified", r -> {
            verify(r.user, r.need("user_name"), r.need("identification_number"));
            return m("ageStatus", r.user.adult);
        });
        on("/sdk/v2/age_verified", r -> {
            String name = r.need("user_name"), id = r.need("identification_number");
            int age = age(name, id);
            deviceRealNames.put(r.need("device_id"), new String[]{name, id});
            return m("ageStatus", age >= 18);
        });
        on("/sdk/age_auti_addiction/user", this::addiction);
        // configuration
        on("/sdk/system_config/list", r -> m("autiAddictionStatus", antiAddiction ? 1 : 0));
        on("/sdk/auth/config/user", r -> m("debugStatus", debugStatus, "h5PayStatus", h5PayStatus));
        on("/option/game_app/options/v2", r -> m("json_url", host() + EVENTS, "updated_at", eventsAt));
        on("/device_grade/config", r -> m("json_url", host() + GRADES, "updated_at", gradesAt));
        on("/sdk/tool/client_ip", r -> m("ip", r.ip));
        on("/remote_config/game/parames", r -> remoteConfig.deepCopy());
        // pay
        on("/sdk/pay/type/list", r -> {
            List<Object> list = new ArrayList<>();
            for (String t : payTypes) list.add(m("type", t));
            return list;
        });
        on("/sdk/pay/user/h5/pay_listV2", r -> h5List());
        on("/sdk/pay/h5/list", r -> {
            order(r);
            return h5List();
        });
        on("/sdk/pay/user/open_pay", this::openPay);
        on("/sdk/pay/user/verify_pay", r -> {
            Order o = order(r);
            // it can check no receipt: only an order a test has set paid passes
            if (o.payStatus != 5) throw new Fail(30003, "order not paid");
            if (r.s("receipt") != null) o.orderNumber = o.receipt = r.s("receipt");
            if (r.s("pay_real_amount") != null) o.payRealAmount = r.s("pay_real_amount");
            if (r.s("pay_real_currency") != null) o.payRealCurrency = r.s("pay_real_currency");
            return payResult(o);
        });
        on("/sdk/pay/user/h5_verify_pay", r -> payResult(order(r)));
        on("/sdk/pay/user/h5_verify_payV2", r -> payResult(order(r)));
        on("/sdk/pay/user/pay_fail", r -> {
            Order o = order(r);
            o.failType = r.need("fail_type");
            o.errMessage = r.s("err_message");
            return null;
        });
        // customer service
        on("/sdk/auth/faq/get_faq_list", r -> {
            int type = r.num("type_id");
            List<Object> list = new ArrayList<>();
            for (Faq f : faqs) if (f.typeId == type) list.add(m("title", f.title, "web_url", host() + "/faq/" + f.id));
            return list;
        });
        on("/sdk/faq/get_faq_info", r -> {
            r.num("id");
            return typeList();
        });
        on("/sdk/auth/question/type_list", r -> typeList());
        on("/sdk/auth/question/get_question_list", r -> {
            List<Object> list = new ArrayList<>();
            questions.values().stream().filter(q -> q.userId.equals(r.user.userId)).sorted((a, b) -> a.id - b.id)
                    .forEach(q -> list.add(m("id", q.id, "title", q.title, "status", q.status)));
            return list;
        });
        on("/sdk/auth/question/get_question_ask_list", r -> {
            List<Object> list = new ArrayList<>();
            for (Message msg : question(r, false).messages) list.add(m("message", msg.text, "message_type", msg.type, "pics", msg.pics));
            return list;
        });
        on("/sdk/auth/question/push_question", r -> {
            String text = text(r);
            Question q = new Question(seq.incrementAndGet(), r.user.userId);
            q.typeId = r.num("type_id");
            q.contact = r.s("phone_number");
            q.title = text.length() > 40 ? text.substring(0, 40) : text;
            q.messages.add(new Message(text, 0, pics(r)));
            questions.put(q.id, q);
            return m("qiestionId", q.id);
        });
        on("/sdk/auth/question/push_question_ask", r -> {
            Question q = question(r, true);
            q.messages.add(new Message(text(r), 0, pics(r)));
            q.status = 0;
            return null;
        });
        on("/sdk/translate/action", r -> {
            String key = r.need("target_language_code") + ":" + r.need("message"), t = translations.get(key);
            if (t == null) throw new Fail(50001, "no translation for " + key);
            return m("tranResult", t);
        });
        // reports
        on("/sdk/auth/player/report_info", r -> {
            roleReports.add(pick(r, "server_id", "player_id", "player_level", "player_vip", "player_name"));
            return null;
        });
        on("/sdk/auth/user/register_token", r -> {
            pushTokens.computeIfAbsent(r.user.userId, k -> new ConcurrentHashMap<>()).put(r.need("type_id"), r.need("token_str"));
            return null;
        });
        on("/sdk/adjust/app_open", r -> {
            adjustReports.add(pick(r, "adid", "adjust_app_token", "android_id", "device_id"));
            return null;
        });
        on("/sdk/auth/debug/upload_log", r -> {
            uploadedLogs.add(pick(r, "log_value"));
            return null;
        });
    }

    // ---- accounts ----

    private Object thirdLogin(Req r) {
        String type = r.need("login_type");
        switch (type) {
            case "account": {
                Account a = findByEmail(email(r));
                if (a == null) throw new Fail(20005, "account does not exist");
                if (!a.password.equals(r.need("password"))) throw new Fail(20006, "wrong password");
                return signIn(r, a, false);
            }
            case "phone_code":
                return identity(r, type, phone(r.need("open_id")));
            case "ver_code":
                if (!inviteCodes.contains(r.need("open_id"))) throw new Fail(20005, "unknown invite code");
                return identity(r, type, r.need("open_id"));
            default:
                return identity(r, type, r.need("open_id"));
        }
    }

    private Object bind(Req r) {
        Account a = r.user;
        if (!a.userId.equals(r.need("bind_user_id"))) throw new Fail(10002, "bind_user_id is not the signed-in user");
        String type = r.need("login_type");
        if (type.equals("account")) {
            String email = email(r), password = r.need("password");
            if (findByEmail(email) != null) throw new Fail(20025, "e-mail already in use");
            if (a.email != null) throw new Fail(20024, "account already has an e-mail");
            a.email = email;
            a.password = password;
        } else {
            String id = type.equals("phone_code") ? phone(r.need("open_id")) : r.need("open_id");
            Account owner = owner(type, id);
            if (owner != null && owner != a) throw new Fail(20009, "already bound to another account");
            if (owner == null && a.binds.containsKey(type)) throw new Fail(20009, "account already has a " + type + " binding");
            a.binds.put(type, id);
        }
        return user(a, r.token, false);
    }

    private Account owner(String type, String id) {
        for (Account a : accounts.values()) if (id.equals(a.binds.get(type))) return a;
        return null;
    }

    private Account create(String nick) {
        Account a = new Account(String.valueOf(seq.incrementAndGet()));
        a.nickName = nick;
        accounts.put(a.userId, a);
        return a;
    }

    private Object identity(Req r, String type, String id) {
        Account a = owner(type, id);
        boolean created = a == null;
        if (created) {
            a = create(type.equals("phone_code") ? mask(id) : type + "_" + (seq.get() + 1));
            a.binds.put(type, id);
        }
        return signIn(r, a, created);
    }

    private Object signIn(Req r, Account a, boolean created) {
        unbanned(a);
        if (r.s("user_name") != null && r.s("identification_number") != null && a.authenticationStatus != 1)
            verify(a, r.s("user_name"), r.s("identification_number"));
        String token = Wire.md5(a.userId + random.nextLong());
        tokens.put(token, a.userId);
        return user(a, token, created);
    }

    private static Account unbanned(Account a) {
        if (a.banCode != 0) throw new Fail(a.banCode, a.banCode == 10012 ? "account closed" : "account unavailable");
        return a;
    }

    private static Map<String, Object> user(Account a, String token, boolean created) {
        boolean guest = a.email == null && a.binds.keySet().stream().allMatch(t -> t.equals("yk") || t.equals("device_id"));
        return m("user_id", a.userId, "nick_name", a.nickName, "user_token", token, "is_yk", guest ? 1 : 0, "is_register", created ? 1 : 0,
                "is_account", a.email != null ? 1 : 0, "authentication_status", a.authenticationStatus, "age_status", a.adult);
    }

    private static Map<String, Object> bindRow(String type, boolean bound, String number) {
        return m("typeName", type, "reportStatus", bound ? 1 : 0, "stringNumber", bound ? number : null);
    }

    private static String email(Req r) {
        String e = r.need("email");
        if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(10002, "invalid e-mail");
        return e;
    }

    /** Checks the {"phone","code"} open id of a phone sign-in/bind against the SMS code issued. */
    private String phone(String openId) {
        String phone, code;
        try {
            JsonObject o = JsonParser.parseString(openId).getAsJsonObject();
            phone = o.get("phone").getAsString();
            code = o.get("code").getAsString();
        } catch (RuntimeException e) {
            throw new Fail(10002, "invalid open_id");
        }
        if (!code.equals(smsCodes.get(phone))) throw new Fail(20012, "wrong SMS code");
        smsCodes.remove(phone);
        return phone;
    }

    private static String mask(String s) {
        return s == null || s.length() < 8 ? s : s.substring(0, 3) + "****" + s.substring(s.length() - 4);
    }

    // ---- real name ----

    private void verify(Account a, String name, String id) {
        int age = age(name, id);
        a.realName = name;
        a.idNumber = id;
        a.authenticationStatus = 1;
        a.adult = age >= 18;
    }

    /** Age from a 15/18-character resident ID number (checksum checked for 18); 40001 when invalid. */
    static int age(String name, String id) {
        try {
            if (name.isBlank()) throw new IllegalArgumentException();
            String birth;
            if (id.matches("\\d{17}[\\dXx]")) {
                int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                int sum = 0;
                for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
                if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) throw new IllegalArgumentException();
                birth = id.substring(6, 14);
            } else if (id.matches("\\d{15}")) {
                birth = "19" + id.substring(6, 12);
            } else throw new IllegalArgumentException();
            LocalDate b = LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE);
            return b.until(LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            throw new Fail(40001, "invalid name or ID number");
        }
    }

    private Object addiction(Req r) {
        long now = System.currentTimeMillis(), last;
        r.top.put("serverTime", now);
        Account a = r.user;
        if (a == null) throw new Fail(402, "user-token invalid or expired");
        try {
            last = Long.parseLong(r.need("last_time"));
        } catch (NumberFormatException e) {
            throw new Fail(10002, "invalid last_time");
        }
        LocalDate today = LocalDate.now();
        if (!today.equals(a.playedDay)) {
            a.playedDay = today;
            a.playedMs = 0;
        }
        if (last > 0 && now > last && now - last < 15 * 60_000L) a.playedMs += now - last;
        if (!antiAddiction) return null;
        if (a.authenticationStatus != 1) throw new Fail(40010, "real-name verification required");
        long left = minorDailyMinutes * 60_000L - a.playedMs;
        if (!a.adult && left <= 0) throw new Fail(40008, "today's play time for minors is used up");
        if (!a.adult && left <= 10 * 60_000L) throw new Fail(40014, "less than 10 minutes of play time left today");
        return null;
    }

    // ---- orders ----

    private Object openPay(Req r) {
        Account a = r.user;
        double amount;
        try {
            amount = Double.parseDouble(r.need("pay_amount"));
        } catch (NumberFormatException e) {
            throw new Fail(10002, "invalid pay_amount");
        }
        Order o = new Order("SO" + System.currentTimeMillis() + seq.incrementAndGet(), a.userId);
        o.payWay = r.need("pay_way");
        o.propsId = r.need("props_id");
        if (antiAddiction) {
            if (a.authenticationStatus != 1) throw new Fail(40009, "real-name verification required before paying");
            if (!a.adult) {
                int age = age(a.realName, a.idNumber);
                double single = age < 16 ? 50 : 100, month = age < 16 ? 200 : 400, paid = 0;
                if (age < 8) throw new Fail(30023, "players under 8 cannot pay");
                if (amount > single) throw new Fail(30024, "single payment limit for minors exceeded");
                YearMonth now = YearMonth.now();
                for (Order x : orders.values())
                    if (x.userId.equals(a.userId) && x.payStatus == 5
                            && YearMonth.from(java.time.Instant.ofEpochMilli(x.createdAt).atZone(ZoneId.systemDefault())).equals(now))
                        paid += Double.parseDouble(x.payAmount);
                if (paid + amount > month) throw new Fail(30025, "monthly payment limit for minors exceeded");
            }
        }
        o.serverId = r.s("server_id");
        o.gamePlayId = r.s("game_play_id");
        o.propsName = r.s("props_name");
        o.payAmount = r.s("pay_amount");
        o.payCurrency = r.s("pay_currency");
        o.extend = r.s("extend");
        orders.put(o.payOrderNumber, o);
        String no = o.payOrderNumber, url = host() + "/pay/page/" + no, cents = String.valueOf(Math.round(amount * 100));
        String sign = Wire.md5(no + cents + sdkSecret), openId = a.binds.getOrDefault(o.payWay, a.userId);
        return m("pay_order_number", no, "pay_way", o.payWay, "pay_url", url, "payWebUrl", url, "productId", o.propsId,
                "payAmount", o.payAmount, "payCurrency", o.payCurrency, "third_order_number", no, "offer", o.propsName,
                "purchase_data", o.extend, "sign", sign,
                "third_send_params", m("appdemo_apiname", o.propsName, "merchant_code", r.s("app_id"), "extra", o.extend, "amount", cents,
                        "openid", openId, "wx_load_id", no, "sign", sign),
                "toutiaoPayResult", m("sdkOpenId", openId, "callBackUrl", url), "toutiaoGsdkPayResult", m("sdkOpenId", openId),
                "wxPayBean", m("prepayid", no));
    }

    private Order order(Req r) {
        Order o = orders.get(r.need("pay_order_number"));
        if (o == null || r.user == null || !o.userId.equals(r.user.userId)) throw new Fail(30001, "order not found");
        return o;
    }

    private static Map<String, Object> payResult(Order o) {
        return m("pay_status", o.payStatus, "pay_game_status", o.payGameStatus, "pay_order_number", o.payOrderNumber,
                "order_number", o.orderNumber, "third_name", o.payWay);
    }

    private List<Object> h5List() {
        List<Object> list = new ArrayList<>();
        for (String t : h5PayTypes) list.add(m("type", t, "icon", host() + "/icon/" + t + ".png"));
        return list;
    }

    /**
     * A pay type's icon, a plain placeholder the size of the checkout's item (56x64 dp at xxhdpi): one solid band of the
     * type's colour across its top, clear below, so the item's "Pay" word still shows.
     */
    static byte[] icon(String type) throws IOException {
        BufferedImage image = new BufferedImage(168, 192, BufferedImage.TYPE_INT_ARGB);
        int colour = ICON_COLOURS.getOrDefault(type, 0xFF607D8B);
        for (int y = 0; y < 56; y++) for (int x = 0; x < 168; x++) image.setRGB(x, y, colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    // ---- questions ----

    private List<Object> typeList() {
        List<Object> list = new ArrayList<>();
        new java.util.TreeMap<>(questionTypes).forEach((id, name) -> list.add(m("id", id, "type_name", name)));
        return list;
    }

    private Question question(Req r, boolean open) {
        Question q = questions.get(r.num("question_id"));
        if (q == null || !q.userId.equals(r.user.userId)) throw new Fail(30002, "question not found");
        if (open && q.status == 1) throw new Fail(30002, "question has ended");
        return q;
    }

    private static String text(Req r) {
        String text = r.s("message");
        if (text == null && r.files.get("pic") == null) throw new Fail(10002, "missing parameter message");
        return text == null ? "image" : text;
    }

    private List<String> pics(Req r) {
        Wire.Part p = r.files.get("pic");
        if (p == null) return List.of();
        String f = p.filename == null ? "" : p.filename, ext = f.contains(".") ? f.substring(f.lastIndexOf('.')) : ".jpg";
        String name = seq.incrementAndGet() + ext.toLowerCase();
        pictures.put(name, p.data);
        return List.of(host() + "/pics/" + name);
    }
}
