// Part of the backend stand-in: the endpoints of my page, rewards, invitations, team and partner approvals (data: mine.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.page;

final class MineApi {
    private MineApi() {
    }

    static void register(Backend b) {
        // my page: today's, this month's and total income with its parts
        b.on("mywealthxin", p -> {
            List<JsonObject> w = mine(b, "wealth", "user_id", p.get("UserId"));
            return w.isEmpty() ? Backend.fail(1, "暂无数据") : Backend.ok(w.get(0).deepCopy());
        });
        // rewards due, newest first; paid rewards summed by month and by kind; a month's paid rewards (leixing 0 = all)
        b.on("shberewa", p -> Backend.ok(page(newest(mine(b, "yingfa", "user_id", p.get("UserId")), "shijian"), p.get("page"), p.get("page_size"))));
        b.on("hadyongjinrx", p -> Backend.ok(page(months(newest(mine(b, "yongjin", "user_id", p.get("UserId")), "riqi")), p.get("page"), p.get("page_size"))));
        b.on("hadyongjinlist", p -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : mine(b, "yongjin", "user_id", p.get("UserId"))) {
                if (o.get("riqi").getAsString().startsWith(p.get("riqi") + "-")
                        && ("0".equals(p.get("leixing")) || o.get("leixing").getAsString().equals(p.get("leixing")))) out.add(o);
            }
            return Backend.ok(page(out, p.get("page"), p.get("page_size")));
        });
        // invitations: banner and number invited; posters; the invited clients by state, dates and search
        b.on("yaoqingzhuceapp", p -> {
            if (b.findUser("user_id", p.get("UserId")) == null) return Backend.fail(1, "请先登录");
            JsonObject o = new JsonObject();
            o.add("pic", b.data().getAsJsonObject("yaoqing").get("pic"));
            o.addProperty("shuliang", "" + mine(b, "tuijian", "tuijianrenuser_id", p.get("UserId")).size());
            return Backend.ok(o);
        });
        // feedback: each text is kept with its user
        b.on("yijianjianyi", p -> {
            if (b.findUser("user_id", p.get("UserId")) == null) return Backend.fail(1, "请先登录");
            JsonObject o = new JsonObject();
            o.addProperty("user_id", Integer.valueOf(p.get("UserId")));
            o.addProperty("content", p.get("content"));
            b.data().getAsJsonArray("yijian").add(o);
            return Backend.ok(new JsonObject());
        });
        b.on("sharedonelist", p -> Backend.ok(b.data().get("yaoqinghaibao").deepCopy()));
        b.on("myrecommperslist", p -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : mine(b, "tuijian", "tuijianrenuser_id", p.get("UserId"))) {
                boolean lent = o.get("touzishu").getAsInt() > 0;
                long reg = o.get("reg_time").getAsLong();
                if ("2".equals(p.get("toubiaoshu")) && !lent || "1".equals(p.get("toubiaoshu")) && lent) continue;
                if (p.containsKey("kaishijians") && (reg < Long.parseLong(p.get("kaishijians"))
                        || reg >= Long.parseLong(p.get("jiezhishijians")) + 86400)) continue;
                if (p.containsKey("soukeys") && !matches(o, p.get("soukeys"))) continue;
                out.add(o);
            }
            return Backend.ok(page(out, p.get("page"), "10"));
        });
        // team: totals and members by page and search; the team's contribution rewards by month and day
        b.on("myteaminde", p -> {
            List<JsonObject> members = mine(b, "team", "user_id", p.get("UserId"));
            BigDecimal zichan = BigDecimal.ZERO, yongjin = BigDecimal.ZERO;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : members) {
                zichan = zichan.add(o.get("gzjiner").getAsBigDecimal());
                yongjin = yongjin.add(o.get("gzyongjin").getAsBigDecimal());
                if (!p.containsKey("keywords") || matches(o, p.get("keywords"))) found.add(o);
            }
            JsonObject t = new JsonObject();
            t.addProperty("zichanzongshu", zichan.toPlainString());
            t.addProperty("yongjinzongshu", yongjin.toPlainString());
            t.addProperty("guanlian", p.get("UserId"));
            t.add("list", page(found, p.get("page"), "10"));
            return Backend.ok(t);
        });
        b.on("gongxianyongjinlist", p -> {
            String owner = p.get("guanlian") == null || p.get("guanlian").isEmpty() ? p.get("UserId") : p.get("guanlian");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : mine(b, "gongxian", "user_id", owner)) {
                long day = seconds(o.get("riqi").getAsString());
                if (p.containsKey("start_time") && (day < Long.parseLong(p.get("start_time")) || day > Long.parseLong(p.get("end_time")))) continue;
                rows.add(o);
            }
            return Backend.ok(page(gongxianMonths(rows), p.get("page"), p.get("page_size")));
        });
        // partner applications the user approves: 0 mine to approve, 1 with the head office, 2 finished
        b.on("xiaohehuowodeyaoqing", p -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : mine(b, "shenqing", "shangji", p.get("UserId"))) {
                int sj = o.get("shangjish").getAsInt(), zj = o.get("zongjbsh").getAsInt();
                int tab = sj == 0 ? 0 : sj == 1 && zj == 0 ? 1 : 2;
                if (String.valueOf(tab).equals(p.get("leixing"))) list.add(o.deepCopy());
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return Backend.ok(o);
        });
        b.on("xiaohehuowodexiangqing", p -> {
            JsonObject o = application(b, p);
            return o == null ? Backend.fail(1, "申请不存在") : Backend.ok(o.deepCopy());
        });
        b.on("xiaohehuowodeshenpintijiao", p -> {
            JsonObject o = application(b, p);
            String s = p.get("shangjish");
            if (o == null) return Backend.fail(1, "申请不存在");
            if (o.get("shangjish").getAsInt() != 0) return Backend.fail(2, "该申请已审批");
            if (!"1".equals(s) && !"2".equals(s) || p.get("shangjishyijian") == null || p.get("shangjishyijian").trim().isEmpty()) {
                return Backend.fail(3, "请选择同意或不同意并填写理由");
            }
            o.addProperty("shangjish", Integer.parseInt(s));
            o.addProperty("shangjishyijian", p.get("shangjishyijian"));
            o.addProperty("shenqingzhuangtai", "1".equals(s) ? "总经办审核" : "结果");
            if ("2".equals(s)) o.addProperty("hehuojujtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return Backend.ok(new JsonObject());
        });
    }

    /** The live records of data[key] whose field equals value. */
    private static List<JsonObject> mine(Backend b, String key, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.data().getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(field).getAsString().equals(value)) out.add(o);
        }
        return out;
    }

    private static JsonObject application(Backend b, Map<String, String> p) {
        for (JsonObject o : mine(b, "shenqing", "shangji", p.get("UserId"))) {
            if (o.get("shenqing_id").getAsString().equals(p.get("shenqing_id"))) return o;
        }
        return null;
    }

    private static boolean matches(JsonObject o, String key) {
        return o.get("zhenshixingming").getAsString().contains(key) || o.get("shouji").getAsString().contains(key);
    }

    /** The records, newest first by their yyyy-MM-dd date field. */
    private static List<JsonObject> newest(List<JsonObject> l, String dateField) {
        l.sort((x, y) -> y.get(dateField).getAsString().compareTo(x.get(dateField).getAsString()));
        return l;
    }

    /** Paid rewards summed by month (in the records' order) and, within a month, by kind. */
    private static List<JsonObject> months(List<JsonObject> paid) {
        Map<String, JsonObject> byMonth = new LinkedHashMap<>();
        for (JsonObject r : paid) {
            String ny = r.get("riqi").getAsString().substring(0, 7);
            JsonObject m = byMonth.get(ny);
            if (m == null) {
                m = new JsonObject();
                m.addProperty("nianyue", ny);
                m.addProperty("nian", ny.substring(0, 4));
                m.addProperty("yue", ny.substring(5));
                m.addProperty("zongshu", 0);
                m.add("list", new JsonArray());
                byMonth.put(ny, m);
            }
            BigDecimal jiner = r.get("jiner").getAsBigDecimal();
            m.addProperty("zongshu", m.get("zongshu").getAsBigDecimal().add(jiner));
            JsonObject kind = null;
            for (JsonElement k : m.getAsJsonArray("list")) {
                if (k.getAsJsonObject().get("leixing").getAsInt() == r.get("leixing").getAsInt()) kind = k.getAsJsonObject();
            }
            if (kind == null) {
                kind = new JsonObject();
                kind.add("leixing", r.get("leixing"));
                kind.add("mingcheng", r.get("mingcheng"));
                kind.addProperty("jiner", 0);
                m.getAsJsonArray("list").add(kind);
            }
            kind.addProperty("jiner", kind.get("jiner").getAsBigDecimal().add(jiner));
        }
        return new ArrayList<>(byMonth.values());
    }

    /** Contribution rewards grouped by month (month, Monthtotal, Monthlist) and day (daynum, day, daytotal, daylist). */
    private static List<JsonObject> gongxianMonths(List<JsonObject> rows) {
        Map<String, JsonObject> byMonth = new LinkedHashMap<>();
        for (JsonObject r : rows) {
            String day = r.get("riqi").getAsString();
            String month = day.substring(0, 4) + "年" + day.substring(5, 7) + "月";
            JsonObject m = byMonth.get(month);
            if (m == null) {
                m = new JsonObject();
                m.addProperty("month", month);
                m.addProperty("Monthtotal", "0");
                m.add("Monthlist", new JsonArray());
                byMonth.put(month, m);
            }
            JsonObject d = null;
            for (JsonElement e : m.getAsJsonArray("Monthlist")) {
                if (e.getAsJsonObject().get("day").getAsString().equals(day)) d = e.getAsJsonObject();
            }
            if (d == null) {
                d = new JsonObject();
                d.addProperty("day", day);
                d.addProperty("daynum", Integer.parseInt(day.substring(8)) + "日");
                d.addProperty("daytotal", "0");
                d.add("daylist", new JsonArray());
                m.getAsJsonArray("Monthlist").add(d);
            }
            BigDecimal money = r.get("money").getAsBigDecimal();
            m.addProperty("Monthtotal", m.get("Monthtotal").getAsBigDecimal().add(money).toPlainString());
            d.addProperty("daytotal", d.get("daytotal").getAsBigDecimal().add(money).toPlainString());
            d.getAsJsonArray("daylist").add(r.deepCopy());
        }
        return new ArrayList<>(byMonth.values());
    }

    /** A yyyy-MM-dd day as the app sends dates: seconds since the epoch at local midnight. */
    private static long seconds(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(day, e);
        }
    }
}
