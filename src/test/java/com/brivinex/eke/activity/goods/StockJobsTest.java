/*
 * Drives the stock screen of one goods item, opened from two entry views: one lists SKU counts and
 * the other lists SKU prices. Each edit is checked both on screen and in the test server's stocks
 * record. skuTexts flattens the shown rows into "type=value" strings so a whole list can be
 * compared in one assertion, and sku reads back the server's copy of a single SKU. Each edit test
 * opens a row editor, saves, and waits until the server and the screen agree. It then backs out
 * and inspects the result intent the screen hands back.
 */
package com.brivinex.eke.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Stock counts and prices of a goods' SKUs, and their changes. */
public class StockJobsTest extends GoodsTestBase {

    /**
     * Joins each row's type label and its number field with "=". For example, a row showing "白色 /
     * M" and "20" gives "白色 / M=20". The same field shows a count or a ¥ price, depending on which
     * entry view opened the screen.
     */
    private List<String> skuTexts(Activity stock) {
        List<String> texts = new ArrayList<>();
        for (View row : skuRows(stock)) {
            texts.add(text(row, R.id.type_tv) + "=" + text(row, R.id.type_num_tv));
        }
        return texts;
    }

    /**
     * Scans the skus array of the stock record whose id is stockId and returns the first entry
     * with a matching skuId, or null if none matches. Callers dereference the result directly, so
     * a missing SKU ends in a NullPointerException.
     */
    private JSONObject sku(long stockId, long skuId) {
        for (Object k : server.find("stocks", "id", stockId).getJSONArray("skus")) {
            if (((JSONObject) k).getLongValue("skuId") == skuId) {
                return (JSONObject) k;
            }
        }
        return null;
    }

    @Test
    public void stockScreenShowsEachSkuCount() {
        GoodsActivity stock = openStock(R.id.view_store_count_tv);
        assertEquals("查看库存", text(top(stock), R.id.title_text_view));
        assertEquals(List.of("白色 / L=15", "白色 / M=20"), skuTexts(stock));
    }

    @Test
    public void modifiedCountIsSavedShownAndReturned() {
        GoodsActivity stock = openStock(R.id.view_store_count_tv);
        click(skuRows(stock).get(1), R.id.container_rl);
        View editor = top(stock);
        type(editor, R.id.modify_type_num_tv, "30");
        click(editor, R.id.right_text_view);
        // Both conditions must hold together. The server value shows the save went through, and
        // the row text shows the list redrew; row 1 of stock 1 is SKU 1001.
        await(() -> sku(1, 1001).getIntValue("skuCount") == 30 && skuTexts(stock).contains("白色 / M=30"));
        assertEquals("保存成功", toast());
        click(top(stock), R.id.back_image_view);
        assertEquals(Activity.RESULT_OK, shadowOf(stock).getResultCode());
        ProductSkuListPack pack = (ProductSkuListPack) shadowOf(stock).getResultIntent().getSerializableExtra("data");
        // The edited SKU, shown as row 1 on screen, is expected at index 0 of the returned list,
        // holding the saved count 30.
        assertEquals(30L, (long) pack.getNativeStockSkuVoList().get(0).getStockSku().getSkuCount());
    }

    @Test
    public void modifiedPriceIsSavedAndShownOnlyWhenTheServerTakesIt() {
        GoodsActivity stock = openStock(R.id.view_edit_price_tv);
        assertEquals(List.of("白色 / L=¥109.00", "白色 / M=¥99.00"), skuTexts(stock));
        click(skuRows(stock).get(0), R.id.container_rl);
        View editor = top(stock);
        // 后台拒绝的价格不写回
        type(editor, R.id.modify_type_num_tv, "0.001");
        click(editor, R.id.right_text_view);
        await(() -> "修改失败".equals(toast()));
        assertEquals(109.0, sku(1, 1002).getDoubleValue("skuPrice"), 0.001);
        await(() -> skuTexts(stock).contains("白色 / L=¥109.00"));
        click(skuRows(stock).get(0), R.id.container_rl);
        editor = top(stock);
        type(editor, R.id.modify_type_num_tv, "89.5");
        click(editor, R.id.right_text_view);
        await(() -> skuTexts(stock).contains("白色 / L=¥89.50"));
        assertEquals(89.5, sku(1, 1002).getDoubleValue("skuPrice"), 0.001);
        click(top(stock), R.id.back_image_view);
        ProductSkuListPack pack = (ProductSkuListPack) shadowOf(stock).getResultIntent().getSerializableExtra("data");
        // The minimum price in the returned pack follows the edit: once 89.5 replaces 109, the
        // lower of 89.5 and 99 is 89.5.
        assertEquals(89.5f, pack.getMinSkuPrice(), 0.001);
    }
}
