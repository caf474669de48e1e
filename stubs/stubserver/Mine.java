// Part of the stubs/ server (see StubServer): what a member's own page shows: unread notices, finance
// (a driver's income from his orders; an owner's vouchers and points), the notice, voucher and points
// lists, and the companion oil app's download.
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

class Mine {

    static void register(StubServer s) {
        s.apis.put("getMessageCount", req -> {
            JsonObject data = StubServer.ok();
            data.addProperty("count", s.select("notices", n -> mine(n, req) && StubServer.str(n, "read_status").equals("0")).size());
            return data;
        });
        // reading the notices marks them read
        s.apis.put("getNoticeList", req -> {
            List<JsonObject> notices = s.select("notices", n -> mine(n, req));
            for (JsonObject n : notices) n.addProperty("read_status", "1");
            return list(notices, req);
        });
        s.apis.put("getCouponList", req -> list(s.select("coupons", c -> mine(c, req)), req));
        s.apis.put("getIntegralList", req -> list(s.select("integrals", i -> mine(i, req)), req));
        s.apis.put("getDbUserFinance", req -> {
            s.member(req);
            JsonObject info = new JsonObject();
            if (req.p("role").equals("3")) {
                int income = 0, waiting = 0, month = 0, count = 0;
                for (JsonObject o : s.select("orders", o -> StubServer.str(o, "target_memberid").equals(req.p("memberid")))) {
                    int state = StubServer.number(o, "order_state");
                    count++;
                    if (state == 3) waiting += StubServer.number(o, "wait_payment_amount");
                    if (state >= 4) {
                        income += StubServer.number(o, "real_payment_amount");
                        if (StubServer.str(o, "create_time").startsWith(StubServer.now().substring(0, 7))) month += StubServer.number(o, "real_payment_amount");
                    }
                }
                info.addProperty("balance", String.valueOf(income));
                info.addProperty("pay_password", "");
                info.addProperty("wait_income", String.valueOf(waiting));
                info.addProperty("month_income", String.valueOf(month));
                info.addProperty("income", String.valueOf(income));
                info.addProperty("order_count", String.valueOf(count));
            } else {
                info.addProperty("coupon_count", String.valueOf(s.select("coupons", c -> mine(c, req) && StubServer.str(c, "use_status").equals("0")
                        && StubServer.str(c, "expire_time").compareTo(StubServer.now()) > 0).size()));
                int points = 0;
                for (JsonObject i : s.select("integrals", i -> mine(i, req))) points += Integer.parseInt(StubServer.str(i, "integral").replace("+", ""));
                info.addProperty("integral", String.valueOf(points));
            }
            JsonObject data = StubServer.ok();
            data.add("info", info);
            return data;
        });
        s.apis.put("getJyAppVersion", req -> {
            JsonObject data = StubServer.ok();
            data.add("infos", s.seed.getAsJsonObject("jy_app_version"));
            return data;
        });
    }

    private static boolean mine(JsonObject row, StubServer.Req req) {
        return StubServer.str(row, "memberid").equals(req.p("memberid"));
    }

    private static JsonObject list(List<JsonObject> rows, StubServer.Req req) {
        JsonObject data = StubServer.ok();
        data.add("list", StubServer.listPage(rows, req));
        return data;
    }
}
