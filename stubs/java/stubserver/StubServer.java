// Stand-in for the app's server (the JSON API at apiConnection, the files under MAIN_PATH and the
// custom-ads host) and for the Tenor v1 GIF API, on 127.0.0.1. It answers from stubs/data/server.json
// and serves stubs/data/files; every answer is computed from the request.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** Paths under url(): the app API, the Tenor v1 API; /tenor/media/ and every other path serve files. */
    private static final String API = "api", TENOR = "tenor/v1/";

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject data;
    private final File files;
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final List<JsonObject> installs = new ArrayList<>();

    private StubServer(int port, File dataDir) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "server.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        files = new File(dataDir, "files").getCanonicalFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/" + API, ex -> handle(ex, this::api));
        http.createContext("/" + TENOR, ex -> handle(ex, this::tenor));
        http.createContext("/tenor/media/", ex -> handle(ex, this::media));
        http.createContext("/apicad", ex -> handle(ex, this::apicad));
        http.createContext("/", ex -> handle(ex, e -> file(e, e.getRequestURI().getPath())));
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) serving the data dir of system property stub.data (default stubs/data). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, new File(System.getProperty("stub.data", "stubs/data")));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL ending in "/", the value for the stub.server property. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stand-in server at " + server.url());
    }

    // ---------------------------------------------------------------- app API

    /** A request that gets a non-200 code. */
    private static final class Bad extends RuntimeException {
        final int code;

        Bad(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Handler {
        void run(HttpExchange ex) throws IOException;
    }

    private void handle(HttpExchange ex, Handler h) throws IOException {
        try {
            h.run(ex);
        } catch (Bad b) {
            JsonObject o = new JsonObject();
            o.addProperty("code", b.code);
            o.addProperty("message", b.getMessage());
            send(ex, b.code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 500);
            o.addProperty("message", String.valueOf(e));
            send(ex, 500, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) throw new Bad(405, "POST only");
        if (ex.getRequestHeaders().getFirst("app_secret") == null) throw new Bad(401, "no app_secret header");
        JsonObject req;
        try {
            req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Bad(400, "body is not a JSON object");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.add("data", answer(req));
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement answer(JsonObject req) {
        String event = text(req, "eventName", true);
        switch (event) {
            case "category": {
                JsonArray page = new JsonArray();
                for (JsonElement e : page(sorted("categories", "position"), req)) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    String id = c.get("_id").getAsString();
                    c.add("stickerlist", packs(p -> id.equals(p.get("category").getAsString())));
                    page.add(c);
                }
                return page;
            }
            case "sticker": {
                String cid = text(req, "c_id", true);
                return page(packs(p -> cid.equals(p.get("category").getAsString())), req);
            }
            case "stickerNotifi": {
                String id = text(req, "id", true);
                return packs(p -> id.equals(p.get("_id").getAsString()));
            }
            case "SearchSticker": {
                String q = text(req, "query", true).trim().toLowerCase(Locale.ROOT);
                if (q.isEmpty()) return new JsonArray();
                return packs(p -> p.get("title").getAsString().toLowerCase(Locale.ROOT).contains(q)
                        || p.get("tags").getAsString().toLowerCase(Locale.ROOT).contains(q));
            }
            case "tags":
                return sorted("tags", "position");
            case "language":
                return sorted("languages", "position");
            case "sku":
                return table("skus");
            case "font":
                return table("fonts");
            case "decoration":
                return sorted("decorations", "position");
            case "help":
                return table("help");
            case "version": {
                int code;
                try {
                    code = Integer.parseInt(text(req, "code", true).trim());
                } catch (NumberFormatException e) {
                    throw new Bad(400, "code is not a number");
                }
                JsonObject v = data.getAsJsonObject("version");
                JsonObject o = new JsonObject();
                o.add("version_code", v.get("version_code"));
                o.addProperty("update", code < v.get("version_code").getAsInt());
                o.addProperty("ad_master", v.get("ad_master").toString());
                return o;
            }
            case "installtrack": {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"token", "app_version", "datetime", "country_code", "country_name", "selected_language"})
                    row.addProperty(k, text(req, k, "token".equals(k)));
                synchronized (installs) {
                    installs.add(row);
                    row.addProperty("install", installs.size());
                }
                return row;
            }
            case "downloadStickerCount": {
                String id = text(req, "id", true);
                Predicate<JsonObject> pack = p -> id.equals(p.get("_id").getAsString());
                if (packs(pack).size() == 0) throw new Bad(404, "no pack " + id);
                downloads.merge(id, 1, Integer::sum);
                JsonObject o = new JsonObject();
                o.addProperty("_id", id);
                o.add("total_download_whatsapp", packs(pack).get(0).getAsJsonObject().get("total_download_whatsapp"));
                return o;
            }
            case "appMaster": {
                String id = text(req, "id", true);
                String enable = text(req, "enable", false);
                return filter(table("app_master"), a -> id.equals(a.get("package").getAsString())
                        && (enable == null || enable.equals(a.get("enable").getAsString())));
            }
            case "customAdsTaglist":
                return sorted("custom_ads_tags", "order");
            case "customAds": {
                JsonArray out = new JsonArray();
                for (JsonElement e : table("custom_ads")) out.add(asText(e.getAsJsonObject(), "advertisement_custom_multi"));
                return out;
            }
            case "customAdsClick": {
                String id = text(req, "id", true);
                String clickId = text(req, "clickId", true);
                if (filter(table("custom_ads"), a -> clickId.equals(a.get("_id").getAsString())).size() == 0)
                    throw new Bad(404, "no custom ad " + clickId);
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("clickId", clickId);
                o.addProperty("date", text(req, "date", false));
                o.addProperty("count", clicks.merge(id + "/" + clickId, 1, Integer::sum));
                return o;
            }
            default:
                throw new Bad(404, "unknown eventName " + event);
        }
    }

    /** A request field as text; null when absent and not required. */
    private static String text(JsonObject req, String key, boolean required) {
        JsonElement e = req.get(key);
        if (e == null || e.isJsonNull()) {
            if (required) throw new Bad(400, "missing " + key);
            return null;
        }
        if (!e.isJsonPrimitive()) throw new Bad(400, key + " is not a value");
        return e.getAsString();
    }

    private static int number(String value, String key, int fallback) {
        if (value == null || value.trim().isEmpty()) return fallback;
        try {
            int n = Integer.parseInt(value.trim());
            if (n < 0) throw new Bad(400, key + " is negative");
            return n;
        } catch (NumberFormatException e) {
            throw new Bad(400, key + " is not a number");
        }
    }

    /** The skip/limit slice of rows. */
    private static JsonArray page(JsonArray rows, JsonObject req) {
        int skip = number(text(req, "skip", false), "skip", 0);
        int limit = number(text(req, "limit", false), "limit", rows.size());
        JsonArray out = new JsonArray();
        for (int i = skip; i < rows.size() && i < skip + limit; i++) out.add(rows.get(i));
        return out;
    }

    private JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    private JsonArray sorted(String name, String key) {
        List<JsonElement> rows = new ArrayList<>();
        table(name).forEach(rows::add);
        rows.sort(Comparator.comparingDouble(e -> e.getAsJsonObject().get(key).getAsDouble()));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    private static JsonArray filter(JsonArray rows, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) if (keep.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    /** Packs by position, with their live download count and stikker_images as JSON text (read with getString). */
    private JsonArray packs(Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : filter(sorted("packs", "position"), keep)) {
            JsonObject p = asText(e.getAsJsonObject(), "stikker_images");
            int n = downloads.getOrDefault(p.get("_id").getAsString(), 0);
            p.addProperty("total_download_whatsapp", p.get("total_download_whatsapp").getAsInt() + n);
            out.add(p);
        }
        return out;
    }

    private static JsonObject asText(JsonObject row, String key) {
        JsonObject copy = row.deepCopy();
        if (copy.has(key) && !copy.get(key).isJsonPrimitive()) copy.addProperty(key, copy.get(key).toString());
        return copy;
    }

    // ---------------------------------------------------------------- Tenor v1

    private void tenor(HttpExchange ex) throws IOException {
        // Only key, tag or q, pos and limit are read from these parameters; other Tenor v1
        // parameters such as locale, contentfilter and media_filter are accepted but ignored, so
        // they never change the results.
        Map<String, String> q = params(ex);
        // Any non-empty key is accepted, whereas Tenor checks the key against registered API keys.
        if (q.get("key") == null || q.get("key").isEmpty()) throw new Bad(401, "key missing");
        String base = base(ex);
        String endpoint = ex.getRequestURI().getPath().substring(TENOR.length() + 1);
        JsonObject out = new JsonObject();
        switch (endpoint) {
            case "categories": {
                String type = q.getOrDefault("type", "featured");
                JsonArray tags = new JsonArray();
                for (JsonElement e : table("tenor_categories")) {
                    JsonObject c = e.getAsJsonObject();
                    if (!c.getAsJsonArray("types").contains(new JsonPrimitive(type))) continue;
                    String term = c.get("searchterm").getAsString();
                    List<JsonObject> gifs = gifs(term);
                    JsonObject t = new JsonObject();
                    t.addProperty("searchterm", term);
                    t.addProperty("path", "/v1/search?tag=" + URLEncoder.encode(term, StandardCharsets.UTF_8));
                    t.addProperty("image", gifs.isEmpty() ? "" : base + "tenor/media/" + gifs.get(0).get("id").getAsString() + "/tinygif.gif");
                    t.addProperty("name", "#" + term);
                    tags.add(t);
                }
                if (tags.size() == 0) throw new Bad(400, "no categories of type " + type);
                out.add("tags", tags);
                break;
            }
            case "search": {
                String term = q.getOrDefault("tag", q.get("q"));
                if (term == null) throw new Bad(400, "tag or q missing");
                List<JsonObject> gifs = gifs(term);
                int pos = number(q.get("pos"), "pos", 0);
                int limit = Math.min(50, Math.max(1, number(q.get("limit"), "limit", 20)));
                JsonArray results = new JsonArray();
                for (int i = pos; i < gifs.size() && i < pos + limit; i++) results.add(result(gifs.get(i), base));
                out.add("results", results);
                out.addProperty("next", String.valueOf(Math.max(pos, Math.min(gifs.size(), pos + limit))));
                break;
            }
            case "search_suggestions": {
                String term = q.get("q");
                if (term == null) throw new Bad(400, "q missing");
                Map<String, Integer> seen = new LinkedHashMap<>();
                for (JsonObject g : gifs(term))
                    for (JsonElement t : g.getAsJsonArray("tags"))
                        if (!t.getAsString().equalsIgnoreCase(term.trim())) seen.merge(t.getAsString(), 1, Integer::sum);
                List<String> terms = new ArrayList<>(seen.keySet());
                terms.sort((a, b) -> seen.get(b) - seen.get(a));
                JsonArray results = new JsonArray();
                for (int i = 0; i < terms.size() && i < number(q.get("limit"), "limit", 8); i++) results.add(terms.get(i));
                out.add("results", results);
                break;
            }
            default:
                throw new Bad(404, "unknown endpoint " + endpoint);
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GIFs whose tags or title hold the term. */
    private List<JsonObject> gifs(String term) {
        String t = term.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        if (t.isEmpty()) return out;
        for (JsonElement e : table("tenor_gifs")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("title").getAsString().toLowerCase(Locale.ROOT).contains(t)
                    || g.getAsJsonArray("tags").toString().toLowerCase(Locale.ROOT).contains("\"" + t + "\"")) out.add(g);
        }
        return out;
    }

    private JsonObject result(JsonObject g, String base) throws IOException {
        String id = g.get("id").getAsString();
        File f = gifFile(id);
        JsonObject media = new JsonObject();
        // Each result carries only gif and tinygif entries. Both point at the same stored file and
        // report the same dims and size, whereas Tenor v1 returns further formats and a smaller
        // tinygif rendition.
        for (String kind : new String[]{"gif", "tinygif"}) {
            JsonObject m = new JsonObject();
            m.addProperty("url", base + "tenor/media/" + id + "/" + kind + ".gif");
            m.add("dims", dims(f));
            m.addProperty("size", f.length());
            media.add(kind, m);
        }
        JsonArray mediaList = new JsonArray();
        mediaList.add(media);
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("title", g.get("title").getAsString());
        r.add("tags", g.get("tags"));
        r.add("media", mediaList);
        return r;
    }

    private File gifFile(String id) {
        for (JsonElement e : table("tenor_gifs"))
            if (id.equals(e.getAsJsonObject().get("id").getAsString()))
                return new File(files, "tenor/" + e.getAsJsonObject().get("file").getAsString());
        throw new Bad(404, "no gif " + id);
    }

    /** [width, height] from the GIF header. */
    private static JsonArray dims(File gif) throws IOException {
        byte[] h = new byte[10];
        try (RandomAccessFile in = new RandomAccessFile(gif, "r")) {
            in.readFully(h);
        }
        JsonArray d = new JsonArray();
        d.add((h[6] & 0xff) | (h[7] & 0xff) << 8);
        d.add((h[8] & 0xff) | (h[9] & 0xff) << 8);
        return d;
    }

    /** /tenor/media/<id>/<kind>.gif */
    private void media(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        if (parts.length != 5) throw new Bad(404, "not found");
        file(ex, "/" + files.toPath().relativize(gifFile(parts[3]).toPath()).toString().replace(File.separatorChar, '/'));
    }

    /** Query string and form body (multipart or urlencoded), later values first. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> out = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), out);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/form-data") && b.find()) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(b.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
                if (!name.find()) continue;
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                out.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), out);
        }
        return out;
    }

    private static void form(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** The base URL the client used (its Host header), ending in "/". */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? url() : "http://" + host + "/";
    }

    /** apicad: a multipart POST with a "data" field gets the enabled custom ads as the more-apps list. */
    private void apicad(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) throw new Bad(405, "POST only");
        if (!params(ex).containsKey("data")) throw new Bad(400, "no data field");
        JsonArray list = new JsonArray();
        for (JsonElement e : filter(table("custom_ads"), a -> a.get("enable").getAsInt() == 1)) {
            JsonObject a = e.getAsJsonObject(), o = new JsonObject();
            o.add("cadid", a.get("_id"));
            o.add("title", a.get("add_title"));
            o.add("desc", a.get("add_desc"));
            o.add("install", a.get("install"));
            o.addProperty("icon", base(ex) + "custom_ads/" + a.get("icon").getAsString());
            o.addProperty("banner", base(ex) + "custom_ads/" + a.get("banner").getAsString());
            list.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", list);
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- files

    private void file(HttpExchange ex, String path) throws IOException {
        if (!"GET".equals(ex.getRequestMethod())) throw new Bad(405, "GET only");
        File f = new File(files, path.replaceAll("/+", "/")).getCanonicalFile();
        if (!f.toPath().startsWith(files.toPath()) || !f.isFile()) throw new Bad(404, "no file " + path);
        String name = f.getName().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".webp") ? "image/webp" : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".ttf") ? "font/ttf" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
