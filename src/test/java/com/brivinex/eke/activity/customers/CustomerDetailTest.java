/*
 * Tests the customer detail screen against customers_shop.json, signing in before each test. open
 * builds the screen for a customer id and waits until its scroll container becomes visible. Edits
 * and picks made on other screens are driven by building the started activity from its intent and
 * then passing its result back with receiveResult. Each change is checked on screen and in the
 * server's tables through find and table.
 */
package com.brivinex.eke.activity.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivinex.eke.activity.AppTestCase;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.CouponListActivity;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.SelectSendCustomerActivity;
import com.brivinex.eke.activity.controller.UpdateUserInfoActivity;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The customer detail screen and what it changes on the server. */
public class CustomerDetailTest extends AppTestCase {

    @Before
    public void signedIn() throws Exception {
        startServer("customers_shop.json");
        signIn("13800138000", "eke123456");
    }

    private CustomerDetailActivity open(long customerId) {
        Intent intent = new Intent(app(), CustomerDetailActivity.class).putExtra("customer_id", customerId);
        CustomerDetailActivity activity = Robolectric.buildActivity(CustomerDetailActivity.class, intent).setup().get();
        // The container's visibility is the sign that the detail answer has been applied to the
        // fields.
        idleUntil(() -> activity.findViewById(R.id.container_scroll_view).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The label chips after the "new label" entry. */
    private static List<String> labels(Activity activity) {
        FlowLayout flow = (FlowLayout) activity.findViewById(R.id.label_flow_layout);
        List<String> out = new ArrayList<>();
        // Starting at 1 skips child 0, the add-label entry, so entry i in the result is child i +
        // 1.
        for (int i = 1; i < flow.getChildCount(); i++) {
            out.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return out;
    }

    @Test
    public void detailShowsCardLabelsOrdersAndCoupons() {
        CustomerDetailActivity activity = open(1);
        assertEquals("陈静", text(activity, R.id.remark_name_text_view));
        assertEquals("备注昵称：陈姐", text(activity, R.id.wechat_name_text_view));
        assertEquals("金卡会员 | 2000分", text(activity, R.id.card_info_text_view_qiakr));
        assertEquals("500.0", text(activity, R.id.card_balance_info_tv));
        assertEquals("[老客户, 爱买T恤, 高消费]", labels(activity).toString());
        assertEquals("共1笔订单，198.00元", text(activity, R.id.order_info_text_view));
        assertEquals("1张", text(activity, R.id.coupon_count_text_view));
        assertEquals("拨打电话 13900000001", text(activity, R.id.dial_phone_button));
    }

    @Test
    public void customerWithoutCardFlagShowsNoCard() {
        // Removing the flag from the server record before opening makes the answer lack it, which
        // is the no-card case.
        server.find("customers", "id", 2).remove("hasCard");
        CustomerDetailActivity activity = open(2);
        assertEquals("尚未开卡", text(activity, R.id.card_info_text_view_qiakr));
        assertEquals(View.GONE, activity.findViewById(R.id.dial_phone_button).getVisibility());
    }

    @Test
    public void removingALabelRemovesItOnTheServer() {
        CustomerDetailActivity activity = open(1);
        FlowLayout flow = (FlowLayout) activity.findViewById(R.id.label_flow_layout);
        // The + 1 maps the label's index back to its child, past the add-label entry at 0.
        flow.getChildAt(labels(activity).indexOf("爱买T恤") + 1).performClick();
        idleUntil(() -> !labels(activity).contains("爱买T恤"));
        assertEquals("[老客户, 高消费]", labels(activity).toString());
        assertEquals("[\"老客户\"]", server.find("customers", "id", 1).getJSONArray("tags").toJSONString());
    }

    @Test
    public void editedRemarkNameIsSavedAndShown() {
        CustomerDetailActivity activity = open(1);
        activity.findViewById(R.id.edit_comment_linear_layout).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        // The editor is built from the intent the detail screen started for a result, so it opens
        // with the current remark name.
        UpdateUserInfoActivity editor = Robolectric.buildActivity(UpdateUserInfoActivity.class, edit.intent).setup().get();
        EditText name = (EditText) editor.findViewById(R.id.update_info_edit_text);
        assertEquals("陈姐", name.getText().toString());
        name.setText("静姐");
        editor.findViewById(R.id.right_text_view).performClick();
        // Waiting for the editor to finish also gives the save request time to reach the server,
        // which is checked next.
        idleUntil(editor::isFinishing);
        assertEquals("静姐", server.find("customers", "id", 1).getString("nameComment"));
        // The detail screen shows the new name only after it receives the editor's result, so that
        // result is delivered here by hand.
        shadowOf(activity).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("备注昵称：静姐", text(activity, R.id.wechat_name_text_view));
    }

    @Test
    public void couponSentBecomesAChatMessage() {
        CustomerDetailActivity activity = open(2);
        assertEquals("你还有1张优惠券，点击送券", text(activity, R.id.send_coupon_text_view));
        activity.findViewById(R.id.send_coupon_text_view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class, pick.intent).setup().get();
        ListView list = (ListView) coupons.findViewById(R.id.customer_list_view);
        idleUntil(() -> list.getCount() == 1);
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("10元无门槛券", row.getText().toString());
        // Picking the row finishes the coupon list at once; no message is sent until the detail
        // screen handles the result.
        list.performItemClick(null, 0, 0);
        assertTrue(coupons.isFinishing());
        shadowOf(activity).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The message is written on the server after the result is handled, so the test waits
        // until the table fills.
        idleUntil(() -> server.table("messages").size() == 1);
        assertEquals(2, server.table("messages").getJSONObject(0).getIntValue("to"));
        assertEquals(10, server.table("messages").getJSONObject(0).getIntValue("contentType"));
    }

    @Test
    public void refusedInputs() {
        // no customer_id
        CustomerDetailActivity noId = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent(app(), CustomerDetailActivity.class)).setup().get();
        // Without customer_id the screen finishes during setup.
        assertTrue(noId.isFinishing());
        // the server does not know the customer
        CustomerDetailActivity unknown = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent(app(), CustomerDetailActivity.class).putExtra("customer_id", 99L)).setup().get();
        // An unknown id shows up only once the server answers, so the looper runs until the screen
        // finishes and its toast has been shown.
        idleUntil(unknown::isFinishing);
        assertEquals("获取顾客信息失败", ShadowToast.getTextOfLatestToast());
        // no phone number: nothing to dial
        assertEquals(View.GONE, open(2).findViewById(R.id.dial_phone_button).getVisibility());
        // nothing selected: sending does nothing
        SelectSendCustomerActivity select = Robolectric.buildActivity(SelectSendCustomerActivity.class,
                new Intent(app(), SelectSendCustomerActivity.class).putExtra("type", 1003)).setup().get();
        // With type 1003 and no customer ticked, the send button leaves the screen open and writes
        // no message.
        select.findViewById(R.id.right_image_view).performClick();
        assertFalse(select.isFinishing());
        assertEquals(0, server.table("messages").size());
    }
}
