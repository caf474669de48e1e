// Part of the stubs/ server (see StubServer): sign-in by SMS code, members and their feedback.
package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Accounts {
    /** the codes getcode "sent", by phone */
    static final Map<String, String> codes = new HashMap<>();
    private static final Random random = new Random();

    static void register(StubServer s) {
        s.apis.put("getcode", req -> {
            if (!req.p("phone").matches("1\\d{10}")) throw StubServer.refuse("手机号码格式不正确");
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(req.p("phone"), code);
            // In this stub the code is only printed to standard output; the app's real backend
            // sends it to the phone by SMS.
            System.out.println("[stub sms] to " + req.p("phone") + ": 【机手代班】您的验证码是" + code);
            return StubServer.ok();
        });
        s.apis.put("smscodelogin", req -> {
            String code = codes.get(req.p("phone"));
            if (code == null || !code.equals(req.p("smscode"))) throw StubServer.refuse("验证码错误");
            codes.remove(req.p("phone"));
            JsonObject user = memberByPhone(s, req.p("phone"));
            user.addProperty("token", StubServer.md5(req.p("phone") + random.nextLong()));
            user.addProperty("role", req.p("role"));
            JsonObject data = StubServer.ok();
            data.addProperty("token", StubServer.str(user, "token"));
            data.addProperty("memberid", StubServer.str(user, "memberid"));
            return data;
        });
        s.apis.put("getDbUserInfo", req -> infosData(s.member(req)));
        s.apis.put("db_swich_master", req -> {
            JsonObject user = s.member(req);
            if (!req.p("role").matches("[23]")) throw StubServer.refuse("角色不正确");
            user.addProperty("role", req.p("role"));
            return infosData(user);
        });
        // the app's lookup lists, stored by the app under the same keys
        s.apis.put("getInitData", req -> {
            JsonObject data = StubServer.ok();
            for (String key : new String[]{"dev_type", "dev_size", "dev_brand", "jy_dev_type", "bank_list", "tip_amount",
                    "JyqTag", "banner_list", "work_content", "subsidy_option", "db_app_version",
                    "db_dr_ad_img_url", "db_ms_ad_img_url"}) {
                data.add(key, s.seed.get(key));
            }
            return data;
        });
        s.apis.put("getCityList", req -> {
            JsonObject data = StubServer.ok();
            data.add("list", s.seed.get("citylist"));
            return data;
        });
        s.apis.put("set_db_complaint", req -> {
            s.member(req);
            if (req.p("complaint").trim().isEmpty()) throw StubServer.refuse("反馈内容不能为空");
            JsonObject row = new JsonObject();
            row.addProperty("memberid", req.p("memberid"));
            row.addProperty("complaint", req.p("complaint"));
            s.insert("complaints", row);
            return StubServer.ok();
        });
    }

    /** the code last sent to a phone, as the SMS would show it */
    public static String codeSentTo(String phone) {
        return codes.get(phone);
    }

    /** a member's profile, without the session token */
    static JsonObject infos(JsonObject user) {
        JsonObject infos = user.deepCopy();
        infos.remove("token");
        return infos;
    }

    /** an answer holding a member's profile */
    static JsonObject infosData(JsonObject user) {
        JsonObject data = StubServer.ok();
        data.add("infos", infos(user));
        return data;
    }

    /** what lists show of a member: name and avatar */
    static JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"memberid", "role", "nickname", "name", "selfphoto", "front_photo"}) {
            info.addProperty(field, StubServer.str(user, field));
        }
        return info;
    }

    /** the member with this phone, signed up now if there is none */
    static JsonObject memberByPhone(StubServer s, String phone) {
        JsonObject user = s.find("users", u -> StubServer.str(u, "phone").equals(phone));
        return user != null ? user : s.insert("users", newMember(s, phone));
    }

    private static JsonObject newMember(StubServer s, String phone) {
        JsonObject u = new JsonObject();
        String id = s.nextId();
        u.addProperty("id", id);
        u.addProperty("memberid", id);
        u.addProperty("phone", phone);
        u.addProperty("contact_phone", phone);
        u.addProperty("invitation_code", id);
        u.addProperty("nickname", "");
        u.addProperty("name", "");
        u.addProperty("approval", "0");
        u.addProperty("rank_id", "1");
        return u;
    }
}
