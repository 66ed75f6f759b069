// Stand-in for the HLSS app's web service. The app calls placeholder hosts (*.example, plus one
// CDN host) that do not exist, so this small server answers every call the code makes: it keeps
// accounts, card flows, sub-cards, feedback, payment logs, profiles and shipping details in
// memory, and serves the audio catalogue, the training offers and the media files from
// stubs/data. Plain Java 17, JDK com.sun.net.httpserver only.
// Listens on 127.0.0.1:443 (TLS, keystore from scripts/test-certs.sh) and 127.0.0.1:80; a hosts
// file (jdk.net.hosts.file) maps the app's host names to 127.0.0.1. Routing is on the path only.
// Run: bash scripts/test-certs.sh . && java stubs/webservice/WebService.java
// System properties: webservice.keystore (target/test-certs/server.jks), webservice.data
// (stubs/data), webservice.outbox (target/outbox.txt), webservice.http.port (80),
// webservice.https.port (443), webservice.basicauth (user:password the restapi calls must send;
// empty = no check), webservice.presets (true: each new account gets flows PRESET 1..3).
package webservice;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebService {
    private static WebService instance;

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized WebService start() {
        if (instance == null) {
            try {
                instance = new WebService();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (Exception e) {
                throw new IllegalStateException("web service stand-in failed to start: " + e, e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        WebService ws = start();
        System.out.println("HLSS web service stand-in: http 127.0.0.1:" + ws.httpPort()
                + ", https 127.0.0.1:" + ws.httpsPort() + ", data " + ws.dataDir.toAbsolutePath());
        Thread.currentThread().join();
    }

    // ---- configuration and server ----
    private final Path dataDir = Paths.get(System.getProperty("webservice.data", "stubs/data"));
    private final Path outboxFile = Paths.get(System.getProperty("webservice.outbox", "target/outbox.txt"));
    private final String expectedAuth;
    private final boolean presets = !"false".equals(System.getProperty("webservice.presets", "true"));
    private final HttpServer http;
    private final HttpsServer https;
    private final List<Audio> catalogue;
    private final Map<String, String> mediaPaths = new HashMap<>(); // decoded path -> data file
    private final Map<String, byte[]> fileCache = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private WebService() throws Exception {
        String auth = System.getProperty("webservice.basicauth", "YOUR_API_USER:YOUR_API_PASSWORD");
        expectedAuth = auth.isEmpty() ? null
                : "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8));
        catalogue = loadCatalogue();
        for (Audio a : catalogue) mediaPaths.put(a.path(), a.file);
        ExecutorService pool = Executors.newFixedThreadPool(16, r -> {
            Thread t = new Thread(r, "webservice");
            t.setDaemon(true);
            return t;
        });
        int httpPort = Integer.getInteger("webservice.http.port", 80);
        int httpsPort = Integer.getInteger("webservice.https.port", 443);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 64);
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("webservice.keystore", "target/test-certs/server.jks");
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS", "SUN");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pw);
        } catch (IOException e) {
            throw new IOException("keystore " + path + " unreadable (make it with scripts/test-certs.sh): " + e, e);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        // Default provider: under Robolectric that is Conscrypt, where a "SunJSSE" context fails.
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public int httpPort() { return http.getAddress().getPort(); }

    public int httpsPort() { return https.getAddress().getPort(); }

    // ---- stored state (guarded by this) ----
    private static final class Account {
        String id, name, email, password, premium = "no", shippingDetail = "no";
        final Set<String> tokens = new LinkedHashSet<>();
    }

    private static final class Flow {
        String id, userId, title, imageName, subTitle, reorderId, ispreset;
    }

    private static final class SubCard {
        String id, parentId, userId, cId, reorderId;
        Object textDict; // parsed JSON object (Map) or null
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Flow> flows = new LinkedHashMap<>();
    private final Map<String, SubCard> subCards = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> paymentLogs = new ArrayList<>();
    private final Map<String, Map<String, String>> profiles = new HashMap<>();
    private final Map<String, Map<String, String>> shippings = new HashMap<>();
    private final Map<String, String> resetTokens = new HashMap<>(); // normalised email -> token
    private final List<String> outbox = new ArrayList<>();
    private int nextUser = 1, nextFlow = 1, nextSub = 1;

    // ---- read API for tests ----
    public synchronized void reset() {
        accounts.clear(); flows.clear(); subCards.clear(); feedback.clear(); paymentLogs.clear();
        profiles.clear(); shippings.clear(); resetTokens.clear(); outbox.clear();
        nextUser = nextFlow = nextSub = 1;
    }

    /** Each account: id, name, email, password, premium, shipping_detail, device_tokens (comma-joined). */
    public synchronized List<Map<String, String>> accounts() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Account a : accounts.values())
            out.add(strings("id", a.id, "name", a.name, "email", a.email, "password", a.password,
                    "premium", a.premium, "shipping_detail", a.shippingDetail,
                    "device_tokens", String.join(",", a.tokens)));
        return out;
    }

    /** Creates an account as register does; returns its user_id. */
    public synchronized String addAccount(String name, String email, String password, String premium) {
        if (findAccount(email) != null) throw new IllegalArgumentException("email already registered: " + email);
        Account a = createAccount(name, email, password, "");
        a.premium = "yes".equals(premium) ? "yes" : "no";
        return a.id;
    }

    /** Card flows of a user: id, user_id, title, image_name, sub_title, reorder_id, ispreset. */
    public synchronized List<Map<String, String>> flows(String userId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Flow f : flows.values())
            if (f.userId.equals(userId))
                out.add(strings("id", f.id, "user_id", f.userId, "title", f.title, "image_name", f.imageName,
                        "sub_title", f.subTitle, "reorder_id", f.reorderId, "ispreset", f.ispreset));
        return out;
    }

    /** Sub-cards of a user: id, parent_id, user_id, c_id, reorder_id, text_dict (JSON text). */
    public synchronized List<Map<String, String>> subCards(String userId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (SubCard s : subCards.values())
            if (s.userId.equals(userId))
                out.add(strings("id", s.id, "parent_id", s.parentId, "user_id", s.userId, "c_id", s.cId,
                        "reorder_id", s.reorderId, "text_dict", Json.write(s.textDict)));
        return out;
    }

    public synchronized List<Map<String, String>> feedback() { return copyList(feedback); }

    public synchronized List<Map<String, String>> paymentLogs() { return copyList(paymentLogs); }

    public synchronized Map<String, String> profile(String userId) {
        return new LinkedHashMap<>(profiles.getOrDefault(userId, Map.of()));
    }

    public synchronized Map<String, String> shipping(String userId) {
        return new LinkedHashMap<>(shippings.getOrDefault(userId, Map.of()));
    }

    public synchronized List<String> outbox() { return new ArrayList<>(outbox); }

    // ---- HTTP plumbing ----
    private static final class Reply {
        final int status; final String type; final byte[] body;
        Reply(int status, String type, String body) {
            this.status = status; this.type = type; this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String raw = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String path = URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
            String file = mediaPaths.get(path);
            if (file == null && path.startsWith("/hlss-app/training/")) file = trainingImage(path);
            if (file != null && isRead(ex)) {
                sendFile(ex, file);
                return;
            }
            Map<String, String> p = params(ex);
            Reply r;
            synchronized (this) {
                r = route(ex, path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path, p);
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            boolean head = "HEAD".equals(ex.getRequestMethod());
            if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(r.body.length));
            ex.sendResponseHeaders(r.status, head || r.body.length == 0 ? -1 : r.body.length);
            if (!head) try (OutputStream o = ex.getResponseBody()) { o.write(r.body); }
        } catch (Exception e) {
            try {
                byte[] b = Json.write(data(false, "Server error: " + e)).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (IOException ignored) {
                // the headers were already sent or the client left
            }
        } finally {
            ex.close();
        }
    }

    private static boolean isRead(HttpExchange ex) {
        return "GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod());
    }

    /** Query parameters, then form-encoded body parameters (the body wins). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (ct == null || ct.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")))
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Serves a data file with Content-Length, Accept-Ranges and single-range 206 replies. */
    private void sendFile(HttpExchange ex, String name) throws IOException {
        byte[] data = fileCache.computeIfAbsent(name, n -> {
            try {
                return Files.readAllBytes(dataDir.resolve(n));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        Headers h = ex.getResponseHeaders();
        String lower = name.toLowerCase(Locale.ROOT);
        h.set("Content-Type", lower.endsWith(".mp3") ? "audio/mpeg" : lower.endsWith(".wav") ? "audio/wav"
                : lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
        h.set("Accept-Ranges", "bytes");
        int len = data.length, start = 0, end = len - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    start = Math.max(0, len - Integer.parseInt(spec.substring(1)));
                } else if (dash > 0) {
                    start = Integer.parseInt(spec.substring(0, dash));
                    if (dash < spec.length() - 1) end = Math.min(len - 1, Integer.parseInt(spec.substring(dash + 1)));
                }
                if (start >= len || start > end) {
                    h.set("Content-Range", "bytes */" + len);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                h.set("Content-Range", "bytes " + start + "-" + end + "/" + len);
            } catch (NumberFormatException e) {
                start = 0; end = len - 1; // malformed range: whole file
            }
        }
        int n = end - start + 1;
        if ("HEAD".equals(ex.getRequestMethod()) || n <= 0) {
            h.set("Content-Length", String.valueOf(Math.max(n, 0)));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, n);
        try (OutputStream o = ex.getResponseBody()) { o.write(data, start, n); }
    }

    // ---- routing ----
    private Reply route(HttpExchange ex, String path, Map<String, String> p) {
        if (path.startsWith("/hlss-app/restapi/")) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (expectedAuth != null && !expectedAuth.equals(auth))
                return new Reply(401, JSON, Json.write(data(false, "Unauthorized")));
            String op = path.substring("/hlss-app/restapi/".length());
            if (op.startsWith("delete_card_flow/card_id/"))
                return json(deleteCardFlow(op.substring("delete_card_flow/card_id/".length())));
            switch (op) {
                case "authenticate": return json(authenticate(p));
                case "register": return json(register(p));
                case "forgot_password": return json(forgotPassword(p));
                case "reset_password": return json(resetPassword(p));
                case "user_feedback": return json(userFeedback(p));
                case "create_card_flow": return json(createCardFlow(p));
                case "create_sub_card_flow": return json(subCardFlow(p));
                case "get_audios": return json(data(true, "Audio list", "Audio", audioObject()));
                case "save_payment_log": return json(savePaymentLog(p));
                case "remove_token": return json(removeToken(p));
                case "update_user_profile": return json(updateUserProfile(p));
                case "save_shipping_detail": return json(saveShipping(p));
                default: return new Reply(404, JSON, Json.write(data(false, "Unknown endpoint " + op)));
            }
        }
        if (path.equals("/hlss-app/hlss_webservice/action.php")) {
            String action = p.getOrDefault("action", "");
            switch (action) {
                case "Audios": return json(obj("success", true, "Audio", audioObject()));
                case "TrainingResources": return json(obj("success", true, "TrainingResources", trainingOffers()));
                case "Login": return json(legacyLogin(p));
                default: return json(obj("success", false, "message", "Unknown action '" + action + "'"));
            }
        }
        if (path.equals("/hlss-app/pay")) return payPage(p.get("user_id"));
        if (path.equals("/hlss-app/pay/cancel.php"))
            return html("Payment cancelled", "<p>No payment was made. You can close this page.</p>");
        if (path.equals("/hlss-app/pay/thankyou.php")) {
            Account a = accounts.get(p.getOrDefault("user_id", ""));
            return html("Thank you", "<p>" + esc(a == null ? "Unknown user." : a.name + ", your premium upgrade is active.") + "</p>");
        }
        if (path.startsWith("/hlss-app/training/")) {
            for (String[] t : readTable("training.txt"))
                if (t.length >= 4 && t[2].endsWith(path)) return html(t[0], "<p>" + esc(t[3]) + "</p>");
        }
        return new Reply(404, JSON, Json.write(data(false, "Not found: " + path)));
    }

    private static final String JSON = "application/json; charset=utf-8";

    private static Reply json(Object v) { return new Reply(200, JSON, Json.write(v)); }

    private static Reply html(String title, String body) {
        return new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>");
    }

    /** The restapi envelope: {"data":{"status","success","message","Message", extra...}}. */
    private static Map<String, Object> data(boolean ok, String message, Object... extra) {
        Map<String, Object> d = obj("status", ok ? "success" : "failure", "success", ok, "message", message, "Message", message);
        d.putAll(obj(extra));
        return obj("data", d);
    }

    // ---- accounts ----
    private static String norm(String email) { return email == null ? "" : email.trim().toLowerCase(Locale.ROOT); }

    private Account findAccount(String email) {
        for (Account a : accounts.values()) if (a.email.equals(norm(email))) return a;
        return null;
    }

    private Account createAccount(String name, String email, String password, String token) {
        Account a = new Account();
        a.id = String.valueOf(nextUser++);
        a.name = name.trim();
        a.email = norm(email);
        a.password = password;
        if (!token.isEmpty()) a.tokens.add(token);
        accounts.put(a.id, a);
        if (presets)
            for (int i = 1; i <= 3; i++) newFlow(a.id, "PRESET " + i, String.valueOf(i), "", String.valueOf(i), "yes");
        return a;
    }

    private String percentage(Account a) {
        return profiles.getOrDefault(a.id, Map.of()).getOrDefault("percentage", "0");
    }

    private Map<String, Object> logUser(Account a) {
        return obj("id", a.id, "name", a.name, "email", a.email, "premium", a.premium, "percentage", percentage(a));
    }

    private Object authenticate(Map<String, String> p) {
        Account a = findAccount(p.get("email"));
        if (a == null || !a.password.equals(p.getOrDefault("password", "")))
            return data(false, "Invalid email or password");
        String token = p.getOrDefault("device_token", "");
        if (!token.isEmpty()) a.tokens.add(token);
        return data(true, "Login successful", "LogUser", List.of(logUser(a)));
    }

    private Object register(Map<String, String> p) {
        String name = p.getOrDefault("name", ""), email = p.getOrDefault("email", ""), pw = p.getOrDefault("password", "");
        if (name.trim().isEmpty() || pw.isEmpty()) return data(false, "Name and password are required");
        if (!norm(email).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return data(false, "A valid email is required");
        if (findAccount(email) != null) return data(false, "This email is already registered");
        Account a = createAccount(name, email, pw, p.getOrDefault("device_token", ""));
        return data(true, "Registration successful", "LogUser", List.of(logUser(a)));
    }

    private Object legacyLogin(Map<String, String> p) {
        Account a = findAccount(p.get("email"));
        if (a == null || !a.password.equals(p.getOrDefault("password", "")))
            return obj("success", false, "message", "Invalid email or password");
        return obj("success", true, "User_Name", a.name, "LogUser", List.of(logUser(a)));
    }

    private Object forgotPassword(Map<String, String> p) {
        Account a = findAccount(p.get("email"));
        if (a == null) return data(false, "No account is registered with this email");
        String token = String.format("%04d", random.nextInt(10000));
        resetTokens.put(a.email, token);
        String line = Instant.now() + "\tTo: " + a.email + "\tSubject: HLSS password reset\tToken: " + token;
        outbox.add(line);
        try {
            if (outboxFile.getParent() != null) Files.createDirectories(outboxFile.getParent());
            Files.write(outboxFile, (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("webservice: outbox file " + outboxFile + ": " + e);
        }
        return data(true, "A 4-digit reset code was sent to " + a.email);
    }

    private Object resetPassword(Map<String, String> p) {
        Account a = findAccount(p.get("email"));
        String token = p.getOrDefault("token", "").trim(), pw = p.getOrDefault("new_password", "");
        if (a == null || token.isEmpty() || !token.equals(resetTokens.get(a.email)))
            return data(false, "Invalid or expired reset code");
        if (pw.isEmpty()) return data(false, "The new password must not be empty");
        a.password = pw;
        resetTokens.remove(a.email);
        return data(true, "Your password has been changed. Please log in.");
    }

    private Object removeToken(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("user_id", ""));
        if (a == null) return data(false, "Unknown user");
        boolean removed = a.tokens.remove(p.getOrDefault("device_token", ""));
        return data(true, removed ? "Token removed" : "No such token");
    }

    // ---- feedback, payments, shipping ----
    private Object userFeedback(Map<String, String> p) {
        if (p.getOrDefault("title", "").trim().isEmpty() || p.getOrDefault("message", "").trim().isEmpty())
            return data(false, "Subject and message are required");
        feedback.add(stamped(p));
        return data(true, "Thank you for your feedback");
    }

    private Object savePaymentLog(Map<String, String> p) {
        paymentLogs.add(stamped(p));
        Account a = accounts.get(p.getOrDefault("user_id", ""));
        if (a == null) return data(false, "Payment log saved; unknown user");
        if ("premium".equals(p.get("payment_type"))) a.premium = "yes";
        return data(true, "Payment log saved", "premium", a.premium);
    }

    private Object saveShipping(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("user_id", ""));
        if (a == null) return data(false, "Unknown user");
        Map<String, String> s = new LinkedHashMap<>();
        for (String k : List.of("name", "address", "city", "zip", "country", "phone")) {
            String v = p.getOrDefault(k, "").trim();
            if (v.isEmpty() && !k.equals("phone")) return data(false, "Please fill in the " + k);
            s.put(k, v);
        }
        s.put("saved_at", Instant.now().toString());
        shippings.put(a.id, s);
        a.shippingDetail = "yes";
        return data(true, "Shipping details saved", "shipping_detail", "yes");
    }

    // ---- card flows and sub-cards ----
    private static String intOrEmpty(String s) {
        s = s == null ? "" : s.trim();
        return s.matches("-?\\d{1,9}") ? s : "";
    }

    private Flow newFlow(String userId, String title, String image, String subTitle, String reorder, String preset) {
        Flow f = new Flow();
        f.id = String.valueOf(nextFlow++);
        f.userId = userId; f.title = title; f.imageName = image; f.subTitle = subTitle;
        f.reorderId = intOrEmpty(reorder); f.ispreset = preset;
        flows.put(f.id, f);
        return f;
    }

    private Object createCardFlow(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("user_id", ""));
        String title = p.getOrDefault("title", "").trim();
        if (a == null) return data(false, "Unknown user");
        if (title.isEmpty()) return data(false, "The card flow needs a name");
        for (Flow f : flows.values())
            if (f.userId.equals(a.id) && f.title.equals(title)) return data(false, "A card flow with this name already exists");
        Flow f = newFlow(a.id, title, p.getOrDefault("image_name", "8"), p.getOrDefault("sub_title", ""),
                p.get("reorder_id"), "yes".equals(p.get("ispreset")) ? "yes" : "no");
        return data(true, "Card flow created", "Card_id", f.id, "card_id", f.id);
    }

    private Object deleteCardFlow(String id) {
        Flow f = flows.remove(id);
        if (f == null) return data(false, "No card flow " + id);
        subCards.values().removeIf(s -> s.parentId.equals(id));
        return data(true, "Card flow deleted", "Card_id", id, "card_id", id);
    }

    private Object subCardFlow(Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        if (action.equals("update") || action.equals("delete")) {
            String id = p.getOrDefault("subcardid", "");
            SubCard s = subCards.get(id);
            if (s == null) return data(false, "No sub-card " + id);
            if (action.equals("delete")) {
                subCards.remove(id);
                return data(true, "Sub-card deleted", "card_id", id, "Card_id", id);
            }
            Object dict = parseDict(p.get("text_dict"));
            if (dict == null) return data(false, "text_dict must be a JSON object");
            s.textDict = dict;
            return data(true, "Sub-card updated", "card_id", id, "Card_id", id);
        }
        if (!action.isEmpty() && !action.equals("create")) return data(false, "Unknown action " + action);
        Flow f = flows.get(p.getOrDefault("parent_id", ""));
        String userId = p.getOrDefault("user_id", "");
        if (f == null) return data(false, "No card flow " + p.getOrDefault("parent_id", ""));
        if (!userId.isEmpty() && !userId.equals(f.userId)) return data(false, "The card flow belongs to another user");
        Object dict = parseDict(p.get("text_dict"));
        if (dict == null) return data(false, "text_dict must be a JSON object");
        SubCard s = new SubCard();
        s.id = String.valueOf(nextSub++);
        s.parentId = f.id; s.userId = f.userId; s.cId = p.getOrDefault("c_id", "").trim();
        s.reorderId = intOrEmpty(p.get("reorder_id")); s.textDict = dict;
        subCards.put(s.id, s);
        return data(true, "Card added", "card_id", s.id, "Card_id", s.id);
    }

    private static Object parseDict(String s) {
        try {
            Object v = Json.parse(s == null ? "" : s);
            return v instanceof Map ? v : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Applies [{"<id>":"<position>"},...] (or {"<id>":"<position>",...}) to the user's flows or sub-cards. */
    private static void applyPositions(String json, Map<String, ?> items, String userId) {
        if (json == null || json.trim().isEmpty()) return;
        Object v = Json.parse(json);
        for (Object o : v instanceof List ? Json.list(v) : Collections.singletonList(v)) {
            if (!(o instanceof Map)) continue;
            for (Map.Entry<String, Object> e : Json.map(o).entrySet()) {
                Object it = items.get(e.getKey());
                String pos = intOrEmpty(String.valueOf(e.getValue()));
                if (it instanceof Flow && ((Flow) it).userId.equals(userId)) ((Flow) it).reorderId = pos;
                if (it instanceof SubCard && ((SubCard) it).userId.equals(userId)) ((SubCard) it).reorderId = pos;
            }
        }
    }

    // ---- profile sync (AnalyticsApplication.updateUserProfile) ----
    private Object updateUserProfile(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("user_id", ""));
        if (a == null) return data(false, "Unknown user");
        if (!Json.validOrEmpty(p.get("card_positions")) || !Json.validOrEmpty(p.get("sub_card_positions")))
            return data(false, "card_positions / sub_card_positions must be JSON");
        applyPositions(p.get("card_positions"), flows, a.id);
        applyPositions(p.get("sub_card_positions"), subCards, a.id);
        Map<String, String> prof = profiles.computeIfAbsent(a.id, k -> new LinkedHashMap<>());
        for (Map.Entry<String, String> e : p.entrySet())
            if (!List.of("user_id", "fetch", "card_positions", "sub_card_positions").contains(e.getKey()))
                prof.put(e.getKey(), e.getValue());
        prof.put("updated_at", Instant.now().toString());
        if ("yes".equals(p.get("premium"))) a.premium = "yes"; // a purchase on the device upgrades
        if ("0".equals(p.get("fetch"))) return data(true, "Profile saved");
        Map<String, Object> user = obj("percentage", "0", "last_card", "", "cards_swiped", "");
        user.putAll(prof);
        user.putAll(obj("id", a.id, "name", a.name, "email", a.email, "premium", a.premium, "shipping_detail", a.shippingDetail));
        return data(true, "Profile saved", "user", user, "premium", a.premium, "shipping_detail", a.shippingDetail,
                "color_array", colorArray(a.id), "user_cards", userCards(a.id));
    }

    private static int order(String reorder) { return reorder.isEmpty() ? 0 : Integer.parseInt(reorder); }

    /** The user's flows in the shape Utils.setCardData reads. */
    private List<Object> userCards(String userId) {
        List<Flow> fl = new ArrayList<>();
        for (Flow f : flows.values()) if (f.userId.equals(userId)) fl.add(f);
        fl.sort(Comparator.comparingInt((Flow f) -> order(f.reorderId)).thenComparingInt(f -> Integer.parseInt(f.id)));
        List<Object> out = new ArrayList<>();
        for (Flow f : fl) {
            List<Object> subs = new ArrayList<>();
            List<SubCard> sl = new ArrayList<>();
            for (SubCard s : subCards.values()) if (s.parentId.equals(f.id)) sl.add(s);
            sl.sort(Comparator.comparingInt((SubCard s) -> order(s.reorderId)).thenComparingInt(s -> Integer.parseInt(s.id)));
            for (SubCard s : sl)
                subs.add(obj("id", s.id, "parent_id", s.parentId, "c_id", s.cId, "reorder_id", s.reorderId, "text_dict", s.textDict));
            out.add(obj("id", f.id, "title", f.title, "image_name", f.imageName, "sub_title", f.subTitle,
                    "reorder_id", f.reorderId, "ispreset", f.ispreset, "sub_cards", subs));
        }
        return out;
    }

    /** Card numbers (c_id) the user's sub-cards use, ascending, each once. */
    private List<Object> colorArray(String userId) {
        TreeSet<Integer> nums = new TreeSet<>();
        for (SubCard s : subCards.values())
            if (s.userId.equals(userId) && s.cId.matches("\\d{1,4}")) nums.add(Integer.parseInt(s.cId));
        return new ArrayList<>(nums);
    }

    // ---- pay page (PaymentActivity WebView) ----
    private Reply payPage(String userId) {
        Account a = userId == null ? null : accounts.get(userId);
        String q = "?user_id=" + enc(userId == null ? "" : userId);
        if (a == null)
            return html("Premium upgrade", "<p>Unknown user.</p><p><a id=\"cancel\" href=\"/hlss-app/pay/cancel.php" + q + "\">Back to the app</a></p>");
        if ("yes".equals(a.premium))
            return html("Premium upgrade", "<p>" + esc(a.name) + ", your premium upgrade is already paid.</p>"
                    + "<p><a id=\"thankyou\" href=\"/hlss-app/pay/thankyou.php" + q + "\">Continue</a></p>");
        return html("Premium upgrade", "<p>" + esc(a.name) + " (" + esc(a.email) + "): premium upgrade not paid.</p>"
                + "<p>Web payment is not available here.</p>"
                + "<p><a id=\"cancel\" href=\"/hlss-app/pay/cancel.php" + q + "\">Cancel</a></p>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- catalogue and training offers ----
    private static final class Audio {
        String category, pageNo, host, folder, name, file;
        String path() { return "/hlss-app/audio/" + folder + "/" + name + ".mp3"; }
        String url() { return "http://" + host + "/hlss-app/audio/" + enc(folder) + "/" + enc(name) + ".mp3"; }
    }

    private List<String[]> readTable(String file) {
        try {
            List<String[]> rows = new ArrayList<>();
            for (String line : Files.readAllLines(dataDir.resolve(file), StandardCharsets.UTF_8))
                if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t"));
            return rows;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + dataDir.resolve(file), e);
        }
    }

    private List<Audio> loadCatalogue() {
        List<Audio> out = new ArrayList<>();
        for (String[] t : readTable("audios.txt")) {
            Audio a = new Audio();
            a.category = t[1]; a.pageNo = t[2]; a.host = t[3]; a.folder = t[4]; a.name = t[5];
            a.file = t.length > 6 ? t[6] : "placeholder.mp3";
            out.add(a);
        }
        return out;
    }

    /** {"<category>":[{"page_no","audio_link"},...],...} in catalogue order. */
    private Map<String, Object> audioObject() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Audio a : catalogue)
            Json.list(m.computeIfAbsent(a.category, k -> new ArrayList<>())).add(obj("page_no", a.pageNo, "audio_link", a.url()));
        return m;
    }

    private String trainingImage(String path) {
        String name = path.substring("/hlss-app/training/".length());
        for (String[] t : readTable("training.txt")) if (t.length > 1 && t[1].equals(name)) return name;
        return null;
    }

    private List<Object> trainingOffers() {
        List<Object> out = new ArrayList<>();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // device-local time, as the app parses it
        long now = System.currentTimeMillis();
        for (String[] t : readTable("training.txt")) {
            boolean permanent = t[4].trim().equals("permanent");
            String end = permanent ? "" : fmt.format(new Date(now + (long) (Double.parseDouble(t[4].trim()) * 3_600_000L)));
            out.add(obj("offer_name", t[0], "image_link", "http://app-host.example/hlss-app/training/" + enc(t[1]),
                    "browser_link", t[2], "description", t[3], "end_time", end, "is_permanent", permanent ? "1" : "0"));
        }
        return out;
    }

    // ---- small helpers ----
    private static String enc(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if (Character.isLetterOrDigit(c) && c < 128 || "-._~".indexOf(c) >= 0) sb.append(c);
            else sb.append(String.format("%%%02X", b & 0xff));
        }
        return sb.toString();
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> strings(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> stamped(Map<String, String> p) {
        Map<String, String> m = new LinkedHashMap<>(p);
        m.put("received_at", Instant.now().toString());
        return m;
    }

    private static List<Map<String, String>> copyList(List<Map<String, String>> l) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : l) out.add(new LinkedHashMap<>(m));
        return out;
    }

    /** Tiny JSON writer and reader: Map, List, String, Boolean, Number (BigDecimal when read), null. */
    static final class Json {
        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(sb, v);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object v) {
            if (v == null) {
                sb.append("null");
            } else if (v instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    sb.append(sep);
                    quote(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                    sep = ",";
                }
                sb.append('}');
            } else if (v instanceof Collection) {
                sb.append('[');
                String sep = "";
                for (Object o : (Collection<?>) v) {
                    sb.append(sep);
                    write(sb, o);
                    sep = ",";
                }
                sb.append(']');
            } else if (v instanceof Boolean || v instanceof Number) {
                sb.append(v);
            } else {
                quote(sb, v.toString());
            }
        }

        private static void quote(StringBuilder sb, String s) {
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                int k = "\"\\\n\r\t".indexOf(c);
                if (k >= 0) sb.append('\\').append("\"\\nrt".charAt(k));
                else if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

        @SuppressWarnings("unchecked")
        static List<Object> list(Object o) { return (List<Object>) o; }

        static boolean validOrEmpty(String s) {
            if (s == null || s.trim().isEmpty()) return true;
            try {
                parse(s);
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        /** Parses one JSON value; throws IllegalArgumentException on bad input. */
        static Object parse(String s) {
            int[] pos = {0};
            Object v = value(s, pos);
            skip(s, pos);
            if (pos[0] != s.length()) throw new IllegalArgumentException("trailing text at " + pos[0]);
            return v;
        }

        private static void skip(String s, int[] p) {
            while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
        }

        private static Object value(String s, int[] p) {
            skip(s, p);
            if (p[0] >= s.length()) throw new IllegalArgumentException("unexpected end");
            char c = s.charAt(p[0]);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                p[0]++;
                skip(s, p);
                if (s.startsWith("}", p[0])) { p[0]++; return m; }
                while (true) {
                    skip(s, p);
                    if (!s.startsWith("\"", p[0])) throw new IllegalArgumentException("key expected at " + p[0]);
                    String k = string(s, p);
                    skip(s, p);
                    expect(s, p, ':');
                    m.put(k, value(s, p));
                    skip(s, p);
                    if (s.startsWith(",", p[0])) { p[0]++; continue; }
                    expect(s, p, '}');
                    return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                p[0]++;
                skip(s, p);
                if (s.startsWith("]", p[0])) { p[0]++; return l; }
                while (true) {
                    l.add(value(s, p));
                    skip(s, p);
                    if (s.startsWith(",", p[0])) { p[0]++; continue; }
                    expect(s, p, ']');
                    return l;
                }
            }
            if (c == '"') return string(s, p);
            for (String lit : new String[]{"true", "false", "null"})
                if (s.startsWith(lit, p[0])) {
                    p[0] += lit.length();
                    return lit.equals("null") ? null : Boolean.valueOf(lit);
                }
            int start = p[0];
            while (p[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(p[0])) >= 0) p[0]++;
            try {
                return new BigDecimal(s.substring(start, p[0]));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("bad value at " + start);
            }
        }

        private static void expect(String s, int[] p, char c) {
            if (p[0] >= s.length() || s.charAt(p[0]) != c) throw new IllegalArgumentException("'" + c + "' expected at " + p[0]);
            p[0]++;
        }

        private static String string(String s, int[] p) {
            StringBuilder sb = new StringBuilder();
            p[0]++;
            while (p[0] < s.length()) {
                char c = s.charAt(p[0]++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                if (p[0] >= s.length()) break;
                char e = s.charAt(p[0]++);
                int k = "ntrbf".indexOf(e);
                if (k >= 0) {
                    sb.append("\n\t\r\b\f".charAt(k));
                } else if (e == 'u') {
                    try {
                        sb.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16));
                    } catch (RuntimeException x) {
                        throw new IllegalArgumentException("bad \\u escape");
                    }
                    p[0] += 4;
                } else {
                    sb.append(e); // \" \\ \/
                }
            }
            throw new IllegalArgumentException("unterminated string");
        }
    }
}
