/*
 * Follows three flows from start to finish. The first ships order 2 with a chosen courier and
 * number, then views its package and trace from the detail. The second checks out the fitting room
 * with a customer, points, a coupon and a memo, creating order 6 and opening payment. The third
 * tests the quick-billing price field on pages built directly from their pager adapter. Server
 * records are read after each step that saves, and screens opened for a result are started and
 * answered by hand through the base-class helpers.
 */
package com.brivinex.eke.activity.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.QuickBillingPagerAdapter;
import com.brivinex.eke.activity.common.Enum.PaymentEnum;
import com.brivinex.eke.activity.controller.CouponListOfOrderActivity;
import com.brivinex.eke.activity.controller.ExpressStatusActivity;
import com.brivinex.eke.activity.controller.FillShipGoodsFormActivity;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.controller.SelectLogisticsCompanyActivity;
import com.brivinex.eke.activity.controller.WechatPaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/** Shipping an order, checkout of the fitting room, quick billing without goods. */
public class ShipAndCheckoutTest extends OrdersTestCase {

    @Test
    public void shippingRecordsTheExpressAndReturnsTheOrder() {
        FillShipGoodsFormActivity form = start(FillShipGoodsFormActivity.class, new Intent().putExtra("order_id_key", 2L));
        // Tapping the company label opens the picker for a result. The picker's first of its two
        // entries becomes the label text once its result is handed back.
        form.findViewById(R.id.logistics_company_label_text_view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        SelectLogisticsCompanyActivity companies = startForResult(SelectLogisticsCompanyActivity.class, pick);
        ListView list = companies.findViewById(R.id.company_list_view);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        clickItem(list, 0);
        returnResult(form, pick, companies);
        assertEquals("顺丰速运", text(form, R.id.logistics_company_label_text_view));

        ((EditText) form.findViewById(R.id.ship_goods_no)).setText("SF1234567");
        form.findViewById(R.id.ok_button).performClick();
        // The form finishes after the shipment is saved, so waiting on isFinishing places the
        // checks below after the save.
        idleUntil(form::isFinishing);
        JSONObject order = order(2);
        // Shipping moves order 2 from the 10 the input checks leave it at to status 2.
        assertEquals(2, order.getIntValue("status"));
        assertEquals("顺丰速运", order.getString("expressCompany"));
        assertEquals("SF1234567", order.getString("expressCode"));
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The result hands the order id back as a serializable long in "data".
        assertEquals(2L, shadowOf(form).getResultIntent().getSerializableExtra("data"));

        // the detail now lists the package, whose express status shows the shipment
        OrderDetailActivity detail = openDetail(2);
        ListView packages = detail.findViewById(R.id.goods_package_list_view);
        // The package row shows the express number just saved.
        assertEquals("发货单：SF1234567", text(row(packages, 0), R.id.order_number_tv));
        row(packages, 0).findViewById(R.id.check_info_tv).performClick();
        ExpressStatusActivity express = start(ExpressStatusActivity.class, shadowOf(detail).getNextStartedActivity());
        ListView traces = express.findViewById(R.id.trace_list_view);
        idleUntil(() -> traces.getAdapter().getCount() == 1);
        assertEquals("物流公司：顺丰速运", text(express, R.id.express_company_text_view));
        // The single trace line names the courier and the signed-in seller.
        assertEquals("【顺丰速运】已发货，发货人：王小美", text(row(traces, 0), R.id.trace_context_text_view));
    }

    @Test
    public void checkoutCreatesTheOrderWithCouponPointsAndMemoThenOpensPayment() {
        OrdersActivity checkout = openCheckout();
        pickCustomer(checkout);
        assertEquals("陈姐", text(checkout, R.id.custom_name_text_view));

        checkout.findViewById(R.id.coupon_linear_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(checkout).getNextStartedActivityForResult();
        CouponListOfOrderActivity coupons = startForResult(CouponListOfOrderActivity.class, request);
        ListView list = coupons.findViewById(R.id.coupon_list_view);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // Row 1 is the 100-minus-30 coupon, and picking it lowers the total from 178.00 to 148.00.
        assertEquals("优惠券：满100减30", text(row(list, 1), R.id.item_text_view));
        clickItem(list, 1);
        returnResult(checkout, request, coupons);
        // 198.00, less 20.00 for 2000 points, less 30.00 for the coupon, gives 148.00.
        idleUntil(() -> text(checkout, R.id.submit_order_button).equals("提交订单（148.00）"));

        checkout.findViewById(R.id.order_remark_text_view).performClick();
        ((EditText) checkout.findViewById(R.id.order_remark_edit_text)).setText("周末来取");
        checkout.findViewById(R.id.submit_order_button).performClick();
        idleUntil(checkout::isFinishing);
        // The fixture holds orders 1 to 5, and the new order is expected under id 6.
        JSONObject created = order(6);
        assertEquals(148.0, created.getDoubleValue("payment"), 0.001);
        assertEquals(1, created.getIntValue("customerCouponId"));
        assertEquals("周末来取", created.getJSONArray("remarks").getJSONObject(0).getString("remarkContent"));
        // All 2000 points were spent, leaving the customer at 0.
        assertEquals(0, server.find("customers", "id", 1).getIntValue("point"));
        Intent payment = shadowOf(checkout).getNextStartedActivity();
        assertEquals(WechatPaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(6L, payment.getLongExtra("order_id_key", 0));
        // The payment screen is given the new order's id and the CONFIRM_ORDER payment type.
        assertEquals(PaymentEnum.CONFIRM_ORDER, payment.getSerializableExtra("data_type"));
    }

    @Test
    public void quickBillingPriceFieldKeepsItsDefault() {
        // the quick-billing pages as their pager adapter joins them
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        EditText otherField = new EditText(activity);
        screen.addView(otherField);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        // The pager gets a fixed height of 600 px, so its pages have room to lay out.
        screen.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        activity.setContentView(screen);
        otherField.requestFocus();
        pager.setAdapter(new QuickBillingPagerAdapter(activity.getSupportFragmentManager()));
        // Page 1 of the adapter holds the price field.
        pager.setCurrentItem(1);
        idle();
        EditText price = activity.findViewById(R.id.price_edit_text);
        // Unfocused and empty, the field shows 0.00 as its default.
        assertEquals("0.00", price.getText().toString());
        int dominant = activity.getResources().getColor(R.color.dominant_color);
        price.requestFocus();
        // Focusing clears the default, so typing starts from an empty field.
        assertEquals("", price.getText().toString());
        price.setText("35");
        // Entered text is drawn in the dominant colour.
        assertEquals(dominant, price.getCurrentTextColor());
        price.setText("");
        otherField.requestFocus();
        // Leaving the field empty brings back 0.00 in a colour other than the dominant one.
        assertEquals("0.00", price.getText().toString());
        assertTrue(price.getCurrentTextColor() != dominant);

        activity.findViewById(R.id.select_goods_text_view).performClick();
        // The goods picker is reached through a host activity chosen by the "name" extra.
        assertEquals("GoodsListViewFragment", shadowOf(activity).getNextStartedActivity().getStringExtra("name"));
    }
}
