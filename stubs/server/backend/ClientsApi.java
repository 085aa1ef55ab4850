// Part of the backend stand-in: the endpoints of the clients tab: dashboard, clients, groups, follow-ups, today's figures, store targets (data: clients.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static backend.Backend.listOf;
import static backend.Backend.page;

final class ClientsApi {
    private static final String[] PEOPLE_CMDS = {"guwenxinzengzichanmingxi", "guwenzichanliushi", "jinrihuikuanfutoulist",
            "jinrihuikuanliushilist", "rongxinrengou", "rongxingouwu", "rongxinzhuanrang", "rongxinqingfen", "rongxinfugou",
            "rongxinliushi", "guwenzhucerenshu", "guwenshimingrenshu"};
    // upper bounds (yuan) of the filter's asset ranges 1..6
    private static final double[] RANGES = {0, 10000, 50000, 100000, 500000, 1000000, Double.MAX_VALUE};

    private ClientsApi() {
    }

    static void register(Backend b) {
        b.on("clientmanagementindex", p -> dashboard(b, p));
        b.on("/partner/article/lists.json", p -> notices(b, p));
        b.on("/partner/article/detail.json", p -> notice(b, p));
        b.on("guwentuijiankehu", p -> clientDelta(b, p));
        b.on("guwentuijiankehushaixuan", p -> filterClients(b, p));
        b.on("guwenkehuxinxi", p -> clientInfo(b, p));
        b.on("guwenkehuxinxibeizhu", p -> saveMemo(b, p));
        b.on("kehufenzulist", p -> groupList(b, p));
        b.on("addnewgroup", p -> addGroup(b, p));
        b.on("fenzulistbaocun", p -> saveClientGroups(b, p));
        b.on("requestgroupinfo", p -> groupInfo(b, p));
        b.on("savegroupinfo", p -> saveGroup(b, p));
        b.on("delgroupinfo", p -> deleteGroup(b, p));
        b.on("kehugenjinindex", p -> followUps(b, p));
        b.on("clientmanagementjinri", p -> todayFigures(b, p));
        for (String cmd : PEOPLE_CMDS) b.on(cmd, p -> todayPeople(b, p));
        b.on("dianzhangzhibiaolist", p -> storeTargets(b, p));
    }

    private static JsonArray arr(Backend b, String key) {
        return b.data().getAsJsonArray(key);
    }

    private static boolean mine(JsonObject o, Map<String, String> p) {
        return o.get("guwen").getAsString().equals(p.get("UserId"));
    }

    private static List<String> ids(String commaList) {
        return commaList == null || commaList.isEmpty() ? Arrays.<String>asList() : Arrays.asList(commaList.split(","));
    }

    private static JsonObject client(Backend b, Map<String, String> p, String kehuid) {
        for (JsonElement e : arr(b, "clients")) {
            JsonObject c = e.getAsJsonObject();
            if (mine(c, p) && c.get("kehuid").getAsString().equals(kehuid)) return c;
        }
        return null;
    }

    private static JsonObject group(Backend b, Map<String, String> p) {
        for (JsonElement e : arr(b, "groups")) {
            JsonObject g = e.getAsJsonObject();
            if (mine(g, p) && g.get("kehuzu_id").getAsString().equals(p.get("kehuzu_id"))) return g;
        }
        return null;
    }

