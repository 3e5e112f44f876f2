/*
 * Covers the list screens: the order manager's own and store lists, the search page and the
 * actions on its rows, a customer's history with its external-order tab, and an external order's
 * detail. RecyclerView lists are read through codes, which pulls the order code out of each row.
 * ListViews are read through row and clickItem. Navigation is checked by the intent each click
 * starts, and the next screen is built from that intent when a test carries on there.
 */
package com.brivinex.eke.activity.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.CheckInvoiceActivity;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.FillShipGoodsFormActivity;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.OrderListActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.controller.orders.ExtOrderFragment;
import com.brivinex.eke.activity.controller.orders.HistoryOrderFragment;
import com.brivinex.eke.activity.controller.orders.NewOrderManagerFragment;
import com.brivinex.eke.activity.controller.orders.OrderSearchFragment;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.view.fragment.PerformanceOrderFragment;
import com.brivinex.eke.activity.view.fragment.ShopOrderFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Order manager, order search and row actions, history and external lists, external order detail. */
public class OrderListsTest extends OrdersTestCase {

    /**
     * The "name" extra selects which fragment OrdersActivity hosts.
     */
    private OrdersActivity openManager() {
        return start(OrdersActivity.class, new Intent().putExtra("name", "NewOrderManagerFragment"));
    }

    @Test
    public void orderManagerListsMyAndStoreOrdersAndOpensExternalOrders() {
        OrdersActivity activity = openManager();
        NewOrderManagerFragment manager = fragment(activity, NewOrderManagerFragment.class);
        RecyclerView mine = orderList(fragment(manager.getChildFragmentManager(), PerformanceOrderFragment.class));
        RecyclerView store = orderList(fragment(manager.getChildFragmentManager(), ShopOrderFragment.class));
        // The two child pages fill separately, so the test waits until each shows its full count:
        // 4 own orders and 5 store orders.
        idleUntil(() -> codes(mine).size() == 4 && codes(store).size() == 5);
        // The own list holds every order except 3, in the order shown; order 3 sits at the last of
        // the store list's five places.
        assertEquals(Arrays.asList("SO00000005", "SO00000004", "SO00000001", "SO00000002"), codes(mine));
        assertEquals("SO00000003", codes(store).get(4));

        // Tapping the title opens a popup menu, which is read from the application shadow's latest
        // popup window.
        manager.getView().findViewById(R.id.title_text_view).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ext_order_rl).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ExtOrderFragment", next.getStringExtra("name"));
        // External orders open in their own activity with ext_only set.
        assertTrue(next.getBooleanExtra("ext_only", false));
    }

    @Test
    public void searchFindsOrdersAndShipsFromTheRow() {
        OrdersActivity activity = openManager();
        NewOrderManagerFragment manager = fragment(activity, NewOrderManagerFragment.class);
        manager.getView().findViewById(R.id.search_image_view).performClick();
        // idle lets the search fragment be committed before it is looked up.
        idle();
        View search = fragment(activity, OrderSearchFragment.class).getView();
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("刘洋");
        search.findViewById(R.id.search_image_view).performClick();
        RecyclerView list = orderList(fragment(activity, OrderSearchFragment.class));
        // Searching the name matches two orders, 4 and 2.
        idleUntil(() -> codes(list).size() == 2);
        assertEquals(Arrays.asList("SO00000004", "SO00000002"), codes(list));

        row(list, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row passes its whole list item as a serializable "data" extra, and the order id is
        // read from inside it.
        assertEquals(4L, (long) ((OrderListVo) detail.getSerializableExtra("data")).getCustomerOrder().getId());

        // Row 1 is order 2, which offers both invoice checking and shipping.
        View shipRow = row(list, 1);
        shipRow.findViewById(R.id.check_invoice).performClick();
        // The invoice screen is built straight from the intent the row started.
        CheckInvoiceActivity invoice = start(CheckInvoiceActivity.class, shadowOf(activity).getNextStartedActivity());
        idleUntil(() -> text(invoice, R.id.invoice_detail_text_view).contains("示例科技有限公司"));
        // The invoice text opens with the invoice type line, and the wait above ensures the
        // company name loaded from the server is in it.
        assertTrue(text(invoice, R.id.invoice_detail_text_view).startsWith("发票类型：企业普通发票"));

        assertEquals("发货", text(shipRow, R.id.middle_menu_tv));
        shipRow.findViewById(R.id.middle_menu_tv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FillShipGoodsFormActivity.class.getName(), next.getComponent().getClassName());
        // The shipping form receives order 2's id as a long extra.
        assertEquals(2L, next.getLongExtra("order_id_key", 0));
    }

    @Test
    public void customerHistoryListsPaidOrdersBesideExternalOrders() {
        // as the customer screen opens it
        OrderListActivity activity = start(OrderListActivity.class, new Intent().putExtra("type", 2).putExtra("position", 1)
                .putExtra("data", "1").putExtra("title", "历史订单"));
        // The history fragment is not present straight after setup, so the test waits for it
        // before reading its list.
        idleUntil(() -> fragment(activity, HistoryOrderFragment.class) != null);
        RecyclerView history = orderList(fragment(activity, HistoryOrderFragment.class));
        idleUntil(() -> codes(history).size() == 1);
        // Of the five fixture orders, only order 3 is listed in this history.
        assertEquals(Arrays.asList("SO00000003"), codes(history));

        View extTab = activity.findViewById(R.id.ext_order_code_text_view);
        assertEquals(View.VISIBLE, extTab.getVisibility());
        // Clicking the external tab swaps ExtOrderFragment into the same activity.
        extTab.performClick();
        Fragment ext = fragment(activity, ExtOrderFragment.class);
        ListView extList = ext.getView().findViewById(R.id.ext_order_list_view);
        idleUntil(() -> extList.getAdapter().getCount() == 1);
        assertEquals("EXT0001", text(row(extList, 0), R.id.order_code_text_view));
    }

    @Test
    public void externalOrderOpensItsDetail() {
        // as the order manager's menu opens the external orders
        OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra("name", "ExtOrderFragment")
                .putExtra("type", 0).putExtra("ext_only", true));
        ListView orders = fragment(list, ExtOrderFragment.class).getView().findViewById(R.id.ext_order_list_view);
        idleUntil(() -> orders.getAdapter().getCount() == 1);
        // clickItem goes through performItemClick, so the list's item listener runs as it would on
        // a tap.
        clickItem(orders, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("ExtOrderDetailFragment", next.getStringExtra("name"));

        // The external detail is hosted by OrdersActivity and chosen by the "name" extra the list
        // passed.
        OrdersActivity detail = start(OrdersActivity.class, next);
        assertEquals("EXT0001", text(detail, R.id.no_text_view));
        assertEquals("已发货", text(detail, R.id.status_text_view));
        assertEquals("陈姐", text(detail, R.id.name_text_view));
        assertEquals("上海市示例路2号", text(detail, R.id.address_text_view));
        ListView goods = detail.findViewById(R.id.goods_list_view);
        assertEquals("帆布包", text(row(goods, 0), R.id.goods_name_text_view));
        assertEquals("外部渠道订单", text(detail, R.id.remark_text_view));
        detail.findViewById(R.id.floating_head_image).performClick();
        Intent customer = shadowOf(detail).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), customer.getComponent().getClassName());
        // customer_id is read as a long with a default of 0, so a missing extra would fail against
        // 1.
        assertEquals(1, customer.getLongExtra("customer_id", 0));
    }
}
