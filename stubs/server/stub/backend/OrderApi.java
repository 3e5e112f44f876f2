// Stands in for the app's backend server (it is not the real server): orders, prices, coupons and payment.
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stub.backend.Req.*;

/** Order status: 1 unpaid, 17 waiting to be taken, 10 paid awaiting shipment, 2 shipped, 4 done, 5 closed. */
final class OrderApi {
    private OrderApi() {
    }

    static void register(Map<String, BackendServer.Handler> h) {
        h.put("/getOrderListOfSales.json", r -> orders(r, o -> same(o.get("salesId"), r.salesId())));
        h.put("/getOrderListOfStore.json", r -> orders(r, o -> true));
        h.put("/getOrderListOfCustomer.json", r -> orders(r, o -> same(o.get("customerId"), r.need("customerId"))));
        h.put("/getOrderInfo.json", r -> {
            var o = order(r, "orderId");
            var store = pick(orEmpty(r.db.find("stores", "id", o.get("storeId"))), "id", "name");
            return obj("orderVo", vo(r, o), "handleStore", store, "performanceStore", store);
        });
        h.put("/getQrcodeByOrderId.json", r -> obj("qrcode", obj("url", payUrl(r, "order", order(r, "orderId")))));
        h.put("/sales/getQrcodeByCounter.json", r -> obj("qrcode", obj("qrcode_url",
                r.url("/qr/counter-" + r.salesId() + "-" + r.s("tempId") + ".png"))));
        h.put("/modifyOrderPayment.json", r -> {
            var o = unpaid("order", order(r, "orderId"), "订单已支付，不能改价");
            double payment = r.money("payment");
            check(payment >= 0.01, "金额不能小于0.01");
            o.put("payment", round(payment));
            o.put("reducePrice", round(o.getDoubleValue("totalPrice") - payment));
            return pick(o, "id", "payment");
        });
        h.put("/insertCustomerOrderRemarkFromSales.json", r -> {
            var remarks = arr(order(r, "orderId"), "remarks");
            remarks.add(obj("id", remarks.size() + 1, "remarkContent", r.need("remarkContent"), "remarkPersonName",
                    r.sales().get("name"), "remarkPersonAvatar", r.sales().get("avatar"), "gmtCreate", now()));
            return remarks.get(remarks.size() - 1);
        });
        h.put("/closeOrder.json", r -> {
            var o = unpaid("order", order(r, "orderId"), "订单已支付，不能关闭");
            o.putAll(obj("status", 5, "closeComment", r.s("closeComment"), "closePersonName", r.sales().get("name")));
            for (var i : each(o, "items")) {
                var sku = sku(r, i);
                sku.put("skuCount", sku.getLongValue("skuCount") + i.getIntValue("shoppingCount"));
            }
            useCoupon(r, o, 0, -o.getIntValue("deductionPoint"));
            return pick(o, "id", "status");
        });
        h.put("/sales/rejectOrTakeOrder.json", r -> {
            var o = order(r, "orderId");
            check(o.getIntValue("status") == 17, "订单状态已变更，请刷新");
            boolean take = "1".equals(r.need("status"));
            o.put("status", take ? 10 : 5);
            o.put(take ? "salesId" : "closeComment", take ? r.salesId() : "导购拒单");
            return pick(o, "id", "status");
        });
        h.put("/expressOrder.json", r -> {
            var o = order(r, "orderId");
            check(o.getIntValue("status") == 10 || o.getIntValue("status") == 16, "订单当前状态不能发货");
            o.putAll(obj("expressCompany", r.need("expressCompany"), "expressId", r.s("expressId"),
                    "expressCode", r.need("expressCode"), "status", 2));
            arr(o, "packages").add(obj("expressCode", o.get("expressCode"), "expressCompany", o.get("expressCompany"),
                    "operatorName", r.sales().get("name"), "timeStamp", now(), "orderItemList", arr(o, "items"),
                    "shoppingCount", each(o, "items").stream().mapToInt(i -> i.getIntValue("shoppingCount")).sum()));
            return pick(o, "id", "status");
        });
        h.put("/sales/updateItemUniqueCode.json", r -> {
            for (var i : each(order(r, "customerOrderId"), "items")) {
                if (same(i.get("id"), r.need("customerOrderItemId"))) {
                    i.put("uniqueCode", r.need("uniqueCode"));
                    return i;
                }
            }
            throw fail("订单商品不存在");
        });
        h.put("/sales/getExtOrderList.json", r -> {
            var rows = r.db.rows("extOrders", o -> same(o.get("storeId"), r.storeId()));
            rows.sort(by("gmtCreate").reversed());
            var page = r.page(rows, "extOrderList");
            each(page, "extOrderList").replaceAll(o -> extVo(r, o));
            return page;
        });
        h.put("/showInvoiceDetail.json", r -> {
            var o = order(r, "orderId");
            check(o.get("invoice") != null && (r.s("invoiceId") == null || same(o.get("invoiceId"), r.s("invoiceId"))), "发票不存在");
            return obj("invoice", o.get("invoice"));
        });
        h.put("/sales/getOrderExpressInfoByOrderId.json", r -> {
            var o = order(r, "orderId");
            var p = each(o, "packages").stream().filter(k -> same(k.get("expressCode"), r.need("expressCode"))).findFirst()
                    .orElseThrow(() -> fail("包裹不存在"));
            // 轨迹：发货记录在最后，其后的物流节点(数据里的 traces)按时间倒序在前
            var traces = new ArrayList<>(each(p, "traces"));
            traces.add(obj("time", p.get("timeStamp"), "context", "【" + p.get("expressCompany") + "】已发货，发货人：" + p.get("operatorName")));
            traces.sort(by("time").reversed());
            return obj("expressCompany", p.get("expressCompany"), "expressCode", p.get("expressCode"), "traces", traces);
        });
        h.put("/getAvailableCouponFromSales.json", r -> {
            double payment = r.s("payment") == null ? 0 : r.money("payment");
            long now = now();
            Predicate<JSONObject> usable = c -> c != null && c.getLongValue("startTime") <= now
                    && (c.getLongValue("endTime") == 0 || c.getLongValue("endTime") >= now) && payment >= c.getDoubleValue("orderLimitValue");
            var promotions = new JSONArray();
            r.db.rows("promotions", a -> GoodsApi.activeHere(r, a) && payment >= a.getDoubleValue("minPayment")
                    && (a.getDoubleValue("discountRate") > 0 || a.getDoubleValue("reduceValue") > 0))
                    .forEach(a -> promotions.add(obj("id", a.get("id"), "promotionName", a.get("title"))));
            var coupons = new JSONArray();
            r.db.rows("customerCoupons", c -> same(c.get("customerId"), r.s("customerId")) && c.getIntValue("status") == 0).forEach(c -> {
                var coupon = r.db.find("coupons", "id", c.get("couponId"));
                if (usable.test(coupon)) {
                    coupons.add(obj("customerCouponId", c.get("id"), "coupon", coupon));
                }
            });
            Object salesId = r.s("salesId") == null || "0".equals(r.s("salesId")) ? r.salesId() : r.s("salesId");
            var salesCoupons = new JSONArray();
            r.db.rows("salesCoupons", c -> same(c.get("salesId"), salesId) && c.getIntValue("amount") > 0).forEach(c -> {
                var coupon = r.db.find("coupons", "id", c.get("couponId"));
                if (usable.test(coupon)) {
                    salesCoupons.add(pick(c, "salesCouponId", "amount").fluentPut("coupon", coupon));
                }
            });
            return obj("discountPromotionList", promotions, "couponList", coupons, "salesCouponList", salesCoupons);
        });
        h.put("/getStoreSalesTodayInfo.json", r -> daily(r, 1).get(0));
        h.put("/sales/getSalesPerformance.json", r -> obj("days", daily(r, 30)));
        h.put("/sales/isShowExtOrder.json", r -> obj("isShow", r.store().getBooleanValue("showExtOrder")));
        h.put("/sales/canShowInvoice.json", r -> obj("showInvoice", r.store().getBooleanValue("showInvoice")));
        h.put("/js/tool/expressage.json", r -> r.db.table("logistics"));
        h.put("/queryCustomerCouponByCustomerId.json", r -> {
            var rows = r.db.rows("customerCoupons", c -> same(c.get("customerId"), r.need("customerId"))
                    && (r.s("couponStatus") == null || same(c.getIntValue("status"), r.s("couponStatus"))));
            var page = r.page(rows, "couponList");
            each(page, "couponList").replaceAll(c -> obj("customerCouponId", c.get("id"),
                    "couponCode", c.get("couponCode"), "status", c.get("status"),
                    "coupon", r.db.find("coupons", "id", c.get("couponId"))));
            page.put("count", rows.size());
            return page;
        });
        h.put("/grantCouponToCustomer.json", r -> {
            var sc = r.row("salesCoupons", "salesCouponId", "salesCouponId", "优惠券不存在");
            var customer = r.row("customers", "id", "customerId", "客户不存在");
            check(sc.getIntValue("amount") > 0, "优惠券已发完");
            sc.put("amount", sc.getIntValue("amount") - 1);
            long id = r.db.nextId("customerCoupons", "id");
            r.db.insert("customerCoupons", obj("id", id, "customerId", customer.get("id"), "couponId", sc.get("couponId"),
                    "status", 0, "couponCode", String.valueOf(100000000 + id), "salesId", r.salesId(), "gmtCreate", now()));
            return obj("customerCouponId", id);
        });
        h.put("/prepareOrderFromSales.json", r -> {
            var price = price(r);
            price.remove("items");
            return price;
        });
        h.put("/sales/getActivityProductInfoByShoppingCart.json", r -> {
            double payment = r.s("payment") == null ? 0 : r.money("payment");
            var gifts = new JSONArray();
            for (JSONObject a : r.db.rows("promotions", a -> GoodsApi.activeHere(r, a) && payment >= a.getDoubleValue("minPayment"))) {
                for (var g : each(a, "gifts")) {
                    var s = r.db.find("stocks", "id", g.get("stockId"));
                    if (s != null) {
                        gifts.add(obj("stockId", s.get("id"), "productName", s.get("productName"),
                                "picUrl", s.get("productPicUrl"), "sendCount", g.getIntValue("sendCount")));
                    }
                }
            }
            return obj("voList", gifts);
        });
        h.put("/createOrderFromSales.json", r -> createOrder(r, r.s("salesId") == null ? r.salesId() : r.num("salesId"), false));
        h.put("/createOrderFromCounter.json", r -> createOrder(r, r.num("salesId"), false));
        h.put("/prepareWriteOffOrderFromSales.json", r -> {
            double special = r.money("specialPayment");
            var coupon = coupon(r, r.row("customers", "id", "customerId", "客户不存在").get("id"), special, false);
            return obj("couponUseFlag", coupon != null || r.s("customerCouponId") == null, "payment",
                    Math.max(0, round(special - (coupon == null ? 0 : coupon.getDoubleValue("couponValue")))));
        });
        h.put("/createWriteOffOrderFromSales.json", r -> createOrder(r, r.s("salesId") == null ? r.salesId() : r.num("salesId"), true));
        h.put("/sales/getValueCardPromotionConfig.json", r -> {
            var s = orEmpty(r.db.find("suppliers", "id", r.s("supplierId") == null ? r.supplier().get("id") : r.s("supplierId")));
            return obj("status", String.valueOf(s.getIntValue("valueCardStatus")), "valueCardBg", s.get("valueCardBg"),
                    "valueCardDesc", s.get("valueCardDesc"));
        });
        h.put("/sales/createBalanceLog.json", r -> {
            var customer = r.row("customers", "id", "customerId", "客户不存在");
            double amount = r.money("amount");
            check(amount >= 0.01, "请填写正确金额");
            long id = r.db.nextId("balanceLogs", "id");
            r.db.insert("balanceLogs", obj("id", id, "customerId", customer.get("id"), "salesId", r.val("salesId"),
                    "storeId", r.storeId(), "amount", round(amount), "payment", round(amount), "status", 1, "gmtCreate", now()));
            return obj("orderId", id);
        });
        // path, then what it does: Q = hand back a QR code URL, S = pay with the scanned authCode, R = query, C = cash
        String[][] ways = {{"wechatQrcodePay", "Q"}, {"alipayCreateQRcode", "Q"}, {"wechatMicropay", "S"}, {"alipayScanPay", "S"},
                {"valueCardScanPay", "S"}, {"wechatMicroquery", "R"}, {"alipayQueryTrade", "R"}, {"payOrderByCash", "C"}};
        for (String[] way : ways) {
            for (String kind : way[0].startsWith("valueCard") ? new String[]{"order"} : new String[]{"order", "balance"}) {
                var name = kind.equals("order") ? way[0] : way[0].equals("payOrderByCash") ? "rechargeBalanceByCash"
                        : "rechargeBalance" + Character.toUpperCase(way[0].charAt(0)) + way[0].substring(1);
                int payType = way[0].startsWith("alipay") ? 1 : way[0].startsWith("valueCard") ? 111 : way[1].equals("C") ? 99 : 2;
                h.put("/" + name + ".json", r -> {
                    var o = "order".equals(kind) ? order(r, "orderId") : r.row("balanceLogs", "id", "orderId", "充值订单不存在");
                    if (way[1].equals("Q")) {
                        return obj("codeUrl", payUrl(r, kind, unpaid(kind, o, "订单已支付")) + "&payType=" + payType,
                                "orderId", o.get("id"), "payment", o.get("payment"));
                    } else if (way[1].equals("R")) {
                        check(o.getIntValue("status") != 5, "订单已关闭");
                        if (!paid(kind, o)) {
                            throw new Req.Refuse("2", "等待用户支付");
                        }
                        return pick(o, "id", "status", "payType", "payTime");
                    }
                    check(way[1].equals("C") || r.s("authCode") != null, "付款码不能为空");
                    return pay(r, kind, o, payType);
                });
            }
        }
        // The customer's side of a payment QR code: opening codeUrl pays.
        h.put("/pay/order.json", r -> pay(r, "balance".equals(r.s("kind")) ? "balance" : "order",
                r.row("balance".equals(r.s("kind")) ? "balanceLogs" : "orders", "id", "orderId", "订单不存在"),
                r.s("payType") == null ? 2 : (int) r.num("payType")));
    }