    // A client as the lists read it (GuWenTuiJianRenModel).
    private static JsonObject row(JsonObject c) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"kehuid", "name", "shoujihao", "ischujie", "xingbie"}) r.add(k, c.get(k));
        return r;
    }

    private static int count(Backend b, String key, Map<String, String> p) {
        int n = 0;
        for (JsonElement e : arr(b, key)) if (mine(e.getAsJsonObject(), p)) n++;
        return n;
    }

    // ClientManageModel: the adviser's figures and flags, with the client count, follow-up count, recommended assets and unread messages counted.
    private static JsonObject dashboard(Backend b, Map<String, String> p) {
        JsonElement d = b.data().getAsJsonObject("dashboards").get(p.get("UserId"));
        if (d == null) return Backend.fail(1, "用户不存在");
        JsonObject out = d.getAsJsonObject().deepCopy();
        double assets = 0;
        for (JsonElement e : arr(b, "clients")) if (mine(e.getAsJsonObject(), p)) assets += e.getAsJsonObject().get("zichan").getAsDouble();
        out.addProperty("tuanjianZichanYuan", String.format("%.2f", assets));
        out.addProperty("tuijiankehu", count(b, "clients", p));
        out.addProperty("daigenjinrenshu", String.valueOf(count(b, "followUps", p)));
        int unread = 0;
        for (JsonElement e : arr(b, "messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("user_id").getAsString().equals(p.get("UserId")) && m.get("msg_status").getAsInt() == 0) unread++;
        }
        out.addProperty("unreadnum", unread);
        return Backend.ok(out);
    }

    private static JsonObject notices(Backend b, Map<String, String> p) {
        JsonArray all = new JsonArray();
        for (JsonElement e : arr(b, "notices")) {
            if (e.getAsJsonObject().get("cate_id").getAsString().equals(p.get("cate_id"))) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                n.remove("content");
                all.add(n);
            }
        }
        return listOf(page(all, p.get("page"), p.getOrDefault("limit", "10")));
    }

    private static JsonObject notice(Backend b, Map<String, String> p) {
        for (JsonElement e : arr(b, "notices")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("article_id").getAsString().equals(p.get("id"))) {
                JsonObject out = new JsonObject();
                out.add("title", n.get("title"));
                out.add("content", n.get("content"));
                return Backend.ok(out);
            }
        }
        return Backend.fail(1, "文章不存在");
    }

    // GuWenZengLiangListModel: the clients added or changed, and those deleted, after the app's version_code ("" = all).
    private static JsonObject clientDelta(Backend b, Map<String, String> p) {
        String v = p.get("version_code");
        int since = v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
        int current = 0;
        JsonArray add = new JsonArray();
        JsonArray del = new JsonArray();
        for (JsonElement e : arr(b, "clients")) {
            JsonObject c = e.getAsJsonObject();
            if (!mine(c, p)) continue;
            current = Math.max(current, c.get("version").getAsInt());
            if (c.get("version").getAsInt() > since) add.add(row(c));
        }
        for (JsonElement e : arr(b, "deletedClients")) {
            JsonObject c = e.getAsJsonObject();
            if (!mine(c, p)) continue;
            current = Math.max(current, c.get("version").getAsInt());
            if (since > 0 && c.get("version").getAsInt() > since) {
                JsonObject r = new JsonObject();
                r.add("kehuid", c.get("kehuid"));
                del.add(r);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("version_code", String.valueOf(Math.max(current, since)));
        out.add("addlist", add);
        out.add("dellist", del);
        return Backend.ok(out);
    }

    // Asset range 1..6, lent (1) or not (2), person (1) or company (2), registered between starttime and endtime.
    private static JsonObject filterClients(Backend b, Map<String, String> p) {
        String range = p.getOrDefault("chujiequjian", ""), lent = p.getOrDefault("shifouchujie", "");
        String type = p.getOrDefault("kehuleixing", ""), start = p.getOrDefault("starttime", ""), end = p.getOrDefault("endtime", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(b, "clients")) {
            JsonObject c = e.getAsJsonObject();
            if (!mine(c, p)) continue;
            double assets = c.get("zichan").getAsDouble();
            String reg = c.get("zhucetime").getAsString();
            if (!range.isEmpty()) {
                int r = Integer.parseInt(range);
                if (assets < RANGES[r - 1] || assets >= RANGES[r]) continue;
            }
            if (!lent.isEmpty() && c.get("ischujie").getAsInt() != (lent.equals("1") ? 1 : 0)) continue;
            if (!type.isEmpty() && (c.get("qi_id").getAsInt() == 1) != type.equals("2")) continue;
            if (!start.isEmpty() && (reg.compareTo(start) < 0 || reg.compareTo(end) > 0)) continue;
            out.add(row(c));
        }
        return listOf(out);
    }

    // KeHuXinXiModel: the client's record with the groups holding it.
    private static JsonObject clientInfo(Backend b, Map<String, String> p) {
        JsonObject c = client(b, p, p.get("kehuid"));
        if (c == null) return Backend.fail(1, "客户不存在");
        JsonObject out = c.deepCopy();
        JsonArray groups = new JsonArray();
        for (JsonElement e : arr(b, "groups")) {
            JsonObject g = e.getAsJsonObject();
            if (mine(g, p) && g.getAsJsonArray("members").contains(new JsonPrimitive(c.get("kehuid").getAsString()))) {
                JsonObject f = new JsonObject();
                f.add("zuming", g.get("zuming"));
                f.add("kehuzu_id", g.get("kehuzu_id"));
                groups.add(f);
            }
        }
        out.add("fenzulist", groups);
        return Backend.ok(out);
    }

    private static JsonObject saveMemo(Backend b, Map<String, String> p) {
        JsonObject c = client(b, p, p.get("kehuid"));
        if (c == null) return Backend.fail(1, "客户不存在");
        c.addProperty("memo", p.get("beizhu"));
        JsonObject out = new JsonObject();
        out.addProperty("memo", p.get("beizhu"));
        return Backend.ok(out);
    }

    // FenZuModel rows: name, member count, id.
    private static JsonObject groupList(Backend b, Map<String, String> p) {
        JsonArray all = new JsonArray();
        for (JsonElement e : arr(b, "groups")) {
            JsonObject g = e.getAsJsonObject();
            if (mine(g, p)) all.add(groupRow(g));
        }
        return listOf(page(all, p.get("page"), p.getOrDefault("pageSize", "10")));
    }

    private static JsonObject groupRow(JsonObject g) {
        JsonObject r = new JsonObject();
        r.add("zuming", g.get("zuming"));
        r.add("kehuzu_id", g.get("kehuzu_id"));
        r.addProperty("renshu", String.valueOf(g.getAsJsonArray("members").size()));
        return r;
    }

    // A new group named zuming with the clients in zuyuan; replies the new FenZuModel.
    private static JsonObject addGroup(Backend b, Map<String, String> p) {
        int next = 1;
        for (JsonElement e : arr(b, "groups")) next = Math.max(next, e.getAsJsonObject().get("kehuzu_id").getAsInt() + 1);
        JsonObject g = new JsonObject();
        g.addProperty("kehuzu_id", String.valueOf(next));
        g.addProperty("guwen", Integer.parseInt(p.get("UserId")));
        g.addProperty("zuming", p.get("zuming"));
        JsonArray members = new JsonArray();
        for (String id : ids(p.get("zuyuan"))) members.add(id);
        g.add("members", members);
        arr(b, "groups").add(g);
        return Backend.ok(groupRow(g));
    }

    private static void setMember(JsonObject g, String kehuid, boolean in) {
        JsonArray m = g.getAsJsonArray("members");
        JsonPrimitive id = new JsonPrimitive(kehuid);
        if (in && !m.contains(id)) m.add(id);
        if (!in) m.remove(id);
    }

    // Puts the client into the groups in addfenzulist and takes it out of those in delfenzulist.
    private static JsonObject saveClientGroups(Backend b, Map<String, String> p) {
        if (client(b, p, p.get("kehuid")) == null) return Backend.fail(1, "客户不存在");
        for (JsonElement e : arr(b, "groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!mine(g, p)) continue;
            if (ids(p.get("addfenzulist")).contains(g.get("kehuzu_id").getAsString())) setMember(g, p.get("kehuid"), true);
            if (ids(p.get("delfenzulist")).contains(g.get("kehuzu_id").getAsString())) setMember(g, p.get("kehuid"), false);
        }
        return Backend.ok(new JsonObject());
    }

    // GuWenZengLiangListModel: the group's name and its members.
    private static JsonObject groupInfo(Backend b, Map<String, String> p) {
        JsonObject g = group(b, p);
        if (g == null) return Backend.fail(1, "分组不存在");
        JsonArray members = new JsonArray();
        for (JsonElement id : g.getAsJsonArray("members")) {
            JsonObject c = client(b, p, id.getAsString());
            if (c != null) members.add(row(c));
        }
        JsonObject out = new JsonObject();
        out.add("zuming", g.get("zuming"));
        out.add("grouplist", members);
        return Backend.ok(out);
    }

    private static JsonObject saveGroup(Backend b, Map<String, String> p) {
        JsonObject g = group(b, p);
        if (g == null) return Backend.fail(1, "分组不存在");
        g.addProperty("zuming", p.get("zuming"));
        for (String id : ids(p.get("addzuyuan"))) setMember(g, id, true);
        for (String id : ids(p.get("delzuyuan"))) setMember(g, id, false);
        return Backend.ok(new JsonObject());
    }

    private static JsonObject deleteGroup(Backend b, Map<String, String> p) {
        JsonObject g = group(b, p);
        if (g == null) return Backend.fail(1, "分组不存在");
        arr(b, "groups").remove(g);
        return Backend.ok(new JsonObject());
    }

    // FollowUpListModel rows whose reason (1..4) is among leixing ("2,3,4"), paged.
    private static JsonObject followUps(Backend b, Map<String, String> p) {
        List<String> kinds = ids(p.get("leixing"));
        JsonArray all = new JsonArray();
        for (JsonElement e : arr(b, "followUps")) {
            JsonObject f = e.getAsJsonObject();
            if (mine(f, p) && kinds.contains(f.get("leixing").getAsString())) all.add(f);
        }
        return listOf(page(all, p.get("page"), p.getOrDefault("pageSize", "10")));
    }

    private static JsonObject today(Backend b, Map<String, String> p) {
        JsonElement t = b.data().getAsJsonObject("today").get(p.get("UserId"));
        return t == null ? null : t.getAsJsonObject();
    }

    // JinriShujuModel: the day's sums, with the new registrations and real names counted from the people lists.
    private static JsonObject todayFigures(Backend b, Map<String, String> p) {
        JsonObject t = today(b, p);
        if (t == null) return Backend.fail(1, "暂无数据");
        JsonObject out = t.getAsJsonObject("figures").deepCopy();
        JsonObject people = t.getAsJsonObject("people");
        out.addProperty("xinzengZhuce", String.valueOf(people.getAsJsonArray("guwenzhucerenshu").size()));
        out.addProperty("xinzengShiming", String.valueOf(people.getAsJsonArray("guwenshimingrenshu").size()));
        out.add("jinrixinzengzhuce", out.get("xinzengZhuce"));
        out.add("jinrixinzengshiming", out.get("xinzengShiming"));
        return Backend.ok(out);
    }

    // MingxiModel rows: the clients behind one of today's figures (CmdId), paged.
    private static JsonObject todayPeople(Backend b, Map<String, String> p) {
        JsonObject t = today(b, p);
        JsonArray all = new JsonArray();
        if (t != null) {
            for (JsonElement id : t.getAsJsonObject("people").getAsJsonArray(p.get("CmdId").toLowerCase())) {
                JsonObject c = client(b, p, id.getAsString());
                if (c == null) continue;
                JsonObject r = new JsonObject();
                for (String k : new String[]{"name", "xingbie", "shoujihao", "laiyuan"}) r.add(k, c.get(k));
                all.add(r);
            }
        }
        return listOf(page(all, p.get("page"), p.getOrDefault("pageSize", "10")));
    }

    private static JsonObject storeTargets(Backend b, Map<String, String> p) {
        JsonElement list = b.data().getAsJsonObject("storeTargets").get(p.get("UserId"));
        return listOf(list == null ? new JsonArray() : list.getAsJsonArray().deepCopy());
    }
}
