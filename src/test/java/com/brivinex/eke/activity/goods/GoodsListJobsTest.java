/*
 * Exercises the goods list screen through GoodsTestBase helpers. Sorting, category filtering and
 * search narrow the two fixture goods. List types 3 and 4 act as pickers. The delete, add and
 * validation forms talk to the fake server. Every click idles the main looper, and await repeats
 * that until the list reflects the server's reply. Steps that use top() must run after the click
 * that adds the page they read.
 */
package com.brivinex.eke.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.ImageChooserActivity;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.qiakr.lib.manager.common.utils.SpUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Goods list jobs: browse/search/filter/sort, picker modes, delete, add goods and the store category picker. */
public class GoodsListJobsTest extends GoodsTestBase {

    @Test
    public void listShowsGoodsSearchesFiltersAndSorts() {
        // Type 0 is the plain list, which shows the fixture's order of T恤 first, then jeans.
        GoodsActivity a = openList(0);
        assertEquals(Arrays.asList("纯棉T恤", "修身牛仔裤"), names(a));
        // 排序：价格从高到低
        click(a.findViewById(android.R.id.content), R.id.sift_image_view);
        View sort = top(a);
        ((RadioGroup) sort.findViewById(R.id.sort_rg)).check(R.id.sort_price_desc_rb);
        // The sort choice only applies once the sort page's right-hand button is clicked.
        click(sort, R.id.right_text_view);
        await(() -> names(a).equals(Arrays.asList("修身牛仔裤", "纯棉T恤")));
        assertEquals(Arrays.asList("修身牛仔裤", "纯棉T恤"), names(a));
        // 按分类筛选：上装/下装各一个分类
        click(a.findViewById(android.R.id.content), R.id.goods_list_type_tv);
        ExpandableListView categories = top(a).findViewById(R.id.category_select_list_view);
        // The category picker has four groups. Child 0 of group 3 narrows the list to the jeans
        // and puts the category name into the type label.
        await(() -> categories.getExpandableListAdapter().getGroupCount() == 4);
        clickChild(categories, 3, 0);
        await(() -> names(a).size() == 1);
        assertEquals(Arrays.asList("修身牛仔裤"), names(a));
        assertEquals("牛仔裤", text(a.findViewById(android.R.id.content), R.id.goods_list_type_tv));
        // 搜索：先出关键字提示，再按名称查
        click(a.findViewById(android.R.id.content), R.id.search_goods_ll);
        // Typing alone shows the keyword hint list, whose first row offers a search over all
        // goods. The search itself runs on the icon click.
        type(a.findViewById(android.R.id.content), R.id.search_edit_text, "牛仔");
        ListView hints = a.findViewById(R.id.search_hint_list_view);
        assertEquals(View.VISIBLE, hints.getVisibility());
        assertEquals("搜索“牛仔”：全部商品", text(hints.getAdapter().getView(0, null, hints), R.id.keywords_tv));
        click(a.findViewById(android.R.id.content), R.id.search_image_view);
        await(() -> names(a).size() == 1);
        assertEquals(Arrays.asList("修身牛仔裤"), names(a));
    }

    @Test
    public void pickerModesReturnTheStockAndFillTheCashierCart() {
        // In type 3 a row click finishes the screen. The stock id comes back as a string and the
        // sell price as a float, e.g. "1" and 99 for row 0.
        GoodsActivity picker = openList(3);
        clickRow(picker, 0);
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("1", picked.getStringExtra("stock_id"));
        assertEquals(99f, picked.getFloatExtra("sell_price", 0), 0.001);

        GoodsActivity cashier = openList(4);
        // In type 4 a row click opens a confirm dialog. Confirming stores one cart line (SKU 2001)
        // in the local store and reveals the cart bar with its total.
        clickRow(cashier, 1);
        View dialog = dialog().findViewById(R.id.confirm_button).getRootView();
        click(dialog, R.id.confirm_button);
        List<FittingRoomDetail> cart = app().getDaoSession().loadAll(FittingRoomDetail.class);
        assertEquals(1, cart.size());
        assertEquals(2001L, (long) cart.get(0).getSkuId());
        await(() -> cashier.findViewById(R.id.shopping_cart_rl).getVisibility() == View.VISIBLE);
        assertEquals("合计：199.00", text(cashier.findViewById(android.R.id.content), R.id.shopping_cart_total_tv));
    }

    @Test
    public void deleteRemovesTheGoodsFromServerAndList() {
        GoodsActivity a = openList(0);
        rows(a).get(1).findViewById(R.id.goods_more_iv).performClick();
        click(dialog().findViewById(R.id.delete_tv).getRootView(), R.id.delete_tv);
        // This dialog's deletion goes through on its NEGATIVE button.
        press(DialogAction.NEGATIVE);
        await(() -> names(a).size() == 1);
        assertEquals("商品已删除", toast());
        // After the delete, the server no longer has a stock for product 102, and the list shrinks
        // to the remaining item.
        assertNull(server.find("stocks", "productId", 102));
        assertEquals(Arrays.asList("纯棉T恤"), names(a));
    }

