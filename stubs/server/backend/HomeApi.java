// Part of the backend stand-in: the endpoints of home, store and goods, marketing tools, messages and web pages (data: home.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.listOf;
import static backend.Backend.page;

final class HomeApi {
    private HomeApi() {
    }

    static void register(Backend b) {
        // home tab: banners and rows; the user's unseen reward pop-ups and marking them seen
        b.on("sharehowmon", p -> Backend.ok(b.data().get("home").deepCopy()));
        b.on("jianglitanchuang", p -> Backend.ok(where(b, "jiangli", p.get("UserId"), "seen", "0")));
        b.on("jianglitanchuangbiaoji", p -> {
            List<String> ids = Arrays.asList(String.valueOf(p.get("jiluid")).split(","));
            for (JsonObject o : list(b, "jiangli", p.get("UserId"))) {
                if (ids.contains(o.get("jilu_id").getAsString())) o.addProperty("seen", 1);
            }
            return Backend.ok(new JsonObject());
        });
        // store: categories, a category's goods by page, the share text by kind
        b.on("malljiuwu", p -> {
            JsonObject o = new JsonObject();
            o.add("cates", b.data().get("cates").deepCopy());
            return Backend.ok(o);
        });
        b.on("galleryindexclient", p -> {
            JsonObject o = new JsonObject();
            o.add("data", page(where(b, "goods", null, "cateid", p.get("cateid")), p.get("pageNumber"), p.get("pageSize")));
            return Backend.ok(o);
        });
        b.on("shareallcontent", p -> share(b, p.get("leixing"), p.get("user_id")));
        b.on("getappfenxiang", p -> share(b, "app", p.get("p2pUserId")));
        // a good's details, its comments by page and kind, and their counts (ids in the path)
        b.on("/wap/product/index_client/*.html", p -> {
            JsonArray a = where(b, "products", null, "product_id", ids(p)[0]);
            return a.size() == 0 ? Backend.fail(1, "商品不存在") : Backend.ok(a.get(0));
        });
        b.on("/wap/product-goodsdiscuss_client-*-*.html", p -> {
            String[] id = ids(p);
            return Backend.ok(page(comments(b, id[0], p), id[1], "10"));
        });
        b.on("/wap/product-goodsdiscuss_client_nums-*.html", p -> {
            String gid = ids(p)[0];
            JsonObject o = new JsonObject();
            o.addProperty("count_all", "全部(" + comments(b, gid, new HashMap<>()).size() + ")");
            o.addProperty("count_img", "有图(" + comments(b, gid, Collections.singletonMap("pic", "1")).size() + ")");
            o.addProperty("count_zhuiping", "追评(" + comments(b, gid, Collections.singletonMap("zhuiping", "1")).size() + ")");
            return Backend.ok(o);
        });
        // marketing tools: the user's plans, products and posters by page, one's share details
        b.on("gongzuojihualist", p -> listOf(page(sorted(where(b, "jihua", p.get("UserId"), null, null), "jihuashijian"), p.get("page"), p.get("pageSize"))));
        b.on("chanpintuiguanglist", p -> listOf(page(where(b, "chanpin", null, null, null), p.get("page"), p.get("pageSize"))));
        b.on("pengyouquanhaibaolist", p -> listOf(page(where(b, "haibao", null, null, null), p.get("page"), p.get("pageSize"))));
        b.on("chanpintuiguangdetail", p -> first(where(b, "chanpin", null, "product_id", p.get("product_id")), "产品不存在"));
        b.on("haibaodetail", p -> first(where(b, "haibao", null, "haibao_id", p.get("haibao_id")), "海报不存在"));
        // messages: the user's, newest first by page; one's content; marking one or all read
        b.on("guwenwodexiaoxilist", p -> listOf(page(sorted(where(b, "messages", p.get("UserId"), null, null), "msg_time"), p.get("page"), p.get("pageSize"))));
        b.on("guwenwodexiaoxicontent", p -> first(where(b, "messages", p.get("UserId"), "msg_id", p.get("msg_id")), "消息不存在"));
        b.on("guwenwodexiaoxiread", p -> {
            for (JsonObject o : list(b, "messages", p.get("UserId"))) {
                if (o.get("msg_id").getAsString().equals(p.get("msg_id"))) {
                    o.addProperty("msg_status", 1);
                    return Backend.ok(new JsonObject());
                }
            }
            return Backend.fail(1, "消息不存在");
        });
        b.on("guwenwodexiaoxiallread", p -> {
            for (JsonObject o : list(b, "messages", p.get("UserId"))) o.addProperty("msg_status", 1);
            return Backend.ok(new JsonObject());
        });
    }

    /** The records of data[key] (live), those of the user when userId is given. */
    private static List<JsonObject> list(Backend b, String key, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.data().getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (userId == null || o.get("user_id").getAsString().equals(userId)) out.add(o);
        }
        return out;
    }

    /** Copies of the records of data[key] (of the user when given) whose field equals value (all when field is null). */
    private static JsonArray where(Backend b, String key, String userId, String field, String value) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list(b, key, userId)) {
            if (field == null || (o.has(field) && o.get(field).getAsString().equals(value))) a.add(o.deepCopy());
        }
        return a;
    }

    private static JsonArray sorted(JsonArray a, String newestField) {
        List<JsonElement> l = new ArrayList<>();
        a.forEach(l::add);
        l.sort((x, y) -> Long.compare(y.getAsJsonObject().get(newestField).getAsLong(), x.getAsJsonObject().get(newestField).getAsLong()));
        JsonArray out = new JsonArray();
        l.forEach(out::add);
        return out;
    }

    private static JsonObject first(JsonArray a, String missing) {
        return a.size() == 0 ? Backend.fail(1, missing) : Backend.ok(a.get(0));
    }

    /** The numbers in the request's path, in order. */
    private static String[] ids(Map<String, String> p) {
        return p.get("path").replaceAll("[^0-9]+", " ").trim().split(" ");
    }

    /** A good's comments: all, those with pictures (pic=1) or those with a follow-up (zhuiping=1). */
    private static JsonArray comments(Backend b, String gid, Map<String, String> p) {
        JsonArray a = new JsonArray();
        for (JsonElement e : where(b, "comments", null, "gid", gid)) {
            JsonObject o = e.getAsJsonObject();
            if ("1".equals(p.get("pic")) && o.getAsJsonArray("imgs").size() == 0) continue;
            if ("1".equals(p.get("zhuiping")) && !o.has("secondComment")) continue;
            a.add(o);
        }
        return a;
    }

    /** The share text of a kind, its link naming the sharing user. */
    private static JsonObject share(Backend b, String kind, String userId) {
        JsonElement s = b.data().getAsJsonObject("shares").get(String.valueOf(kind));
        if (s == null) return Backend.fail(1, "暂无分享内容");
        JsonObject o = s.getAsJsonObject().deepCopy();
        o.addProperty("url", o.get("url").getAsString() + "?uid=" + userId);
        return Backend.ok(o);
    }
}
