/*
 * Walks three input forms, feeding each values it must refuse, and checks that every refusal is a
 * toast and nothing reaches the server. The forms are order 1's price change dialog, order 2's
 * shipping form, and the checkout's customer and points fields. At the end, the stored payment,
 * the status and the order count prove that no refused input was saved.
 */
package com.brivinex.eke.activity.orders;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.FillShipGoodsFormActivity;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The checks of the order jobs: price and discount, express number and company, customer and points at checkout. */
public class OrderInputChecksTest extends OrdersTestCase {

    @Test
    public void refusedInput() {
        OrderDetailActivity detail = openDetail(1);
        detail.findViewById(R.id.modify_price_text_view).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText amount = (EditText) dialog.findViewById(R.id.count_edit_text);
        // Text that is not a number is refused; the payment check further down shows nothing was
        // sent.
        amount.setText("abc");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        // a discount keeps one digit before the point: 12 becomes 1, so none goes above 9.99
        dialog.findViewById(R.id.modify_by_discount_text_view).performClick();
        amount.setText("12");
        assertEquals("1", amount.getText().toString());
        // An empty discount is refused with a message that names the 9.99 ceiling.
        amount.setText("");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("请输入正确的折扣，最高9.99折", ShadowToast.getTextOfLatestToast());
        assertEquals(198.0, order(1).getDoubleValue("payment"), 0.001);

        // This form takes the order id as a long extra, while openDetail passes it as a string.
        FillShipGoodsFormActivity form = start(FillShipGoodsFormActivity.class, new Intent().putExtra("order_id_key", 2L));
        form.findViewById(R.id.ok_button).performClick();
        assertEquals("请输入运单号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.ship_goods_no)).setText("SF1234567");
        form.findViewById(R.id.ok_button).performClick();
        assertEquals("请选择物流公司", ShadowToast.getTextOfLatestToast());
        // After both refusals, order 2 is still at status 10.
        assertEquals(10, order(2).getIntValue("status"));

        OrdersActivity checkout = openCheckout();
        checkout.findViewById(R.id.submit_order_button).performClick();
        MaterialDialog noCustomer = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Submitting without a customer first asks by dialog whether to add one; dismissing the
        // dialog leaves the order unsent.
        assertEquals("还未选择顾客，是否为订单添加顾客？", noCustomer.getContentView().getText().toString());
        noCustomer.dismiss();
        pickCustomer(checkout);
        EditText points = checkout.findViewById(R.id.discount_edit);
        // 5000 exceeds the customer's points, so the field is cut back to the available 2000 and a
        // toast explains why.
        points.setText("5000");
        assertEquals("不可大于可用积分", ShadowToast.getTextOfLatestToast());
        assertEquals("2000", points.getText().toString());
        // The fixture's five orders are still the only ones, so no checkout was submitted.
        assertEquals(5, server.table("orders").size());
    }
}
