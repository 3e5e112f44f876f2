// Stands in for the app's backend server (it is not the real server): sign-in, password recovery, goods, categories and sharing.
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import static stub.backend.Req.*;

final class GoodsApi {
    private GoodsApi() {
    }

    static void register(Map<String, BackendServer.Handler> h) {
        h.put("/sales/login.json", r -> loginInfo(r, signIn(r)));
        h.put("/sales/roleLogin.json", r -> signIn(r));
        h.put("/appLogout.json", r -> {
            r.db.remove("sessions", r.db.find("sessions", "token", r.need("token")));
            return null;
        });
        // 找回密码：每个手机号一个验证码，代替短信打印在控制台
        h.put("/getModifyPassVerifyCode.json", r -> {
            var mobile = r.row("users", "username", "mobile", "该手机号未注册").getString("username");
            var code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            var sent = r.db.find("verifyCodes", "mobile", mobile);
            if (sent == null) {
                sent = r.db.insert("verifyCodes", obj("mobile", mobile));
            }
            sent.put("code", code);
            System.out.println("验证码 " + mobile + ": " + code);
            return obj("mobile", mobile);
        });
        h.put("/modifyPassword.json", r -> {
            var user = r.row("users", "username", "mobile", "该手机号未注册");
            var sent = r.db.find("verifyCodes", "mobile", user.get("username"));
            check(sent != null && sent.getString("code").equals(r.need("verifyCode")), "验证码错误");
            r.db.remove("verifyCodes", sent);
            user.put("password", r.need("password"));
            return obj("mobile", user.get("username"));
        });
        h.put("/getStockListForSales.json", GoodsApi::stockList);
        h.put("/getStockInfo.json", r -> obj("stockVo", pack(r, stock(r)), "wechatName", r.store().get("wechatName")));
        h.put("/getStockInfoList.json", r -> obj("stockList", new JSONArray(r.db.rows("stocks", s -> visible(r, s)
                && r.list("stockIds", ",").contains(s.getString("id"))).stream().map(s -> (Object) pack(r, s)).toList())));
        h.put("/getCategoryFamilyListAndBrandListByStoreId.json", r -> {
            var used = r.db.rows("stocks", s -> visible(r, s)
                    && (r.s("supplyType") == null || same(s.get("supplyType"), r.s("supplyType"))));
            return obj("categoryFamilyList", families(r, c -> used.stream().anyMatch(s -> same(s.get("categoryId"), c.get("id")))),
                    "brandList", r.db.rows("brands", b -> used.stream().anyMatch(s -> same(s.get("brandId"), b.get("id")))));
        });
        h.put("/getCategoryFamilyListByStoreId.json", r -> obj("categoryFamilyList", families(r, c -> true)));
        h.put("/getCategoryById.json", r -> obj("category", r.row("categories", "id", "categoryId", "商品类目不存在")));
        h.put("/getDefaultNormsByCategoryId.json", r -> {
            Object id = r.row("categories", "id", "categoryId", "商品类目不存在").get("id");
            var norms = r.db.rows("norms", n -> same(n.get("categoryId"), id));
            return obj("productNormsList", norms.isEmpty() ? r.db.rows("norms", n -> n.getLongValue("categoryId") == 0) : norms);
        });
        h.put("/createStoreStock.json", r -> saveStock(r, null));
        h.put("/updateStoreStock.json", r -> saveStock(r, stock(r)));
        h.put("/updateSupplierStockPic.json", r -> {
            var s = stock(r);
            s.put("productPicUrl", r.need("productPicUrl"));
            s.put("previewJson", r.s("previewJson") == null ? r.s("productPicUrl") : r.s("previewJson"));
            return obj("storeStock", pack(r, s));
        });
        h.put("/deleteStoreStock.json", r -> {
            var ids = r.list("productIdList", ",");
            var gone = r.db.rows("stocks", s -> visible(r, s) && ids.stream().anyMatch(id -> same(id.trim(), s.get("productId"))));
            check(!gone.isEmpty(), "商品不存在或已删除");
            gone.forEach(s -> r.db.remove("stocks", s));
            return obj("count", gone.size());
        });
        h.put("/updateSkuCountByStockSku.json", r -> {
            long count = r.num("skuCount");
            check(count >= 0, "库存数量不能小于0");
            var s = stock(r);
            sku(r, s).put("skuCount", count);
            return obj("storeStock", pack(r, s));
        });
        h.put("/updateSkuPriceByStockSku.json", r -> {
            double price = r.money("skuPrice");
            check(price >= 0.01, "价格不能小于0.01");
            var s = stock(r);
            sku(r, s).put("skuPrice", round(price));
            s.put("marketPrice", pack(r, s).getDoubleValue("minSkuPrice"));
            return obj("storeStock", pack(r, s));
        });
        h.put("/sales/getMarketingUrl.json", r -> {
            long id = r.db.nextId("qrcodes", "id");
            var qr = r.db.insert("qrcodes", obj("id", id, "page", r.s("page"), "scene", r.s("scene"), "mallPage", r.s("mallPage"),
                    "salesId", r.salesId(), "url", r.url("/qr/" + id + ".png"), "gmtCreate", now()));
            return r.s("index") == null ? pick(qr, "url") : pick(qr, "url").fluentPut("index", r.s("index"));
        });
        h.put("/sales/shareSharerStatis.json", r -> r.db.insert("shareLogs", obj("id", r.db.nextId("shareLogs", "id"),
                "salesId", r.salesId(), "promotionId", r.val("promotionId"), "promotionType", r.val("promotionType"),
                "productId", r.val("productId"), "gmtCreate", now())));
        h.put("/sales/getStorePosterPicInfo.json", r -> obj("salesId", r.salesId(), "salesName", r.sales().get("name"),
                "salesAvatar", r.sales().get("avatar"), "storeId", r.storeId(), "storeName", r.store().get("name"),
                "posterPic", r.store().get("posterPic"), "hasPosterPic", r.store().get("posterPic") != null));
        h.put("/allPromotionList.json", r -> obj("list", r.db.rows("promotions", a -> activeHere(r, a)
                && (r.s("supplierId") == null || a.get("supplierId") == null || same(a.get("supplierId"), r.s("supplierId"))))));
        h.put("/getPromotionProductList.json", r -> {
            var list = new JSONArray();
            for (Object id : arr(r.row("promotions", "id", "promotionId", "活动不存在"), "stockIds")) {
                var s = r.db.find("stocks", "id", id);
                if (s != null) {
                    list.add(pick(s, "productId", "productName", "tagPrice", "marketPrice")
                            .fluentPut("stockId", s.get("id")).fluentPut("productPic", s.get("productPicUrl")));
                }
            }
            return obj("list", list);
        });
    }

