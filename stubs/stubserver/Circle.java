// Part of the stubs/ server (see StubServer): the discovery circle (机友圈) posts.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Circle {

    static void register(StubServer s) {
        s.apis.put("createFxJiyouquan", req -> {
            JsonObject user = s.member(req);
            if (req.p("content").trim().isEmpty()) throw StubServer.refuse("内容不能为空");
            JsonObject post = new JsonObject();
            post.addProperty("memberid", req.p("memberid"));
            post.addProperty("m_type", StubServer.str(user, "role"));
            post.addProperty("content", req.p("content"));
            post.addProperty("tag_id", req.p("tag_id"));
            post.addProperty("tag_text", tagText(s, req.p("tag_id")));
            post.addProperty("city_id", req.p("city_id"));
            post.addProperty("photos", req.p("photos"));
            post.addProperty("create_time", StubServer.now());
            post.addProperty("comment_count", "0");
            post.add("user_info", Accounts.userInfo(user));
            s.insert("circle", post);
            return StubServer.ok();
        });
        s.apis.put("getJiyouquanList", req -> {
            JsonObject data = StubServer.ok();
            data.add("list", StubServer.page(s.select("circle", p -> matches(p, req, "memberid")
                    && matches(p, req, "tag_id") && matches(p, req, "city_id")), req));
            return data;
        });
    }

    /** an empty or absent filter matches every post */
    private static boolean matches(JsonObject row, StubServer.Req req, String field) {
        return req.p(field).isEmpty() || req.p(field).equals(StubServer.str(row, field));
    }

    private static String tagText(StubServer s, String tagId) {
        for (JsonElement tag : s.seed.getAsJsonArray("JyqTag")) {
            if (StubServer.str(tag.getAsJsonObject(), "tag_id").equals(tagId)) {
                return StubServer.str(tag.getAsJsonObject(), "tag_text");
            }
        }
        return "";
    }
}
