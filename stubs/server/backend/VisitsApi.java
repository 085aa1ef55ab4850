// Part of the backend stand-in: the endpoints of visits, marketing plans, work targets, reward trend, booking and the medal wall (data: visits.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.Backend.listOf;
import static backend.Backend.page;

final class VisitsApi {
    private VisitsApi() {
    }

    static void register(Backend b) {
        // visits: the month's visit days, a day's visits, one visit, add / edit / delete, its clients
        b.on("wodebaifangdate", p -> {
            JsonArray days = new JsonArray();
            for (JsonObject v : mine(b, "visits", p)) {
                String d = day(v, "yyyyMMdd");
                int n = Integer.parseInt(d.substring(6));
                if (d.startsWith(p.get("search_date")) && !days.contains(new JsonPrimitive(n))) days.add(n);
            }
            return Backend.ok(days);
        });
        b.on("wodebaifangrecordlist", p -> {
            JsonArray list = new JsonArray();
            for (JsonObject v : mine(b, "visits", p)) {
                if (day(v, "yyyyMMdd").equals(p.get("search_date"))) list.add(pick(v, "bf_id", "bf_content"));
            }
            return listOf(list);
        });
        b.on("wodebaifangdetail", p -> {
            JsonObject v = visit(b, p);
            if (v == null) return Backend.fail(1, "拜访记录不存在");
            JsonObject o = pick(v, "bf_time", "bf_content", "bf_results");
            o.addProperty("bf_guoqi", v.get("bf_time").getAsLong() * 1000 < System.currentTimeMillis() ? "0" : "1");
            JsonArray names = new JsonArray();
            for (JsonObject c : clients(b, v)) {
                JsonObject n = pick(c, "name", "xingbie");
                n.add("phone", c.get("shoujihao"));
                names.add(n);
            }
            o.add("bf_names", names);
            return Backend.ok(o);
        });
        b.on("wodebaifangadd", p -> {
            JsonObject v = new JsonObject();
            v.addProperty("bf_id", String.valueOf(nextId(b, "visits", "bf_id")));
            v.addProperty("user_id", Integer.parseInt(p.get("UserId")));
            v.addProperty("bf_time", p.get("bf_time"));
            v.addProperty("bf_content", p.get("bf_content"));
            v.add("bf_names", ids(p.get("bf_names")));
            v.add("bf_results", new JsonArray());
            b.data().getAsJsonArray("visits").add(v);
            return Backend.ok(pick(v, "bf_id"));
        });
        b.on("wodebaifangxiugai", p -> {
            JsonObject v = visit(b, p);
            if (v == null) return Backend.fail(1, "拜访记录不存在");
            v.addProperty("bf_time", p.get("bf_time"));
            v.addProperty("bf_content", p.get("bf_content"));
            return Backend.ok(new JsonObject());
        });
        b.on("wodebaifangdel", p -> {
            JsonObject v = visit(b, p);
            if (v == null) return Backend.fail(1, "拜访记录不存在");
            b.data().getAsJsonArray("visits").remove(v);
            return Backend.ok(new JsonObject());
        });
        b.on("baifangkehureq", p -> {
            JsonObject v = visit(b, p);
            if (v == null) return Backend.fail(1, "拜访记录不存在");
            JsonArray list = new JsonArray();
            for (JsonObject c : clients(b, v)) list.add(pick(c, "kehuid", "name", "shoujihao", "xingbie", "ischujie"));
            return listOf(list);
        });
        b.on("baifangkehuadd", p -> {
            JsonObject v = visit(b, p);
            if (v == null) return Backend.fail(1, "拜访记录不存在");
            for (JsonElement id : ids(p.get("bf_names"))) {
                if (!v.getAsJsonArray("bf_names").contains(id)) v.getAsJsonArray("bf_names").add(id);
            }
            return Backend.ok(new JsonObject());
        });
        b.on("baifangkehudel", p -> {
            JsonObject v = visit(b, p);
            if (v == null) return Backend.fail(1, "拜访记录不存在");
            for (JsonElement id : ids(p.get("bf_names"))) v.getAsJsonArray("bf_names").remove(id);
            return Backend.ok(new JsonObject());
        });

        // plans (data.jihua, listed by gongzuojihualist): the current recommended assets in 万, add, delete
        b.on("dangqiantuijianzichan", p -> {
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement e : b.data().getAsJsonArray("clients")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("guwen").getAsString().equals(p.get("UserId"))) sum = sum.add(c.get("zichan").getAsBigDecimal());
            }
            JsonObject o = new JsonObject();
            o.addProperty("tuijianzichan", plain(sum.divide(BigDecimal.valueOf(10000))));
            return Backend.ok(o);
        });
        b.on("tianjiajihua", p -> {
            JsonObject j = new JsonObject();
            j.addProperty("jihuaid", String.valueOf(nextId(b, "jihua", "jihuaid")));
            j.addProperty("user_id", Integer.parseInt(p.get("UserId")));
            j.addProperty("jihuashijian", p.get("jihuariqi"));
            j.addProperty("mubiaojine", p.get("mubiaozichan"));
            j.addProperty("shijijine", p.get("dangqianzichan"));
            j.addProperty("chae", p.get("chae"));
            b.data().getAsJsonArray("jihua").add(j);
            return Backend.ok(pick(j, "jihuaid"));
        });
        b.on("shanchujihua", p -> {
            JsonObject j = find(mine(b, "jihua", p), "jihuaid", p.get("jihuaid"));
            if (j == null) return Backend.fail(1, "计划不存在");
            b.data().getAsJsonArray("jihua").remove(j);
            return Backend.ok(new JsonObject());
        });

        // work targets: month and quarter figures, a custom target (sent in 元, kept in 万), histories
        b.on("gongzuojihuaindex", p -> {
            List<JsonObject> t = mine(b, "targets", p);
            return t.isEmpty() ? Backend.fail(1, "暂无指标") : Backend.ok(t.get(0));
        });
        b.on("gongzuojihuatianjia", p -> {
            List<JsonObject> t = mine(b, "targets", p);
            if (t.isEmpty()) return Backend.fail(1, "暂无指标");
            String prefix = "1".equals(p.get("leixing")) ? "yuedu" : "jidu";
            BigDecimal wan = new BigDecimal(p.get("shuzi")).divide(BigDecimal.valueOf(10000));
            if (wan.compareTo(t.get(0).get(prefix + "moren").getAsBigDecimal()) < 0) return Backend.fail(1, "自定义目标不能低于默认目标");
            t.get(0).addProperty(prefix + "zidingyi", plain(wan));
            return Backend.ok(new JsonObject());
        });
        b.on("gongzuojihuayuezenglist", p -> history(b, p, "1"));
        b.on("gongzuojihuajizenglist", p -> history(b, p, "2"));
        b.on("gongzuojihuazhouguanlist", p -> history(b, p, "3"));
        b.on("yingxiaojilulist", p -> {
            JsonArray a = new JsonArray();
            for (JsonObject r : mine(b, "marketingRecords", p)) if (r.get("kehuid").getAsString().equals(p.get("kehuid"))) a.add(r);
            return listOf(page(a, p.get("page"), p.get("pageSize")));
        });

        // reward trend: every month of the range (0 when nothing was paid), a month's detail rows
        b.on("jianglizoushi", p -> {
            JsonArray a = new JsonArray();
            String[] s = p.get("start_time").split("-"), e = p.get("end_time").split("-");
            int from = Integer.parseInt(s[0]) * 12 + Integer.parseInt(s[1]) - 1, to = Integer.parseInt(e[0]) * 12 + Integer.parseInt(e[1]) - 1;
            for (int m = from; m <= to; m++) {
                JsonObject r = new JsonObject();
                r.addProperty("year", String.valueOf(m / 12));
                r.addProperty("month", String.valueOf(m % 12 + 1));
                JsonObject paid = rewardMonth(b, p, m / 12 + "-" + (m % 12 + 1));
                r.addProperty("jl_num", paid == null ? "0" : paid.get("jl_num").getAsString());
                a.add(r);
            }
            return Backend.ok(a);
        });
        b.on("jianglizoushimonthrx", p -> {
            String[] d = p.get("search_date").split("-");
            JsonObject paid = rewardMonth(b, p, Integer.parseInt(d[0]) + "-" + Integer.parseInt(d[1]));
            return listOf(paid == null ? new JsonArray() : paid.getAsJsonArray("mingxi"));
        });

        // Mindeng booking (lending server, E-signed: user_id; the booking itself J-signed: UserId): repayment methods, periods and rates
        // that filter each other, borrower lookup, bank / province / city / branch, the booking
        b.on("getpaymentmethod", p -> Backend.ok(b.data().get("payMethods")));
        b.on("queryappointcycle", p -> terms(b, "paymentMethod", p.get("paymentMethod"), "rateType", p.get("rate"), "cycleType", "cycleDesc"));
        b.on("queryappointrate", p -> terms(b, "paymentMethod", p.get("paymentMethod"), "cycleType", p.get("cycle"), "rateType", "rateDesc"));
        b.on("queryappointlist", p -> {
            JsonArray a = new JsonArray();
            for (JsonObject r : mine(b, "borrowers", p)) if (r.get("phoneNum").getAsString().startsWith(p.get("phoneNum"))) a.add(pick(r, "userName", "phoneNum"));
            return Backend.ok(a);
        });
        b.on("queryappointrecord", p -> {
            JsonObject r = find(mine(b, "borrowers", p), "phoneNum", p.get("phoneNum"));
            return r == null ? Backend.fail(1, "无预约记录") : Backend.ok(pick(r, "phoneNum", "userName", "documentCode", "cardNum", "braBankName", "bankName"));
        });
        b.on("querybidcondition", p -> {
            JsonObject r = find(mine(b, "borrowers", p), "phoneNum", p.get("phoneNum"));
            return r == null ? Backend.fail(1, "无预约记录") : Backend.ok(pick(r, "condition"));
        });
        b.on("banklocationlist", p -> {
            JsonArray a = new JsonArray();
            if (p.get("bankCode") != null) {
                for (JsonObject pr : all(b, "provinces")) {
                    for (JsonElement c : pr.getAsJsonArray("cities")) {
                        String city = c.getAsJsonObject().get("code").getAsString();
                        if (find(all(b, "bankBranches"), "bank", p.get("bankCode"), "city", city) != null && !a.contains(pick(pr, "code", "name"))) a.add(pick(pr, "code", "name"));
                    }
                }
            } else if (p.get("proviceCode") != null) {
                JsonObject pr = find(all(b, "provinces"), "code", p.get("proviceCode"));
                if (pr != null) a = pr.getAsJsonArray("cities");
            } else {
                a = b.data().getAsJsonArray("banks");
            }
            return Backend.ok(a);
        });
        b.on("querybankaps", p -> {
            JsonObject bank = find(all(b, "banks"), "name", p.get("bank"));
            JsonObject pr = find(all(b, "provinces"), "name", p.get("province"));
            JsonObject city = pr == null ? null : find(objects(pr.getAsJsonArray("cities")), "name", p.get("city"));
            JsonArray a = new JsonArray();
            for (JsonObject r : all(b, "bankBranches")) {
                if (bank != null && city != null && r.get("bank").equals(bank.get("code")) && r.get("city").equals(city.get("code"))) a.add(pick(r, "lName"));
            }
            return Backend.ok(page(a, p.get("page"), "10"));
        });
        b.on("appointapp", p -> {
            if (find(all(b, "loanTerms"), "paymentMethod", p.get("paymentMethod"), "cycleType", p.get("cycleDesc"), "rateType", p.get("rateDesc")) == null) {
                return Backend.fail(1, "所选期限与利率不匹配");
            }
            JsonObject r = new JsonObject();
            r.addProperty("user_id", Integer.parseInt(p.get("UserId")));
            for (String k : new String[]{"phoneNum", "userName", "documentCode", "cardNum", "brabankName", "appointMoney", "rateDesc", "cycleDesc", "appointEndTime", "paymentMethod"}) {
                r.addProperty(k, p.get(k));
            }
            b.data().getAsJsonArray("appointments").add(r);
            JsonObject o = Backend.ok(b.data().get("payee"));
            o.addProperty("msg", "预约成功，请于" + p.get("appointEndTime") + "前完成打款");
            return o;
        });

        // medal wall: the user's periods with the count of each medal, and one medal's records
        b.on("gongxunqiangindex", p -> {
            JsonArray a = new JsonArray();
            for (JsonObject period : mine(b, "medalPeriods", p)) {
                JsonObject o = period.deepCopy();
                for (String k : new String[]{"dadanjiang", "zhouguanjun", "yueguanjun", "yuechaoe", "yuedabiao", "jiduzhuoyue", "jiduyouxiu"}) {
                    o.addProperty(k, medals(b, p, period.get("nian").getAsString(), period.get("jidu").getAsString(), k).size());
                }
                a.add(o);
            }
            return Backend.ok(page(a, p.get("page"), p.get("pageSize")));
        });
        b.on("gongxunqiangdetail", p -> Backend.ok(page(medals(b, p, p.get("nian"), p.get("jidu"), p.get("leixing")), p.get("page"), p.get("pageSize"))));
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<JsonObject> all(Backend b, String key) {
        return objects(b.data().getAsJsonArray(key));
    }

    /** The live records of data[key] that belong to the requesting user (J set: UserId, E set: user_id). */
    private static List<JsonObject> mine(Backend b, String key, Map<String, String> p) {
        String user = p.get("UserId") != null ? p.get("UserId") : p.get("user_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(b, key)) if (o.get("user_id").getAsString().equals(user)) out.add(o);
        return out;
    }

    /** The first record whose fields equal the values (field, value, field, value...). */
    private static JsonObject find(List<JsonObject> list, String... fv) {
        for (JsonObject o : list) {
            boolean match = true;
            for (int i = 0; i < fv.length; i += 2) match &= o.has(fv[i]) && o.get(fv[i]).getAsString().equals(fv[i + 1]);
            if (match) return o;
        }
        return null;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k)) out.add(k, o.get(k).deepCopy());
        return out;
    }

    private static JsonArray ids(String csv) {
        JsonArray a = new JsonArray();
        if (csv != null && !csv.isEmpty()) Arrays.stream(csv.split(",")).forEach(a::add);
        return a;
    }

    private static int nextId(Backend b, String key, String idField) {
        int max = 0;
        for (JsonObject o : all(b, key)) max = Math.max(max, o.get(idField).getAsInt());
        return max + 1;
    }

    private static String plain(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }

    private static String day(JsonObject visit, String format) {
        return new SimpleDateFormat(format).format(new Date(visit.get("bf_time").getAsLong() * 1000));
    }

    private static JsonObject visit(Backend b, Map<String, String> p) {
        return find(mine(b, "visits", p), "bf_id", p.get("bf_id"));
    }

    /** The visit's clients, in its order, from data.clients. */
    private static List<JsonObject> clients(Backend b, JsonObject visit) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : visit.getAsJsonArray("bf_names")) {
            JsonObject c = find(all(b, "clients"), "kehuid", id.getAsString());
            if (c != null) out.add(c);
        }
        return out;
    }

    private static JsonObject history(Backend b, Map<String, String> p, String kind) {
        JsonArray a = new JsonArray();
        for (JsonObject h : mine(b, "targetHistory", p)) if (h.get("kind").getAsString().equals(kind)) a.add(h);
        return Backend.ok(page(a, p.get("page"), p.get("pageSize")));
    }

    private static JsonObject rewardMonth(Backend b, Map<String, String> p, String yearMonth) {
        for (JsonObject r : mine(b, "rewardMonths", p)) {
            if ((r.get("year").getAsString() + "-" + r.get("month").getAsString()).equals(yearMonth)) return r;
        }
        return null;
    }

    /** The distinct {type, desc} of the loan terms matching the given (non-empty) filters. */
    private static JsonObject terms(Backend b, String f1, String v1, String f2, String v2, String type, String desc) {
        JsonArray a = new JsonArray();
        for (JsonObject t : all(b, "loanTerms")) {
            if ((v1 == null || v1.isEmpty() || t.get(f1).getAsString().equals(v1)) && (v2 == null || v2.isEmpty() || t.get(f2).getAsString().equals(v2))
                    && !a.contains(pick(t, type, desc))) {
                a.add(pick(t, type, desc));
            }
        }
        return Backend.ok(a);
    }

    private static JsonArray medals(Backend b, Map<String, String> p, String nian, String jidu, String leixing) {
        JsonArray a = new JsonArray();
        for (JsonObject m : mine(b, "medals", p)) {
            if (m.get("nian").getAsString().equals(nian) && m.get("jidu").getAsString().equals(jidu) && m.get("leixing").getAsString().equals(leixing)) {
                a.add(pick(m, "riqi"));
            }
        }
        return a;
    }
}
