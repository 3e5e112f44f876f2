/*
 * Base for the order tests. Before each test it starts the fake server on the orders_shop.json
 * fixture and signs in, so every test begins with the same store data. It builds activities with
 * Robolectric and drives screens opened for a result by hand. Its view lookups work whether or not
 * a list row has been laid out. order returns the server's stored record, so tests check what was
 * saved rather than only what is shown.
 */
package com.brivinex.eke.activity.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.AppTestCase;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.ConfirmOrderSelectCustomerActivity;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.ycdyng.refreshnestedlayout.RefreshNestedRecyclerViewLayout;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Order jobs: signed in as 王小美 (store 1) against orders_shop.json. */
abstract class OrdersTestCase extends AppTestCase {

    @Before
    public void signInToShop() throws IOException {
        startServer("orders_shop.json");
        signIn("13800138000", "eke123456");
    }

    <A extends Activity> A start(Class<A> type, Intent intent) {
        // setClass points the intent at the given type, so callers may pass a bare Intent holding
        // only extras. setup runs the create, start and resume steps before the activity is
        // returned.
        return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
    }

    /** The order detail screen of an order, once its detail tab shows it. */
    OrderDetailActivity openDetail(long orderId) {
        // The order id goes in as a string. The wait ends once the order number view exists and
        // has text, meaning the detail has loaded.
        OrderDetailActivity activity = start(OrderDetailActivity.class, new Intent().putExtra("order_id_key", String.valueOf(orderId)));
        idleUntil(() -> activity.findViewById(R.id.no_text_view) != null && !text(activity, R.id.no_text_view).isEmpty());
        return activity;
    }

    /** Starts the activity an earlier screen asked for a result, as the system would. */
    <A extends Activity> A startForResult(Class<A> type, ShadowActivity.IntentForResult request) {
        // Unlike start, this uses the request intent as it is, because it already names its
        // target.
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that asked for it. */
    void returnResult(Activity caller, ShadowActivity.IntentForResult request, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        // The caller receives the finished screen's result code and intent, and then idle lets the
        // caller's handling run.
        shadowOf(caller).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    void idle() {
        // Calls idleUntil with a condition that is already true.
        idleUntil(() -> true);
    }

    /**
     * Both text overloads cast to TextView, so an id that is missing or not a text view throws.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F fragment(FragmentManager manager, Class<F> type) {
        for (Fragment f : manager.getFragments()) {
            if (f != null && f.getClass() == type) {
                return (F) f;
            }
        }
        return null;
    }

    static <F extends Fragment> F fragment(Activity activity, Class<F> type) {
        return fragment(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    static RecyclerView orderList(Fragment page) {
        // Order lists sit inside a refresh layout, which wraps the RecyclerView that holds the
        // rows.
        return ((RefreshNestedRecyclerViewLayout) page.getView().findViewById(R.id.refresh_nested_layout)).getRefreshableView();
    }

    /** The order codes the rows of an order list show, in order. */
    @SuppressWarnings("unchecked")
    static List<String> codes(RecyclerView list) {
        List<String> codes = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // The loop stops one short of the item count because row offsets each index by one for the
        // header. For example, an adapter count of 5 reads positions 1 to 4, which is four orders.
        for (int i = 0; adapter != null && i < adapter.getItemCount() - 1; i++) {
            TextView detail = row(list, i).findViewById(R.id.order_detail_tv);
            // A row without the detail view, or whose text has no "SO" followed by digits, adds
            // nothing, so the result can be shorter than the number of rows read.
            Matcher m = Pattern.compile("SO\\d+").matcher(detail == null ? "" : detail.getText());
            if (m.find()) {
                codes.add(m.group());
            }
        }
        return codes;
    }

    /** The row of the index-th order as shown, or (not laid out yet) a freshly bound copy; the list's row 0 is a header. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int index) {
        // Skips the header row, so index 0 is adapter position 1.
        int position = index + 1;
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
        if (shown != null) {
            return shown.itemView;
        }
        // A row that is not laid out gets a new holder, created and bound off screen. Its
        // listeners work, but it is never attached to the list.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static View row(AdapterView<?> list, int position) {
        // The child index is relative to the first visible position. A position off screen gets a
        // new view from the adapter, with no recycled view passed in.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        return child != null ? child : list.getAdapter().getView(position, null, list);
    }

    static void clickItem(AdapterView<?> list, int position) {
        // Passes the row view, position and item id, just as a real tap hands them to the list's
        // item listener.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** The confirm-order screen with two T-shirts in the fitting room, as the fitting room opens it. */
    OrdersActivity openCheckout() {
        ArrayList<FittingRoomDetail> goods = new ArrayList<>();
        // The 2 and 99.0 in this entry multiply to the 198.00 the checkout starts from.
        goods.add(new FittingRoomDetail(null, 1L, 1L, 1001L, 1L, 2, 99.0, true));
        return start(OrdersActivity.class, new Intent().putExtra("name", "ConfirmOrderFragment").putExtra("fitting_room_detail", goods));
    }

    /** Picks the first customer of the list (陈静, 2000 points) and waits for the new price. */
    void pickCustomer(OrdersActivity checkout) {
        checkout.findViewById(R.id.customer_linear_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(checkout).getNextStartedActivityForResult();
        ConfirmOrderSelectCustomerActivity customers = startForResult(ConfirmOrderSelectCustomerActivity.class, request);
        ListView list = customers.findViewById(R.id.customer_list_view);
        // The customer list loads from the server, so the test waits until it shows its two
        // entries.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        clickItem(list, 0);
        // The chosen customer travels back in the picker's result intent.
        returnResult(checkout, request, customers);
        // 2000 points take 20.00 off 198.00
        idleUntil(() -> text(checkout, R.id.submit_order_button).equals("提交订单（178.00）"));
    }

    JSONObject order(long id) {
        // Looks up the stored record by id in the server's orders table.
        return server.find("orders", "id", id);
    }
}
