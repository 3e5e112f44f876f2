// Stands in for the app's backend server (it is not the real server): share materials, designs, order assignment, sign-in.
package stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

import static stub.backend.Req.*;

final class ShareApi {
    private ShareApi() {
    }

    static void register(Map<String, BackendServer.Handler> h) {
        h.put("/sales/materielList.json", r -> obj("list", r.db.rows("materiels", m -> GoodsApi.visible(r, m))));
        h.put("/getMyselfSharePhotoList.json", r -> obj("list", r.db.rows("designs", d -> same(d.get("salesId"), r.salesId()))));
        h.put("/getSharePhotoInfo.json", r -> obj("sharePhoto", r.row("designs", "id", "sharePhotoId", "搭配不存在")));
        // 门店里待接单（17）的订单，等店长指派
        h.put("/sales/assignList.json", r -> {
            var list = r.db.rows("orders", o -> same(o.get("storeId"), r.storeId()) && o.getIntValue("status") == 17);
            list.replaceAll(o -> pick(o, "id", "code", "payment", "gmtCreate")
                    .fluentPut("customerName", orEmpty(r.db.find("customers", "id", o.get("customerId"))).get("name")));
            return obj("list", list);
        });
        h.put("/checkTodaySalesSign.json", r -> obj("signTime", today(r) == null ? null : today(r).get("signTime")));
        h.put("/salesSign.json", r -> {
            check(today(r) == null, "今天已经签到过了");
            return r.db.insert("salesSigns", obj("id", r.db.nextId("salesSigns", "id"), "salesId", r.salesId(),
                    "storeId", r.storeId(), "signTime", now()));
        });
    }

    /** The signed-in sales person's sign-in of today, or null. */
    private static JSONObject today(Req r) {
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return r.db.rows("salesSigns", s -> same(s.get("salesId"), r.salesId()) && s.getLongValue("signTime") >= dayStart)
                .stream().findFirst().orElse(null);
    }
}
