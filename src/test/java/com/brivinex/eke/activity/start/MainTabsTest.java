/*
 * Drives the main tab screen SaleMainTabActivity and the customer chat through Robolectric, with a
 * server loaded from main_tabs.json and salesperson 13900000008 signed in. It checks the chat
 * session list, the paging of the salesperson's own members, today's store sales and the daily
 * chart, and the sign-out from the personal tab. mainTab builds the activity, selects a tab and
 * drains the main looper. Tests add server rows or database records first and open the tab
 * afterwards, so the tab loads data that already includes them.
 */
package com.brivinex.eke.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.AppTestCase;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.ChatRecordAdapter;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.SignInActivity;
import com.brivinex.eke.activity.db.dao.CustomerChatRecord;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.ListItem;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The main screen's tabs 消息, 会员, 门店 and 我的. */
public class MainTabsTest extends AppTestCase {
    /**
     * One day in milliseconds, used to date an order to the previous day.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void signedIn() throws Exception {
        startServer("main_tabs.json");
        signIn("13900000008", "secret88");
    }

    private ActivityController<SaleMainTabActivity> mainTab(int tab) {
        // Builds the activity through setup, then selects the tab by index.
        ActivityController<SaleMainTabActivity> main = Robolectric.buildActivity(SaleMainTabActivity.class).setup();
        ((TabLayout) main.get().findViewById(R.id.main_tab_layout)).getTabAt(tab).select();
        // Drains the main looper so the selected tab's loading runs before the caller reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private ChatCustomerActivity chat(Intent intent) {
        return Robolectric.buildActivity(ChatCustomerActivity.class, intent).setup().get();
    }

    private void send(ChatCustomerActivity chat, String text) {
        ListView messages = chat.findViewById(R.id.chat_list_view);
        // Records the message count before sending, so the wait ends only once the new message
        // appears.
        int before = messages.getCount();
        ((EditText) chat.findViewById(R.id.chat_input_edit_text)).setText(text);
        chat.findViewById(R.id.chat_send_button).performClick();
        idleUntil(() -> messages.getCount() > before);
    }

    @Test
    public void chatsAreListedNewestFirstAndOpenTheChat() {
        ActivityController<SaleMainTabActivity> main = mainTab(0);
        ListView sessions = main.get().findViewById(R.id.chat_record_list_view);
        // With no chats yet, the list shows its empty view.
        assertEquals(View.VISIBLE, sessions.getEmptyView().getVisibility());
        // Sends one message to customer 901 and then one to 902. Each name is taken from the
        // server's customer row.
        for (long id : new long[]{901, 902}) {
            CustomerVo customer = new CustomerVo();
            customer.setId(id);
            customer.setName(server.find("customers", "id", id).getString("name"));
            send(chat(new Intent(app(), ChatCustomerActivity.class).putExtra("customer_info", customer)), "您好 " + id);
        }
        // Pausing and resuming reloads the session list with the two new chats.
        main.pause().resume();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < sessions.getCount(); i++) {
            names.add(((ChatRecordAdapter) sessions.getAdapter()).getRecord(i).getOtherName());
        }
        // The customer messaged last, 902, is listed first.
        assertEquals(List.of("郑浩", "林芳"), names);

        // Clicking position 0 with a null view opens the chat for the newest session, which is
        // 902.
        sessions.performItemClick(null, 0, 0);
        ChatCustomerActivity chat = chat(shadowOf(main.get()).getNextStartedActivity());
        ListView messages = chat.findViewById(R.id.chat_list_view);
        idleUntil(() -> messages.getCount() == 1);
        @SuppressWarnings("unchecked")
        Map<String, String> row = (Map<String, String>) messages.getItemAtPosition(0);
        // Each message row is a map. The content must be the text sent to 902, and the sender
        // label must begin with the fixed prefix checked here.
        assertEquals("您好 902", row.get("content"));
        assertTrue(row.get("who").startsWith("我  "));
    }

    @Test
    public void groupSendRowShowsItsIconAndTitle() {
        // A record of type 4 with content type 1 is written straight to the database, and the
        // first row must then show the group-send title and load an icon.
        CustomerChatRecord record = new CustomerChatRecord();
        record.setOwner(app().getSalesId());
        record.setType(4);
        record.setContentType(1);
        record.setContent("新品到店");
        record.setSendTime(System.currentTimeMillis());
        record.setUnReadSum(0);
        app().getDaoSession().insert(record);
        ListView sessions = mainTab(0).get().findViewById(R.id.chat_record_list_view);
        View row = sessions.getAdapter().getView(0, null, sessions);
        assertEquals("群发消息", ((TextView) row.findViewById(R.id.talking_name)).getText().toString());
        ImageView icon = row.findViewById(R.id.customer_icon);
        idleUntil(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void membersAreTheSalesPersonsOwnCustomersPageByPage() {
        // Adds 18 customers bound to salesperson 80 in store 800, so that this salesperson's
        // customers fill more than one page.
        for (int i = 0; i < 18; i++) {
            server.table("customers").add(new JSONObject().fluentPut("id", 910 + i).fluentPut("name", "顾客" + i)
                    .fluentPut("relBind", true).fluentPut("salesId", 80).fluentPut("storeId", 800).fluentPut("status", 1));
        }
        SaleMainTabActivity main = mainTab(1).get();
        ListView members = main.findViewById(R.id.member_list_view);
        idleUntil(() -> members.getCount() > 0);
        // The first page holds 18 rows.
        assertEquals(18, members.getCount());
        // Selecting the last row, at index 17, loads the next page.
        members.setSelection(17);
        idleUntil(() -> members.getCount() > 18);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < members.getCount(); i++) {
            names.add(AppUtils.getCustomerName((CustomerVo) ((ListItem) members.getItemAtPosition(i)).data));
        }
        // In total there are 20 rows: the 18 added here plus 2 from the fixture, which sort first.
        // The fixture's customer of another salesperson never appears.
        assertEquals(20, names.size());
        assertEquals(List.of("林芳", "郑先生"), names.subList(0, 2));
        assertFalse(names.contains("他人的顾客"));

        // Position 1 is the second fixture customer, so its detail opens with customer_id 902.
        members.performItemClick(null, 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(902L, detail.getLongExtra("customer_id", 0));
    }

    /**
     * Adds an order for store 800 with the given status, payment and creation time in
     * milliseconds.
     */
    private void order(long id, int status, double payment, long created) {
        server.table("orders").add(new JSONObject().fluentPut("id", id).fluentPut("storeId", 800).fluentPut("status", status)
                .fluentPut("payment", payment).fluentPut("gmtCreate", created));
    }

