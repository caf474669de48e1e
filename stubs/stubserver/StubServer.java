// Stand-in for the app's own server (http://203.0.113.10/haojiyou/db_api0901/NAME.php, POST form)
// and for the web hosts the app names, which can't be had here. A JDK HttpServer on loopback that
// keeps its data in memory (seed lists in stubs/seed.json) and computes every answer from the
// request and that state. The app reaches it through settings only: as its HTTP proxy
// (http.proxyHost/http.proxyPort, so requests arrive with absolute URIs) and, for the geocoder's
// DefaultHttpClient, through the hosts file named by jdk.net.hosts.file.
// Run on its own: java -cp target/classes:<gson jar> stubserver.StubServer [port]
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StubServer {
    /** the app's communication key (Constant.KEY), which signs "chdata" */
    static final String KEY = "YOUR_COMM_KEY";

    public interface Api {
        JsonObject call(Req req);
    }

    /** a page of one of the web hosts the app names */
    public interface Page {
        void serve(Req req, HttpExchange ex) throws IOException;
    }

    /** a refusal: the envelope's result code and message */
    public static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static StubServer running;

    final Map<String, Api> apis = new HashMap<>();
    final Map<String, Page> hosts = new HashMap<>();
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final JsonObject seed;
    private long ids = 1000;
    private HttpServer http;

    StubServer(JsonObject seed) {
        this.seed = seed;
        Accounts.register(this);
        Circle.register(this);
        Web.register(this);
        Work.register(this);
        Trade.register(this);
        Crowd.register(this);
        Profile.register(this);
        Mine.register(this);
        // seeded rows (seed "tables": name -> rows), as they stand in the file
        if (seed.has("tables")) {
            for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject("tables").entrySet()) {
                for (JsonElement row : t.getValue().getAsJsonArray()) table(t.getKey()).add(row.getAsJsonObject());
            }
        }
    }

    /** starts the server once per process on 127.0.0.1:port */
    public static synchronized StubServer start(int port) throws IOException {
        if (running == null) {
            String seedFile = System.getProperty("stub.seed", "stubs/seed.json");
            StubServer s = new StubServer(JsonParser.parseString(
                    new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject());
            System.setProperty("sun.net.httpserver.nodelay", "true"); // answers leave at once, not after the peer's delayed ACK
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
            s.http.createContext("/", s::handle);
            s.http.setExecutor(Executors.newCachedThreadPool());
            s.http.start();
            running = s;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("stub server on 127.0.0.1:" + port);
    }

    // ---------------------------------------------------------------- requests

    public static class Req {
        public final String method, host, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        final List<String[]> pairs = new ArrayList<>();
        byte[] body;

        Req(String method, String host, String path) {
            this.method = method;
            this.host = host;
            this.path = path;
        }

        /** a parameter, "" when absent */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int num(String name, int dflt) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        void parse(String form) {
            if (form == null || form.isEmpty()) return;
            for (String kv : form.split("&")) {
                int eq = kv.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
                pairs.add(new String[]{k, v});
                params.put(k, v);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            Req req = new Req(ex.getRequestMethod(), host, uri.getPath());
            req.parse(uri.getRawQuery());
            req.body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                req.parse(new String(req.body, StandardCharsets.UTF_8));
            }
            if (req.path.startsWith("/haojiyou/") && req.path.endsWith(".php")) {
                String name = req.path.substring(req.path.lastIndexOf('/') + 1, req.path.length() - 4);
                sendData(ex, api(name, req));
            } else if (hosts.containsKey(req.host)) {
                synchronized (this) {
                    hosts.get(req.host).serve(req, ex);
                }
            } else {
                send(ex, 404, "text/plain", ("no such host here: " + req.host).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** answers one API call: the data of the envelope, {"result":..,...} */
    synchronized JsonObject api(String name, Req req) {
        JsonObject data;
        try {
            Api api = apis.get(name);
            if (api == null) throw new Refusal("0", "接口不存在: " + name);
            checkSign(req);
            data = api.call(req);
        } catch (Refusal r) {
            data = new JsonObject();
            data.addProperty("result", r.code);
            data.addProperty("message", r.getMessage());
        }
        return data;
    }

    /** sends data in the envelope the app parses: {"data":{"result":..,...}} */
    static void sendData(HttpExchange ex, JsonObject data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.add("data", data);
        send(ex, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** "chdata" must be the MD5 of the parameters before it (name=value&...&key=KEY) */
    private void checkSign(Req req) {
        StringBuilder sb = new StringBuilder();
        for (String[] kv : req.pairs) {
            if (kv[0].equals("chdata")) {
                if (!md5(sb + "key=" + KEY).equals(kv[1])) throw new Refusal("0", "签名错误");
                return;
            }
            sb.append(kv[0]).append('=').append(kv[1]).append('&');
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- state

    String nextId() {
        return String.valueOf(++ids);
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** adds a row with a new "id" unless it has one */
    JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", nextId());
        table(table).add(0, row);
        return row;
    }

    JsonObject find(String table, Predicate<JsonObject> p) {
        for (JsonObject row : table(table)) if (p.test(row)) return row;
        return null;
    }

    List<JsonObject> select(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) if (p.test(row)) out.add(row);
        return out;
    }

    static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** a number field, 0 when it isn't one */
    static int number(JsonObject row, String field) {
        try {
            return Integer.parseInt(str(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** the page asked for by begin (from 1) and count (10 by default) */
    static JsonArray page(List<JsonObject> rows, Req req) {
        int count = req.num("count", 10), begin = Math.max(1, req.num("begin", 1));
        JsonArray out = new JsonArray();
        for (int i = (begin - 1) * count; i < Math.min(rows.size(), begin * count); i++) out.add(rows.get(i));
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** the page asked for, refused as "暂无数据" when it is empty (the app's lists show that) */
    static JsonArray listPage(List<JsonObject> rows, Req req) {
        JsonArray page = page(rows, req);
        if (page.size() == 0) throw refuse("暂无数据");
        return page;
    }

    static JsonObject ok() {
        JsonObject data = new JsonObject();
        data.addProperty("result", "1");
        return data;
    }

    static Refusal refuse(String message) {
        return new Refusal("0", message);
    }

    /** the member a request is for; a "usersession" that isn't the member's token is refused */
    JsonObject member(Req req) {
        JsonObject user = find("users", u -> str(u, "memberid").equals(req.p("memberid")));
        if (user == null) throw refuse("用户不存在");
        if (req.params.containsKey("usersession") && !req.p("usersession").equals(str(user, "token"))) {
            throw new Refusal("100", "登录已过期，请重新登录");
        }
        return user;
    }
}
