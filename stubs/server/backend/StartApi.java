// Part of the backend stand-in: the endpoints of start, log in, pattern lock, settings and the main frame (data: start.json).
package backend;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class StartApi {
    private StartApi() {
    }

    static void register(Backend b) {
        // Log out: the device remembered at log in is let go.
        b.on("login_out", p -> {
            JsonObject u = b.findUser("user_id", p.get("user_id"));
            if (u == null) return Backend.fail(1, "该用户不存在");
            u.remove("imei");
            return Backend.ok(JsonNull.INSTANCE);
        });
        // Closing the account: a token for the identity check, kept on the user.
        b.on("getfaceverifytoken.json", p -> {
            JsonObject u = b.findUser("user_id", p.get("user_id"));
            if (u == null) return Backend.fail(1, "该用户不存在");
            u.addProperty("face_token", Backend.md5(p.get("user_id") + "-" + p.get("time")));
            JsonObject d = new JsonObject();
            d.add("token", u.get("face_token"));
            return Backend.ok(d);
        });
        // Closing the account: the identity check's result (1 passed, 2 not); a pass closes it.
        b.on("/partner/closeaccount/result.json", p -> {
            JsonObject u = b.findUser("user_id", p.get("user_id"));
            if (u == null) return Backend.fail(1, "该用户不存在");
            if ("1".equals(p.get("result"))) b.data().getAsJsonArray("users").remove(u);
            JsonObject d = new JsonObject();
            d.addProperty("result", p.get("result"));
            return Backend.ok(d);
        });
        // The app's installers: each file held under /apk_download/, by its name (MobileUser.android_apk_name).
        b.on("/apk_download/", p -> {
            String name = p.get("path").substring(p.get("path").lastIndexOf('/') + 1);
            JsonObject apks = b.data().getAsJsonObject("apk_download");
            return apks.has(name) ? Backend.raw(apks.get(name).getAsString()) : null;
        });
    }
}
