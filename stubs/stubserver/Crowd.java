// Part of the stubs/ server (see StubServer): entries and orders taken down for others (众包):
// owner/device, driver, oil car and repair shop entries, driver orders and oil orders, and the
// local diesel price an oil order is priced at.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

public class Crowd {
    private static StubServer server;

    static void register(StubServer s) {
        server = s;
        s.apis.put("zbCreateDbOrder", req -> {
            if (req.p("order_type").equals("5")) {
                need(req, "db_week_time", "db_hours");
            } else if (req.p("order_type").equals("6")) {
                need(req, "db_days");
            } else {
                throw StubServer.refuse("订单类型不正确");
            }
            JsonObject data = create(s, "zb_orders", req, "nickname", "dev_type", "db_position", "lat", "lon", "db_start_time");
            data.addProperty("order_num", StubServer.str(Work.newOrder(s, latest("zb_orders"), Accounts.memberByPhone(s, req.p("phone"))), "order_num"));
            return data;
        });
        s.apis.put("zbCreateJyOrder", req -> {
            int amount = req.num("payment_amount", 0);
            if (amount < 100 || amount > 10000 || amount % 50 != 0) throw StubServer.refuse("加油金额须在100-10000元之间");
            if (!req.p("payment_price").equals(price(s, req.p("lat"), req.p("lon")))) throw StubServer.refuse("油价已变动，请重新选择地点");
            return create(s, "zb_oil_orders", req, "nickname", "dev_type", "jy_position", "jy_start_time");
        });
        s.apis.put("getJyOilPriceNew", req -> {
            JsonObject infos = new JsonObject();
            infos.addProperty("linghao", price(s, req.p("lat"), req.p("lon")));
            JsonObject data = StubServer.ok();
            data.add("infos", infos);
            return data;
        });
        s.apis.put("zbCreateDbDevices", req -> create(s, "zb_devices", req,
                "nickname", "dev_photo", "dev_category", "dev_brand", "dev_size", "dev_model", "site", "lat", "lon"));
        s.apis.put("zbCreateDbDrivers", req -> create(s, "zb_drivers", req,
                "front_photo", "name", "dev_type", "drive_age", "workplace", "lat", "lon"));
        s.apis.put("zbCreateGasstation", req -> {
            if (!req.p("car_load").matches("\\d+")) throw StubServer.refuse("吨位不正确");
            return create(s, "zb_gasstations", req,
                    "nickname", "merchant_face", "plate_number", "service_address", "service_lat", "service_lon");
        });
        s.apis.put("zbCreateRepair", req -> create(s, "zb_repairs", req,
                "nickname", "shop_photo", "shop_name", "service_address", "service_lat", "service_lon"));
    }

    /** the newest row of one of these tables, as the back office sees it */
    public static JsonObject latest(String table) {
        synchronized (server) {
            return server.table(table).isEmpty() ? null : server.table(table).get(0);
        }
    }

    private static void need(StubServer.Req req, String... fields) {
        for (String field : fields) {
            if (req.p(field).trim().isEmpty()) throw StubServer.refuse("缺少" + field);
        }
    }

    /** checks the contact phone and the given fields, then stores every parameter as a new row */
    private static JsonObject create(StubServer s, String table, StubServer.Req req, String... fields) {
        if (!req.p("phone").matches("1\\d{10}")) throw StubServer.refuse("手机号码格式不正确");
        need(req, fields);
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!e.getKey().equals("chdata")) row.addProperty(e.getKey(), e.getValue());
        }
        row.addProperty("create_time", StubServer.now());
        s.insert(table, row);
        return StubServer.ok();
    }

    /** the 0# diesel price (yuan per litre) at a place: a base price raised by the nearest city's distance from the coast */
    static String price(StubServer s, String lat, String lon) {
        double x, y;
        try {
            x = Double.parseDouble(lon);
            y = Double.parseDouble(lat);
        } catch (NumberFormatException e) {
            throw StubServer.refuse("位置不正确");
        }
        JsonObject nearest = Web.nearestCity(s, x, y);
        double inland = Math.max(0, 122 - nearest.get("lon").getAsDouble());
        return String.format(Locale.ROOT, "%.2f", 6.20 + inland * 0.02);
    }
}
