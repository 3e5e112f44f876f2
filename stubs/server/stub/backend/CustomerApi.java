// Stands in for the app's backend server (it is not the real server): customers, staff, targets, tasks and leads.
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stub.backend.Req.*;

final class CustomerApi {
    private CustomerApi() {
    }

    static void register(Map<String, BackendServer.Handler> h) {
        h.put("/getCustomerDetail.json", r -> obj("customerInfoList", byIds(r, CustomerApi::bean)));
        h.put("/sales/getCustomerInfoMore.json", r -> byIds(r, c -> more(r, c)));
        h.put("/sales/checkCustomerExist.json", r -> {
            var c = customer(r, "customerId");
            return obj("customerId", c.get("mergedTo") == null ? c.get("id") : c.get("mergedTo"));
        });
        h.put("/sales/getCustomerListByFilterSales.json", r -> customers(r, false));
        h.put("/sales/getCustomerListByFilterSalesAndTagName.json", r -> customers(r, true));
        h.put("/sales/getCustomerListByFilterAllStore.json", r -> customers(r, false));
        h.put("/sales/getCustomerListBySales.json", r -> customers(r, false));
        h.put("/removeTagOfCustomer.json", r -> {
            var c = customer(r, "customerId");
            var key = r.s("tagId") != null ? "tagId" : "tagName";
            check(arr(c, key.equals("tagId") ? "labelIds" : "tags").removeIf(t -> same(t, r.need(key))), "该客户没有这个标签");
            return pick(c, "id");
        });
        h.put("/sales/editCustomerAvatarComment.json", r -> vo(customer(r, "customerId").fluentPut("avatarComment", r.need("avatarComment"))));
        h.put("/sales/deleteCustomerAvatarComment.json", r -> vo(customer(r, "customerId").fluentPut("avatarComment", null)));
        h.put("/sendMsg.json", r -> {
            var c = customer(r, "to");
            long now = now();
            return obj("chatlog", r.db.insert("messages", obj("id", r.db.nextId("messages", "id"), "from", r.salesId(),
                    "fromRole", r.num("fromRole"), "to", c.get("id"), "toRole", r.num("toRole"), "content", r.need("content"),
                    "contentType", r.s("contentType") == null ? 1 : r.num("contentType"), "owner", r.salesId(),
                    "status", 1, "sendTime", now, "createTime", now)));
        });
        h.put("/getSalesListOfStore.json", r -> {
            Object store = r.s("storeId") == null ? r.storeId() : r.s("storeId");
            var page = r.page(r.db.rows("sales", s -> same(s.get("storeId"), store)), "salesList");
            each(page, "salesList").replaceAll(s -> pick(s, "id", "name", "avatar", "phone", "position", "storeId"));
            return page;
        });
        h.put("/sales/getStoreQuotaSetting.json", r -> obj("storeQuotaSettingList",
                r.db.rows("quotaSettings", q -> q.getLongValue("storeId") == 0 || same(q.get("storeId"), r.storeId()))));
        h.put("/sales/createStoreQuota.json", r -> {
            long begin = r.s("beginTime") == null ? 0 : r.num("beginTime");
            long end = r.s("endTime") == null ? 0 : r.num("endTime");
            check(begin > 0 && end > begin, "请设置指标时间段");
            var items = r.json("itemArray");
            check(!items.isEmpty(), "请设置指标");
            for (var o : items) {
                check(r.db.find("quotaSettings", "settingCode", o.get("settingCode")) != null, "指标不存在");
                checkSales(r, each(o, "quotaSales"));
            }
            long quotaId = r.db.nextId("quotas", "id");
            r.db.insert("quotas", obj("id", quotaId, "storeId", r.storeId(), "quotaName", r.s("quotaName"), "beginTime", begin,
                    "endTime", end, "whiteBoard", r.s("whiteBoard"), "salesId", r.salesId(), "gmtCreate", now()));
            for (var o : items) {
                r.db.insert("quotaItems", pick(o, "itemName", "settingCode", "quotaSales")
                        .fluentPut("id", r.db.nextId("quotaItems", "id")).fluentPut("quotaId", quotaId));
            }
            return obj("quotaId", quotaId);
        });
        h.put("/sales/reAssignObjective.json", r -> {
            var item = r.row("quotaItems", "id", "quotaItemId", "指标不存在");
            var quota = r.db.find("quotas", "id", item.get("quotaId"));
            check(quota == null || same(quota.get("storeId"), r.storeId()), "指标不存在");
            return item.fluentPut("quotaSales", checkSales(r, r.json("quotaSales")));
        });
        h.put("/sales/service90/getTaskList.json", r -> {
            var list = new JSONArray();
            r.db.rows("serviceTasks", t -> taskVisible(r, t)).stream().map(CustomerApi::taskRow)
                    .filter(t -> r.s("status") == null || same(t.get("status"), r.s("status"))).forEach(list::add);
            return list;
        });
        h.put("/sales/service90/getTaskDetail.json", r -> {
            var t = task(r, "salesTaskId");
            var row = taskRow(t);
            var count = pick(row, "salesId", "finishedNum", "totalNum")
                    .fluentPut("salesName", orEmpty(r.db.find("sales", "id", t.get("salesId"))).get("name"));
            return row.fluentPut("content", t.get("content")).fluentPut("salesTaskItemId", t.get("id"))
                    .fluentPut("salesTaskCustomerGroupList", groups(r, t, c -> true))
                    .fluentPut("salesTaskCountList", new JSONArray(List.of(count)));
        });
        h.put("/sales/service90/finishedTask.json", r -> {
            var t = task(r, "salesTaskItemId");
            long id = r.num("customerId");
            check(each(t, "groups").stream().anyMatch(g -> has(arr(g, "customerIds"), id)), "该客户不在此任务中");
            check(!done(t, id), "该客户已完成服务");
            arr(t, "finished").add(obj("customerId", id, "time", now()));
            return taskRow(t);
        });
        h.put("/sales/service90/getFinishedCustomer.json", r -> {
            var t = task(r, "salesTaskItemId");
            return groups(r, t, c -> done(t, c.get("id")));
        });
        h.put("/sales/getStoreFissionList.json", r -> r.page(r.db.rows("clues", c -> clueHere(r, c, 0)), "fissionList"));
        h.put("/sales/getStoreAdsList.json", r -> r.page(r.db.rows("clues", c -> clueHere(r, c, 1)), "adsList"));
        h.put("/sales/getFissionDataBySales.json", CustomerApi::clueCustomers);
        h.put("/sales/v2/getAdsDataBySales.json", CustomerApi::clueCustomers);
        h.put("/sales/getCustomerListByFilterSupplier.json", r -> customers(r, false));
        h.put("/sales/addNameCommentToCustomer.json", r -> {
            var name = r.need("nameComment");
            check(name.length() <= 20, "备注名不能超过20个字");
            return vo(customer(r, "customerId").fluentPut("nameComment", name));
        });
        h.put("/updateCustomerTags.json", r -> {
            var c = customer(r, "customerId");
            var names = new JSONArray();
            for (Object name : r.s("tagNames") == null ? new JSONArray() : JSON.parseArray(r.s("tagNames"))) {
                check(name != null && !String.valueOf(name).isBlank() && String.valueOf(name).length() <= 10, "标签名为1到10个字");
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
            var ids = new JSONArray();
            r.list("tagIds", ",").stream().filter(id -> r.db.find("labels", "id", id.trim()) != null).forEach(id -> ids.add(Long.parseLong(id.trim())));
            c.put("tags", names);
            c.put("labelIds", ids);
            return pick(c, "id", "tags", "labelIds");
        });
        h.put("/getCustomerTagCount.json", r -> {
            var mine = r.db.rows("customers", c -> mine(r, c) && same(c.get("salesId"), r.salesId()));
            var names = new LinkedHashSet<>();
            mine.forEach(c -> names.addAll(arr(c, "tags")));
            var list = new JSONArray();
            names.forEach(n -> list.add(obj("tagName", n, "count", mine.stream().filter(c -> has(arr(c, "tags"), n)).count())));
            return obj("tagList", list);
        });
        h.put("/batchSendMsgByTagName.json", r -> batchSend(r, tagged(r, r.need("tagName"))));
        // to the customers of customerIds, else those with tagName, else those the filter param picks
        h.put("/batchSendMsg.json", r -> {
            var ids = r.list("customerIds", ",");
            return batchSend(r, !ids.isEmpty() ? r.db.rows("customers", c -> mine(r, c) && ids.stream().anyMatch(id -> same(id.trim(), c.get("id"))))
                    : r.s("tagName") != null ? tagged(r, r.s("tagName")) : each((JSONObject) customers(r, false), "list"));
        });
        h.put("/sales/getCustomerExtProperty.json", r -> obj("extPropertyList", arr(customer(r, "customerId"), "extProperties")));
        h.put("/sales/getCustomerBalanceSumInfo.json", r -> {
            var c = customer(r, "customerId");
            var logs = r.db.rows("balanceLogs", l -> same(l.get("customerId"), c.get("id")) && l.getIntValue("status") == 2);
            logs.sort(by("gmtCreate").reversed());
            return obj("balance", c.getDoubleValue("balance"), "balanceLogList", logs);
        });
        h.put("/getAvailableCouponOfSales.json", r -> {
            var page = r.page(r.db.rows("salesCoupons", k -> same(k.get("salesId"), r.salesId()) && k.getIntValue("amount") > 0), "couponList");
            each(page, "couponList").replaceAll(k -> pick(k, "salesCouponId", "amount").fluentPut("coupon", r.db.find("coupons", "id", k.get("couponId"))));
            return page;
        });
    }

    /** The signed-in sales person's customers with the tag. */
    private static List<JSONObject> tagged(Req r, String tag) {
        return r.db.rows("customers", c -> mine(r, c) && same(c.get("salesId"), r.salesId()) && has(arr(c, "tags"), tag));
    }

    /** One message from the signed-in sales person to each of the customers (none refused). */
    private static Object batchSend(Req r, List<JSONObject> customers) {
        check(!customers.isEmpty(), "没有可发送的顾客");
        var content = r.need("content");
        long now = now();
        for (var c : customers) {
            r.db.insert("messages", obj("id", r.db.nextId("messages", "id"), "from", r.salesId(), "fromRole", 2, "to", c.get("id"),
                    "toRole", 3, "content", content, "contentType", r.s("contentType") == null ? 0 : r.num("contentType"),
                    "owner", r.salesId(), "status", 1, "sendTime", now, "createTime", now));
        }
        return obj("count", customers.size());
    }

    /** The customer's own fields as the app's customer bean. */
    static JSONObject vo(JSONObject c) {
        return pick(c, "id", "name", "realName", "nameComment", "phone", "avatar", "avatarComment", "gender", "relBind", "qiakrCustomerId");
    }

    /** A customer as the app's customer list/detail row: customerVo plus card, points and balance. */
    static JSONObject bean(JSONObject c) {
        return pick(c, "id", "balance", "hasCard", "lastActiveTime", "levelName", "point", "subscribe", "unit", "vipLevel")
                .fluentPut("customerVo", vo(c));
    }

    private static boolean mine(Req r, JSONObject c) {
        return c.getLongValue("storeId") == 0 || same(c.get("storeId"), r.storeId());
    }

    private static JSONObject customer(Req r, String param) {
        var c = r.row("customers", "id", param, "客户不存在");
        check(mine(r, c), "客户不存在");
        return c;
    }

    /** Each customer of the customerIds param (comma separated) in the store, as made by as. */
    private static JSONArray byIds(Req r, java.util.function.Function<JSONObject, JSONObject> as) {
        var out = new JSONArray();
        for (String id : r.list("customerIds", ",")) {
            var c = r.db.find("customers", "id", id.trim());
            if (c != null && mine(r, c)) {
                out.add(as.apply(c));
            }
        }
        return out;
    }

    private static JSONObject more(Req r, JSONObject c) {
        var store = r.db.rows("customers", o -> mine(r, o));
        var names = new LinkedHashSet<>();
        store.forEach(o -> names.addAll(arr(o, "tags")));
        var tagInfo = new JSONArray();
        for (Object name : names) {
            tagInfo.add(obj("tagName", name, "count", store.stream().filter(o -> has(arr(o, "tags"), name)).count(),
                    "hasTag", has(arr(c, "tags"), name) ? 1 : 0, "able", true));
        }
        var labels = new JSONArray();
        r.db.rows("labels", l -> has(arr(c, "labelIds"), l.get("id"))).forEach(l -> labels.add(pick(l, "id", "name")));
        long since = now() - 90L * 24 * 3600 * 1000;
        var paid = r.db.rows("orders", o -> same(o.get("customerId"), c.get("id")) && o.getLongValue("payTime") > 0);
        var recent = paid.stream().filter(o -> o.getLongValue("payTime") >= since).toList();
        return obj("customerBean", bean(c), "tagInfo", tagInfo, "tagVolist", labels,
                "payInfo", obj("orderCount", paid.size(), "orderMoney", sum(paid), "orderCountForThreeMonth", recent.size(),
                        "orderMoneyForThreeMonth", sum(recent),
                        "lastOrderPaytime", paid.stream().mapToLong(o -> o.getLongValue("payTime")).max().orElse(0)),
                "couponInfo", obj("customerCouponNum", r.db.rows("customerCoupons", k -> same(k.get("customerId"), c.get("id"))
                        && k.getIntValue("status") == 0).size(), "salesCouponNum", r.db.rows("salesCoupons",
                        k -> same(k.get("salesId"), r.salesId()) && k.getIntValue("amount") > 0).size()));
    }

    private static double sum(List<JSONObject> orders) {
        return round(orders.stream().mapToDouble(o -> o.getDoubleValue("payment")).sum());
    }

    /** Customer lists: the filter param's allStore, isBind and keyword, the status param and (tag mode) hasThisTag. */
    private static Object customers(Req r, boolean tagMode) {
        var filter = r.s("filter") == null ? new JSONObject() : JSON.parseObject(r.s("filter"));
        boolean allStore = "1".equals(filter.getString("allStore"));
        boolean bound = "是".equals(filter.getString("isBind"));
        var key = filter.getString("keyword");
        var tag = tagMode ? r.need("tagName") : null;
        var rows = r.db.rows("customers", c -> mine(r, c) && (allStore || same(c.get("salesId"), r.salesId()))
                && (!bound || c.getBooleanValue("relBind")) && (r.s("status") == null || same(c.get("status"), r.s("status")))
                && (key == null || (c.get("name") + "|" + c.get("nameComment") + "|" + c.get("phone")).contains(key)));
        rows.sort(by("lastActiveTime").reversed());
        var page = r.page(rows, "list");
        each(page, "list").replaceAll(c -> tagMode ? bean(c).fluentPut("hasThisTag", has(arr(c, "tags"), tag)) : bean(c));
        return page;
    }

    private static List<JSONObject> checkSales(Req r, List<JSONObject> quotaSales) {
        for (var o : quotaSales) {
            var s = r.db.find("sales", "id", o.get("salesId"));
            check(s != null && same(s.get("storeId"), r.storeId()), "服务顾问不存在");
            check(o.getDoubleValue("objective") >= 0, "指标需要设定有效值");
        }
        return quotaSales;
    }

    /** accountType 3 = the sales person's own tasks, 2 = the store's, 1 = all stores of the supplier. */
    private static boolean taskVisible(Req r, JSONObject t) {
        var type = String.valueOf(r.s("accountType"));
        var store = orEmpty(r.db.find("stores", "id", t.get("storeId")));
        return type.equals("1") ? same(store.get("supplierId"), r.store().get("supplierId"))
                : type.equals("2") ? same(t.get("storeId"), r.storeId()) : same(t.get("salesId"), r.salesId());
    }

    private static JSONObject task(Req r, String param) {
        var t = r.row("serviceTasks", "id", param, "任务不存在");
        check(same(orEmpty(r.db.find("stores", "id", t.get("storeId"))).get("supplierId"), r.store().get("supplierId")), "任务不存在");
        return t;
    }

    private static boolean done(JSONObject t, Object customerId) {
        return each(t, "finished").stream().anyMatch(f -> same(f.get("customerId"), customerId));
    }

    /** Task row with counts; status 1 open, 2 done, 3 overdue. */
    private static JSONObject taskRow(JSONObject t) {
        int total = each(t, "groups").stream().mapToInt(g -> arr(g, "customerIds").size()).sum();
        int done = arr(t, "finished").size();
        int status = total > 0 && done >= total ? 2 : t.getLongValue("endTime") > 0 && t.getLongValue("endTime") < now() ? 3 : 1;
        return pick(t, "id", "title", "type", "endTime", "salesId").fluentPut("finishedNum", done).fluentPut("totalNum", total)
                .fluentPut("status", status);
    }

    /** The task's customer groups (only the customers keep takes) as the app's group beans. */
    private static JSONArray groups(Req r, JSONObject t, Predicate<JSONObject> keep) {
        var out = new JSONArray();
        for (var o : each(t, "groups")) {
            var people = new JSONArray();
            for (Object id : arr(o, "customerIds")) {
                var c = r.db.find("customers", "id", id);
                if (c != null && keep.test(c)) {
                    people.add(obj("id", c.get("id"), "name", c.get("nameComment") == null ? c.get("name") : c.get("nameComment"),
                            "avatar", c.get("avatar"), "mobile", c.get("phone")));
                }
            }
            out.add(pick(o, "title", "birthdayFlag").fluentPut("salesTaskCustomerList", people));
        }
        return out;
    }

    private static boolean clueHere(Req r, JSONObject c, int type) {
        return c.getIntValue("clueType") == type && (c.getLongValue("storeId") == 0 || same(c.get("storeId"), r.storeId()));
    }

    /** The customers a lead brought in for the signed-in sales person. */
    private static Object clueCustomers(Req r) {
        var list = new JSONArray();
        for (var e : each(r.row("clues", "clueId", "clueId", "线索不存在"), "customers")) {
            var c = r.db.find("customers", "id", e.get("customerId"));
            if (c != null && (e.get("salesId") == null || same(e.get("salesId"), r.salesId()))) {
                list.add(pick(c, "name", "avatar", "phone").fluentPut("customerId", c.get("id")).fluentPut("time", e.get("time"))
                        .fluentPut("salesId", e.get("salesId")));
            }
        }
        return r.page(list, "customerList");
    }
}
