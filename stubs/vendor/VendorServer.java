// Stand-in for the vendor's web server at https://appvendor.example/apps/ that the app calls
// (MainActivity.updateUI, makeReport, createReport and the report viewer). The real server is not
// available here; this is a small, self-contained replacement on the plain JDK, keeping its data in
// memory. It does the real work from what the app posts: it stores users and reports and renders
// reports as HTML.
//
// Endpoints (POST bodies are application/x-www-form-urlencoded, UTF-8):
//   POST /apps/insert_a_app_user.php  appno, apppackage, displayname, email, phone, photourl
//        -> {"error":false,"message":"..."}; the user is keyed by appno + apppackage + email
//           (email compared trimmed and lower-cased), and a second call updates the row.
//   POST /apps/get_reports.php        appno, apppackage, email, name
//        -> {"error":..,"authneeded":..,"refno":"..","reports":[{"report":".."},..]}
//           A user not yet known is registered on the spot (with "name" as display name), so
//           every user gets a reference number. Unpaid users get authneeded true, the refno and
//           their report list; paid users get authneeded false. Nothing over HTTP marks a user
//           paid.
//   POST /apps/create_report.php      appno, apppackage, data, email, name
//        -> {"report":"r<n>_<hex>"}; "data" is the JSON of DBHandler.getAll. The user is
//           registered if unknown. Payment is not checked here (the app offers "create" from the
//           unpaid dialog too). Malformed data -> {"error":true,"message":".."} with status 400.
//   GET  /apps/index.php?report=NAME  -> the report as an HTML page (UTF-8), 404 if unknown.
//
// Certificate (self-signed, also usable as the client's trust store), made with:
//   keytool -genkeypair -alias appvendor -keyalg RSA -keysize 2048 -startdate 2000/01/01 \
//     -validity 36500 -dname "CN=appvendor.example" -ext "SAN=dns:appvendor.example" \
//     -storetype PKCS12 -keystore stubs/vendor/vendor.p12 -storepass changeit -keypass changeit
//
// Clients reach it by settings, not code:
//   -Djdk.net.hosts.file=<file containing "127.0.0.1 appvendor.example">
//   -Djavax.net.ssl.trustStore=stubs/vendor/vendor.p12 -Djavax.net.ssl.trustStorePassword=changeit
//   -Djavax.net.ssl.trustStoreType=PKCS12
//
// Run: java -cp <classes> vendor.VendorServer [port=443] [keystore=stubs/vendor/vendor.p12]
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VendorServer {

    public static final String PASSWORD = "changeit";

    /** Emails (trimmed, lower-cased) of users who have paid; shared by all server instances. */
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    static final class User {
        final int id;
        final String appno, apppackage, email;
        String displayName = "", phone = "", photoUrl = "";
        final List<String> reports = new ArrayList<>();

        User(int id, String appno, String apppackage, String email) {
            this.id = id;
            this.appno = appno;
            this.apppackage = apppackage;
            this.email = email;
        }
    }

    static final class Report {
        final String name, email, userName;
        final Map<String, Object> data;

        Report(String name, String email, String userName, Map<String, Object> data) {
            this.name = name;
            this.email = email;
            this.userName = userName;
            this.data = data;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Report> reports = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int reportCounter;
    private HttpsServer server;
    private ExecutorService executor;

    /** Starts an HTTPS server on the given port with a PKCS12 keystore. */
    public static VendorServer start(int port, String keystorePath) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystorePath)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        VendorServer vs = new VendorServer();
        vs.server = HttpsServer.create(new InetSocketAddress(port), 0);
        vs.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        vs.server.createContext("/apps/", vs::handle);
        vs.executor = Executors.newCachedThreadPool();
        vs.server.setExecutor(vs.executor);
        vs.server.start();
        return vs;
    }

    /** The display name stored for this email, or null when no user has it. */
    public synchronized String displayName(String email) {
        for (User u : users.values()) {
            if (u.email.equals(norm(email))) return u.displayName;
        }
        return null;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        String keystore = args.length > 1 ? args[1] : "stubs/vendor/vendor.p12";
        start(port, keystore);
        System.out.println("VendorServer listening on https port " + port);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals("/apps/index.php")) {
                if (!method.equals("GET")) {
                    send(ex, 405, "text/plain", "method not allowed");
                    return;
                }
                Report r;
                synchronized (this) {
                    r = reports.get(form(ex.getRequestURI().getRawQuery()).getOrDefault("report", ""));
                }
                if (r == null) {
                    send(ex, 404, "text/html", "<!DOCTYPE html><html><body><h1>404 Report not found</h1></body></html>");
                } else {
                    send(ex, 200, "text/html", html(r));
                }
                return;
            }
            if (!path.equals("/apps/insert_a_app_user.php") && !path.equals("/apps/get_reports.php")
                    && !path.equals("/apps/create_report.php")) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            if (!method.equals("POST")) {
                send(ex, 405, "text/plain", "method not allowed");
                return;
            }
            Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String email = norm(p.get("email"));
            String appno = p.getOrDefault("appno", ""), pkg = p.getOrDefault("apppackage", "");
            if (email.isEmpty()) {
                send(ex, 400, "application/json",
                        "{\"error\":true,\"authneeded\":true,\"refno\":\"\",\"reports\":[],\"message\":\"email required\"}");
                return;
            }
            if (path.endsWith("insert_a_app_user.php")) {
                boolean known;
                synchronized (this) {
                    known = users.containsKey(key(appno, pkg, email));
                    User u = user(appno, pkg, email, p.get("displayname"));
                    u.displayName = p.getOrDefault("displayname", "");
                    u.phone = p.getOrDefault("phone", "");
                    u.photoUrl = p.getOrDefault("photourl", "");
                }
                send(ex, 200, "application/json", "{\"error\":false,\"message\":"
                        + q(known ? "User updated successfully" : "User created successfully") + "}");
            } else if (path.endsWith("get_reports.php")) {
                StringBuilder sb = new StringBuilder();
                synchronized (this) {
                    User u = user(appno, pkg, email, p.get("name"));
                    boolean paid = PAID.contains(email);
                    sb.append("{\"error\":false,\"authneeded\":").append(!paid)
                            .append(",\"refno\":").append(q(refno(u))).append(",\"reports\":[");
                    for (int i = 0; i < u.reports.size(); i++) {
                        sb.append(i > 0 ? "," : "").append("{\"report\":").append(q(u.reports.get(i))).append('}');
                    }
                    sb.append("]}");
                }
                send(ex, 200, "application/json", sb.toString());
            } else {
                Object data;
                try {
                    data = new Json(p.getOrDefault("data", "")).parseAll();
                } catch (IllegalArgumentException e) {
                    data = null;
                }
                if (!(data instanceof Map)) {
                    send(ex, 400, "application/json", "{\"error\":true,\"message\":\"data must be a JSON object\"}");
                    return;
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) data;
                String name;
                synchronized (this) {
                    User u = user(appno, pkg, email, p.get("name"));
                    name = "r" + (++reportCounter) + "_" + Integer.toHexString(random.nextInt() | 0x10000000);
                    reports.put(name, new Report(name, u.email, p.getOrDefault("name", u.displayName), map));
                    u.reports.add(name);
                }
                send(ex, 200, "application/json", "{\"report\":" + q(name) + "}");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", "internal error: " + e);
        } finally {
            ex.close();
        }
    }

    /** Finds or registers the user; caller holds the lock. */
    private User user(String appno, String pkg, String email, String displayName) {
        return users.computeIfAbsent(key(appno, pkg, email), k -> {
            User u = new User(users.size() + 1, appno, pkg, email);
            u.displayName = displayName == null ? "" : displayName;
            return u;
        });
    }

    private static String refno(User u) {
        return String.format("MAA%05d", u.id);
    }

    private static String key(String appno, String pkg, String email) {
        return appno + "\n" + pkg + "\n" + email;
    }

    private static String norm(String email) {
        return email == null ? "" : email.trim().toLowerCase(java.util.Locale.ROOT);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    // ---- output ----

    /** A JSON string literal. */
    static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    static String h(Object o) {
        String s = o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o)
                && !((Double) o).isInfinite() ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> objects(Object o) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (o instanceof List) for (Object e : (List<Object>) o) if (e instanceof Map) out.add((Map<String, Object>) e);
        return out;
    }

    private static boolean nonZero(Object w) {
        if (w == null || String.valueOf(w).trim().isEmpty()) return false;
        try {
            return Double.parseDouble(String.valueOf(w).trim()) != 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private static String html(Report r) {
        Map<String, Object> d = r.data;
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>Report ").append(h(r.name)).append("</title></head><body>")
                .append("<h1>Pregnancy report</h1><p>Report: ").append(h(r.name)).append("<br>Name: ")
                .append(h(d.getOrDefault("name", r.userName))).append("<br>Email: ")
                .append(h(d.getOrDefault("email", r.email))).append("</p>")
                .append("<table border=\"1\">")
                .append("<tr><th>Menstruation date</th><td>").append(h(d.get("mdate"))).append("</td></tr>")
                .append("<tr><th>Due date</th><td>").append(h(d.get("ddate"))).append("</td></tr>")
                .append("<tr><th>Week</th><td>").append(h(d.get("weekno"))).append("</td></tr>")
                .append("<tr><th>Days remaining</th><td>").append(h(d.get("remaining"))).append("</td></tr>")
                .append("<tr><th>Weight before pregnancy</th><td>").append(h(d.get("primaryweight"))).append("</td></tr>")
                .append("<tr><th>Height</th><td>").append(h(d.get("primaryheight"))).append("</td></tr></table>");
        sb.append("<h2>Weights</h2><table border=\"1\"><tr><th>Week</th><th>Weight (kg)</th></tr>");
        for (Map<String, Object> w : objects(d.get("weights"))) {
            if (nonZero(w.get("weight"))) {
                sb.append("<tr><td>").append(h(w.get("weekno"))).append("</td><td>").append(h(w.get("weight"))).append("</td></tr>");
            }
        }
        sb.append("</table><h2>Notes</h2><table border=\"1\"><tr><th>Date</th><th>Note</th></tr>");
        for (Map<String, Object> n : objects(d.get("notes"))) {
            sb.append("<tr><td>").append(h(n.get("date"))).append("</td><td>").append(h(n.get("note"))).append("</td></tr>");
        }
        sb.append("</table><h2>Symptoms</h2><table border=\"1\"><tr><th>Date</th><th>Symptoms (level)</th></tr>");
        for (Map<String, Object> s : objects(d.get("symptomps"))) {
            if (s.get("date") == null && objects(s.get("list")).isEmpty()) continue;
            sb.append("<tr><td>").append(h(s.get("date"))).append("</td><td>");
            List<Map<String, Object>> list = objects(s.get("list"));
            for (int i = 0; i < list.size(); i++) {
                sb.append(i > 0 ? "<br>" : "").append(h(list.get(i).get("name"))).append(" (")
                        .append(h(list.get(i).get("level"))).append(')');
            }
            sb.append("</td></tr>");
        }
        return sb.append("</table></body></html>").toString();
    }

    // ---- minimal JSON reader: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> Double ----

    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object parseAll() {
            Object v = value();
            ws();
            if (i != s.length()) throw err();
            return v;
        }

        private IllegalArgumentException err() {
            return new IllegalArgumentException("bad JSON at " + i);
        }

        private void ws() {
            while (i < s.length() && " \t\r\n".indexOf(s.charAt(i)) >= 0) i++;
        }

        private char next() {
            if (i >= s.length()) throw err();
            return s.charAt(i++);
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw err();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                ws();
                if (i < s.length() && s.charAt(i) == '}') { i++; return m; }
                do {
                    ws();
                    if (next() != '"') throw err();
                    String k = string();
                    ws();
                    if (next() != ':') throw err();
                    m.put(k, value());
                    ws();
                    c = next();
                } while (c == ',');
                if (c != '}') throw err();
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                ws();
                if (i < s.length() && s.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(value());
                    ws();
                    c = next();
                } while (c == ',');
                if (c != ']') throw err();
                return l;
            }
            if (c == '"') { i++; return string(); }
            for (String lit : new String[]{"true", "false", "null"}) {
                if (s.startsWith(lit, i)) {
                    i += lit.length();
                    return lit.equals("null") ? null : Boolean.valueOf(lit);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            try {
                return Double.valueOf(s.substring(start, i));
            } catch (NumberFormatException e) {
                throw err();
            }
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            for (char c = next(); c != '"'; c = next()) {
                if (c != '\\') { sb.append(c); continue; }
                c = next();
                switch (c) {
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        if (i + 4 > s.length()) throw err();
                        try {
                            sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        } catch (NumberFormatException e) {
                            throw err();
                        }
                        i += 4;
                        break;
                    default: sb.append(c); // \" \\ \/
                }
            }
            return sb.toString();
        }
    }
}