    /** Checks username and password and opens a session: answers its token. */
    private static String signIn(Req r) {
        var name = r.s("username");
        var password = r.s("password");
        check(name != null && password != null, "用户名或密码不能为空");
        var user = r.db.find("users", "username", name);
        // the app's auto-login sends the password MD5-encoded unless enc=false
        check(user != null && (password.equals(user.getString("password"))
                || !"false".equals(r.s("enc")) && password.equals(md5(user.getString("password")))), "用户名或密码错误");
        r.signIn(user);
        var token = UUID.randomUUID().toString().replace("-", "");
        r.db.insert("sessions", obj("token", token, "userId", user.get("id"), "gmtCreate", now()));
        return token;
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new java.math.BigInteger(1,
                    java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The login answer: LoginBean keys (token, account, loginRole...) plus the SalesBean keys; boss only for a boss. */
    private static JSONObject loginInfo(Req r, String token) {
        var user = r.user();
        var sales = r.sales();
        var sup = r.supplier();
        var privileges = new JSONArray();
        arr(user, "privileges").forEach(code -> privileges.add(obj("code", code)));
        int role = user.getIntValue("loginRole") == 0 ? 1 : user.getIntValue("loginRole");
        return obj("token", token, "account", user.get("username"), "loginRole", role, "loginSalesId", sales.get("id"),
                "baseProductId", sup.get("baseProductId"), "dimission", 0, "supplier", pick(sup, "companyName", "industry"),
                "roleList", new JSONArray(List.of(obj("role", role, "name", sales.get("positionName")))),
                "store", pick(r.store(), "id", "name", "logo"), "sales", pick(sales, "id", "name", "avatar"),
                "storeSales", obj("id", sales.get("id"), "salesId", sales.get("id"), "storeId", r.storeId(),
                        "supplierId", sup.get("id"), "position", sales.get("position")),
                "boss", user.getBooleanValue("boss") ? obj("supplierId", sup.get("id")) : null, "privileges", privileges, "payStatus", obj("wechatStatus",
                sup.getIntValue("wechatStatus"), "alipayStatus", sup.getIntValue("alipayStatus"), "balanceStatus",
                sup.getIntValue("balanceStatus")), "orderRecordConfig", r.store().getBooleanValue("orderRecordConfig"),
                "needProductUniqueCode", r.store().getBooleanValue("needProductUniqueCode"));
    }

    /** Goods of the supplier (storeId 0) or of the signed-in sales person's store. */
    static boolean visible(Req r, JSONObject s) {
        return s.getLongValue("storeId") == 0 || s.getLongValue("storeId") == r.storeId();
    }

    static boolean activeHere(Req r, JSONObject a) {
        return visible(r, a) && (a.getLongValue("endTime") == 0 || a.getLongValue("endTime") >= now());
    }

    static JSONObject stock(Req r) {
        var s = r.row("stocks", "id", "stockId", "商品不存在");
        check(visible(r, s), "商品不存在");
        return s;
    }

    private static JSONObject sku(Req r, JSONObject s) {
        return each(s, "skus").stream().filter(k -> same(k.get("skuId"), r.need("skuId")))
                .findFirst().orElseThrow(() -> fail("商品规格不存在"));
    }

    private static Object stockList(Req r) {
        var supply = r.list("supplyTypeList", ",");
        var categories = r.list("categoryIds", ",");
        var name = r.s("fuzzyName") == null ? null : r.s("fuzzyName").toLowerCase();
        var rows = r.db.rows("stocks", s -> visible(r, s)
                && (supply.isEmpty() || supply.contains(s.getString("supplyType")))
                && (categories.isEmpty() || categories.contains(s.getString("categoryId")))
                && (name == null || String.valueOf(s.get("productName")).toLowerCase().contains(name)
                    || each(s, "skus").stream().anyMatch(k -> name.equals(k.getString("shapeCode"))))
                && (r.s("brandId") == null || same(s.get("brandId"), r.s("brandId")))
                && (r.s("sourceType") == null || same(s.getIntValue("sourceType"), r.s("sourceType")))
                && (r.s("tags") == null || String.valueOf(s.get("tags")).contains(r.s("tags"))));
        var field = String.valueOf(r.s("orderName"));
        Comparator<JSONObject> order = field.equals("shopping_count") ? by("shoppingCount")
                : field.equals("market_price") ? by("marketPrice")
                : field.equals("count") ? Comparator.comparingLong(s -> pack(r, s).getLongValue("stockTotalSkuCount"))
                : by("offTime");
        rows.sort("desc".equals(r.s("orderType")) || r.s("orderName") == null ? order.reversed() : order);
        var page = r.page(rows, "stockList");
        each(page, "stockList").replaceAll(s -> pack(r, s));
        return page.fluentPut("wechatName", r.store().get("wechatName"));
    }

    /** A stock row as the app's goods pack: stock, productSupplier, supplier and SKU lists. */
    static JSONObject pack(Req r, JSONObject s) {
        var vos = new JSONArray();
        double min = 0;
        double max = 0;
        long total = 0;
        for (var k : each(s, "skus")) {
            vos.add(obj("productSku", pick(k, "color", "size", "shapeCode", "storeShapeCode").fluentPut("id", k.get("skuId")),
                    "stockSku", obj("skuId", k.get("skuId"), "stockId", s.get("id"), "skuCount", k.getLongValue("skuCount"),
                            "skuPrice", k.getDoubleValue("skuPrice"))));
            min = vos.size() == 1 ? k.getDoubleValue("skuPrice") : Math.min(min, k.getDoubleValue("skuPrice"));
            max = Math.max(max, k.getDoubleValue("skuPrice"));
            total += k.getLongValue("skuCount");
        }
        var sup = r.db.find("suppliers", "id", s.get("supplierId"));
        var pack = obj("stock", pick(s, "id", "productId", "productName", "productPicUrl", "tagPrice", "marketPrice",
                        "categoryId", "sourceType", "brandId", "storeId").fluentPut("count", total),
                "productSupplier", pick(s, "id", "productId", "supplyType", "supplierId", "limitCount", "norms1Id", "norms2Id",
                        "previewJson", "description", "tags").fluentPut("picUrl", s.get("productPicUrl")).fluentPut("name", s.get("productName")),
                "supplier", sup == null ? null : pick(sup, "id", "companyName"), "stockSkuVoList", vos,
                "nativeStockSkuVoList", vos.clone(), "minSkuPrice", min, "maxSkuPrice", max, "stockTotalSkuCount", total);
        return pack.fluentPutAll(pick(s, "limitDelivery", "deliveryStockType", "useStoreStock", "pickupStockType"));
    }

    private static JSONArray families(Req r, Predicate<JSONObject> keep) {
        var out = new JSONArray();
        for (JSONObject f : r.db.rows("categoryFamilies", null)) {
            var vos = new JSONArray();
            r.db.rows("categories", c -> same(c.get("familyId"), f.get("id")) && keep.test(c))
                    .forEach(c -> vos.add(obj("id", c.get("id"), "category", c)));
            if (!vos.isEmpty()) {
                out.add(obj("categoryFamily", f, "categoryVoList", vos));
            }
        }
        return out;
    }

    /** Creates (s == null) or updates a store's own goods from the edit form's params. */
    private static Object saveStock(Req r, JSONObject s) {
        var name = r.need("productName");
        var category = r.row("categories", "id", "categoryId", "商品类目不存在");
        var specs = r.json("stockSkuListJson");
        check(!specs.isEmpty(), "请添加商品规格");
        var pic = r.need("productPicUrl");
        long nextSku = 1 + r.db.rows("stocks", null).stream().flatMap(o -> each(o, "skus").stream())
                .mapToLong(k -> k.getLongValue("skuId")).max().orElse(0);
        if (s == null) {
            s = r.db.insert("stocks", obj("id", r.db.nextId("stocks", "id"), "productId", r.db.nextId("stocks", "productId"),
                    "supplyType", 2, "sourceType", 0, "storeId", r.storeId(), "supplierId", r.supplier().get("id"),
                    "shoppingCount", 0, "offTime", now()));
        }
        var skus = new JSONArray();
        double min = Double.MAX_VALUE;
        for (var spec : specs) {
            check(spec.getDoubleValue("skuPrice") >= 0.01, "商品价格不能小于0.01");
            var k = each(s, "skus").stream().filter(e -> same(e.get("color"), spec.get("color"))
                    && same(e.get("size"), spec.get("size"))).findFirst().orElse(obj("skuId", nextSku++));
            k.putAll(obj("color", spec.get("color"), "size", spec.get("size"), "skuPrice", round(spec.getDoubleValue("skuPrice")),
                    "skuCount", Math.max(0, spec.getLongValue("skuCount")), "storeShapeCode", spec.get("storeShapeCode")));
            skus.add(k);
            min = Math.min(min, k.getDoubleValue("skuPrice"));
        }
        s.putAll(obj("skus", skus, "productName", name, "categoryId", category.get("id"), "marketPrice", min,
                "tagPrice", r.s("tagPrice") == null ? min : round(r.money("tagPrice")), "productPicUrl", pic,
                "previewJson", r.s("previewJson") == null ? pic : r.s("previewJson")));
        for (String k : new String[]{"brandId", "norms1Id", "norms2Id", "limitCount", "limitDelivery", "commissionType",
                "commissionRate", "commissionValue"}) {
            s.put(k, r.val(k));
        }
        return obj("stockId", s.get("id"), "storeStock", pack(r, s));
    }
}
