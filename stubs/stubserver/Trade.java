// Part of the stubs/ server (see StubServer): a member's trade lists (leases 出租, rents 求租, sells 出售),
// comments on a member, and a member's comments on circle posts. No screen creates these rows: the demo
// rows come from seed.json's "tables".
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class Trade {

    static void register(StubServer s) {
        list(s, "getMyLeaseList", "leases");
        list(s, "getMyRentList", "rents");
        list(s, "getDbDeviceSellList", "sells");
        delete(s, "delMySellDevice", "sells");
        delete(s, "delMyRentDevice", "rents");
        upDown(s, "up_down_sell", "sells");
        upDown(s, "up_down_rent", "rents");
        s.apis.put("getCommentList", req -> {
            List<JsonObject> rows = s.select("comments", c -> StubServer.str(c, "target_memberid").equals(req.p("memberid")));
            double sum = 0;
            for (JsonObject c : rows) sum += Double.parseDouble(StubServer.str(c, "score"));
            JsonObject data = StubServer.ok();
            data.addProperty("averScore", rows.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / rows.size()));
            data.add("list", StubServer.page(rows, req));
            return data;
        });
        // each comment with the content of the post it is on
        s.apis.put("getFxJiyouquanCommentMyList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : s.select("circle_comments", c -> StubServer.str(c, "memberid").equals(req.p("memberid")))) {
                JsonObject post = s.find("circle", p -> StubServer.str(p, "id").equals(StubServer.str(c, "jyq_id")));
                JsonObject row = c.deepCopy();
                row.addProperty("jyq_content", post == null ? "" : StubServer.str(post, "content"));
                rows.add(row);
            }
            JsonObject data = StubServer.ok();
            data.add("list", StubServer.page(rows, req));
            return data;
        });
    }

    /** a table's rows, newest first, of the member asked for, paged */
    private static void list(StubServer s, String api, String table) {
        s.apis.put(api, req -> {
            JsonObject data = StubServer.ok();
            data.add("list", StubServer.page(s.select(table, r -> req.p("memberid").equals(StubServer.str(r, "memberid"))), req));
            return data;
        });
    }

    private static JsonObject row(StubServer s, String table, StubServer.Req req) {
        JsonObject row = s.find(table, r -> StubServer.str(r, "id").equals(req.p("id")));
        if (row == null) throw StubServer.refuse("信息不存在");
        return row;
    }

    private static void delete(StubServer s, String api, String table) {
        s.apis.put(api, req -> {
            s.table(table).remove(row(s, table, req));
            return StubServer.ok();
        });
    }

    /** op "-1" takes a row down, "0" puts it up */
    private static void upDown(StubServer s, String api, String table) {
        s.apis.put(api, req -> {
            JsonObject row = row(s, table, req);
            if (!req.p("op").matches("-1|0")) throw StubServer.refuse("操作不正确");
            row.addProperty("status", req.p("op"));
            return StubServer.ok();
        });
    }
}
