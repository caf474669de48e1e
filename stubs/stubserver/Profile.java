// Part of the stubs/ server (see StubServer): a member's own profile, identity verification and
// operating licence.
package stubserver;

import com.google.gson.JsonObject;

class Profile {

    static void register(StubServer s) {
        // the profile fields sent are saved; apply_license "1" also applies for the licence (status "3": under review)
        s.apis.put("updateDbUserInfo", req -> {
            JsonObject user = s.member(req);
            if (req.params.containsKey("contact_phone") && !req.p("contact_phone").matches("1\\d{10}")) {
                throw StubServer.refuse("手机号码格式不正确");
            }
            for (String field : new String[]{"nickname", "selfphoto", "front_photo", "contact_phone", "introduce"}) {
                if (req.params.containsKey(field)) user.addProperty(field, req.p(field));
            }
            if (req.p("apply_license").equals("1")) user.addProperty("license_status", "3");
            return Accounts.infosData(user);
        });
        // identity: real name, ID number and photo, then waiting for review (approval "1")
        s.apis.put("setDbUserApproval", req -> {
            JsonObject user = s.member(req);
            if (req.p("name").trim().isEmpty()) throw StubServer.refuse("请填写真实姓名");
            if (!req.p("idcard").matches("\\d{17}[\\dXx]")) throw StubServer.refuse("身份证号码格式不正确");
            if (req.p("idcard_photo").isEmpty()) throw StubServer.refuse("请上传身份证照片");
            for (String field : new String[]{"name", "idcard", "idcard_photo"}) {
                user.addProperty(field, req.p(field).trim());
            }
            user.addProperty("approval", "1");
            return Accounts.infosData(user);
        });
        // the licence's status: "" when never applied for
        s.apis.put("getDbDriverLicenseInfo", req -> {
            JsonObject infos = new JsonObject();
            infos.addProperty("status", StubServer.str(s.member(req), "license_status"));
            JsonObject data = StubServer.ok();
            data.add("infos", infos);
            return data;
        });
    }
}
