// Stand-in for the app's unavailable backend (app.example / api.example / portal.example): a small in-memory HTTP server.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StubBackend {
    static final Pattern PHONE = Pattern.compile("1\\d{10}");
    static final String CAPTCHA_CHARS = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";

    final Properties settings;
    final PrintStream out;
    final SecureRandom random = new SecureRandom();
    final byte[] secret = new byte[32];
    HttpServer server;
    ExecutorService executor;

    // In-memory state, guarded by this.
    final Map<String, User> users = new HashMap<>();       // phone or account -> user
    final Map<String, User> tokens = new HashMap<>();      // auth token -> user
    final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> {code, sentAtMillis}
    final Map<String, String> captchas = new HashMap<>();  // session id -> captcha code
    final Map<String, JSONObject> captchaTokens = new HashMap<>(); // one-time token -> decoded params
    final Map<String, byte[]> uploads = new HashMap<>();   // key -> file bytes

    static class User {
        String name, head, ambassador;
    }

    /** A failed call: answered as the envelope {code, msg}. */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Answer {
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] body;
        String cookie;
        final JSONObject top = new JSONObject(); // extra top-level keys of the envelope
    }

    public StubBackend(Properties settings, PrintStream out) {
        System.setProperty("java.awt.headless", "true");
        this.settings = settings;
        this.out = out;
        random.nextBytes(secret);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        String path = "stubs/backend.properties";
        Properties overrides = new Properties();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) {
                overrides.setProperty(arg.substring(0, eq), arg.substring(eq + 1));
            } else {
                path = arg;
            }
        }
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(new File(path).toPath(), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        settings.putAll(overrides);
        StubBackend backend = new StubBackend(settings, System.out);
        backend.start(Integer.parseInt(settings.getProperty("port", "8123")));
        System.out.println("stub backend on " + backend.baseUrl());
    }

    String setting(String key, String def) {
        return settings.getProperty(key, def);
    }

    void print(String line) {
        out.println(line);
        out.flush();
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    void handle(HttpExchange ex) throws IOException {
        Answer a = new Answer();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                Object result = route(ex, body, a);
                if (a.body == null) {
                    JSONObject env = envelope(0, "ok", result);
                    env.putAll(a.top);
                    a.body = env.toJSONString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Fail f) {
            a.status = f.code == 404 ? 404 : 200;
            a.body = envelope(f.code, f.getMessage(), null).toJSONString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            a.status = 500;
            a.body = envelope(500, String.valueOf(e), null).toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", a.type);
        if (a.cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", a.cookie);
        }
        ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(a.body);
        }
    }

    static JSONObject envelope(int code, String msg, Object data) {
        JSONObject jo = new JSONObject();
        jo.put("code", code);
        jo.put("msg", msg);
        jo.put("data", data);
        return jo;
    }

    static String cookie(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1];
            }
        }
        return null;
    }

    /** Query parameters merged with a JSON body. */
    static JSONObject params(HttpExchange ex, byte[] body) throws IOException {
        JSONObject p = new JSONObject();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length == 2 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            p.putAll(JSON.parseObject(text));
        }
        return p;
    }

    Object route(HttpExchange ex, byte[] body, Answer a) throws Exception {
        String path = ex.getRequestURI().getPath();
        String call = ex.getRequestMethod() + " " + path;
        JSONObject p = call.equals("POST /upload") ? null : params(ex, body);
        String authToken = ex.getRequestHeaders().getFirst("auth-token");
        String sid = cookie(ex.getRequestHeaders().getFirst("Cookie"), "sid");
        if (path.startsWith("/files/") && ex.getRequestMethod().equals("GET")) {
            return serveFile(path.substring("/files/".length()), a);
        }
        switch (call) {
            case "GET /api/config/common": {
                JSONObject data = new JSONObject();
                for (String code : p.getString("objCodes") == null ? new String[0] : p.getString("objCodes").split(",")) {
                    if (code.equals("login_welcome")) {
                        JSONObject welcome = new JSONObject();
                        welcome.put("text", setting("welcome", ""));
                        data.put(code, welcome);
                    }
                }
                return data;
            }
            case "GET /api/config/obj/index_living": {
                JSONObject data = new JSONObject();
                data.put("inviteCode", Integer.parseInt(setting("inviteCode", "0")));
                return data;
            }
            case "GET /api/article/c/pravicyPop2": {
                JSONObject data = new JSONObject();
                data.put("content", new String(Files.readAllBytes(file(setting("privacy.file", "privacy.html")).toPath()),
                        StandardCharsets.UTF_8));
                return data;
            }
            case "GET /api/nativeAppUpgrade":
                return upgrade(p);
            case "GET /api/sms/sendCode":
                return sendCode(p.getString("phone"), p.getString("token"));
            case "GET /captcha/pic":
                if (sid == null) {
                    sid = newToken();
                    a.cookie = "sid=" + sid + "; Path=/";
                }
                return captcha(sid);
            case "POST /captcha/picCheck":
                return captchaCheck(sid, p.getString("code"), p.getString("params"));
            case "POST /api/user/loginByPhone":
                return loginByPhone(p.getString("phone"), p.getString("code"));
            case "POST /api/user/loginByToken":
                return loginByToken(p.getString("account"), p.getString("password"), p.getString("token"));
            case "GET /api/user/refreshToken": {
                User u = user(authToken);
                tokens.remove(authToken);
                return login(u);
            }
            case "PUT /api/user/editUserInfo": {
                User u = user(authToken);
                u.name = p.getString("name");
                u.head = p.getString("attach");
                return null;
            }
            case "GET /api/farmer/ambassador/join":
                return join(user(authToken), "G", p.getString("ambassadorId"));
            case "GET /api/farmer/offlineAmbassador/join":
                return join(user(authToken), "H", p.getString("ambassadorId"));
            case "POST /api/upload/uploadInfo":
                user(authToken);
                return uploadInfo(p.getString("type"), p.getString("ext"), a);
            case "POST /upload":
                return upload(ex.getRequestHeaders().getFirst("Content-Type"), body, a);
            default:
                throw new Fail(404, "not found: " + call);
        }
    }

    User user(String authToken) throws Fail {
        User u = authToken == null ? null : tokens.get(authToken);
        if (u == null) {
            throw new Fail(401, "请先登录");
        }
        return u;
    }

    /** Starts a session for u: a new token, and whether the user still has to set a name. */
    JSONObject login(User u) {
        String token = newToken();
        tokens.put(token, u);
        JSONObject data = new JSONObject();
        data.put("authToken", token);
        data.put("newUser", u.name == null);
        return data;
    }

    User userFor(String id) {
        return users.computeIfAbsent(id, k -> new User());
    }

    /** Takes the one-time captcha token when it was made for params with key = value. */
    boolean useCaptchaToken(String token, String key, String value) {
        JSONObject bound = token == null ? null : captchaTokens.get(token);
        if (bound == null || value == null || !value.equals(bound.getString(key))) {
            return false;
        }
        captchaTokens.remove(token);
        return true;
    }

    Object sendCode(String phone, String token) throws Fail {
        if (phone == null || !PHONE.matcher(phone).matches()) {
            throw new Fail(1, "手机号码格式不正确");
        }
        String[] last = smsCodes.get(phone);
        long now = System.currentTimeMillis();
        if (last != null && now - Long.parseLong(last[1]) < 60_000 && !useCaptchaToken(token, "phone", phone)) {
            throw new Fail(414, "请完成图形验证");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, new String[]{code, String.valueOf(now)});
        print("SMS " + phone + " " + code);
        return null;
    }

    Object loginByPhone(String phone, String code) throws Fail {
        String[] kept = phone == null ? null : smsCodes.get(phone);
        if (kept == null || code == null || !code.equals(kept[0])) {
            throw new Fail(1, "验证码错误");
        }
        kept[0] = null; // one use
        return login(userFor(phone));
    }

    Object loginByToken(String account, String password, String token) throws Fail {
        if (!useCaptchaToken(token, "account", account)) {
            throw new Fail(1, "请先完成图形验证");
        }
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(password.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(password.substring(16, 32).getBytes(StandardCharsets.UTF_8)));
            plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(password.substring(32))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            plain = null;
        }
        for (String entry : setting("accounts", "").split(",")) {
            String[] ap = entry.trim().split(":", 2);
            if (ap.length == 2 && ap[0].equals(account) && ap[1].equals(plain)) {
                return login(userFor(account));
            }
        }
        throw new Fail(1, "账号或密码错误");
    }

    Object captcha(String sid) throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        captchas.put(sid, code.toString());
        print("CAPTCHA " + code);
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(240, 244, 236));
        g.fillRect(0, 0, 120, 44);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 26, 32 + random.nextInt(6));
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
    }

    Object captchaCheck(String sid, String code, String params) throws Fail {
        String kept = sid == null ? null : captchas.remove(sid); // single use
        if (kept == null) {
            throw new Fail(1, "请先获取图形验证码");
        }
        if (code == null || !kept.equalsIgnoreCase(code.trim())) {
            throw new Fail(1, "图形验证码错误");
        }
        JSONObject bound;
        try {
            bound = JSON.parseObject(URLDecoder.decode(new String(Base64.getMimeDecoder().decode(params),
                    StandardCharsets.UTF_8), "UTF-8"));
        } catch (Exception e) {
            throw new Fail(1, "参数错误");
        }
        String token = newToken();
        captchaTokens.put(token, bound == null ? new JSONObject() : bound);
        return token;
    }

    Object join(User u, String kind, String ambassadorId) throws Fail {
        if (u.ambassador != null) {
            throw new Fail(1, "已绑定邀请码");
        }
        u.ambassador = kind + ambassadorId;
        print("JOIN " + u.ambassador);
        return null;
    }

    Object upgrade(JSONObject p) {
        int latest = Integer.parseInt(setting("release.versionNumber", "0"));
        int current;
        try {
            current = Integer.parseInt(p.getString("versionNumber"));
        } catch (Exception e) {
            current = 0;
        }
        if (latest <= current) {
            return null;
        }
        JSONObject data = new JSONObject();
        data.put("versionNumber", latest);
        String link = setting("release.url", "");
        data.put("downloadUrl", link.isEmpty() ? baseUrl() + "/files/" + setting("release.file", "") : link);
        data.put("force", Boolean.parseBoolean(setting("release.force", "false")));
        data.put("reminderCycle", Integer.parseInt(setting("release.reminderCycle", "24")));
        data.put("description", setting("release.description", ""));
        data.put("android_client_upgrade", setting("release.title", ""));
        data.put("android_client_des", setting("release.des", ""));
        return data;
    }

    String sign(String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        return hex(mac.doFinal(key.getBytes(StandardCharsets.UTF_8)));
    }

    Object uploadInfo(String type, String ext, Answer a) throws Exception {
        String key = type + "-" + newToken() + "." + ext;
        JSONObject data = new JSONObject();
        data.put("key", key);
        data.put("signature", sign(key));
        a.top.put("host", baseUrl() + "/upload");
        return data;
    }

    Object upload(String contentType, byte[] body, Answer a) throws Exception {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!m.find()) {
            throw new Fail(1, "需要 multipart/form-data");
        }
        byte[] delim = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        // Pretend a CRLF precedes the body so every delimiter looks alike.
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int pos = indexOf(all, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > all.length || (all[start] == '-' && all[start + 1] == '-')) {
                break;
            }
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(all, delim, headEnd + 4);
            if (next < 0) {
                throw new Fail(1, "multipart 格式错误");
            }
            String head = new String(all, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(all, headEnd + 4, next);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (head.contains("filename=")) {
                    file = data;
                } else {
                    fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        String key = fields.get("key");
        if (key == null || file == null || !sign(key).equals(fields.get("signature"))) {
            throw new Fail(1, "签名无效");
        }
        uploads.put(key, file);
        a.top.put("url", baseUrl() + "/files/" + key);
        return null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    File file(String name) {
        return new File(setting("files.dir", "stubs/backend-files"), name);
    }

    Object serveFile(String key, Answer a) throws Exception {
        byte[] bytes = uploads.get(key);
        File f = file(key);
        if (bytes == null && f.isFile()) {
            bytes = Files.readAllBytes(f.toPath());
        }
        if (bytes == null) {
            throw new Fail(404, "not found: " + key);
        }
        String type = key.endsWith(".apk") ? "application/vnd.android.package-archive" : URLConnection.guessContentTypeFromName(key);
        a.type = type == null ? "application/octet-stream" : type;
        a.body = bytes;
        return null;
    }
}