    /** The order named by param, if it belongs to the signed-in sales person's store. */
    static JSONObject order(Req r, String param) {
        var o = r.row("orders", "id", param, "订单不存在");
        check(same(o.get("storeId"), r.storeId()), "订单不存在");
        return o;
    }

    private static boolean paid(String kind, JSONObject o) {
        int status = o.getIntValue("status");
        return "order".equals(kind) ? status > 1 && status != 17 && status != 5 : status == 2;
    }

    /** The store's paid orders per day (by creation) for the last days days up to today, oldest first. */
    private static List<JSONObject> daily(Req r, int days) {
        var list = new ArrayList<JSONObject>();
        var today = java.time.LocalDate.now();
        for (var day = today.minusDays(days - 1); !day.isAfter(today); day = day.plusDays(1)) {
            long from = day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            long to = day.plusDays(1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            var sold = r.db.rows("orders", o -> same(o.get("storeId"), r.storeId()) && paid("order", o)
                    && o.getLongValue("gmtCreate") >= from && o.getLongValue("gmtCreate") < to);
            list.add(obj("day", day.format(java.time.format.DateTimeFormatter.ofPattern("MM-dd")), "salesAmount",
                    round(sold.stream().mapToDouble(o -> o.getDoubleValue("payment")).sum()), "orderCount", sold.size()));
        }
        return list;
    }

    private static JSONObject unpaid(String kind, JSONObject o, String msg) {
        check(o.getIntValue("status") != 5, "订单已关闭");
        if (paid(kind, o)) {
            throw fail(msg).with("errcode", 2);
        }
        return o;
    }

    private static String payUrl(Req r, String kind, JSONObject o) {
        return r.url("/pay/order.json?kind=" + kind + "&orderId=" + o.get("id"));
    }

    private static Object orders(Req r, Predicate<JSONObject> whose) {
        var status = r.list("status", "_");
        long from = r.s("payTimeFrom") == null ? 0 : r.num("payTimeFrom");
        long to = r.s("payTimeTo") == null ? Long.MAX_VALUE : r.num("payTimeTo");
        var key = r.s("fuzzyCode");
        var rows = r.db.rows("orders", o -> same(o.get("storeId"), r.storeId()) && whose.test(o)
                && (status.isEmpty() || status.contains(o.getString("status")))
                && (from == 0 && to == Long.MAX_VALUE || o.getLongValue("payTime") >= from && o.getLongValue("payTime") <= to)
                && (key == null || text(r, o).contains(key)));
        rows.sort(by("gmtCreate").reversed());
        var page = r.page(rows, "orderList");
        each(page, "orderList").replaceAll(o -> vo(r, o));
        return page;
    }

    /** What an order search matches: order code, customer name, remark name, phone and goods names. */
    private static String text(Req r, JSONObject o) {
        var c = orEmpty(r.db.find("customers", "id", o.get("customerId")));
        StringBuilder text = new StringBuilder(o.get("code") + "|" + c.get("name") + "|" + c.get("nameComment") + "|" + c.get("phone"));
        each(o, "items").forEach(i -> text.append('|').append(i.get("productName")));
        return text.toString();
    }

    /** An order row as the app's order bean: customerOrder, customer, items, remarks, payments, packages. */
    static JSONObject vo(Req r, JSONObject o) {
        var co = new JSONObject(true);
        co.putAll(o);
        List.of("items", "remarks", "pays", "packages", "invoice").forEach(co::remove);
        var c = r.db.find("customers", "id", o.get("customerId"));
        var s = r.db.find("sales", "id", o.get("salesId"));
        var cc = r.db.find("customerCoupons", "id", o.get("customerCouponId"));
        return obj("customerOrder", co, "customer", c == null ? null : CustomerApi.vo(c), "orderItemList", arr(o, "items"),
                "orderRemarkList", arr(o, "remarks"), "customerOrderPayList", arr(o, "pays"), "packageInfoVoList", arr(o, "packages"),
                "sales", s == null ? null : pick(s, "id", "name", "avatar"), "invoiceId", o.get("invoiceId"),
                "coupon", cc == null ? null : r.db.find("coupons", "id", cc.get("couponId")));
    }

    /** An external order row as the app's bean: externalOrder, customer, items, payments, pick-up store, sales. */
    private static JSONObject extVo(Req r, JSONObject o) {
        var eo = new JSONObject(true);
        eo.putAll(o);
        List.of("items", "pays").forEach(eo::remove);
        var c = r.db.find("customers", "id", o.get("customerId"));
        var s = r.db.find("sales", "id", o.get("salesId"));
        var store = r.db.find("stores", "id", o.get("pickupStoreId"));
        return obj("externalOrder", eo, "customer", c == null ? null : CustomerApi.vo(c), "externalOrderItemList", arr(o, "items"),
                "customerOrderPayList", arr(o, "pays"), "pickupStore", store == null ? null : pick(store, "id", "name"),
                "sales", s == null ? null : pick(s, "id", "name", "avatar"));
    }

    /** The usable coupon of the customerCouponId param, or null; refused (when refuse) if it cannot be used. */
    private static JSONObject coupon(Req r, Object customerId, double total, boolean refuse) {
        if (r.s("customerCouponId") == null) {
            return null;
        }
        var cc = r.db.find("customerCoupons", "id", r.s("customerCouponId"));
        var coupon = cc == null ? null : r.db.find("coupons", "id", cc.get("couponId"));
        long now = now();
        var why = coupon == null || !same(cc.get("customerId"), customerId) ? "优惠券不存在"
                : cc.getIntValue("status") != 0 ? "优惠券已使用"
                : coupon.getLongValue("startTime") > now || coupon.getLongValue("endTime") != 0 && coupon.getLongValue("endTime") < now
                ? "优惠券不在有效期内" : total < coupon.getDoubleValue("orderLimitValue") ? "未满足优惠券使用条件" : null;
        check(why == null || !refuse, why);
        return why == null ? coupon : null;
    }

    /** Prices the shoppingListJson param with its discount promotion, coupon and points, as prepare and create do. */
    private static JSONObject price(Req r) {
        var list = r.json("shoppingListJson");
        check(!list.isEmpty(), "请选择商品");
        var customer = r.s("customerId") == null || "0".equals(r.s("customerId")) ? null
                : r.row("customers", "id", "customerId", "客户不存在");
        var items = new JSONArray();
        double total = 0;
        long itemId = 1;
        for (JSONObject o : r.db.rows("orders", null)) {
            for (var i : each(o, "items")) {
                itemId = Math.max(itemId, i.getLongValue("id") + 1);
            }
        }
        for (var line : list) {
            var sku = sku(r, line);
            var s = orEmpty(r.db.find("stocks", "id", line.get("stockId")));
            int count = line.getIntValue("shoppingCount");
            check(!sku.isEmpty() && count > 0, "商品不存在或数量不正确");
            check(sku.getLongValue("skuCount") >= count, s.get("productName") + "库存不足");
            double price = line.getDoubleValue("changePrice") > 0 ? line.getDoubleValue("changePrice") : sku.getDoubleValue("skuPrice");
            total += price * count;
            var item = pick(s, "productId", "productName", "productPicUrl", "categoryId", "brandId");
            item.putAll(pick(sku, "skuId", "color", "size", "shapeCode"));
            item.putAll(obj("id", itemId++, "stockId", s.get("id"), "price", round(price), "shoppingCount", count,
                    "payment", round(price * count)));
            items.add(item);
        }
        total = round(total);
        double discount = 0;
        if (r.s("discountPromotionId") != null) {
            var a = r.row("promotions", "id", "discountPromotionId", "活动不存在");
            discount = a.getDoubleValue("discountRate") > 0 ? total * (1 - a.getDoubleValue("discountRate"))
                    : total >= a.getDoubleValue("minPayment") ? a.getDoubleValue("reduceValue") : 0;
        }
        var coupon = customer == null ? null : coupon(r, customer.get("id"), total - discount, true);
        double couponValue = coupon == null ? 0 : coupon.getDoubleValue("couponValue");
        double left = Math.max(0, round(total - discount - couponValue));
        int rate = Math.max(1, r.supplier().getIntValue("pointRate"));
        boolean points = customer != null && r.supplier().getBooleanValue("pointDeduction") && customer.getIntValue("point") > 0;
        int canUse = points ? (int) Math.min(customer.getIntValue("point"), Math.floor(left * rate)) : 0;
        int use = !points || !"true".equals(r.s("usePoint")) ? 0
                : r.s("deductionPoint") == null || "-1".equals(r.s("deductionPoint")) ? canUse : (int) r.num("deductionPoint");
        check(use >= 0 && use <= canUse, "不可大于可用积分");
        double money = round((double) use / rate);
        return obj("totalPrice", total, "discountValue", round(discount), "couponValue", couponValue,
                "payment", round(left - money), "pointDeduction", points, "canUsePoint", canUse, "deductionPoint", use,
                "deductionMoney", money, "items", items);
    }

    /** Creates an unpaid order from a priced shopping list, or (writeOff) from specialPayment less the coupon. */
    private static Object createOrder(Req r, long salesId, boolean writeOff) {
        check(same(orEmpty(r.db.find("sales", "id", salesId)).get("storeId"), r.storeId()), "服务顾问不存在");
        JSONObject price;
        if (writeOff) {
            double special = r.money("specialPayment");
            check(special >= 0.01, "请输入正确金额");
            var coupon = coupon(r, r.row("customers", "id", "customerId", "客户不存在").get("id"), special, true);
            double value = coupon == null ? 0 : coupon.getDoubleValue("couponValue");
            price = obj("totalPrice", round(special), "couponValue", value, "payment", Math.max(0, round(special - value)),
                    "specialPayment", round(special), "items", new JSONArray());
        } else {
            price = price(r);
        }
        long id = r.db.nextId("orders", "id");
        var o = obj("id", id, "code", String.format("SO%08d", id), "status", 1, "orderType", writeOff ? 1 : 0, "buyWay", 1,
                "deliveryType", r.s("deliveryType") == null ? 2L : r.val("deliveryType"), "payType", r.val("payType"),
                "payPassive", r.val("payPassive"), "customerCouponId", r.val("customerCouponId"),
                "discountPromotionId", r.val("discountPromotionId"), "customerId", r.val("customerId"), "salesId", salesId,
                "storeId", r.storeId(), "supplierId", r.supplier().get("id"), "gmtCreate", now());
        o.putAll(price);
        o.putAll(obj("remarks", new JSONArray(), "pays", new JSONArray(), "packages", new JSONArray()));
        if (r.s("invoiceJson") != null) {
            o.putAll(obj("invoice", com.alibaba.fastjson.JSON.parseObject(r.s("invoiceJson")), "invoiceId", id));
        }
        r.db.insert("orders", o);
        for (var i : each(o, "items")) {
            var sku = sku(r, i);
            sku.put("skuCount", sku.getLongValue("skuCount") - i.getIntValue("shoppingCount"));
            i.put("orderId", id);
        }
        useCoupon(r, o, 1, o.getIntValue("deductionPoint"));
        return pick(o, "id", "payment").fluentPut("orderId", id);
    }

    /** Sets the order's coupon to status and takes points off its customer (negative points give them back). */
    private static void useCoupon(Req r, JSONObject o, int status, int points) {
        var cc = r.db.find("customerCoupons", "id", o.get("customerCouponId"));
        if (cc != null) {
            cc.put("status", status);
        }
        var customer = r.db.find("customers", "id", o.get("customerId"));
        if (customer != null) {
            customer.put("point", customer.getIntValue("point") - points);
        }
    }

    /** The SKU row a shopping line or order item names by stockId and skuId (empty when there is none). */
    private static JSONObject sku(Req r, JSONObject item) {
        var s = r.db.find("stocks", "id", item.get("stockId"));
        return s == null ? new JSONObject() : each(s, "skus").stream().filter(k -> same(k.get("skuId"), item.get("skuId")))
                .findFirst().orElse(new JSONObject());
    }

    /** Marks an order (or a balance top-up) paid by payType: 1 Alipay, 2 WeChat, 111 stored value, 99 cash. */
    private static Object pay(Req r, String kind, JSONObject o, int payType) {
        unpaid(kind, o, "订单已支付");
        check(o.getIntValue("status") != 17, "订单待接单，暂不能支付");
        var customer = r.db.find("customers", "id", o.get("customerId"));
        double balance = customer == null ? 0 : customer.getDoubleValue("balance");
        long now = now();
        if ("balance".equals(kind)) {
            check(customer != null, "客户不存在");
            customer.put("balance", round(balance + o.getDoubleValue("amount")));
            o.put("status", 2);
        } else {
            if (payType == 111) {
                check(customer != null && balance >= o.getDoubleValue("payment"), "储值余额不足");
                customer.put("balance", round(balance - o.getDoubleValue("payment")));
            }
            o.put("status", o.getIntValue("deliveryType") == 1 ? 10 : 4);
            arr(o, "pays").add(obj("payType", payType, "payPhase", 1, "payment", o.get("payment"), "payTime", now));
            for (var i : each(o, "items")) {
                var s = orEmpty(r.db.find("stocks", "id", i.get("stockId")));
                s.put("shoppingCount", s.getIntValue("shoppingCount") + i.getIntValue("shoppingCount"));
            }
        }
        o.putAll(obj("payType", payType, "payTime", now));
        return pick(o, "id", "status", "payType", "payTime").fluentPut("orderId", o.get("id"));
    }
}
