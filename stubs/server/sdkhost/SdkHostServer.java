/*
 * Stand-in for the SDK's sign-in/billing server (https://api.sdkhost.example) and the analytics
 * collector (https://ads.tracehost.example/trace/ocean), for tests and the example only.
 * It is not the real service: all state lives in memory and every answer is computed from the
 * request and that state.
 */
package sdkhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONObject;

public final class SdkHostServer {

    /** One request as the server saw it. query and body are "" when absent, token is null. */
    public static final class Received {
        public final String method, path, query, token, body;

        Received(String method, String path, String query, String token, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.token = token;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query) + " " + body;
        }
    }

    private static final class Player {
        String id, phone, token, refresh;
        int age;
    }

    private static final class Order {
        String channel, playerId;
        JSONObject fields;
        boolean paid;
    }

    private static final int OK = 0, TOKEN_INVALID = 110, FAIL = 120;
    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    /** 5x7 glyphs for CAPTCHA_CHARS: 7 rows of two hex digits each, bit 4 = leftmost pixel. */
    private static final String[] GLYPHS = (
            "0E11010204081F 1F02040201110E 02060A121F0202 1F101E0101110E 0608101E11110E "
            + "1F010204080808 0E11110E11110E 0E11110F01020C 0E11111F111111 1E11111E11111E "
            + "0E11101010110E 1C12111111121C 1F10101E10101F 1F10101E101010 0E11101711110F "
            + "1111111F111111 0702020202120C 11121418141211 1010101010101F 111B1515111111 "
            + "11111915131111 1E11111E101010 0E11111115120D 1E11111E141211 0F10100E01011E "
            + "1F040404040404 1111111111110E 11111111110A04 1111111515150A 11110A040A1111 "
            + "1111110A040404 1F01020408101F").split(" ");
    private static final Set<String> OPEN_PATHS = Set.of("/captcha/image",
            "/captcha/sendCodePhone", "/login/phone", "/login/jiGuang", "/token/refreshToken");
    private static final Set<String> AUTH_PATHS = Set.of("/switchs/realNameSwitchs",
            "/realName/certification", "/switchs/paySwitchs", "/pay/prepay/wxpay/MWEB",
            "/pay/prepay/alipay/MWEB", "/order/gameOrderState", "/info/feedback", "/info/destroy");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Player> players = new HashMap<>(); // by phone
    private final Map<String, Player> tokens = new HashMap<>();
    private final Map<String, Player> refreshTokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private final List<Received> received = new ArrayList<>();
    private String lastCaptchaUuid, lastCaptchaCode;
    private int playerCounter = 10000;
    private int realNameSwitch = -1;
    private String paySwitchs = "wxpay,alipay";

    private HttpsServer server;
    private ExecutorService executor;

    private SdkHostServer() { }

    /** Starts the server on 127.0.0.1:443. */
    public static SdkHostServer start() {
        return start(443);
    }

    /** Starts the server on 127.0.0.1:port (tests use 443; another port only for local checks). */
    public static SdkHostServer start(int port) {
        SdkHostServer s = new SdkHostServer();
        try {
            Provider provider = org.conscrypt.Conscrypt.newProvider();
            String path = System.getProperty("javax.net.ssl.trustStore");
            if (path == null) {
                throw new IllegalStateException("system property javax.net.ssl.trustStore is not set");
            }
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(path)) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX", provider);
            kmf.init(keyStore, password);
            SSLContext ctx = SSLContext.getInstance("TLS", provider);
            ctx.init(kmf.getKeyManagers(), null, null);
            s.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.server.setHttpsConfigurator(new HttpsConfigurator(ctx));
            s.server.createContext("/", s::handle);
            s.executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "sdkhost-server");
                t.setDaemon(true);
                return t;
            });
            s.server.setExecutor(s.executor);
            s.server.start();
            return s;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("cannot start SdkHostServer on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- state access for tests and the example ----

    public synchronized String captchaCode(String uuid) { return captchas.get(uuid); }

    public synchronized String lastCaptchaCode() { return lastCaptchaCode; }

    public synchronized String lastCaptchaUuid() { return lastCaptchaUuid; }

    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }

    public synchronized void setRealNameSwitch(int v) { realNameSwitch = v; }

    public synchronized void setPaySwitchs(String s) { paySwitchs = s; }

    public synchronized List<Received> received() { return new ArrayList<>(received); }

    public synchronized List<String> reports() { return new ArrayList<>(reports); }

    /** Feedback entries as "playerId: content". */
    public synchronized List<String> feedback() { return new ArrayList<>(feedback); }

    public synchronized String playerIdOf(String phone) {
        Player p = players.get(phone);
        return p == null ? null : p.id;
    }

    /** The player's token stops working; the refresh token still works. */
    public synchronized void expireToken(String playerId) {
        Player p = byId(playerId);
        if (p != null) {
            tokens.remove(p.token);
        }
    }

    public synchronized void expireRefreshToken(String playerId) {
        Player p = byId(playerId);
        if (p != null) {
            refreshTokens.remove(p.refresh);
        }
    }

    public synchronized void markPaid(String gameOrderNo) {
        Order o = orders.get(gameOrderNo);
        if (o == null) {
            throw new IllegalArgumentException("unknown order " + gameOrderNo);
        }
        o.paid = true;
    }

    /** Requests to path; a trailing slash on either side is ignored. */
    public synchronized List<Received> received(String path) {
        List<Received> out = new ArrayList<>();
        for (Received r : received) {
            if (trimSlash(r.path).equals(trimSlash(path))) {
                out.add(r);
            }
        }
        return out;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String out;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Received req = new Received(method, path, query, ex.getRequestHeaders().getFirst("token"), body);
            Object result;
            synchronized (this) {
                received.add(req);
                result = route(req);
            }
            if (result instanceof String) {
                type = "text/html; charset=utf-8";
                out = (String) result;
            } else {
                JSONObject json = (JSONObject) result;
                status = json.optInt("http", 200);
                json.remove("http");
                out = json.toString();
            }
        } catch (Exception e) {
            status = 500;
            out = reply(FAIL, "server error: " + e, null).toString();
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) {
                os.write(bytes);
            }
        }
    }

    /** Returns a JSONObject reply (its optional "http" key is the status) or an HTML page. */
    private Object route(Received r) throws Exception {
        String path = trimSlash(r.path);
        boolean get = "GET".equals(r.method) || "HEAD".equals(r.method);
        if (path.equals("/trace/ocean")) {
            reports.add("POST".equals(r.method) ? r.body : r.query);
            return reply(OK, "success", null);
        }
        if (path.equals("/pay/page") || path.equals("/pay/charge")) {
            if (!get) {
                return reply(FAIL, "method not allowed", null).put("http", 405);
            }
            Map<String, String> q = parseQuery(r.query);
            if (path.equals("/pay/charge")) {
                String id = q.get("gameOrderId");
                return id == null || id.isEmpty() ? reply(FAIL, "missing gameOrderId", null) : reply(OK, "success", null);
            }
            Order o = orders.get(q.getOrDefault("gameOrderNo", ""));
            return o == null ? reply(FAIL, "unknown order", null).put("http", 404) : payPage(o);
        }
        boolean open = OPEN_PATHS.contains(path);
        if (!open && !AUTH_PATHS.contains(path)) {
            return reply(FAIL, "unknown path", null).put("http", 404);
        }
        if (!"POST".equals(r.method)) {
            return reply(FAIL, "method not allowed", null).put("http", 405);
        }
        JSONObject body;
        try {
            body = r.body.isBlank() ? new JSONObject() : new JSONObject(r.body);
        } catch (org.json.JSONException e) {
            return reply(FAIL, "malformed JSON body", null);
        }
        Player me = r.token == null ? null : tokens.get(r.token);
        if (!open && me == null) {
            return reply(TOKEN_INVALID, "token invalid or expired", null);
        }
        switch (path) {
            case "/captcha/image": {
                String uuid = UUID.randomUUID().toString();
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
                }
                captchas.put(uuid, code.toString());
                lastCaptchaUuid = uuid;
                lastCaptchaCode = code.toString();
                String img = Base64.getEncoder().encodeToString(captchaPng(code.toString()));
                return reply(OK, "success", new JSONObject().put("uuid", uuid).put("img", img));
            }
            // No SMS is sent here: the six-digit code is only stored in smsCodes, and tests read
            // it back with smsCode(phone).
            case "/captcha/sendCodePhone": {
                String expected = captchas.remove(body.optString("uuid"));
                if (expected == null || !expected.equalsIgnoreCase(body.optString("imgCode"))) {
                    return reply(FAIL, "wrong image code", null);
                }
                String phone = body.optString("phone");
                if (!validPhone(phone)) {
                    return reply(FAIL, "invalid phone number", null);
                }
                smsCodes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
                return reply(OK, "success", null);
            }
            case "/login/phone": {
                String phone = body.optString("phone");
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(body.optString("code"))) {
                    return reply(FAIL, "wrong verification code", null);
                }
                smsCodes.remove(phone);
                return login(phone);
            }
            // The phone is read straight from the token, as base64url text after "JV." that must
            // start with "jv|", whereas a real Jiguang one-tap login token is checked with
            // Jiguang's verification service rather than decoded locally.
            case "/login/jiGuang": {
                String t = body.optString("jiGuangToken");
                String phone = null;
                if (t.startsWith("JV.")) {
                    try {
                        String s = new String(Base64.getUrlDecoder().decode(t.substring(3)), StandardCharsets.UTF_8);
                        phone = s.startsWith("jv|") ? s.substring(3) : null;
                    } catch (IllegalArgumentException e) {
                        phone = null;
                    }
                }
                return phone != null && validPhone(phone) ? login(phone) : reply(FAIL, "invalid login token", null);
            }
            case "/token/refreshToken": {
                Player p = refreshTokens.get(body.optString("refreshToken"));
                if (p == null) {
                    return reply(TOKEN_INVALID, "refresh token invalid or expired", null);
                }
                issueTokens(p);
                return reply(OK, "success", new JSONObject().put("token", p.token).put("refreshToken", p.refresh));
            }
            case "/switchs/realNameSwitchs":
                return reply(OK, "success", loginData(me, false));
            case "/realName/certification": {
                String name = body.optString("realName").trim();
                LocalDate birth = birthDate(body.optString("idCard"));
                if (name.isEmpty() || birth == null) {
                    return reply(FAIL, "invalid name or id card number", null);
                }
                me.age = Period.between(birth, LocalDate.now()).getYears();
                return reply(OK, "success", new JSONObject().put("age", me.age).put("realNameResult", me.age >= 18 ? 1 : 0));
            }
            case "/switchs/paySwitchs":
                return reply(OK, "success", new JSONObject().put("paySwitchs", paySwitchs));
            // The returned mweb_url points at this server's own /pay/page instead of a WeChat Pay
            // or Alipay checkout, and the stored order stays unpaid until a test calls markPaid.
            case "/pay/prepay/wxpay/MWEB":
            case "/pay/prepay/alipay/MWEB": {
                String channel = path.contains("wxpay") ? "wxpay" : "alipay";
                String orderNo = body.optString("gameOrderNo");
                if (orderNo.isEmpty() || !(body.optDouble("amount", 0) > 0)) {
                    return reply(FAIL, "missing gameOrderNo or invalid amount", null);
                }
                if (!Arrays.asList(paySwitchs.replace(" ", "").split(",")).contains(channel)) {
                    return reply(FAIL, channel + " is disabled", null);
                }
                Order o = new Order();
                o.channel = channel;
                o.playerId = me.id;
                o.fields = body;
                orders.put(orderNo, o);
                String url = "https://api.sdkhost.example/pay/page?gameOrderNo="
                        + URLEncoder.encode(orderNo, StandardCharsets.UTF_8) + "&channel=" + channel;
                return reply(OK, "success", new JSONObject().put("mweb_url", url).put("body", body.optString("productName")));
            }
            case "/order/gameOrderState": {
                Order o = orders.get(body.optString("gameOrderNo"));
                return o == null ? reply(FAIL, "unknown order", null) : reply(OK, "success", o.paid ? 1 : 0);
            }
            case "/info/feedback": {
                String content = body.optString("content");
                if (content.isBlank()) {
                    return reply(FAIL, "feedback content is empty", null);
                }
                feedback.add(me.id + ": " + content);
                return reply(OK, "success", null);
            }
            default: { // "/info/destroy"
                tokens.remove(me.token);
                refreshTokens.remove(me.refresh);
                players.remove(me.phone);
                return reply(OK, "success", null);
            }
        }
    }

    // ---- helpers ----

    private JSONObject login(String phone) throws Exception {
        Player p = players.get(phone);
        boolean created = p == null;
        if (created) {
            p = new Player();
            p.id = "P" + (++playerCounter);
            p.phone = phone;
            players.put(phone, p);
        }
        issueTokens(p);
        return reply(OK, "success", loginData(p, created));
    }

    private void issueTokens(Player p) {
        tokens.remove(p.token);
        refreshTokens.remove(p.refresh);
        p.token = randomHex();
        p.refresh = randomHex();
        tokens.put(p.token, p);
        refreshTokens.put(p.refresh, p);
    }

    private JSONObject loginData(Player p, boolean created) throws Exception {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((p.id + timestamp + p.token).getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("playerId", p.id).put("token", p.token).put("refreshToken", p.refresh)
                .put("timestamp", timestamp).put("sign", HexFormat.of().formatHex(md5))
                .put("realNameSwitchs", realNameSwitch).put("age", p.age).put("nickName", p.phone)
                .put("realNameResult", p.age >= 18 ? 1 : 0).put("isRegister", created ? 1 : 0);
    }

    private static JSONObject reply(int code, String msg, Object data) {
        try {
            JSONObject o = new JSONObject().put("code", code).put("msg", msg);
            return data == null ? o : o.put("data", data);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Player byId(String playerId) {
        for (Player p : players.values()) {
            if (p.id.equals(playerId)) {
                return p;
            }
        }
        return null;
    }

    private String randomHex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** Birth date of an 18-character id card number, or null if the number is malformed. */
    private static LocalDate birthDate(String idCard) {
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        try {
            LocalDate d = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return d.isAfter(LocalDate.now()) ? null : d;
        } catch (java.time.DateTimeException e) {
            return null;
        }
    }

    private static String trimSlash(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> m = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    m.put(k, v); // the SDK does not always encode its values
                }
            }
        }
        return m;
    }

    private static String html(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * The buttons only call window.HtsdPay.callback with a code and a status; none of them marks
     * the order paid, so /order/gameOrderState keeps answering 0 until markPaid is called.
     */
    private static String payPage(Order o) {
        String button = "<p><button onclick=\"window.HtsdPay.callback('%s','%s')\">%s</button></p>\n";
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Pay</title></head><body>\n"
                + "<h3>" + html(o.channel) + "</h3>\n"
                + "<p>Order: " + html(o.fields.optString("gameOrderNo")) + "</p>\n"
                + "<p>Product: " + html(o.fields.optString("productName")) + "</p>\n"
                + "<p>Amount: " + html(o.fields.opt("amount")) + "</p>\n"
                + String.format(button, "0", "success", "Pay")
                + String.format(button, "1", "cancel", "Cancel")
                + String.format(button, "2", "fail", "Fail")
                + "</body></html>\n";
    }

    /** A real PNG (RGB, 8 bit) showing the code with the 5x7 glyphs above, scaled x3. */
    private byte[] captchaPng(String code) throws IOException {
        int scale = 3, w = 30, h = 12;
        int[] px = new int[w * h];
        Arrays.fill(px, 0xF2F0E6);
        for (int i = 0; i < 12; i++) { // a few noise dots
            px[random.nextInt(px.length)] = 0xB0B0B0;
        }
        for (int c = 0; c < code.length(); c++) {
            String g = GLYPHS[CAPTCHA_CHARS.indexOf(code.charAt(c))];
            int color = (random.nextInt(0x60) << 16) | (random.nextInt(0x60) << 8) | random.nextInt(0x80);
            int x0 = 2 + c * 7, y0 = 2 + random.nextInt(2);
            for (int row = 0; row < 7; row++) {
                int bits = Integer.parseInt(g.substring(row * 2, row * 2 + 2), 16);
                for (int col = 0; col < 5; col++) {
                    if ((bits & (0x10 >> col)) != 0) {
                        px[(y0 + row) * w + x0 + col] = color;
                    }
                }
            }
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h * scale; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < w * scale; x++) {
                int p = px[(y / scale) * w + x / scale];
                raw.write(p >> 16);
                raw.write(p >> 8);
                raw.write(p);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        // IHDR: width, height, bit depth 8, colour type 2 (RGB), deflate, no filter, no interlace
        byte[] ihdr = ByteBuffer.allocate(13).putInt(w * scale).putInt(h * scale).put(new byte[] {8, 2, 0, 0, 0}).array();
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
