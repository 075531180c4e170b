// StandInBackend: a stand-in for the app's backend (not served); loopback only, state in memory.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import javax.imageio.ImageIO;

/**
 * Usage: java stubs/backend/StandInBackend.java [port] [catalogue.json]  (port 8089 by default, 0 = any free port).
 * Tests may compile this file and call start(port, cataloguePath) / stop(). Base URL: http://127.0.0.1:PORT/api
 */
public class StandInBackend {
    static final long STARTING_COINS = 10;
    static final Map<String, Long> GIFTS = Map.of("share", 4L, "rate", 4L);
    static final int LIST_MAX = 10;

    /** One post the server knows about: its shape (without error/reposted) and its counters. */
    static final class Rec {
        final Map<String, Object> post; final boolean local; final int color;
        long reposted, downloads, last;
        Rec(Map<String, Object> post, boolean local, int color) { this.post = post; this.local = local; this.color = color; }
    }
    static final class Account {
        final String name; final byte[] salt, hash; long coins = STARTING_COINS; final Set<String> gifts = new HashSet<>();
        Account(String name, byte[] salt, byte[] hash) { this.name = name; this.salt = salt; this.hash = hash; }
    }

    static final Object LOCK = new Object();
    static final SecureRandom RNG = new SecureRandom();
    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, Account> tokens = new HashMap<>();
    static final Map<String, Rec> records = new HashMap<>();   // by video.id
    static final Map<String, Rec> links = new HashMap<>();     // catalogue link path -> record
    static long clock;
    static HttpServer server;
    static ExecutorService pool;
    static String origin;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path cat = args.length > 1 ? Path.of(args[1]) : defaultCatalogue();
        System.out.println("StandInBackend listening on http://127.0.0.1:" + start(port, cat) + "/api");
    }

    static Path defaultCatalogue() {
        String src = System.getProperty("jdk.launcher.sourcefile");   // set by the single-file source launcher
        Path beside = src == null ? null : Path.of(src).toAbsolutePath().resolveSibling("catalogue.json");
        if (beside != null && Files.exists(beside)) return beside;
        Path repo = Path.of("stubs", "backend", "catalogue.json");
        return Files.exists(repo) ? repo : Path.of("catalogue.json");
    }

    /** Binds 127.0.0.1:port (0 = any free port), loads the catalogue, resets all state; returns the bound port. */
    public static synchronized int start(int port, Path catalogue) throws IOException {
        stop();
        System.setProperty("java.awt.headless", "true");
        Object parsed = new Json(Files.readString(catalogue)).parse();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        origin = "http://127.0.0.1:" + s.getAddress().getPort();
        synchronized (LOCK) {
            accounts.clear(); tokens.clear(); records.clear(); links.clear(); clock = 0;
            List<?> posts = (List<?>) ((Map<?, ?>) parsed).get("posts");
            for (int i = posts.size() - 1; i >= 0; i--) seed((Map<?, ?>) posts.get(i)); // first entry = most recent
        }
        pool = Executors.newFixedThreadPool(4);
        s.setExecutor(pool);
        s.createContext("/", ex -> {
            try { route(ex); }
            catch (Exception e) { send(ex, 500, err("internal error: " + e)); }
            finally { ex.close(); }
        });
        s.start();
        server = s;
        return s.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) { server.stop(0); server = null; }
        if (pool != null) { pool.shutdownNow(); pool = null; }
    }

    static void seed(Map<?, ?> c) {
        String id = str(c.get("id")), path = normPath(str(c.get("path")));
        if (id.isEmpty() || path.isEmpty()) throw new IllegalArgumentException("catalogue post needs id and path");
        String media = origin + "/media/" + id;
        Map<String, Object> urls = obj("original", media + "/original.mp4", "nowatermark", media + "/nowatermark.mp4");
        Map<String, Object> p = shape(str(c.get("username")), str(c.get("caption")), str(c.get("music")),
                num(c.get("diggs")), num(c.get("comments")), num(c.get("shares")), media + "/cover.png", origin + path, id, urls);
        String col = str(c.get("color"));
        Rec r = new Rec(p, true, col.matches("#[0-9a-fA-F]{6}") ? Integer.parseInt(col.substring(1), 16) : id.hashCode() & 0xffffff);
        r.reposted = num(c.get("reposted"));
        r.last = ++clock;
        records.put(id, r);
        links.put(path, r);
    }

    static Map<String, Object> shape(String user, String caption, String music, long diggs, long comments, long shares,
                                     String cover, String url, String id, Map<String, Object> urls) {
        return obj("author", obj("username", user), "caption", caption, "music", music, "diggs", diggs,
                "comments", comments, "shares", shares, "cover", cover, "url", url, "video", obj("id", id, "urls", urls));
    }

    static Map<String, Object> render(Rec r) {
        Map<String, Object> out = obj("error", false);
        out.putAll(r.post);
        out.put("reposted", r.reposted);
        out.put("downloads", r.downloads);
        return out;
    }

    // ---------------------------------------------------------------- routing

    static final Map<String, String> ROUTES = Map.of("/authenticate", "POST", "/account", "GET",
            "/purchase/gifts/", "GET", "/purchase/verify", "POST", "/actions/repost", "POST",
            "/reposts/likee/download", "POST", "/reposts/likee/submit", "POST",
            "/reposts/likee/top", "POST", "/reposts/likee/recent", "POST");

    static void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        if (path.startsWith("/api/")) { api(ex, path.substring(4).replaceAll("/+$", ""), method); return; }
        if (!method.equals("GET")) { send(ex, 405, err("method not allowed")); return; }
        if (path.startsWith("/media/")) { media(ex, path.substring(7)); return; }
        Map<String, Object> post;
        synchronized (LOCK) { Rec r = links.get(normPath(path)); post = r == null ? null : render(r); }
        if (post == null) send(ex, 404, Map.of("error", true)); else send(ex, 200, post);
    }

    static void api(HttpExchange ex, String sub, String method) throws IOException {
        String key = sub.startsWith("/purchase/gifts/") ? "/purchase/gifts/" : sub;
        String want = ROUTES.get(key);
        if (want == null) { send(ex, 404, err("not found")); return; }
        if (!want.equals(method)) { ex.getResponseHeaders().set("Allow", want); send(ex, 405, err("method not allowed")); return; }
        Map<String, String> f = form(ex);
        if (key.equals("/authenticate")) { authenticate(ex, f); return; }
        String tok = Optional.ofNullable(ex.getRequestHeaders().getFirst("Authorization")).orElse("").trim();
        synchronized (LOCK) {
            Account a = tokens.get(tok);
            if (a == null) { send(ex, 401, err("unauthorized")); return; }
            Map<String, Object> out = obj("error", false);
            switch (key) {
                case "/account": break;
                case "/purchase/gifts/": {
                    String gift = sub.substring(key.length());
                    boolean ok = GIFTS.containsKey(gift) && a.gifts.add(gift);
                    if (ok) a.coins += GIFTS.get(gift);
                    out.put("applied", ok); break;
                }
                case "/purchase/verify":  // billing stand-in: never takes money, so never credits coins
                    out.put("applied", false); out.put("message", "purchases are not available on the stand-in backend"); break;
                case "/actions/repost": {
                    long cost;
                    try { cost = Long.parseLong(f.getOrDefault("cost", "").trim()); } catch (NumberFormatException e) { cost = -1; }
                    if (cost < 0) { send(ex, 400, err("cost must be a whole number >= 0")); return; }
                    boolean ok = a.coins >= cost;
                    if (ok) a.coins -= cost;
                    out.put("applied", ok); break;
                }
                case "/reposts/likee/download": {
                    Rec r = links.get(normPath(f.getOrDefault("url", "")));
                    if (r == null) { send(ex, 200, Map.of("post", Map.of("error", true))); return; }
                    r.downloads++; r.last = ++clock;
                    send(ex, 200, Map.of("post", render(r))); return;
                }
                case "/reposts/likee/submit": {
                    Map<String, Object> in = decodePost(f.get("post"));
                    if (in == null) { send(ex, 400, err("post must be hex(base64(JSON post with video.id and video.urls))")); return; }
                    String id = str(((Map<?, ?>) in.get("video")).get("id"));
                    Rec r = records.get(id);
                    if (r == null) records.put(id, r = new Rec(in, false, 0)); // catalogue posts keep the server's own data
                    r.reposted++; r.last = ++clock;
                    send(ex, 200, Map.of("post", render(r))); return;
                }
                default: { // top / recent
                    Comparator<Rec> byLast = Comparator.comparingLong(r -> -r.last);
                    Comparator<Rec> order = key.endsWith("/top")
                            ? Comparator.<Rec>comparingLong(r -> -r.reposted).thenComparing(byLast) : byLast;
                    List<Object> items = new ArrayList<>();
                    records.values().stream().sorted(order).limit(LIST_MAX).forEach(r -> items.add(render(r)));
                    out.put("items", items);
                    send(ex, 200, out); return;
                }
            }
            out.put("account", account(a));
            send(ex, 200, out);
        }
    }

    static void authenticate(HttpExchange ex, Map<String, String> f) throws IOException {
        String user = f.getOrDefault("username", "").trim(), pass = f.getOrDefault("password", "");
        if (user.isEmpty() || pass.isEmpty()) { send(ex, 400, err("username and password are required")); return; }
        synchronized (LOCK) {
            Account a = accounts.get(user);
            if (a == null) {
                byte[] salt = new byte[16];
                RNG.nextBytes(salt);
                accounts.put(user, a = new Account(user, salt, sha256(salt, pass)));
            } else if (!MessageDigest.isEqual(a.hash, sha256(a.salt, pass))) {
                send(ex, 403, err("wrong password for " + user)); return;  // not 401: that would make the client loop
            }
            byte[] t = new byte[24];
            RNG.nextBytes(t);
            String token = HexFormat.of().formatHex(t);
            tokens.put(token, a);
            send(ex, 200, obj("error", false, "token", token));
        }
    }

    static Map<String, Object> account(Account a) { return obj("username", a.name, "coins", a.coins); }

    /** hex -> bytes -> Base64 (MIME, tolerates line breaks) -> JSON object, normalised to the post shape; null if unusable. */
    static Map<String, Object> decodePost(String hex) {
        try {
            String h = hex.trim();
            if (h.length() % 2 == 1) h = "0" + h;
            byte[] b64 = new byte[h.length() / 2];
            for (int i = 0; i < b64.length; i++) b64[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
            String json = new String(Base64.getMimeDecoder().decode(b64), UTF_8);
            Map<?, ?> p = (Map<?, ?>) new Json(json).parse(), video = (Map<?, ?>) p.get("video");
            String id = str(video.get("id"));
            Map<String, Object> urls = new LinkedHashMap<>();
            if (video.get("urls") instanceof Map)
                ((Map<?, ?>) video.get("urls")).forEach((k, v) -> { if (v instanceof String) urls.put(str(k), v); });
            if (id.isEmpty() || urls.isEmpty()) return null;   // the app needs video.id and at least one video URL
            Object author = p.get("author");
            return shape(author instanceof Map ? str(((Map<?, ?>) author).get("username")) : "", str(p.get("caption")),
                    str(p.get("music")), num(p.get("diggs")), num(p.get("comments")), num(p.get("shares")),
                    str(p.get("cover")), str(p.get("url")), id, urls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- media

    static void media(HttpExchange ex, String rest) throws IOException {
        String[] part = rest.split("/");
        Rec r;
        synchronized (LOCK) { r = part.length == 2 ? records.get(part[0]) : null; }
        if (r == null || !r.local) { send(ex, 404, err("not found")); return; }
        Map<?, ?> urls = (Map<?, ?>) ((Map<?, ?>) r.post.get("video")).get("urls");
        if (part[1].equals("cover.png")) {
            BufferedImage img = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(r.color)); g.fillRect(0, 0, 90, 160); g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            sendBytes(ex, 200, "image/png", png.toByteArray());
        } else if (part[1].endsWith(".mp4") && urls.containsKey(part[1].substring(0, part[1].length() - 4))) {
            sendBytes(ex, 200, "video/mp4", fakeVideo(part[0] + "/" + part[1]));
        } else send(ex, 404, err("not found"));
    }

    /** Deterministic bytes (an ftyp box, then a 'free' box of SHA-256 chained output): stands in for a video, not playable. */
    static byte[] fakeVideo(String seed) {
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'};
        byte[] h = sha256(new byte[0], seed);
        int size = 4096 + ((h[0] & 0xff) << 3), free = size - head.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        out.writeBytes(head);
        out.writeBytes(new byte[]{(byte) (free >>> 24), (byte) (free >>> 16), (byte) (free >>> 8), (byte) free, 'f', 'r', 'e', 'e'});
        while (out.size() < size) { h = sha256(h, seed); out.write(h, 0, Math.min(h.length, size - out.size())); }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    /** Link path without scheme/host/port, query, fragment or trailing slash; "" if none. */
    static String normPath(String link) {
        String s = link.trim().replaceAll("[?#].*$", "");
        int scheme = s.indexOf("://");
        int slash = s.indexOf('/', scheme >= 0 ? scheme + 3 : 0);   // also accepts "host:port/path" and "/path"
        s = slash < 0 ? "" : s.substring(slash);
        try { s = URLDecoder.decode(s.replace("+", "%2B"), UTF_8); } catch (IllegalArgumentException e) { /* keep raw */ }
        return s.replaceAll("/+$", "");
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();   // the query string too, then the form body (which wins)
        String q = ex.getRequestURI().getRawQuery(), body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String kv : ((q == null ? "" : q) + "&" + body).split("&")) {
            int eq = kv.indexOf('=');
            if (!kv.isEmpty()) f.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
        }
        return f;
    }

    static Map<String, Object> err(String msg) { return obj("error", true, "message", msg); }

    /** Ordered map from key/value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static void send(HttpExchange ex, int code, Object json) throws IOException {
        StringBuilder sb = new StringBuilder();
        write(sb, json);
        sendBytes(ex, code, "application/json; charset=utf-8", sb.toString().getBytes(UTF_8));
    }

    static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    static byte[] sha256(byte[] salt, String s) {
        try { MessageDigest md = MessageDigest.getInstance("SHA-256"); md.update(salt); return md.digest(s.getBytes(UTF_8)); }
        catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    static String str(Object o) { return o == null ? "" : o.toString(); }
    static long num(Object o) { return o instanceof Number ? ((Number) o).longValue() : 0L; }

    // ---------------------------------------------------------------- tiny JSON

    static void write(StringBuilder sb, Object v) {
        if (v == null) sb.append("null");
        else if (v instanceof Boolean || v instanceof Number) sb.append(v);
        else if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) { sb.append(sep); sep = ","; write(sb, str(e.getKey())); sb.append(':'); write(sb, e.getValue()); }
            sb.append(sep.equals("{") ? "{}" : "}");
        } else if (v instanceof List) {
            String sep = "[";
            for (Object o : (List<?>) v) { sb.append(sep); sep = ","; write(sb, o); }
            sb.append(sep.equals("[") ? "[]" : "]");
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray())
                sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            sb.append('"');
        }
    }

    /** Minimal JSON reader: objects, arrays, strings, numbers, true/false/null; "//" line comments count as blank. */
    static final class Json {
        final String s; int i;
        Json(String s) { this.s = s; }
        Object parse() { Object v = value(); ws(); if (i != s.length()) throw fail(); return v; }

        void ws() {
            while (i < s.length()) {
                if (Character.isWhitespace(s.charAt(i))) i++;
                else if (s.startsWith("//", i)) { while (i < s.length() && s.charAt(i) != '\n') i++; }
                else break;
            }
        }

        RuntimeException fail() { return new IllegalArgumentException("bad JSON at " + i); }
        void expect(char c) { if (i >= s.length() || s.charAt(i) != c) throw fail(); i++; }
        Object value() {
            ws();
            if (i >= s.length()) throw fail();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++; ws();
                if (s.startsWith("}", i)) { i++; return m; }
                do { ws(); String k = string(); ws(); expect(':'); m.put(k, value()); ws(); } while (s.startsWith(",", i) && ++i > 0);
                expect('}'); return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++; ws();
                if (s.startsWith("]", i)) { i++; return l; }
                do { l.add(value()); ws(); } while (s.startsWith(",", i) && ++i > 0);
                expect(']'); return l;
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"})
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : w.equals("true"); }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.isEmpty() || !n.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) throw fail();
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw fail();
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                int k = "nrtbf".indexOf(e);
                if (e == 'u') { sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                else sb.append(k >= 0 ? "\n\r\t\b\f".charAt(k) : e);  // else \" \\ \/
            }
        }
    }
}
