/*
 * Drives the goods screens through Robolectric against the test server set up by GoodsTestBase,
 * checking the goods detail, the share panel and poster, the edit form and the image viewer. It
 * checks what the detail shows and what a share sends to ShareSDK and to the server's tables. It
 * also covers how a poster picture that cannot be saved is reported and how the viewer pages and
 * deletes. Most tests open a screen, tap through a dialog or panel, wait with await until the
 * expected state appears, and then assert on views, toasts or server rows. Several tests first
 * rewrite stock 1's picture list so that the poster downloads pictures the server can actually
 * serve.
 */
package com.brivinex.eke.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.AppConstants;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.ImagePagerActivity;
import com.brivinex.eke.activity.model.vo.ShareItemInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** Goods detail, its share menu, the edit form and the image viewer. */
public class GoodsDetailJobsTest extends GoodsTestBase {

    /**
     * Opens the goods detail for stockId and returns only once the price text is filled, so
     * callers read loaded values rather than the bare layout.
     */
    private GoodsActivity openDetail(long stockId) {
        GoodsActivity a = open(goods("GoodsDetailFragment").putExtra("stockId", stockId));
        await(() -> !text(a.findViewById(android.R.id.content), R.id.product_price_text_view).isEmpty());
        return a;
    }

    /** Picks an item of the share panel (a DialogPlus grid in the window). */
    private void share(Activity a, int titleResId) {
        // The share panel is searched from the window's decor view, not from the content view,
        // because it hangs off the window.
        GridView grid = find(a.getWindow().getDecorView(), GridView.class);
        // Every item whose titleResId matches is clicked, not just the first. If none match,
        // nothing is clicked and the method returns without complaint.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ShareItemInfo) grid.getAdapter().getItem(i)).titleResId == titleResId) {
                // The cell view is built fresh from the adapter, and position and id are both
                // passed as i.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        // Lets the work posted by the click run before the caller goes on.
        idle();
    }

    /** A picture that the stand-in keeps under /files/, as an upload leaves it: answers its URL. */
    private String uploadedPicture() throws Exception {
        String host = "http://127.0.0.1:" + server.getPort();
        // Because setDoOutput is true and a body is written, HttpURLConnection sends this request
        // as a POST.
        HttpURLConnection upload = (HttpURLConnection) new URL(host + "/upload").openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "image/png");
        // The bytes sent are whatever the server returns for /qr/goods.png, so the upload reuses a
        // picture it already has.
        try (InputStream picture = new URL(host + "/qr/goods.png").openStream()) {
            upload.getOutputStream().write(picture.readAllBytes());
        }
        // Reading the input stream completes the request. The returned URL comes from result.url
        // in the JSON answer.
        return JSONObject.parseObject(new String(upload.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("result").getString("url");
    }

    @Test
    public void detailShowsNamePriceRangeAndImages() {
        GoodsActivity a = openDetail(1);
        View page = a.findViewById(android.R.id.content);
        assertEquals("纯棉T恤", text(page, R.id.product_description_text_view));
        // Expects the lowest and highest prices, each with two decimals, joined by " ~ ".
        assertEquals("99.00 ~ 109.00", text(page, R.id.product_price_text_view));
        ViewPager images = page.findViewById(R.id.product_image_pager);
        assertEquals(2, images.getAdapter().getCount());
        // A tap is synthesized as a DOWN and an UP at the same point 50 ms apart, so the pager
        // sees a click rather than a swipe.
        long now = SystemClock.uptimeMillis();
        images.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        images.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        // The tap must start ImagePagerActivity with the detail's two image URLs in their display
        // order.
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("https://images.example/101.png", "https://images.example/101b.png"),
                viewer.getStringArrayListExtra("image_urls"));
    }

    @Test
    public void sharePostsThePosterWithTheQrCodeAndTheLinkToWechat() throws Exception {
        // Stock 1's productPicUrl becomes a comma-separated pair: the uploaded picture first, then
        // back.png.
        server.find("stocks", "id", 1).put("productPicUrl", uploadedPicture() + ",http://127.0.0.1:" + server.getPort() + "/qr/back.png");
        List<ContentValues> gallery = gallery();
        GoodsActivity a = openList(0);
        // The first row's more button opens a menu dialog, and its share entry is clicked through
        // the dialog's root view.
        rows(a).get(0).findViewById(R.id.goods_more_iv).performClick();
        click(dialog().findViewById(R.id.share_tv).getRootView(), R.id.share_tv);
        share(a, R.string.shop_posters);
        await(() -> dialog().findViewById(R.id.share_hint_share_button) != null);
        // The poster's QR code request is recorded by the server, and its scene string is compared
        // literally.
        assertEquals("1_10______1_", server.table("qrcodes").getJSONObject(0).getString("scene"));
        click(dialog().findViewById(R.id.share_hint_share_button).getRootView(), R.id.share_hint_share_button);
        await(() -> ShareSDK.getSharedItems().size() == 1);
        assertNotNull(ShareSDK.getSharedItems().get(0).getImageData());
        // The saved poster lands in the gallery as a .jpg file.
        assertTrue(gallery.get(0).getAsString(MediaStore.Images.Media.DATA).endsWith(".jpg"));
        // The share log carries the product id 101, not the stock id 1.
        assertEquals(101, server.table("shareLogs").getJSONObject(0).getIntValue("productId"));

        // The second half shares from the detail screen instead of the list and picks the link
        // option.
        GoodsActivity detail = openDetail(1);
        click(detail.findViewById(android.R.id.content), R.id.more_iv);
        click(dialog().findViewById(R.id.share_tv).getRootView(), R.id.share_tv);
        share(detail, R.string.shop_link);
        // The count is 2 because ShareSDK still holds the poster share from the first half.
        await(() -> ShareSDK.getSharedItems().size() == 2);
        Platform.ShareParams link = ShareSDK.getSharedItems().get(1);
        // The link must carry both the stock id and the salesperson's id as query parameters.
        assertTrue(link.getUrl().contains("stockId=1&salesId=1"));
        assertEquals("纯棉T恤", link.getText());
    }

