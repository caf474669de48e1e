// Part of the stubs/ server (see StubServer): the web hosts the app names besides its API.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Web {

    /** uploaded files, by path */
    static final Map<String, byte[]> files = new HashMap<>();

    static void register(StubServer s) {
        // images and uploads: a POST stores the body under its path, a GET returns it; the seeded
        // images are placeholder PNGs under stubs/cdn; the APKs named by db_app_version (this app)
        // and jy_app_version (the companion oil app) are built on their first GET
        s.hosts.put("cdn.example", (req, ex) -> {
            String key = req.path.substring(1);
            Path seeded = Path.of("stubs/cdn", key);
            if (req.method.equals("GET") && !files.containsKey(key) && Files.isRegularFile(seeded)) {
                files.put(key, Files.readAllBytes(seeded));
            }
            for (String[] app : new String[][]{{"db_app_version", "cn.com.valvivan"}, {"jy_app_version", "cn.com.addoil"}}) {
                JsonObject version = s.seed.getAsJsonObject(app[0]);
                if (req.method.equals("GET") && !files.containsKey(key)
                        && ("http://cdn.example/" + key).equals(StubServer.str(version, "url"))) {
                    files.put(key, updateApk(app[1], StubServer.str(version, "version")));
                }
            }
            if (req.method.equals("POST")) {
                files.put(key, req.body);
                JsonObject data = StubServer.ok();
                data.addProperty("key", key);
                StubServer.sendData(ex, data);
            } else if (files.containsKey(key)) {
                StubServer.send(ex, 200, "application/octet-stream", files.get(key));
            } else {
                StubServer.send(ex, 404, "text/plain", ("no file " + key).getBytes(StandardCharsets.UTF_8));
            }
        });
        // the amap geocoder: an address naming a city gives that city's centre; a position gives the nearest city
        s.hosts.put("restapi.amap.com", (req, ex) -> {
            // The AMap web service also sends "status" ("1" on success) and "infocode" beside
            // "info"; this stub sends only "info" as "OK", so code that reads "status" finds
            // nothing here.
            JsonObject answer = new JsonObject();
            answer.addProperty("info", "OK");
            // AMap's regeo resolves the position to its actual area and fills province, district
            // and more; this stub fills only "city", which is the seeded city nearest by squared
            // degrees with 市 appended, however far away it is.
            if (req.path.endsWith("/regeo")) {
                String[] lonLat = req.p("location").split(",");
                JsonObject nearest = nearestCity(s, Double.parseDouble(lonLat[0]), Double.parseDouble(lonLat[1]));
                JsonObject component = new JsonObject();
                component.addProperty("city", StubServer.str(nearest, "name") + "市");
                JsonObject regeocode = new JsonObject();
                regeocode.add("addressComponent", component);
                answer.add("regeocode", regeocode);
            } else {
                // AMap geocodes any address it can resolve, but this stub only matches seeded city
                // names contained in the address, answers with the first match's centre and gives
                // an empty list otherwise.
                JsonArray geocodes = new JsonArray();
                for (JsonElement e : s.seed.getAsJsonArray("citylist")) {
                    JsonObject city = e.getAsJsonObject();
                    if (geocodes.size() == 0 && req.p("address").contains(StubServer.str(city, "name"))) {
                        JsonObject geocode = new JsonObject();
                        geocode.addProperty("location", StubServer.str(city, "lon") + "," + StubServer.str(city, "lat"));
                        geocodes.add(geocode);
                    }
                }
                answer.add("geocodes", geocodes);
            }
            StubServer.send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        // the CMS article lists, paged by page=N, in the API's envelope
        s.hosts.put("cms.example", (req, ex) -> {
            String list = req.path.endsWith("huodong.html") ? "huodong" : "faxian";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray(list)) {
                JsonObject row = e.getAsJsonObject();
                if (!row.has("role") || StubServer.str(row, "role").equals(req.p("role"))) rows.add(row);
            }
            req.params.put("begin", req.p("page"));
            JsonObject data = StubServer.ok();
            data.add("list", StubServer.page(rows, req));
            StubServer.sendData(ex, data);
        });
    }

    /** the seeded city nearest to a position */
    static JsonObject nearestCity(StubServer s, double lon, double lat) {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : s.seed.getAsJsonArray("citylist")) {
            JsonObject city = e.getAsJsonObject();
            double d = Math.pow(lon - city.get("lon").getAsDouble(), 2) + Math.pow(lat - city.get("lat").getAsDouble(), 2);
            if (d < best) {
                best = d;
                nearest = city;
            }
        }
        return nearest;
    }

    /**
     * an app's APK at that version: its package name and version in a manifest packed by aapt,
     * signed (jarsigner) with a key made for it
     */
    static byte[] updateApk(String pkg, String version) throws IOException {
        Path dir = Files.createTempDirectory("stub-apk");
        Files.write(dir.resolve("AndroidManifest.xml"), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + pkg + "\" android:versionCode=\"" + version + "\" android:versionName=\"" + version + "\">"
                + "<uses-sdk android:minSdkVersion=\"15\" /><application android:label=\"机手代班\" /></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        String jdk = System.getProperty("java.home") + "/bin/";
        run(dir, "aapt", "package", "-M", "AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", "update.apk");
        run(dir, jdk + "keytool", "-genkeypair", "-keystore", "stub.p12", "-storepass", "stubpass", "-alias", "stub",
                "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=stub");
        run(dir, jdk + "jarsigner", "-keystore", "stub.p12", "-storepass", "stubpass", "update.apk", "stub");
        return Files.readAllBytes(dir.resolve("update.apk"));
    }

    private static void run(Path dir, String... command) throws IOException {
        try {
            Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
                    .redirectOutput(Redirect.DISCARD).start();
            if (p.waitFor() != 0) throw new IOException("failed: " + String.join(" ", command));
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
