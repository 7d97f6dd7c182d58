/*
 * Stand-in for the school's web service (stuServer.asmx / IsUpGrade.asmx and the app download),
 * which cannot be reached from here. A small HTTP server on 127.0.0.1 that also acts as the JVM's
 * HTTP proxy, so the app's requests to http://query.example/..., http://notice-service.example/...,
 * http://shouji.example/..., http://update.example/... and http://download.example/... reach it
 * while their URLs stay as written. It routes on the last path segment, reads GBK form bodies and
 * answers GBK JSON built from the plain text data files in its data folder (titles.txt, rows.txt,
 * notices.txt, version.txt, download/). The salted hash in authCode is not checked.
 */
package stubservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StubServer {
    private static final Charset GBK = Charset.forName("GBK");
    private static final Set<String> QUERY_METHODS = Set.of("GetGradeByCon", "GetRoomByCon",
            "GetLQJGByCon", "GetXYSPByGK", "GetYISHUByGK", "GetTIYUByGK", "GetYYTSByGK");

    private final HttpServer server;
    private final File dataDir;
    private final int port;

    private StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Starts with the data in stubs/service/data (relative to the working directory). */
    public static StubServer start() throws IOException {
        return start(new File("stubs/service/data"));
    }

    /** Starts with every data file taken from dataDir. */
    public static StubServer start(File dataDir) throws IOException {
        return new StubServer(dataDir);
    }

    public int port() {
        return port;
    }

    /** Stops; clears the proxy properties when they still point at this server. */
    public void stop() {
        server.stop(0);
        if (String.valueOf(port).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = args.length > 0 ? start(new File(args[0])) : start();
        System.out.println("StubServer listening on 127.0.0.1:" + s.port());
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), p);
            String json;
            if (name.equals("GetTitleByCon")) json = title(p);
            else if (QUERY_METHODS.contains(name)) json = query(name, p);
            else if (name.equals("GetNewsBylib")) json = newsByLib(p);
            else if (name.equals("GetNewsById")) json = newsById(p);
            else if (name.equals("IsUpGrade")) json = upgrade(p);
            else {
                File f = new File(new File(dataDir, "download"), name);
                if (!name.isEmpty() && !name.startsWith(".") && f.isFile()) {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
                }
                return;
            }
            send(ex, 200, "text/plain;charset=GBK", json.getBytes(GBK));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** application/x-www-form-urlencoded, values URL-encoded in GBK. */
    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, GBK), URLDecoder.decode(v, GBK));
        }
    }

    // ---- methods ----

    private String title(Map<String, String> p) throws IOException {
        String qlib = p.get("qlib");
        for (String[] f : table("titles.txt", 2)) {
            if (f[0].equals(qlib)) return ok(List.of(row("title", f[1])));
        }
        return none();
    }

    private String query(String method, Map<String, String> p) throws IOException {
        String auth = p.get("authCode"), xml = p.get("paramXml");
        if (auth == null || xml == null) return none();
        String kh = tag(xml, "kh"), name = tag(xml, "name"), qlib = tag(xml, "qlib");
        if (kh == null || name == null || qlib == null || !qlib.equals(tag(auth, "n"))) return none();
        List<List<String[]>> rows = new ArrayList<>();
        for (String[] f : table("rows.txt", 0)) {
            if (f.length < 4 || !f[0].equals(method) || !f[1].equals(qlib)
                    || !f[2].equals(kh) || !f[3].equals(name)) continue;
            List<String[]> row = new ArrayList<>();
            for (int i = 4; i < f.length; i++) {
                int eq = f[i].indexOf('=');
                if (eq > 0) row.add(new String[] {f[i].substring(0, eq), f[i].substring(eq + 1)});
            }
            rows.add(row);
        }
        return rows.isEmpty() ? none() : ok(rows);
    }

    private String newsByLib(Map<String, String> p) throws IOException {
        String lib = p.get("libcode");
        int page = toInt(p.get("page")), count = toInt(p.get("count"));
        if (lib == null || page < 1 || count < 1) return none();
        List<String[]> hits = new ArrayList<>();
        for (String[] f : table("notices.txt", 6)) {
            if (lib.equals("all") || f[1].equals(lib)) hits.add(f);
        }
        hits.sort((a, b) -> b[2].compareTo(a[2])); // new_date "yyyy-MM-dd HH:mm:ss", newest first
        long from = (long) (page - 1) * count;
        if (from >= hits.size()) return none();
        List<List<String[]>> rows = new ArrayList<>();
        for (String[] f : hits.subList((int) from, (int) Math.min(hits.size(), from + count))) {
            rows.add(row("id", f[0], "title", f[4], "lib", f[1], "new_date", f[2], "url", f[3]));
        }
        return ok(rows);
    }

    private String newsById(Map<String, String> p) throws IOException {
        String id = p.get("id");
        for (String[] f : table("notices.txt", 6)) {
            if (f[0].equals(id)) {
                return ok(List.of(row("id", f[0], "title", f[4], "new_date", f[2], "content", f[5])));
            }
        }
        return none();
    }

    /** version.txt: line 1 newest version, line 2 update content, line 3 download URL. */
    private String upgrade(Map<String, String> p) throws IOException {
        File f = new File(dataDir, "version.txt");
        if (!f.isFile()) return none();
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        String sent = p.get("version");
        String answer;
        if (sent == null || sent.trim().isEmpty() || lines.size() < 3) {
            answer = "error";
        } else {
            int cmp = compareVersions(lines.get(0).trim(), sent.trim());
            answer = cmp > 0 ? lines.get(1).trim() + "&" + lines.get(2).trim() : "0";
        }
        return ok(List.of(row("upNotice", answer)));
    }

    /** Compares dotted versions part by part, numerically; missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? lead(x[i]) : 0, v = i < y.length ? lead(y[i]) : 0;
            if (u != v) return u < v ? -1 : 1;
        }
        return 0;
    }

    // ---- data files ----

    /** Rows of a '|'-separated UTF-8 file; blank lines and lines starting with # are skipped.
     *  limit > 0 keeps the last field whole and drops rows with fewer fields. */
    private List<String[]> table(String file, int limit) throws IOException {
        File f = new File(dataDir, file);
        if (!f.isFile()) return Collections.emptyList();
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] fields = line.split("\\|", limit > 0 ? limit : -1);
            if (limit > 0 && fields.length < limit) continue;
            for (int i = 0; i < fields.length; i++) fields[i] = fields[i].trim();
            out.add(fields);
        }
        return out;
    }

    // ---- small helpers ----

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Leading digits of a version part ("3b" -> 3); 0 when there are none. */
    private static long lead(String part) {
        String d = part.trim().replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Long.parseLong(d.length() > 18 ? d.substring(0, 18) : d);
    }

    /** Text of the first <name>..</name> in xml, XML escapes undone; null when absent. */
    private static String tag(String xml, String name) {
        if (xml == null) return null;
        int s = xml.indexOf("<" + name + ">"), e = xml.indexOf("</" + name + ">");
        if (s < 0 || e < s) return null;
        return xml.substring(s + name.length() + 2, e).replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    /** One answer row from alternating keys and values. */
    private static List<String[]> row(String... kv) {
        List<String[]> row = new ArrayList<>();
        for (int i = 0; i + 1 < kv.length; i += 2) row.add(new String[] {kv[i], kv[i + 1]});
        return row;
    }

    private static String none() {
        return "{\"result\":\"102\"}";
    }

    /** {"result":"101","data":[...]}; "title" values go out URL-encoded as UTF-8. */
    private static String ok(List<List<String[]>> rows) {
        StringBuilder sb = new StringBuilder("{\"result\":\"101\",\"data\":[");
        for (int r = 0; r < rows.size(); r++) {
            sb.append(r > 0 ? ",{" : "{");
            List<String[]> row = rows.get(r);
            for (int i = 0; i < row.size(); i++) {
                String k = row.get(i)[0], v = row.get(i)[1];
                if (k.equals("title")) v = URLEncoder.encode(v, StandardCharsets.UTF_8);
                sb.append(i > 0 ? "," : "").append(quote(k)).append(':').append(quote(v));
            }
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    private static String quote(String s) {
        CharsetEncoder gbk = GBK.newEncoder();
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c == '\r') sb.append("\\r");
            else if (c == '\t') sb.append("\\t");
            else if (c < 0x20 || (c > 0x7e && !gbk.canEncode(c))) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
