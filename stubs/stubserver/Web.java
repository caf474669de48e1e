// Part of the stubs/ server (see StubServer): the web hosts the app names besides its API.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class Web {

    static void register(StubServer s) {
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
            JsonObject envelope = new JsonObject();
            envelope.add("data", data);
            StubServer.send(ex, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        });
    }
}