    @Test
    public void addGoodsUploadsImagesAndSendsTheForm() throws Exception {
        // The category cache is preset in shared preferences, so the new form opens with T恤 (id
        // 11) already chosen.
        SpUtils.putString(app(), "add_goods_category_cache", "{\"id\":11,\"name\":\"T恤\"}");
        GoodsActivity a = openList(0);
        click(a.findViewById(android.R.id.content), R.id.publish_goods_text_view);
        View form = top(a);
        assertEquals("T恤", text(form, R.id.add_goods_type_tv));
        type(form, R.id.add_goods_name_et, "亚麻衬衫");
        type(form, R.id.add_goods_original_price_et, "159");
        type(form, R.id.add_goods_now_price_et, "129.5");
        type(form, R.id.add_goods_stock_et, "7");
        click(form, R.id.add_image_view);
        // The add-image button starts the image chooser, and its reply is delivered by hand below.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageChooserActivity.class.getName(), chooser.getComponent().getClassName());
        // A three-byte temporary file is handed back as the chosen image, with compressPath
        // pointing at the same file.
        File image = File.createTempFile("shirt", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        ImageItem item = new ImageItem(image.getPath());
        item.compressPath = image.getPath();
        ArrayList<ImageItem> chosen = new ArrayList<>(Arrays.asList(item));
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", chosen));
        // The one image yields two file records on the fake server. Waiting for both, and for the
        // item's status to reach 3, keeps the save below after the upload.
        await(() -> server.table("files").size() == 2 && item.status == 3);
        click(form, R.id.right_image_view);
        // Two fixture stocks plus the new one make 3, so the added stock sits at index 2.
        await(() -> server.table("stocks").size() == 3);
        JSONObject added = server.table("stocks").getJSONObject(2);
        assertEquals("亚麻衬衫", added.getString("productName"));
        assertEquals(11, added.getIntValue("categoryId"));
        assertEquals(129.5, added.getJSONArray("skus").getJSONObject(0).getDoubleValue("skuPrice"), 0.001);
        assertEquals(7, added.getJSONArray("skus").getJSONObject(0).getIntValue("skuCount"));
        // The test accepts either uploaded key at the end of the picture URL, because it does not
        // fix which file record the form uses.
        assertTrue(added.getString("productPicUrl").endsWith(server.table("files").getJSONObject(0).getString("key"))
                || added.getString("productPicUrl").endsWith(server.table("files").getJSONObject(1).getString("key")));
        // After a save the dialog offers 继续添加 on its positive button. NEGATIVE leaves the form,
        // and the list reloads with three goods.
        await(() -> "继续添加".contentEquals(((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).getText()));
        press(DialogAction.NEGATIVE);
        await(() -> names(a).size() == 3);
        assertTrue(names(a).contains("亚麻衬衫"));
    }

    @Test
    public void storeCategoryPickerReturnsTheCategoryToTheForm() {
        GoodsActivity a = openList(0);
        click(a.findViewById(android.R.id.content), R.id.publish_goods_text_view);
        View form = top(a);
        click(form, R.id.add_goods_type_tv);
        ExpandableListView list = top(a).findViewById(R.id.all_expandable_list_view);
        // The store category picker has two groups, and child 0 of group 1 is 牛仔裤.
        await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        clickChild(list, 1, 0);
        assertEquals("牛仔裤", text(form, R.id.add_goods_type_tv));
        // The picked category is written to the same preference cache that the add form reads on
        // opening.
        assertTrue(SpUtils.getString(app(), "add_goods_category_cache").contains("牛仔裤"));
        // Once a category is chosen, the form shows the specification button.
        await(() -> form.findViewById(R.id.add_specification_bt).getVisibility() == View.VISIBLE);
    }

    @Test
    public void formsRefuseIncompleteInput() {
        // With the category preset, only the typed fields and the image decide which refusal
        // appears.
        SpUtils.putString(app(), "add_goods_category_cache", "{\"id\":11,\"name\":\"T恤\"}");
        GoodsActivity a = openList(0);
        View list = a.findViewById(android.R.id.content);
        click(list, R.id.search_goods_ll);
        // Searching with an empty keyword closes the search box rather than running a query.
        click(list, R.id.search_image_view);
        assertEquals(View.GONE, list.findViewById(R.id.search_edit_text).getVisibility());
        click(list, R.id.publish_goods_text_view);
        View form = top(a);
        click(form, R.id.right_image_view);
        assertEquals("请填写完整的商品信息", toast());
        type(form, R.id.add_goods_name_et, "亚麻衬衫");
        type(form, R.id.add_goods_original_price_et, "159");
        // 0.001 falls below the 0.01 minimum price, so the form refuses it.
        type(form, R.id.add_goods_now_price_et, "0.001");
        click(form, R.id.right_image_view);
        assertEquals("商品价格不能低于0.01元", toast());
        type(form, R.id.add_goods_now_price_et, "99");
        click(form, R.id.right_image_view);
        assertEquals("请至少上传一张商品图片", toast());
        // None of the refused saves reached the server, which still holds the two fixture stocks.
        assertEquals(2, server.table("stocks").size());

        // The stock-count screen refuses an empty count. The price screen refuses "1.2.3" as a
        // malformed number.
        GoodsActivity stock = openStock(R.id.view_store_count_tv);
        click(skuRows(stock).get(0), R.id.container_rl);
        click(top(stock), R.id.right_text_view);
        assertEquals("请输入库存数量", toast());
        GoodsActivity price = openStock(R.id.view_edit_price_tv);
        click(skuRows(price).get(0), R.id.container_rl);
        type(top(price), R.id.modify_type_num_tv, "1.2.3");
        click(top(price), R.id.right_text_view);
        assertEquals("请输入正确格式", toast());
    }
}
