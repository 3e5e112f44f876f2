/*
 * Tests the lead list screen and a lead's customer list against customers_shop.json, signing in
 * before each test. Rows are checked by building them from the list adapter, and item clicks are
 * checked through the intent each screen starts.
 */
package com.brivinex.eke.activity.customers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivinex.eke.activity.AppTestCase;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.FissionActActivity;
import com.brivinex.eke.activity.controller.SalesmanListActivity;
import com.ycdyng.refreshnestedlayout.RefreshNestedListViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The lead lists and the customers a lead brought in. */
public class CluesTest extends AppTestCase {

    @Before
    public void signedIn() throws Exception {
        startServer("customers_shop.json");
        signIn("13800138000", "eke123456");
    }

    private static String rowText(ListView list, int position, int id) {
        // getView with a null convert view builds a fresh row, so the text reflects the adapter's
        // current data even if the list has not been laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void leadListsOfBothTabsOpenTheLeadsCustomers() {
        SalesmanListActivity activity = Robolectric.setupActivity(SalesmanListActivity.class);
        ListView list = ((RefreshNestedListViewLayout) activity.findViewById(R.id.fissionact_actinfo_rv)).getRefreshableView();
        // The list starts empty and fills once the server answer is handled on the main looper.
        idleUntil(() -> list.getCount() == 1);
        assertEquals("老带新裂变活动", rowText(list, 0, R.id.tv_actcluelist_actname));

        ((TabLayout) activity.findViewById(R.id.fissionact_actinfo_tb)).getTabAt(1).select();
        // The first tab also left one row, so the wait is on row 0's text changing rather than on
        // the count.
        idleUntil(() -> "朋友圈广告".equals(rowText(list, 0, R.id.tv_actcluelist_actname)));
        assertEquals("2024.08.01-2024.08.15", rowText(list, 0, R.id.tv_actcluelist_date));
        // ListView positions count header views, so the first data row sits at
        // getHeaderViewsCount(). A null view is passed because only the position and id are
        // needed.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FissionActActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries type 1 and clue id 2, taken from the second tab's row.
        assertEquals(1, next.getIntExtra("type", -1));
        assertEquals(2L, next.getLongExtra("clueId", 0));
    }

    @Test
    public void leadsCustomerOpensTheCustomerDetail() {
        // Builds the same extras the lead list sends, so this screen is tested without going
        // through the list.
        Intent intent = new Intent(app(), FissionActActivity.class).putExtra("type", 1).putExtra("clueId", 2L);
        FissionActActivity activity = Robolectric.buildActivity(FissionActActivity.class, intent).setup().get();
        ListView list = ((RefreshNestedListViewLayout) activity.findViewById(R.id.salesmanlist_salesinfo_rv)).getRefreshableView();
        idleUntil(() -> list.getCount() == 1);
        assertEquals("Jing", rowText(list, 0, R.id.sales_info_name_tv));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("customer_id", 0));
    }
}
