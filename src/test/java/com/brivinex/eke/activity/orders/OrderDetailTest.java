/*
 * Exercises the order detail screen against the fixture orders, using one order per scenario.
 * Order 1 awaits payment, order 4 offers to take it, order 5 is anonymous and awaits confirmation,
 * and order 2 has an item needing a unique code. Each test acts through the real views or dialogs
 * and waits with idleUntil for the screen to redraw. It then reads the server's stored order to
 * prove the change was saved, not only shown. Screens started for a result are driven by hand: the
 * request is captured from the shadow, the target activity is built from it, and its result is fed
 * back.
 */
package com.brivinex.eke.activity.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.controller.ZxingCaptureActivity;
import com.brivinex.eke.activity.view.widget.QrCodeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order detail, price change, taking an order, confirmation QR, closing, unique code. */
public class OrderDetailTest extends OrdersTestCase {

    @Test
    public void detailShowsTheOrderAndItsMenu() {
        OrderDetailActivity detail = openDetail(1);
        assertEquals("SO00000001", text(detail, R.id.no_text_view));
        assertEquals("待付款", text(detail, R.id.status_text_view));
        assertEquals("陈姐", text(detail, R.id.name_text_view));
        ListView goods = detail.findViewById(R.id.goods_list_view);
        assertEquals("纯棉圆领T恤", text(row(goods, 0), R.id.goods_name_text_view));
        assertEquals("x2", text(row(goods, 0), R.id.goods_count_text_view));
        assertEquals("应付款：198.00", text(detail, R.id.should_pay_text_view));
        assertEquals("扫码付款", text(detail, R.id.first_menu_text_view));
        assertEquals("关闭订单", text(detail, R.id.send_menu_text_view));
        // An unpaid order shows only two menu actions and hides the third, and it offers the price
        // change link.
        assertEquals(View.GONE, detail.findViewById(R.id.third_menu_text_view).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.modify_price_text_view).getVisibility());

        // The sliding tab strip's first child holds the tab views. Tab 1 is the memo tab, and its
        // label carries the memo count.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.sliding_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        ((EditText) detail.findViewById(R.id.memo_edit_text)).setText("已电话联系顾客");
        detail.findViewById(R.id.memo_send_text_view).performClick();
        // The label changes to "备注(1)" only after the memo is posted, so waiting on it also places
        // the server check after the save.
        idleUntil(() -> text(tabs.getChildAt(1), R.id.order_main_tab_content).equals("备注(1)"));
        assertEquals("已电话联系顾客", order(1).getJSONArray("remarks").getJSONObject(0).getString("remarkContent"));
        assertEquals(1, ((ListView) detail.findViewById(R.id.memo_list_view)).getAdapter().getCount());
    }

    @Test
    public void priceChangeIsSavedAndShown() {
        OrderDetailActivity detail = openDetail(1);
        detail.findViewById(R.id.modify_price_text_view).performClick();
        // The price dialog is the newest dialog shown; confirming 150 replaces the payable 198.00.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.count_edit_text)).setText("150");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(() -> text(detail, R.id.should_pay_text_view).equals("应付款：150.00"));
        assertEquals(150.0, order(1).getDoubleValue("payment"), 0.001);
        assertEquals("订单金额已修改", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takingAnOrderMakesItReadyToShip() {
        OrderDetailActivity detail = openDetail(4);
        assertEquals("接单", text(detail, R.id.send_menu_text_view));
        detail.findViewById(R.id.send_menu_text_view).performClick();
        idleUntil(() -> text(detail, R.id.send_menu_text_view).equals("发货"));
        // The stored status becomes 10, while the screen shows the shipping action and "待发货".
        assertEquals(10, order(4).getIntValue("status"));
        assertEquals("待发货", text(detail, R.id.status_text_view));
    }

    @Test
    public void confirmationQrShowsWithSalesAndStore() {
        OrderDetailActivity detail = openDetail(5);
        assertEquals("匿名用户", text(detail, R.id.name_text_view));
        assertEquals("确认订单", text(detail, R.id.send_menu_text_view));
        detail.findViewById(R.id.send_menu_text_view).performClick();
        // The QR dialog need not be the newest dialog right after the click, so the test polls
        // until the newest one is a QrCodeDialog before reading it.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof QrCodeDialog);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertEquals("王小美", ((TextView) qr.findViewById(R.id.name_text)).getText().toString());
        assertEquals("示例服饰·中心店", ((TextView) qr.findViewById(R.id.shop_address)).getText().toString());
        // The only check on the QR image is that a drawable is set; its content is not read.
        assertNotNull(((ImageView) qr.findViewById(R.id.scan_code_img)).getDrawable());
    }

    @Test
    public void closingAnOrderLeavesTheDetail() {
        OrderDetailActivity detail = openDetail(1);
        detail.findViewById(R.id.send_menu_text_view).performClick();
        // Closing an unpaid order asks for a memo on a separate screen started for a result. That
        // screen is chosen by the "name" extra of the intent, which OrdersActivity is then built
        // from.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("CloseOrderMemoFragment", request.intent.getStringExtra("name"));

        OrdersActivity close = startForResult(OrdersActivity.class, request);
        ((EditText) close.findViewById(R.id.close_memo_edit_text)).setText("顾客不要了");
        close.findViewById(R.id.close_order_button).performClick();
        idleUntil(close::isFinishing);
        // Closing stores status 5 and keeps the memo text as closeComment.
        assertEquals(5, order(1).getIntValue("status"));
        assertEquals("顾客不要了", order(1).getString("closeComment"));
        assertEquals("订单已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(close).getResultCode());

        // Feeding the RESULT_OK back to the detail makes the detail finish.
        returnResult(detail, request, close);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void scannedUniqueCodeIsBoundToTheItem() {
        OrderDetailActivity detail = openDetail(2);
        ListView goods = detail.findViewById(R.id.goods_list_view);
        assertEquals("绑定唯一码", text(row(goods, 0), R.id.unique_code_text_view));
        row(goods, 0).findViewById(R.id.unique_code_text_view).performClick();
        // The row's link is tapped before the scan button, so the scanned code goes to that item.
        detail.findViewById(R.id.sweep_code_text_view).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ZxingCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner's reply is faked with the code in the "data" extra, which is where the
        // detail screen reads it.
        shadowOf(detail).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("data", "UC0001"));
        idleUntil(() -> text(row(goods, 0), R.id.unique_code_text_view).equals("唯一码：UC0001"));
        assertEquals("UC0001", order(2).getJSONArray("items").getJSONObject(0).getString("uniqueCode"));

        // Copying the order number is confirmed only by the toast; the clipboard is not checked.
        detail.findViewById(R.id.copy_order_no_tv).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
