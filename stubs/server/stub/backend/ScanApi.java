// Stands in for the app's backend server (it is not the real server): the scan screen's goods look-up.
package stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static stub.backend.Req.*;

final class ScanApi {
    private ScanApi() {
    }

    static void register(Map<String, BackendServer.Handler> h) {
        // the goods of the signed-in store whose SKU carries the scanned bar code
        h.put("/getStockIdByShapeCodeAndStoreId.json", r -> {
            var code = r.need("shapeCode");
            JSONObject s = r.db.rows("stocks", o -> GoodsApi.visible(r, o) && each(o, "skus").stream()
                    .anyMatch(k -> code.equals(k.getString("shapeCode")) || code.equals(k.getString("storeShapeCode"))))
                    .stream().findFirst().orElseThrow(() -> fail("没有找到该商品"));
            return obj("stockId", s.get("id"), "stockVo", GoodsApi.pack(r, s));
        });
    }
}