    @Test
    public void storeShowsTodaysSalesAndTheDailyCharts() {
        long now = System.currentTimeMillis();
        // Today has three orders: 100.5 with status 4, 20 with status 10 and 50 with status 1.
        // Yesterday has 30 with status 4.
        order(1, 4, 100.5, now);
        order(2, 10, 20, now);
        order(3, 1, 50, now);
        order(4, 4, 30, now - DAY);
        SaleMainTabActivity main = mainTab(3).get();
        GridView grid = main.findViewById(R.id.performance_grid_view);
        // Waits until the order-count cell is filled, the second of the two cells read below.
        idleUntil(() -> grid.getAdapter().getView(1, null, grid).<TextView>findViewById(R.id.menu_total_tv).length() > 0);
        // Today's total is 100.5 + 20 = 120.50, so the order with status 1 is not counted.
        assertEquals("120.50", grid.getAdapter().getView(0, null, grid).<TextView>findViewById(R.id.menu_total_tv).getText().toString());
        // The count matches the total, with 2 orders today.
        assertEquals("2", grid.getAdapter().getView(1, null, grid).<TextView>findViewById(R.id.menu_total_tv).getText().toString());

        ViewPager charts = main.findViewById(R.id.performance_view_pager);
        idleUntil(() -> charts.getChildCount() > 0 && ((LineChart) charts.getChildAt(0)).getData() != null);
        // The first page of the pager is a LineChart of seven daily values.
        List<Entry> week = ((LineChart) charts.getChildAt(0)).getData().getDataSets().get(0).getYVals();
        assertEquals(7, week.size());
        // The sixth entry is yesterday's 30, and the last entry is today's 120.5.
        assertEquals(30f, week.get(5).getVal(), 0.001);
        assertEquals(120.5f, week.get(6).getVal(), 0.001);
    }

    @Test
    public void centreShowsWhoIsSignedInAndSignsOut() throws Exception {
        // The token is kept before signing out, so the server can be asked about it afterwards.
        String token = app().getToken();
        SaleMainTabActivity main = mainTab(4).get();
        assertEquals("周导购", main.<TextView>findViewById(R.id.sales_name_text_view).getText().toString());
        assertEquals("导购", main.<TextView>findViewById(R.id.sales_position_text_view).getText().toString());
        assertEquals("东门店", main.<TextView>findViewById(R.id.sales_store_text_view).getText().toString());

        main.findViewById(R.id.sign_out_text_view).performClick();
        // Signing out finishes the main screen, starts SignInActivity and clears both the saved
        // token and the salesperson.
        idleUntil(main::isFinishing);
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(app().getToken());
        assertNull(AppUtils.getSalesBean(app()));
        // Calling the server directly with the old token must be refused with the expired-sign-in
        // message. The answer is passed as the assertion message so a failure shows it.
        String answer = new String(new URL("http://127.0.0.1:" + server.getPort() + "/getStoreSalesTodayInfo.json?token=" + token)
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(answer, answer.contains("登录已失效"));
    }
}
