// Stand-in for the survey server (LimeSurvey-style remote control, pages, uploader) and the account REST API, which cannot be had here; keeps real state.
package surveyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One in-process HTTP server on a free loopback port. Every request is answered from the state
 * below, under the server's lock, so setup and read-back calls from tests are safe too.
 */
public class SurveyServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Pattern SID = Pattern.compile("(?:sid[=/]|/)(\\d{5,})");
    private static final Pattern RESOURCE = Pattern.compile("^/res/(\\d{5,})/(.+)$");
    private static final Pattern FIELD = Pattern.compile("fieldname/([^/?&]+)");
    private static final Pattern TOKEN = Pattern.compile("(?:^|&)token=([^&]*)");
    private static final String NO_PARTICIPANTS = "No survey participants found.";
    private static final String INVALID_SURVEY = "Error: Invalid survey ID";
    private static final byte[] LOGO = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0};

    private static class Account {
        String userId, mobile, password, name, email, organization, industry, token;
    }

    private static class Participant {
        String tid, mobile, token, firstname, lastname, email;
        Map<String, String> attributes;
    }

    private static class Survey {
        String sid, title;
        boolean closed;
        final Map<String, String> properties = new LinkedHashMap<>();
        final List<Participant> participants = new ArrayList<>();
        final Map<String, String> attributeDescriptions = new TreeMap<>();
        final List<Map<String, Object>> responses = new ArrayList<>();
        final Map<String, byte[]> uploads = new LinkedHashMap<>();
    }

    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Map<String, String> admins = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Set<String> sessionKeys = new HashSet<>();
    private final Set<String> csrfTokens = new HashSet<>();
    private final Map<String, Survey> surveys = new LinkedHashMap<>();
    private final List<Map<String, String>> licenceRequests = new ArrayList<>();
    private int lastUserId, lastResponseId, lastTid;

    private SurveyServer(HttpServer http) {
        this.http = http;
    }

    public static SurveyServer start() {
        try {
            SurveyServer server = new SurveyServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
            server.http.createContext("/", server::handle);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String restUrl() {
        return url() + "api/";
    }

    public String surveyUrl(String sid) {
        return url() + "index.php/" + sid;
    }

    // ---- setup ----

    public synchronized void addAdmin(String user, String password) {
        admins.put(user, password);
    }

    public synchronized void addAccount(String mobile, String password, String name) {
        Account account = new Account();
        account.userId = String.valueOf(++lastUserId);
        account.mobile = mobile;
        account.password = password;
        account.name = name;
        accounts.put(mobile, account);
    }

    public synchronized void addSurvey(String sid, String title, boolean closed, Map<String, String> properties) {
        Survey s = new Survey();
        s.sid = sid;
        s.title = title;
        s.closed = closed;
        s.properties.put("active", "N");
        s.properties.put("expires", null);
        s.properties.put("startdate", null);
        s.properties.put("usetokens", closed ? "Y" : "N");
        s.properties.put("showwelcome", "Y");
        s.properties.put("format", "G");
        s.properties.put("showprogress", "Y");
        s.properties.put("showxquestions", "Y");
        s.properties.put("usecaptcha", "N");
        if (properties != null) s.properties.putAll(properties);
        surveys.put(sid, s);
    }

    public synchronized void addParticipant(String sid, String interviewerMobile, String token, String firstname,
                                            String lastname, String email, Map<String, String> attributes) {
        Participant p = new Participant();
        p.tid = String.valueOf(++lastTid);
        p.mobile = interviewerMobile;
        p.token = token;
        p.firstname = firstname;
        p.lastname = lastname;
        p.email = email;
        p.attributes = attributes == null ? new TreeMap<>() : new TreeMap<>(attributes);
        survey(sid).participants.add(p);
    }

    public synchronized void setAttributeDescription(String sid, String attributeKey, String description) {
        survey(sid).attributeDescriptions.put(attributeKey, description);
    }

    // ---- read-back ----

    public synchronized String codeSentTo(String mobile) {
        return sentCodes.get(mobile);
    }

    public synchronized List<Map<String, String>> licenceRequests() {
        return new ArrayList<>(licenceRequests);
    }

    public synchronized List<Map<String, Object>> responses(String sid) {
        return new ArrayList<>(survey(sid).responses);
    }

    public synchronized Map<String, String> surveyProperties(String sid) {
        return new LinkedHashMap<>(survey(sid).properties);
    }

    public synchronized List<String> uploads(String sid) {
        return new ArrayList<>(survey(sid).uploads.keySet());
    }

    private Survey survey(String sid) {
        Survey s = surveys.get(sid);
        if (s == null) throw new IllegalArgumentException("no survey " + sid);
        return s;
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            String target = path + "?" + query;
            boolean post = "POST".equals(ex.getRequestMethod());
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if (path.startsWith("/api/")) {
                    send(ex, 200, "application/json", rest(path.substring(5), body));
                } else if (target.contains("admin/remotecontrol")) {
                    if (post) send(ex, 200, "application/json", rpc(body));
                    else adminPage(ex);
                } else if (target.contains("uploader2/index/mode/upload/") && post) {
                    upload(ex, target, body);
                } else if (RESOURCE.matcher(path).matches()) {
                    resource(ex, path);
                } else {
                    surveyPage(ex, target, query);
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", "server error: " + e);
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String randomKey(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---- REST: accounts, SMS codes, licence ----

    private String rest(String call, byte[] body) {
        Map<String, String> in = GSON.fromJson(new String(body, StandardCharsets.UTF_8),
                new TypeToken<Map<String, String>>() {}.getType());
        if (in == null) in = new HashMap<>();
        String mobile = in.get("mobile");
        Account account = mobile == null ? null : accounts.get(mobile);
        switch (call) {
            case "sms/captcha": {
                if (mobile == null || mobile.isEmpty()) return reply(400, "请输入手机号", null);
                String code = String.format("%06d", random.nextInt(1000000));
                pendingCodes.put(mobile, code);
                sentCodes.put(mobile, code);
                return reply(200, "验证码已发送", "");
            }
            case "interviewer/register": {
                if (!codeMatches(mobile, in.get("verificationCode"))) return reply(400, "验证码错误", null);
                if (account != null) return reply(400, "该手机号已注册", null);
                addAccount(mobile, in.get("password"), in.get("name"));
                account = accounts.get(mobile);
                account.email = in.get("email");
                account.organization = in.get("organization");
                account.industry = in.get("industry");
                pendingCodes.remove(mobile);
                return reply(200, "注册成功", user(account));
            }
            case "interviewer/login":
                if (account == null || !account.password.equals(in.get("password"))) {
                    return reply(400, "手机号或密码错误", null);
                }
                return reply(200, "登录成功", user(account));
            case "interviewer/forgetPassword":
                if (account == null) return reply(400, "该手机号未注册", null);
                if (!codeMatches(mobile, in.get("verificationCode"))) return reply(400, "验证码错误", null);
                account.password = in.get("password");
                pendingCodes.remove(mobile);
                return reply(200, "密码已重置", "");
            case "interviewer/verifyLicense":
                licenceRequests.add(in);
                return reply(403, "授权码无效", null);
            default:
                return reply(404, "接口不存在", null);
        }
    }

    private boolean codeMatches(String mobile, String code) {
        return mobile != null && code != null && code.equals(pendingCodes.get(mobile));
    }

    private JsonObject user(Account a) {
        a.token = UUID.randomUUID().toString();
        JsonObject u = new JsonObject();
        u.addProperty("userId", a.userId);
        u.addProperty("name", a.name);
        u.addProperty("mobile", a.mobile);
        u.addProperty("token", a.token);
        u.addProperty("email", a.email);
        u.addProperty("organization", a.organization);
        u.addProperty("industry", a.industry);
        return u;
    }

    private static String reply(int code, String message, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.add("data", GSON.toJsonTree(data));
        return GSON.toJson(r);
    }

    // ---- JSON-RPC remote control ----

    private String rpc(byte[] body) {
        JsonObject call = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray params = call.has("params") ? call.getAsJsonArray("params") : new JsonArray();
        JsonObject reply = new JsonObject();
        reply.add("id", call.has("id") ? call.get("id") : JsonNull.INSTANCE);
        String method = call.has("method") ? call.get("method").getAsString() : "";
        JsonElement result;
        if ("get_session_key".equals(method)) {
            String password = admins.get(param(params, 0));
            if (password == null || !password.equals(param(params, 1))) {
                result = status("Invalid user name or password");
            } else {
                String key = randomKey(24);
                // Session keys stay valid for the life of the server in this stub, with no expiry
                // and no way to release them, unlike LimeSurvey, whose remote-control session keys
                // time out.
                sessionKeys.add(key);
                result = GSON.toJsonTree(key);
            }
        } else if (!isMethod(method)) {
            reply.add("result", JsonNull.INSTANCE);
            reply.addProperty("error", "unknown method");
            return GSON.toJson(reply);
        } else if (!sessionKeys.contains(param(params, 0))) {
            result = status("Invalid session key");
        } else {
            result = call(method, params);
        }
        reply.add("result", result);
        reply.add("error", JsonNull.INSTANCE);
        return GSON.toJson(reply);
    }

    /**
     * Only these seven methods and get_session_key are served. Any other LimeSurvey remote-control
     * method, release_session_key among them, gets a null result and an "unknown method" error
     * here.
     */
    private static boolean isMethod(String method) {
        switch (method) {
            case "list_surveys": case "get_survey_properties": case "set_survey_properties":
            case "activate_survey": case "list_participants": case "get_token_by_phone": case "add_response_02":
                return true;
            default:
                return false;
        }
    }

    private JsonElement call(String method, JsonArray params) {
        if ("list_surveys".equals(method)) {
            JsonArray list = new JsonArray();
            for (Survey s : surveys.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("sid", s.sid);
                o.addProperty("surveyls_title", s.title);
                list.add(o);
            }
            return list;
        }
        Survey s = surveys.get(param(params, 1));
        if (s == null) return status("add_response_02".equals(method) ? "Unable to add response" : INVALID_SURVEY);
        switch (method) {
            case "get_survey_properties": {
                JsonObject o = new JsonObject();
                if (params.size() > 2 && params.get(2).isJsonArray()) {
                    for (JsonElement k : params.get(2).getAsJsonArray()) {
                        o.addProperty(k.getAsString(), s.properties.get(k.getAsString()));
                    }
                } else {
                    s.properties.forEach(o::addProperty);
                }
                return o;
            }
            case "set_survey_properties": {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, JsonElement> e : params.get(2).getAsJsonObject().entrySet()) {
                    s.properties.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                    o.addProperty(e.getKey(), true);
                }
                return o;
            }
            case "activate_survey":
                s.properties.put("active", "Y");
                return status("OK");
            case "list_participants":
                return participants(s.participants, number(params, 2), number(params, 3), false, s);
            case "get_token_by_phone": {
                List<Participant> own = new ArrayList<>();
                for (Participant p : s.participants) {
                    if (p.mobile != null && p.mobile.equals(param(params, 2))) own.add(p);
                }
                return participants(own, number(params, 3), number(params, 4), true, s);
            }
            default: { // add_response_02
                Map<String, Object> answers = GSON.fromJson(params.get(2),
                        new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
                s.responses.add(answers);
                return GSON.toJsonTree(String.valueOf(++lastResponseId));
            }
        }
    }

    /** Skips start entries and takes at most count; the "tokens" key is left out when that leaves none. */
    private JsonElement participants(List<Participant> all, long start, long count, boolean byPhone, Survey s) {
        if (all.isEmpty()) return status(NO_PARTICIPANTS);
        JsonArray tokens = new JsonArray();
        for (long i = start; i < all.size() && i - start < count; i++) {
            tokens.add(participantJson(all.get((int) i)));
        }
        if (!byPhone) return tokens.size() == 0 ? status(NO_PARTICIPANTS) : tokens;
        JsonObject o = new JsonObject();
        if (tokens.size() > 0) o.add("tokens", tokens);
        JsonObject attributes = new JsonObject();
        s.attributeDescriptions.forEach((key, description) -> {
            JsonObject d = new JsonObject();
            d.addProperty("description", description);
            attributes.add(key, d);
        });
        o.add("token_attributes", attributes);
        return o;
    }

    private static JsonObject participantJson(Participant p) {
        JsonObject o = new JsonObject();
        o.addProperty("tid", p.tid);
        o.addProperty("token", p.token);
        JsonObject info = new JsonObject();
        info.addProperty("firstname", p.firstname);
        info.addProperty("lastname", p.lastname);
        info.addProperty("email", p.email);
        o.add("participant_info", info);
        p.attributes.forEach(o::addProperty);
        return o;
    }

    private static JsonObject status(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("status", text);
        return o;
    }

    private static String param(JsonArray params, int i) {
        return params.size() > i && !params.get(i).isJsonNull() ? params.get(i).getAsString() : null;
    }

    /**
     * A missing, null or empty argument becomes Long.MAX_VALUE. A missing limit therefore takes
     * every remaining participant, and a missing start takes none, giving the no-participants
     * status. LimeSurvey's list_participants instead defaults to start 0 and limit 10.
     */
    private static long number(JsonArray params, int i) {
        String v = param(params, i);
        return v == null || v.isEmpty() ? Long.MAX_VALUE : Long.parseLong(v.trim());
    }

    // ---- admin page, survey pages and their resources ----

    private void adminPage(HttpExchange ex) throws IOException {
        String token = randomKey(18) + "==";
        csrfTokens.add(token);
        ex.getResponseHeaders().add("Set-Cookie",
                "YII_CSRF_TOKEN=" + URLEncoder.encode(token, StandardCharsets.UTF_8) + "; Path=/");
        send(ex, 200, "text/html", "<!DOCTYPE html><html><head><title>Administration</title></head>"
                + "<body><form method=\"post\"><input type=\"hidden\" name=\"YII_CSRF_TOKEN\" value=\""
                + token + "\"><input name=\"user\"><input name=\"password\" type=\"password\"></form></body></html>");
    }

    private void surveyPage(HttpExchange ex, String target, String query) throws IOException {
        Matcher m = SID.matcher(target);
        Survey s = m.find() ? surveys.get(m.group(1)) : null;
        if (s == null || !"GET".equals(ex.getRequestMethod())) {
            send(ex, 404, "text/html", "<html><body>Not found</body></html>");
            return;
        }
        Matcher t = TOKEN.matcher(query);
        String token = t.find() ? URLDecoder.decode(t.group(1), StandardCharsets.UTF_8) : null;
        boolean admitted = !s.closed || s.participants.stream().anyMatch(p -> p.token != null && p.token.equals(token));
        String sid = s.sid;
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(s.title)).append("</title>\n<link rel=\"stylesheet\" href=\"/res/").append(sid)
                .append("/style.css\">\n<script src=\"/res/").append(sid).append("/app.js\"></script>\n</head><body>\n");
        if (admitted) {
            boolean files = "Y".equals(s.properties.get("fileupload"));
            html.append("<form id=\"limesurvey\" name=\"limesurvey\" method=\"post\" action=\"/index.php/")
                    .append(sid).append('"').append(files ? " enctype=\"multipart/form-data\"" : "").append(">\n")
                    .append("<input type=\"hidden\" name=\"sid\" value=\"").append(sid).append("\">\n")
                    .append("<label for=\"answer").append(sid).append("X1X1\">Your answer</label>\n")
                    .append("<input type=\"text\" id=\"answer").append(sid).append("X1X1\" name=\"")
                    .append(sid).append("X1X1\">\n");
            if (files) {
                html.append("<input type=\"file\" id=\"answer").append(sid).append("X1X2\" name=\"")
                        .append(sid).append("X1X2\">\n");
            }
            html.append("<button type=\"submit\" name=\"move\" value=\"movesubmit\">Submit</button>\n</form>");
        } else {
            html.append("<form id=\"tokenform\" method=\"get\" action=\"/index.php/").append(sid).append("\">\n")
                    .append("<p>This is a closed-access survey. Please enter your access code.</p>\n")
                    .append("<input type=\"password\" id=\"token\" name=\"token\">\n")
                    .append("<button type=\"submit\">Continue</button>\n</form>");
        }
        send(ex, 200, "text/html", html.append("\n</body></html>").toString());
    }

    private void resource(HttpExchange ex, String path) throws IOException {
        Matcher m = RESOURCE.matcher(path);
        m.matches();
        if (!surveys.containsKey(m.group(1))) {
            send(ex, 404, "text/plain", "not found");
        } else if ("style.css".equals(m.group(2))) {
            send(ex, 200, "text/css", "body { font-family: sans-serif; }\n"
                    + ".logo { background: url('img/logo.png') no-repeat; }\n");
        } else if ("img/logo.png".equals(m.group(2))) {
            send(ex, 200, "image/png", LOGO);
        } else if ("app.js".equals(m.group(2))) {
            send(ex, 200, "application/javascript", "var surveyId = '" + m.group(1) + "';\n");
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- multipart uploader ----

    private void upload(HttpExchange ex, String target, byte[] body) throws IOException {
        Matcher sidMatch = Pattern.compile("sid/(\\d+)").matcher(target);
        Matcher fieldMatch = FIELD.matcher(target);
        Survey s = sidMatch.find() ? surveys.get(sidMatch.group(1)) : null;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (s == null || !fieldMatch.find() || at < 0) {
            send(ex, 200, "application/json", failure("Invalid upload request"));
            return;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String csrf = null, fileName = null;
        byte[] file = null;
        // ISO-8859-1 maps each byte to one char, so the split keeps the file bytes intact.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (filename.find()) {
                fileName = new String(filename.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name.find() && "YII_CSRF_TOKEN".equals(name.group(1))) {
                csrf = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }
        if (csrf == null || !csrfTokens.contains(csrf)) {
            send(ex, 200, "application/json", failure("CSRF token invalid"));
        } else if (file == null) {
            send(ex, 200, "application/json", failure("No file uploaded"));
        } else {
            int dot = fileName.lastIndexOf('.');
            String stored = "fu_" + randomKey(9).toLowerCase();
            s.uploads.put(stored, file);
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.addProperty("name", fileName);
            out.addProperty("filename", stored);
            out.addProperty("size", Math.round(file.length / 1024.0 * 1000) / 1000.0);
            out.addProperty("ext", dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase());
            out.addProperty("msg", "");
            send(ex, 200, "application/json", GSON.toJson(out));
        }
    }

    private static String failure(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("msg", msg);
        return GSON.toJson(o);
    }
}
