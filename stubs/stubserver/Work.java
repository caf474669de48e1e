// Part of the stubs/ server (see StubServer): an owner's devices, nearby drivers, orders to grab,
// and a driver's work on an order (state changes, long-order stages, reminders, complaints), and the
// comments a driver has received.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class Work {

    static void register(StubServer s) {
        s.apis.put("getDbDevicesList", req -> {
            s.member(req);
            JsonObject data = StubServer.ok();
            data.add("devices_list", StubServer.listPage(s.select("devices", d -> StubServer.str(d, "memberid").equals(req.p("memberid"))), req));
            return data;
        });
        s.apis.put("createDbDevice", req -> {
            s.member(req);
            JsonObject dev = new JsonObject();
            dev.addProperty("memberid", req.p("memberid"));
            s.insert("devices", fillDevice(dev, req));
            return StubServer.ok();
        });
        s.apis.put("updateDbDevice", req -> {
            s.member(req);
            JsonObject dev = s.find("devices", d -> StubServer.str(d, "id").equals(req.p("id"))
                    && StubServer.str(d, "memberid").equals(req.p("memberid")));
            if (dev == null) throw StubServer.refuse("设备不存在");
            fillDevice(dev, req);
            return StubServer.ok();
        });
        // drivers by distance from lat/lon; flag "1" asks only for how many there are
        s.apis.put("getDbNearlyDrivers", req -> {
            List<JsonObject> drivers = new ArrayList<>();
            for (JsonObject u : s.select("users", u -> StubServer.str(u, "role").equals("3"))) {
                JsonObject row = Accounts.infos(u);
                row.addProperty("distance", distance(req, u));
                row.addProperty("comment_count", String.valueOf(s.select("comments",
                        c -> StubServer.str(c, "target_memberid").equals(StubServer.str(u, "memberid"))).size()));
                drivers.add(row);
            }
            drivers.sort((a, b) -> Double.compare(number(a, "distance"), number(b, "distance")));
            JsonObject data = StubServer.ok();
            if (req.p("flag").equals("1")) {
                data.addProperty("infos", String.valueOf(drivers.size()));
            } else {
                data.add("infos", StubServer.listPage(drivers, req));
            }
            return data;
        });
        // open orders a driver may grab: waiting ones of other members he hasn't grabbed yet
        s.apis.put("getGrabDbOrderList", req -> {
            s.member(req);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.select("orders", o -> StubServer.str(o, "order_state").equals("0")
                    && !StubServer.str(o, "memberid").equals(req.p("memberid")) && !applied(o, req.p("memberid")))) {
                JsonObject row = o.deepCopy();
                row.addProperty("distance", distance(req, o));
                rows.add(row);
            }
            JsonObject data = StubServer.ok();
            data.add("order_list", StubServer.listPage(rows, req));
            return data;
        });
        // a temporary order goes to the first driver who grabs it; a long one collects applicants
        s.apis.put("grabDbOrder", req -> {
            s.member(req);
            JsonObject order = order(s, req);
            if (!StubServer.str(order, "order_state").equals("0")) throw StubServer.refuse("订单已被抢");
            if (applied(order, req.p("memberid"))) throw StubServer.refuse("您已经抢过这个订单了");
            applicants(order).add(req.p("memberid"));
            if (!StubServer.str(order, "order_type").equals("6")) {
                order.addProperty("target_memberid", req.p("memberid"));
                order.addProperty("order_state", "1");
            }
            return StubServer.ok();
        });
        s.apis.put("getGrabDbDriverList", req -> {
            s.member(req);
            JsonObject order = order(s, req);
            List<JsonObject> drivers = new ArrayList<>();
            for (JsonElement id : applicants(order)) {
                drivers.add(Accounts.infos(s.find("users", u -> StubServer.str(u, "memberid").equals(id.getAsString()))));
            }
            JsonObject data = StubServer.ok();
            data.add("order_list", StubServer.listPage(drivers, req));
            return data;
        });
        s.apis.put("getDbOrderInfo", req -> {
            s.member(req);
            JsonObject order = order(s, req);
            if (!party(order, req.p("memberid"))) throw StubServer.refuse("无权查看该订单");
            JsonObject data = StubServer.ok();
            data.add("order_info", order);
            data.add("master_info", Accounts.infos(s.find("users", u -> StubServer.str(u, "memberid").equals(StubServer.str(order, "memberid")))));
            data.add("long_order_list", stages(order));
            JsonObject driver = s.find("users", u -> StubServer.str(u, "memberid").equals(StubServer.str(order, "target_memberid")));
            if (driver != null) data.add("driver_info", Accounts.infos(driver));
            order.addProperty("target_member_num", String.valueOf(applicants(order).size()));
            if (StubServer.number(order, "order_state") >= 3) {
                JsonObject pay = new JsonObject();
                pay.addProperty("w_real_payment_amount", StubServer.str(order, "wait_payment_amount"));
                pay.addProperty("real_payment_amount", StubServer.str(order, "real_payment_amount"));
                pay.addProperty("real_payment_amount_all", StubServer.str(order, "real_payment_amount"));
                data.add("pay_info", pay);
            }
            return data;
        });
        // the driver's steps: 1 -> 2 arrived, 2 -> 3 finished with a price (a long order adds a stage),
        // 1 -> -1 cancelled
        s.apis.put("changeDbOrderState", req -> {
            s.member(req);
            JsonObject order = order(s, req);
            if (!StubServer.str(order, "target_memberid").equals(req.p("memberid"))) throw StubServer.refuse("这不是您的订单");
            String from = StubServer.str(order, "order_state"), to = req.p("order_state");
            if (!(from.equals("1") && (to.equals("2") || to.equals("-1")) || from.equals("2") && to.equals("3"))) {
                throw StubServer.refuse("订单状态已改变，请刷新");
            }
            if (to.equals("3")) {
                if (!req.p("wait_payment_amount").matches("\\d+")) throw StubServer.refuse("请输入正确的金额");
                if (StubServer.str(order, "order_type").equals("6")) {
                    if (req.p("db_end_time").isEmpty()) throw StubServer.refuse("请选择结束时间");
                    JsonObject stage = new JsonObject();
                    stage.addProperty("db_end_time", req.p("db_end_time"));
                    stage.addProperty("is_pay", "0");
                    stage.addProperty("is_end", req.p("is_end"));
                    stage.addProperty("pay_amount", req.p("wait_payment_amount"));
                    stage.addProperty("db_real_hours", req.p("db_days"));
                    stages(order).add(stage);
                }
                order.addProperty("wait_payment_amount", req.p("wait_payment_amount"));
            }
            order.addProperty("order_state", to);
            return StubServer.ok();
        });
        s.apis.put("remindDbPay", req -> {
            s.member(req);
            JsonObject order = order(s, req);
            if (!StubServer.str(order, "order_state").equals("3")) throw StubServer.refuse("订单不是待支付状态");
            JsonObject notice = new JsonObject();
            notice.addProperty("memberid", StubServer.str(order, "memberid"));
            notice.addProperty("type", "1");
            notice.addProperty("title", "机手提醒您支付订单" + StubServer.str(order, "order_num"));
            notice.addProperty("create_time", StubServer.now());
            notice.addProperty("read_status", "0");
            s.insert("notices", notice);
            return StubServer.ok();
        });
        s.apis.put("complaintDbOrder", req -> {
            s.member(req);
            order(s, req);
            JsonObject row = new JsonObject();
            row.addProperty("memberid", req.p("memberid"));
            row.addProperty("order_num", req.p("order_num"));
            row.addProperty("complaint", req.p("complaint"));
            s.insert("complaints", row);
            return StubServer.ok();
        });
        // the owner's steps: choose an applicant (0 -> 1), cancel (0 or 1 -> -1), pay (3 -> 4; a paid
        // middle stage of a long order goes back to 2), comment on the driver (4 -> 5)
        s.apis.put("chooseDbDriver", req -> {
            JsonObject order = ownOrder(s, req, "0");
            if (!applied(order, req.p("target_memberid"))) throw StubServer.refuse("该机手没有应聘这个订单");
            order.addProperty("target_memberid", req.p("target_memberid"));
            order.addProperty("order_state", "1");
            return StubServer.ok();
        });
        s.apis.put("cancelDbOrder", req -> {
            JsonObject order = ownOrder(s, req, StubServer.str(order(s, req), "order_state").equals("1") ? "1" : "0");
            order.addProperty("order_state", "-1");
            return StubServer.ok();
        });
        s.apis.put("payDbOrder", req -> {
            JsonObject order = ownOrder(s, req, "3");
            int amount = StubServer.number(order, "wait_payment_amount");
            if (!req.p("coupon_num").isEmpty()) {
                JsonObject coupon = s.find("coupons", c -> StubServer.str(c, "coupon_num").equals(req.p("coupon_num"))
                        && StubServer.str(c, "memberid").equals(req.p("memberid")));
                if (coupon == null || !StubServer.str(coupon, "use_status").equals("0")) throw StubServer.refuse("代金券不可用");
                if (StubServer.str(coupon, "expire_time").compareTo(StubServer.now()) < 0) throw StubServer.refuse("代金券已过期");
                if (amount < StubServer.number(coupon, "limit_money")) throw StubServer.refuse("未达到代金券使用金额");
                coupon.addProperty("use_status", "1");
                amount = Math.max(0, amount - StubServer.number(coupon, "money"));
            }
            JsonObject payAmount = new JsonObject();
            payAmount.addProperty("pay_type", req.p("pay_type"));
            order.add("pay_amount", payAmount);
            order.addProperty("real_payment_amount", String.valueOf(amount));
            JsonArray stages = stages(order);
            boolean middleStage = stages.size() > 0 && StubServer.str(stages.get(stages.size() - 1).getAsJsonObject(), "is_end").equals("1");
            if (stages.size() > 0) stages.get(stages.size() - 1).getAsJsonObject().addProperty("is_pay", "1");
            order.addProperty("order_state", middleStage ? "2" : "4");
            return StubServer.ok();
        });
        s.apis.put("createComment", req -> {
            JsonObject order = ownOrder(s, req, "4");
            if (!req.p("score").matches("[0-5]")) throw StubServer.refuse("请评分");
            JsonObject owner = s.find("users", u -> StubServer.str(u, "memberid").equals(req.p("memberid")));
            JsonObject comment = new JsonObject();
            comment.addProperty("memberid", req.p("memberid"));
            comment.addProperty("m_type", "2");
            comment.add("user_info", Accounts.userInfo(owner));
            comment.addProperty("target_memberid", StubServer.str(order, "target_memberid"));
            comment.addProperty("order_num", StubServer.str(order, "order_num"));
            comment.addProperty("score", req.p("score"));
            comment.addProperty("comment_content", req.p("comment_content"));
            comment.addProperty("comment_create_time", StubServer.now());
            s.insert("comments", comment);
            JsonObject brief = new JsonObject();
            brief.addProperty("comment_content", req.p("comment_content"));
            brief.addProperty("score", req.p("score"));
            order.add("comment", brief);
            order.addProperty("order_state", "5");
            return StubServer.ok();
        });
        // a member's orders: an owner's own, a driver's those that went to him; by state or all ("key"
        // "history": the finished ones); the counts badge the 待支付 and 待评价 tabs
        s.apis.put("getOrderList", req -> orderList(s, req));
        s.apis.put("getDbUserOrderList", req -> orderList(s, req));
        s.apis.put("getDbUserComments", req -> {
            s.member(req);
            JsonObject data = StubServer.ok();
            data.add("infos", StubServer.listPage(s.select("comments", c -> StubServer.str(c, "target_memberid").equals(req.p("memberid"))), req));
            return data;
        });
    }

    /**
     * an order taken down for the member with the contact phone: waiting (state 0) for drivers to grab;
     * the form's one-element lists ["..."] become plain values, a temporary order's reward is 10 a hour
     */
    static JsonObject newOrder(StubServer s, JsonObject entry, JsonObject owner) {
        JsonObject order = new JsonObject();
        for (String field : new String[]{"order_type", "dev_type", "db_position", "lat", "lon", "work_content", "tip_amount",
                "db_start_time", "db_week_time", "db_hours", "db_days"}) {
            order.addProperty(field, StubServer.str(entry, field).replaceAll("^\\[\"|\"\\]$", ""));
        }
        String start = StubServer.str(order, "db_start_time");
        order.addProperty("db_start_time", start + "2000-01-01 00:00:00".substring(start.length()));
        order.addProperty("memberid", StubServer.str(owner, "memberid"));
        order.addProperty("order_num", "DB" + s.nextId());
        order.addProperty("order_state", "0");
        order.addProperty("subsidy_amount", String.valueOf(10 * StubServer.number(order, "db_hours")));
        order.addProperty("create_time", StubServer.now());
        return s.insert("orders", order);
    }

    private static JsonObject orderList(StubServer s, StubServer.Req req) {
        s.member(req);
        String who = req.p("role").equals("2") ? "memberid" : "target_memberid";
        List<JsonObject> mine = s.select("orders", o -> StubServer.str(o, who).equals(req.p("memberid")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : mine) {
            String state = StubServer.str(o, "order_state");
            if (req.p("key").equals("history") ? state.equals("5") || state.equals("-1")
                    : req.p("type").equals("all") || req.p("order_state").isEmpty() || state.equals(req.p("order_state"))) {
                rows.add(o);
            }
        }
        JsonObject data = StubServer.ok();
        data.add("order_list", StubServer.listPage(rows, req));
        for (String state : new String[]{"3", "4"}) {
            data.addProperty("order_count_" + state, String.valueOf(s.select("orders", o -> StubServer.str(o, who).equals(req.p("memberid"))
                    && StubServer.str(o, "order_state").equals(state)).size()));
        }
        return data;
    }

    private static JsonObject fillDevice(JsonObject dev, StubServer.Req req) {
        for (String field : new String[]{"dev_category", "dev_brand", "dev_size", "dev_model", "dev_photo"}) {
            if (req.p(field).isEmpty()) throw StubServer.refuse("您还有必填选项未填");
            dev.addProperty(field, req.p(field));
        }
        return dev;
    }

    static JsonObject order(StubServer s, StubServer.Req req) {
        JsonObject order = s.find("orders", o -> StubServer.str(o, "order_num").equals(req.p("order_num")));
        if (order == null) throw StubServer.refuse("订单不存在");
        return order;
    }

    /** the member's own order, which must be in the given state */
    private static JsonObject ownOrder(StubServer s, StubServer.Req req, String state) {
        s.member(req);
        JsonObject order = order(s, req);
        if (!StubServer.str(order, "memberid").equals(req.p("memberid"))) throw StubServer.refuse("这不是您的订单");
        if (!StubServer.str(order, "order_state").equals(state)) throw StubServer.refuse("订单状态已改变，请刷新");
        return order;
    }

    static JsonArray applicants(JsonObject order) {
        if (!order.has("applicants")) order.add("applicants", new JsonArray());
        return order.getAsJsonArray("applicants");
    }

    static JsonArray stages(JsonObject order) {
        if (!order.has("long_order_list")) order.add("long_order_list", new JsonArray());
        return order.getAsJsonArray("long_order_list");
    }

    private static boolean applied(JsonObject order, String memberid) {
        for (JsonElement id : applicants(order)) if (id.getAsString().equals(memberid)) return true;
        return false;
    }

    /** the owner, the driver it went to, or an applicant */
    static boolean party(JsonObject order, String memberid) {
        return StubServer.str(order, "memberid").equals(memberid) || StubServer.str(order, "target_memberid").equals(memberid)
                || applied(order, memberid);
    }

    private static double number(JsonObject row, String field) {
        String v = StubServer.str(row, field);
        return v.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(v);
    }

    /** km between the request's lat/lon and the row's, one decimal; "" when either is unknown */
    private static String distance(StubServer.Req req, JsonObject row) {
        if (req.p("lat").isEmpty() || StubServer.str(row, "lat").isEmpty()) return "";
        double lat1 = Math.toRadians(Double.parseDouble(req.p("lat"))), lat2 = Math.toRadians(Double.parseDouble(StubServer.str(row, "lat")));
        double dLon = Math.toRadians(Double.parseDouble(StubServer.str(row, "lon")) - Double.parseDouble(req.p("lon")));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return String.format(Locale.ROOT, "%.1f", 6371 * 2 * Math.asin(Math.sqrt(a)));
    }
}
