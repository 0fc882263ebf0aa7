/*
 * Stand-in for the app's forum web server and for the weather API (v.juhe.cn), which cannot be
 * had here. A small HTTP server on 127.0.0.1:80 (stubs/hosts maps the app's host names there).
 * Everything it answers comes from stubs/server/data.json and the parts in stubs/server/data/,
 * loaded at start and kept in memory: "tables" hold the rows; the route with the most "when"
 * conditions that fit the request (the end of the path, and parameters such as mod/ac/type;
 * "*" = given, and "if", an expression that must not be empty) answers it, the earlier one on a
 * tie: rows "from" a table,
 * chosen by "where"/"filter"/"not"/"like"/"in", ordered by "order" and paged by page|pageno|p and
 * pagesize (else "limit"); "check"/"fail" for a missing thing, "unless"/"taken" for one that is
 * already there; writes by "update" (keys may be templates), "insert" (one or a list),
 * "delete"; each row shaped by "row", the answer by "reply" (or "text", or a "file"). Templates
 * use $q.name, $row.col, $rows, $total, $files (the URLs of the request's uploaded files, comma
 * separated) and the functions in call(). Any other image path gets a
 * generated solid-colour PNG. Start: StubServer.main or start(); server.ServerListener in tests.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final Pattern INTERPOLATE = Pattern.compile("\\$\\{([^}]*)\\}");
    private static final Pattern IMAGE = Pattern.compile("(?i).*\\.(png|jpe?g|gif|bmp|webp)$");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static HttpServer http;
    private static boolean wanted;

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final List<JsonObject> routes = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    /** What an expression sees: request parameters, the current row, the reply's rows. */
    private static class Ctx {
        JsonObject q, row, added;
        JsonArray rows = new JsonArray();
        int total;
        String ip, files = "";

        Ctx with(JsonObject r) {
            Ctx c = new Ctx();
            c.q = q; c.row = r; c.added = added; c.rows = rows; c.total = total; c.ip = ip; c.files = files;
            return c;
        }
    }

    /**
     * Loads data.json and then each stubs/server/data/*.json beside it (by name): a table named
     * twice gets the rows of both; routes are tried most conditions first, else in file order.
     */
    StubServer(File data) throws IOException {
        List<File> files = new ArrayList<>(List.of(data));
        File[] parts = new File(data.getParentFile(), "data").listFiles((d, n) -> n.endsWith(".json"));
        if (parts != null) files.addAll(new TreeSet<>(List.of(parts)));
        for (File f : files) {
            JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            if (root.has("tables")) {
                for (Map.Entry<String, JsonElement> t : root.getAsJsonObject("tables").entrySet()) {
                    for (JsonElement e : t.getValue().getAsJsonArray()) table(t.getKey()).add(e.getAsJsonObject());
                }
            }
            if (root.has("routes")) for (JsonElement e : root.getAsJsonArray("routes")) routes.add(e.getAsJsonObject());
        }
        routes.sort(Comparator.comparingInt(r -> -r.getAsJsonObject("when").size()));
    }

    /**
     * Starts the server once. When port 80 is held (another run's server), that one answers and
     * this one keeps trying to take the port over until stop(); the result says if it is bound.
     */
    public static synchronized boolean start() {
        if (wanted) return http != null;
        wanted = true;
        try {
            StubServer s = new StubServer(new File(System.getProperty("stub.data", "stubs/server/data.json")));
            if (bind(s)) return true;
            System.err.println("stub server: port 80 is taken, binding as soon as it is free");
            Thread t = new Thread(() -> {
                try {
                    while (!bind(s)) Thread.sleep(100);
                } catch (InterruptedException | IOException e) {
                    e.printStackTrace();
                }
            }, "stub-server-bind");
            t.setDaemon(true);
            t.start();
            return false;
        } catch (IOException e) {
            wanted = false;
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** True once bound (or no longer wanted). */
    private static synchronized boolean bind(StubServer s) throws IOException {
        if (!wanted || http != null) return true;
        try {
            HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            h.createContext("/", s::handle);
            h.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
            h.start();
            http = h;
            return true;
        } catch (BindException e) {
            return false;
        }
    }

    public static synchronized void stop() {
        wanted = false;
        if (http != null) http.stop(0);
        http = null;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start() ? "stub server on http://127.0.0.1:80" : "stub server waits for port 80");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            synchronized (this) {
                String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
                Ctx c = new Ctx();
                c.q = params(ex, c);
                c.ip = ex.getRemoteAddress().getAddress().getHostAddress();
                JsonObject route = null;
                for (JsonObject r : routes) if (matches(r.getAsJsonObject("when"), path, c.q) && (!r.has("if") || !text(str(r.get("if").getAsString(), c)).isEmpty())) { route = r; break; }
                if (route != null && route.has("file")) {
                    File f = new File(route.get("file").getAsString());
                    body = f.isFile() ? Files.readAllBytes(f.toPath()) : "not found".getBytes(StandardCharsets.UTF_8);
                    status = f.isFile() ? 200 : 404;
                    type = "text/html; charset=utf-8";
                } else if (route != null) {
                    JsonElement out = answer(route, c);
                    if (route.has("text")) {
                        body = text(out).getBytes(StandardCharsets.UTF_8);
                        type = "text/html; charset=utf-8";
                    } else {
                        body = GSON.toJson(open(out)).getBytes(StandardCharsets.UTF_8);
                    }
                } else if (uploads.containsKey(path)) {
                    body = uploads.get(path);
                    type = "application/octet-stream";
                } else if (IMAGE.matcher(path).matches()) {
                    body = png(480, 320, (path.hashCode() & 0x7F7F7F) + 0x404040);
                    type = "image/png";
                } else {
                    status = 404;
                    body = "{\"code\":\"404\",\"msg\":\"no such path\"}".getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = ("{\"code\":\"500\",\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static boolean matches(JsonObject when, String path, JsonObject q) {
        for (Map.Entry<String, JsonElement> e : when.entrySet()) {
            String want = e.getValue().getAsString();
            if (e.getKey().equals("path")) {
                if (!path.equals("/" + want) && !path.endsWith("/" + want)) return false;
            } else {
                String have = text(q.get(e.getKey()));
                if (want.equals("*") ? have.isEmpty() : !want.equals(have)) return false;
            }
        }
        return true;
    }

    /** Query string and form or multipart body; a name given twice keeps its last value. */
    private JsonObject params(HttpExchange ex, Ctx c) throws IOException {
        JsonObject q = new JsonObject();
        form(ex.getRequestURI().getRawQuery(), q);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.startsWith("multipart/") && m.find()) {
            String b = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : b.split(Pattern.quote("--" + m.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                String name = attr(part, "name"), file = attr(part, "filename");
                if (h < 0 || name == null) continue;
                String v = part.substring(h + 4);
                byte[] bytes = (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(StandardCharsets.ISO_8859_1);
                if (file == null) {
                    q.addProperty(name, new String(bytes, StandardCharsets.UTF_8));
                } else {
                    String path = "/data/attachment/upload/" + (uploads.size() + 1) + "_" + file.replaceAll("[^\\w.]", "_");
                    uploads.put(path, bytes);
                    q.addProperty(name, "http://" + ex.getRequestHeaders().getFirst("Host") + path);
                    c.files += (c.files.isEmpty() ? "" : ",") + text(q.get(name));
                }
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), q);
        }
        return q;
    }

    private static String attr(String part, String name) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + name + "=\"([^\"]*)\"", Pattern.MULTILINE)
                .matcher(part.substring(0, Math.max(0, part.indexOf("\r\n\r\n"))));
        return m.find() ? m.group(1) : null;
    }

    private static void form(String s, JsonObject q) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.addProperty(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    /** Select, check, write, order, page ("empty": the answer when the page holds no row), project, reply. */
    private JsonElement answer(JsonObject r, Ctx c) {
        List<JsonObject> rows = r.has("from") ? select(r, c) : new ArrayList<>();
        c.row = rows.isEmpty() ? null : rows.get(0);
        boolean ok = r.has("check") ? !text(str(r.get("check").getAsString(), c)).isEmpty() : !(r.has("fail") && rows.isEmpty());
        if (!ok) return eval(r.get("fail"), c);
        if (r.has("unless") && !text(str(r.get("unless").getAsString(), c)).isEmpty()) return eval(r.get("taken"), c);
        if (r.has("update")) {
            for (JsonObject row : rows) {
                Ctx k = c.with(row);
                for (Map.Entry<String, JsonElement> e : r.getAsJsonObject("update").entrySet()) row.add(text(str(e.getKey(), k)), eval(e.getValue(), k));
            }
        }
        if (r.has("delete")) table(r.get("from").getAsString()).removeIf(x -> rows.stream().anyMatch(y -> y == x));
        for (JsonElement each : r.has("insert") ? many(r.get("insert")) : new JsonArray()) {
            JsonObject ins = each.getAsJsonObject();
            JsonObject n = eval(ins.get("row"), c).getAsJsonObject().deepCopy();
            List<JsonObject> t = table(ins.get("into").getAsString());
            if (ins.has("key") && text(n.get(ins.get("key").getAsString())).isEmpty()) {
                String key = ins.get("key").getAsString();
                long max = t.stream().mapToLong(x -> num(text(x.get(key)))).max().orElse(0);
                n.addProperty(key, String.valueOf(max + 1));
            }
            t.add(n);
            c.added = n;
        }
        sort(rows, r.get("order"));
        c.total = rows.size();
        long size = num(text(c.q.get("pagesize")));
        if (size <= 0 && r.has("limit")) size = r.get("limit").getAsLong();
        List<JsonObject> page = rows;
        if (size > 0) {
            long p = Math.max(1, num(text(c.q.has("page") ? c.q.get("page") : c.q.has("pageno") ? c.q.get("pageno") : c.q.get("p"))));
            page = rows.subList((int) Math.min(rows.size(), (p - 1) * size), (int) Math.min(rows.size(), p * size));
        }
        if (page.isEmpty() && r.has("empty")) return eval(r.get("empty"), c);
        c.rows = project(page, r, c);
        c.row = c.rows.size() > 0 ? c.rows.get(0).getAsJsonObject() : null;
        if (r.has("text")) return eval(r.get("text"), c);
        return eval(r.has("reply") ? r.get("reply") : JsonParser.parseString("{\"code\":\"200\",\"datas\":\"$rows\"}"), c);
    }

    /**
     * A nested {"$query": {...}}: its conditions see the enclosing row, its "row" each result; a
     * "pagesize" pages it by the request's page.
     */
    private JsonElement query(JsonObject s, Ctx c) {
        List<JsonObject> rows = select(s, c);
        sort(rows, s.get("order"));
        if (s.has("limit") && rows.size() > s.get("limit").getAsInt()) rows = rows.subList(0, s.get("limit").getAsInt());
        if (s.has("pagesize")) {
            long n = s.get("pagesize").getAsLong(), p = Math.max(1, num(text(c.q.get("page"))));
            rows = rows.subList((int) Math.min(rows.size(), (p - 1) * n), (int) Math.min(rows.size(), p * n));
        }
        if (rows.isEmpty() && s.has("empty")) return eval(s.get("empty"), c);
        JsonArray out = project(rows, s, c);
        return s.has("one") ? (out.size() > 0 ? out.get(0) : JsonNull.INSTANCE) : out;
    }

    private JsonArray project(List<JsonObject> rows, JsonObject s, Ctx c) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(s.has("row") ? eval(s.get("row"), c.with(row)) : row.deepCopy());
        return out;
    }

    /**
     * "where": column = expression, both must be equal and not empty; "filter": request parameter
     * -> column, applied only when the parameter is given; "not": rows to leave out; "like":
     * request parameter -> columns of which one must contain it; "test": an expression that is
     * not empty for each row to keep; "in": column -> a comma-separated list (e.g. $list(...))
     * that must hold its value.
     */
    private List<JsonObject> select(JsonObject s, Ctx c) {
        Map<String, String> where = conds(s.getAsJsonObject("where"), c), not = conds(s.getAsJsonObject("not"), c),
                in = conds(s.getAsJsonObject("in"), c);
        if (s.has("filter")) {
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("filter").entrySet()) {
                String v = text(c.q.get(e.getKey()));
                if (!v.isEmpty()) where.put(e.getValue().getAsString(), v);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(s.get("from").getAsString())) {
            if (!all(row, where) || (!not.isEmpty() && any(row, not)) || !like(row, s.getAsJsonObject("like"), c)
                    || (s.has("test") && text(str(s.get("test").getAsString(), c.with(row))).isEmpty())) continue;
            if (in.entrySet().stream().anyMatch(e -> !List.of(e.getValue().split(",")).contains(text(row.get(e.getKey()))))) continue;
            out.add(row);
        }
        return out;
    }

    private Map<String, String> conds(JsonObject o, Ctx c) {
        Map<String, String> m = new LinkedHashMap<>();
        if (o != null) for (Map.Entry<String, JsonElement> e : o.entrySet()) m.put(text(str(e.getKey(), c)), text(eval(e.getValue(), c)));
        return m;
    }

    private static boolean all(JsonObject row, Map<String, String> m) {
        for (Map.Entry<String, String> e : m.entrySet()) if (e.getValue().isEmpty() || !e.getValue().equals(text(row.get(e.getKey())))) return false;
        return true;
    }

    private static boolean any(JsonObject row, Map<String, String> m) {
        for (Map.Entry<String, String> e : m.entrySet()) if (e.getValue().equals(text(row.get(e.getKey())))) return true;
        return false;
    }

    private static boolean like(JsonObject row, JsonObject like, Ctx c) {
        if (like == null) return true;
        for (Map.Entry<String, JsonElement> e : like.entrySet()) {
            String v = text(c.q.get(e.getKey()));
            if (v.isEmpty()) continue;
            boolean hit = false;
            for (JsonElement col : e.getValue().getAsJsonArray()) hit |= text(row.get(col.getAsString())).contains(v);
            if (!hit) return false;
        }
        return true;
    }

    /** "col" ascending, "-col" descending, or a list of those; numbers compare as numbers. */
    private static void sort(List<JsonObject> rows, JsonElement order) {
        if (order == null) return;
        JsonArray keys = order.isJsonArray() ? order.getAsJsonArray() : new JsonArray();
        if (!order.isJsonArray()) keys.add(order);
        Comparator<JsonObject> cmp = (a, b) -> 0;
        for (JsonElement k : keys) {
            String key = k.getAsString();
            boolean desc = key.startsWith("-");
            String col = desc ? key.substring(1) : key;
            Comparator<JsonObject> one = (a, b) -> {
                String x = text(a.get(col)), y = text(b.get(col));
                return x.matches("-?\\d+(\\.\\d+)?") && y.matches("-?\\d+(\\.\\d+)?")
                        ? Double.compare(Double.parseDouble(x), Double.parseDouble(y)) : x.compareTo(y);
            };
            cmp = cmp.thenComparing(desc ? one.reversed() : one);
        }
        rows.sort(cmp);
    }

    /** Templates: objects and arrays are copied, "...key": spreads an object, strings (and "${...}" in keys) are expressions. */
    private JsonElement eval(JsonElement t, Ctx c) {
        if (t == null || t.isJsonNull()) return JsonNull.INSTANCE;
        if (t.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement e : t.getAsJsonArray()) a.add(eval(e, c));
            return a;
        }
        if (t.isJsonObject()) {
            JsonObject o = t.getAsJsonObject();
            if (o.has("$query")) return query(o.getAsJsonObject("$query"), c);
            JsonObject r = new JsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = eval(e.getValue(), c);
                if (!e.getKey().startsWith("...")) r.add(e.getKey().contains("${") ? text(str(e.getKey(), c)) : e.getKey(), v);
                else if (v.isJsonObject()) for (Map.Entry<String, JsonElement> f : v.getAsJsonObject().entrySet()) r.add(f.getKey(), f.getValue());
            }
            return r;
        }
        return t.getAsJsonPrimitive().isString() ? str(t.getAsString(), c) : t;
    }

    /** "$expr" gives the expression's value; "${expr}" inside a longer text is replaced by it. */
    private JsonElement str(String s, Ctx c) {
        if (s.startsWith("$") && !s.startsWith("${")) return expr(s.substring(1), c);
        if (!s.contains("${")) return new JsonPrimitive(s);
        Matcher m = INTERPOLATE.matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(text(expr(m.group(1), c))));
        return new JsonPrimitive(m.appendTail(b).toString());
    }

    private JsonElement expr(String e, Ctx c) {
        int p = e.indexOf('(');
        if (p > 0 && e.endsWith(")")) return call(e.substring(0, p), split(e.substring(p + 1, e.length() - 1)), c);
        switch (e) {
            case "rows": return c.rows;
            case "row": return c.row == null ? JsonNull.INSTANCE : c.row;
            case "q": return c.q;
            case "total": return new JsonPrimitive(String.valueOf(c.total));
            case "uuid": return new JsonPrimitive(UUID.randomUUID().toString().replace("-", ""));
            case "now": return new JsonPrimitive(String.valueOf(System.currentTimeMillis() / 1000));
            case "ip": return new JsonPrimitive(c.ip);
            case "files": return new JsonPrimitive(c.files);
            default:
        }
        if (e.startsWith("q.")) return field(c.q, e.substring(2));
        if (e.startsWith("row.")) return field(c.row, e.substring(4));
        if (e.startsWith("new.")) return field(c.added, e.substring(4));
        return new JsonPrimitive(e);
    }

    /**
     * count(table|col=expr|...) rows that match; get(table|col=expr|...|field) a field ("*": the
     * row) of the first match; list(table|col=expr|...|field) that field of every match, joined by
     * ","; ymd(days)/week(days) today plus days; time(seconds) as a date;
     * add(a|b), sub(a|b) whole numbers; ge(a|b) "1" when a >= b, else ""; first(a) the part of a
     * before its first comma; eq(a|b|c|d) c when a equals b, else d; swap(a|table|col|b) a with
     * each of the table's col values in it replaced by b, which sees that row.
     */
    private JsonElement call(String fn, List<String> args, Ctx c) {
        switch (fn) {
            case "ymd": return new JsonPrimitive(day(args, c).format(DateTimeFormatter.BASIC_ISO_DATE));
            case "week": return new JsonPrimitive("星期" + "一二三四五六日".charAt(day(args, c).getDayOfWeek().getValue() - 1));
            case "add": return new JsonPrimitive(String.valueOf(num(text(str(args.get(0), c))) + num(text(str(args.get(1), c)))));
            case "sub": return new JsonPrimitive(String.valueOf(num(text(str(args.get(0), c))) - num(text(str(args.get(1), c)))));
            case "first": return new JsonPrimitive(text(str(args.get(0), c)).split(",")[0]);
            case "ge": return new JsonPrimitive(num(text(str(args.get(0), c))) >= num(text(str(args.get(1), c))) ? "1" : "");
            case "eq": return str(args.get(text(str(args.get(0), c)).equals(text(str(args.get(1), c))) ? 2 : 3), c);
            case "swap": {
                String s = text(str(args.get(0), c));
                for (JsonObject row : table(args.get(1))) {
                    String from = text(row.get(args.get(2)));
                    if (!from.isEmpty()) s = s.replace(from, text(str(args.get(3), c.with(row))));
                }
                return new JsonPrimitive(s);
            }
            case "time":
                return new JsonPrimitive(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                        .format(Instant.ofEpochSecond(num(text(str(args.get(0), c)))).atZone(ZONE)));
            default:
        }
        boolean get = fn.equals("get") || fn.equals("list");
        Map<String, String> m = new LinkedHashMap<>();
        for (String a : args.subList(1, args.size() - (get ? 1 : 0))) {
            int i = a.indexOf('=');
            m.put(a.substring(0, i), text(str(a.substring(i + 1), c)));
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject row : table(args.get(0))) if (all(row, m)) hits.add(row);
        if (!get) return new JsonPrimitive(String.valueOf(hits.size()));
        String f = args.get(args.size() - 1);
        if (fn.equals("list")) return new JsonPrimitive(String.join(",", hits.stream().map(h -> text(field(h, f))).toList()));
        if (hits.isEmpty()) return f.equals("*") ? JsonNull.INSTANCE : new JsonPrimitive("");
        return f.equals("*") ? hits.get(0).deepCopy() : field(hits.get(0), f);
    }

    private LocalDate day(List<String> args, Ctx c) {
        return LocalDate.now(ZONE).plusDays(num(text(str(args.get(0), c))));
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        int depth = 0, from = 0;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '(') depth++;
            else if (ch == ')') depth--;
            else if (ch == '|' && depth == 0) { out.add(s.substring(from, i)); from = i + 1; }
        }
        out.add(s.substring(from));
        return out;
    }

    /** An array as it is, anything else as an array of one. */
    private static JsonArray many(JsonElement e) {
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private static JsonElement field(JsonObject o, String name) {
        JsonElement v = o == null ? null : o.get(name);
        return v == null ? new JsonPrimitive("") : v;
    }

    static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Columns whose name starts with "_" (password, session) stay on the server. */
    private static JsonElement open(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(open(x));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) if (!f.getKey().startsWith("_")) o.add(f.getKey(), open(f.getValue()));
        return o;
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] line = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                line[1 + x * 3] = (byte) (rgb >> 16);
                line[2 + x * 3] = (byte) (rgb >> 8);
                line[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(line);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        i.write(new byte[] {8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