    @Test
    public void listBehindTheDetailLeavesItsPosterAlone() throws Exception {
        server.find("stocks", "id", 1).put("productPicUrl", uploadedPicture() + ",http://127.0.0.1:" + server.getPort() + "/qr/back.png");
        List<ContentValues> gallery = gallery();
        GoodsActivity a = openList(0);
        // Clicking the row puts the detail on top of the list within the same activity, and top
        // returns that detail view.
        clickRow(a, 0);
        View detail = top(a);
        await(() -> !text(detail, R.id.product_price_text_view).isEmpty());
        click(detail, R.id.more_iv);
        click(dialog().findViewById(R.id.share_tv).getRootView(), R.id.share_tv);
        share(a, R.string.shop_posters);
        await(() -> dialog().findViewById(R.id.share_hint_share_button) != null);
        // Exactly one picture is saved, so only the detail produces a poster and the list
        // underneath does not make one too.
        assertEquals(1, gallery.size());
        // the detail's own poster closes its loading dialog
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MaterialDialog && d.isShowing()));
    }

    @Test
    public void posterPictureThatCannotBeSavedIsReported() throws Exception {
        // Only one picture is given here, so the detail's poster has exactly one picture to save.
        server.find("stocks", "id", 1).put("productPicUrl", "http://127.0.0.1:" + server.getPort() + "/qr/goods.png");
        File share = new File(AppConstants.SHARE_PICTURES_DIR);
        // a plain file where the pictures' folder should be: no picture can be written there
        share.mkdirs();
        // The folder is emptied first because File.delete fails on a non-empty directory. A
        // failure there would make the assertion below fail.
        for (File cached : share.listFiles()) {
            cached.delete();
        }
        assertTrue(share.delete() && share.createNewFile());
        GoodsActivity a = openList(0);
        rows(a).get(0).findViewById(R.id.goods_more_iv).performClick();
        click(dialog().findViewById(R.id.share_tv).getRootView(), R.id.share_tv);
        share(a, R.string.shop_posters);
        // Shared from the list, the failure is reported with a single general message.
        await(() -> "图片保存失败".equals(toast()));
        assertEquals("图片保存失败", toast());

        GoodsActivity detail = openDetail(1);
        click(detail.findViewById(android.R.id.content), R.id.more_iv);
        click(dialog().findViewById(R.id.share_tv).getRootView(), R.id.share_tv);
        share(detail, R.string.shop_posters);
        // Shared from the detail, the message names which picture failed, here the first and only
        // one.
        await(() -> "第1张图片保存失败".equals(toast()));
        assertEquals("第1张图片保存失败", toast());
        // After the failure, no MaterialDialog loading dialog is left showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MaterialDialog && d.isShowing()));
    }

    @Test
    public void editedGoodsIsSavedAndShownInTheList() {
        GoodsActivity a = openList(0);
        // The second row is stock 2. Its menu's edit entry opens the edit form on top of the list.
        rows(a).get(1).findViewById(R.id.goods_more_iv).performClick();
        click(dialog().findViewById(R.id.edit_tv).getRootView(), R.id.edit_tv);
        View form = top(a);
        // The wait ends once the form has been filled from the server, with the old name in place.
        await(() -> "修身牛仔裤".equals(text(form, R.id.add_goods_name_et)));
        assertEquals("牛仔裤", text(form, R.id.add_goods_type_tv));
        type(form, R.id.add_goods_name_et, "直筒牛仔裤");
        // right_image_view saves the form. The list must then show the new name, and the server's
        // stock 2 must hold it.
        click(form, R.id.right_image_view);
        await(() -> names(a).contains("直筒牛仔裤"));
        assertEquals("直筒牛仔裤", server.find("stocks", "id", 2).getString("productName"));
        // The SKU price is left untouched by the edit and stays 199.
        assertEquals(199.0, server.find("stocks", "id", 2).getJSONArray("skus").getJSONObject(0).getDoubleValue("skuPrice"), 0.001);
    }

    @Test
    public void imageViewerPagesAndDeletesImages() {
        // Three images are given, with the viewer starting at index 1.
        Intent intent = new Intent(app(), ImagePagerActivity.class)
                .putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg")))
                .putExtra("image_index", 1).putExtra("requestCode", 1027);
        ImagePagerActivity a = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        // The counter reads index + 1 over the count, so index 1 of 3 shows "2/3".
        assertEquals("2/3", text(a.getWindow().getDecorView(), R.id.image_index_tv));
        assertNotNull(a.getDisplayImageOptions());
        // Deleting the shown image, /b.jpg, leaves two images. The viewer then shows the one at
        // the same position, /c.jpg, as "2/2".
        click(a.getWindow().getDecorView(), R.id.delete_image_iv);
        assertEquals("2/2", text(a.getWindow().getDecorView(), R.id.image_index_tv));
        // The result's image_urls extra holds the original positions that remain, 0 and 2, rather
        // than the URLs themselves.
        List<Integer> kept = (List<Integer>) shadowOf(a).getResultIntent().getSerializableExtra("image_urls");
        assertEquals(Arrays.asList(0, 2), kept);
    }
}
