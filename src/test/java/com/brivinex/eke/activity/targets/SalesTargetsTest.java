/*
 * Covers the sales-target screens against two fixtures: targets_sales.json for the sales list and
 * the default guide, and targets_quota.json for creating and dividing store targets.
 * openTargetHost shows target fragments inside MultiFragmentActivity. openAddTarget waits until
 * the new-target screen has both its rows and the store's sales list. openSplit sets the 新增会员
 * total and opens its evenly divided split list, whose rows are 1-based because row 0 is a header.
 * Results are checked in the server's quotas and quotaItems tables, with objectives flattening
 * each split into "salesId:objective" strings.
 */
package com.brivinex.eke.activity.targets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.AppTestCase;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.SalesListActivity;
import com.brivinex.eke.activity.controller.SelectDefaultGuideActivity;
import com.brivinex.eke.activity.model.dto.QuotaSaleGroup;
import com.brivinex.eke.activity.model.dto.QuotaSalesInfo;
import com.brivinex.eke.activity.model.vo.QuotaSettingBean;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.view.fragment.target.AddMainTargetFragment;
import com.brivinex.eke.activity.view.fragment.target.DivideNumberTargetForSalesFragment;
import com.brivinex.eke.activity.view.widget.SubTargetItemView;
import com.qiakr.lib.manager.activity.MultiFragmentActivity;
import com.qiakr.lib.manager.common.utils.TimeUtils;
import com.ycdyng.refreshnestedlayout.RefreshNestedListViewLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pick a sales person, the default guide, a new store target and its split among the staff. */
public class SalesTargetsTest extends AppTestCase {

    /**
     * Builds the activity through setup, so it is created, started and resumed before the test
     * uses it.
     */
    private <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void signIn() {
        signIn("13800138000", "eke123456");
    }

    private static <T extends View> T find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The shown row of a list, scrolled to when off screen. */
    private View row(AdapterView<?> list, int position) {
        // A row is on screen only if the child at its offset from the first visible position
        // exists. For example, with positions 0 to 9 shown, position 18 maps to child 18, which is
        // null, so the list scrolls there and lets layout run before the lookup is repeated.
        if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
            list.setSelection(position);
            idleUntil(() -> true);
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void clickItem(AdapterView<?> list, int position) {
        // Passes the row's view and its item id, the same arguments a real tap supplies, so
        // listeners that read the view get one.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    private Activity openTargetHost(Class<?> page, Intent extras) {
        // The extras are copied first and the fragment class name is put afterwards, so it
        // replaces any class name the extras carry.
        Intent intent = new Intent(app(), MultiFragmentActivity.class).putExtras(extras);
        intent.putExtra(MultiFragmentActivity.MULTI_FRAGMENT_CLASS_NAME, page.getName());
        return start(MultiFragmentActivity.class, intent);
    }

    /** The new-target screen with its rows loaded: 销售额 (required, money) and 新增会员 (optional, count). */
    private Activity openAddTarget() {
        Activity activity = openTargetHost(AddMainTargetFragment.class, new Intent());
        LinearLayout rows = find(activity, R.id.core_container_linear_layout);
        // Waiting only for the two rows could leave salesList empty when a split is opened.
        idleUntil(() -> rows.getChildCount() == 2 && !salesOf(activity).isEmpty());
        return activity;
    }

    /** The store's sales list comes in its own answer; the split needs it. */
    private static List<?> salesOf(Activity activity) {
        try {
            // The hosted fragment sits in android.R.id.content. Its private salesList field is
            // read by reflection, and any reflection failure fails the test as an AssertionError.
            Fragment page = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
            Field field = AddMainTargetFragment.class.getDeclaredField("salesList");
            field.setAccessible(true);
            return (List<?>) field.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static SubTargetItemView targetRow(Activity activity, int index) {
        return (SubTargetItemView) ((LinearLayout) find(activity, R.id.core_container_linear_layout)).getChildAt(index);
    }

    private static JSONArray objectives(JSONObject item) {
        JSONArray out = new JSONArray();
        for (Object o : item.getJSONArray("quotaSales")) {
            // Each split entry becomes "salesId:objective", with the objective read as a double,
            // so 500 reads "500.0" and 50.01 reads "50.01".
            out.add(((JSONObject) o).getLongValue("salesId") + ":" + ((JSONObject) o).getDoubleValue("objective"));
        }
        return out;
    }

    /**
     * Scans quotaItems for the item of one quota with the given setting code; returns null when
     * none matches.
     */
    private JSONObject item(long quotaId, String code) {
        for (Object o : server.table("quotaItems")) {
            JSONObject item = (JSONObject) o;
            if (item.getLongValue("quotaId") == quotaId && code.equals(item.getString("settingCode"))) {
                return item;
            }
        }
        return null;
    }

    /** Taps the minus (less) or plus of the count column on the split row of a sales person (1-based, after the header). */
    private void step(ListView list, int position, boolean more) {
        row(list, position).findViewById(more ? R.id.second_more_image_view : R.id.second_less_image_view).performClick();
        idleUntil(() -> true);
    }

    private String count(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.second_input_text_view)).getText().toString();
    }

    /** From the new-target screen: 新增会员 set to total, split opened by its button and divided evenly. */
    private ListView openSplit(Activity activity, String total) {
        // The total is set before the divide button is pressed, so the split screen opens with it,
        // as the total_input_edit_text check confirms. Auto-divide then spreads it evenly, e.g. 10
        // into 5 and 5.
        targetRow(activity, 1).setTotalString(total);
        targetRow(activity, 1).findViewById(R.id.sub_target_divide_button).performClick();
        idleUntil(() -> activity.findViewById(R.id.sales_list_view) != null);
        ListView list = find(activity, R.id.sales_list_view);
        assertEquals(total, ((EditText) find(activity, R.id.total_input_edit_text)).getText().toString());
        find(activity, R.id.auto_divide_text_view).performClick();
        idleUntil(() -> true);
        return list;
    }

    @Test
    public void salesListPagesAndReturnsThePickedSales() throws Exception {
        startServer("targets_sales.json");
        signIn();
        SalesListActivity activity = start(SalesListActivity.class, new Intent(app(), SalesListActivity.class));
        ListView list = ((RefreshNestedListViewLayout) find(activity, R.id.refresh_nested_layout)).getRefreshableView();
        // The first page holds 18 sales people; selecting row 17, the last one loaded, fetches the
        // next page, which adds the 19th.
        idleUntil(() -> list.getCount() == 18);
        assertEquals("王小美", ((TextView) row(list, 0).findViewById(R.id.name_text_view)).getText().toString());

        list.setSelection(17);
        idleUntil(() -> list.getCount() == 19);
        assertEquals(19, list.getCount());

        clickItem(list, 18);
        // Tapping a sales person finishes the list with RESULT_OK and the picked Sales serialized
        // under the data extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Sales picked = (Sales) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals(19, picked.getId());
        assertEquals("导购19", picked.getName());
    }

    @Test
    public void defaultGuideIsKeptAndShownAgain() throws Exception {
        startServer("targets_sales.json");
        signIn();
        SelectDefaultGuideActivity activity = start(SelectDefaultGuideActivity.class, new Intent(app(), SelectDefaultGuideActivity.class));
        ListView list = find(activity, R.id.content_list_view);
        idleUntil(() -> list.getCount() == 19);
        // 没选过时本人就是默认导购
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.select_image_view).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.select_image_view).getVisibility());

        // Selecting row 1 and leaving by the back button saves that guide, read back through
        // AppUtils.getDefaultGuide with 1 as its second argument.
        row(list, 1).performClick();
        find(activity, R.id.back_image_view).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("李店长", AppUtils.getDefaultGuide(app(), 1).getName());

        // A fresh screen must show the saved choice, so the mark moves from row 0 to row 1.
        SelectDefaultGuideActivity again = start(SelectDefaultGuideActivity.class, new Intent(app(), SelectDefaultGuideActivity.class));
        ListView shown = find(again, R.id.content_list_view);
        idleUntil(() -> shown.getCount() == 19);
        assertEquals(View.VISIBLE, row(shown, 1).findViewById(R.id.select_image_view).getVisibility());
        assertEquals(View.INVISIBLE, row(shown, 0).findViewById(R.id.select_image_view).getVisibility());
    }

    @Test
    public void newMonthTargetIsCreatedWithAnEvenSplit() throws Exception {
        startServer("targets_quota.json");
        signIn();
        Activity activity = openAddTarget();
        GridView board = find(activity, R.id.data_board_grid_view);
        // The data board starts with one option, which is tapped later and so lands in the quota's
        // whiteBoard.
        assertEquals(1, board.getCount());

        // 周期选“月目标”，时间为本月
        find(activity, R.id.first_target_time_button).performClick();
        idleUntil(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Item 1 of the period dialog picks the month period; the second time button then shows
        // this month followed by the current-month marker.
        clickItem((ListView) dialog.findViewById(R.id.time_list_view), 1);
        String month = TimeUtils.formatMonth(System.currentTimeMillis());
        assertEquals(month + " (本月)", ((TextView) find(activity, R.id.second_target_time_button)).getText().toString());

        clickItem(board, 0);
        // Both totals are set without opening a split, so submitting divides each of them evenly.
        targetRow(activity, 0).setTotalString("1000");
        targetRow(activity, 1).setTotalString("11");
        find(activity, R.id.add_sub_target_button).performClick();
        idleUntil(() -> "创建成功.".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(activity.isFinishing());
        // The new quota gets id 2, after the fixture's single quota; it is named by the month and
        // spans the TimeUtils month start and end.
        JSONObject quota = server.find("quotas", "id", 2);
        assertEquals(month, quota.getString("quotaName").trim());
        assertEquals(TimeUtils.getMonthStartTime(0), quota.getLongValue("beginTime"));
        assertEquals(TimeUtils.getMonthEndTime(0), quota.getLongValue("endTime"));
        assertEquals("[\"invite_visit\"]", quota.getString("whiteBoard"));
        // 平均分给两人，除不尽的余数算给自己
        assertEquals(Arrays.asList("1:500.0", "2:500.0"), objectives(item(2, "sale_money")));
        // 1000 / 2 gives 500 each; 11 = 2 × 5 + 1, so salesId 1 gets 6 and salesId 2 gets 5.
        assertEquals(Arrays.asList("1:6.0", "2:5.0"), objectives(item(2, "new_customer")));
    }

    @Test
    public void decimalTotalIsSplitAgainAfterARefusedSubmit() throws Exception {
        startServer("targets_quota.json");
        signIn();
        Activity activity = openAddTarget();
        targetRow(activity, 0).setTotalString("100");
        targetRow(activity, 1).setTotalString("0");
        find(activity, R.id.add_sub_target_button).performClick();
        // The 0 for new members is refused on tap, before any request, so the toast is read
        // without idling.
        assertEquals("新增会员需要设定有效值", ShadowToast.getTextOfLatestToast());

        // 销售额保留两位小数：改过的总额重新平分到分
        targetRow(activity, 0).setTotalString("100.02");
        // An empty optional total is accepted. The sales total 100.02 divides into 50.01 and
        // 50.01, so the refused earlier total of 100 leaves no stale 50.0 split behind.
        targetRow(activity, 1).setTotalString("");
        find(activity, R.id.add_sub_target_button).performClick();
        idleUntil(() -> "创建成功.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("1:50.01", "2:50.01"), objectives(item(2, "sale_money")));
    }

    @Test
    public void splitByHandGoesBackToTheNewTarget() throws Exception {
        startServer("targets_quota.json");
        signIn();
        Activity activity = openAddTarget();
        ListView list = openSplit(activity, "10");
        // Row 1 is the signed-in sales person, marked as self, and the even split of 10 gives it
        // 5.
        assertEquals("王小美 (自己)", ((TextView) row(list, 1).findViewById(R.id.sale_name_text_view)).getText().toString());
        assertEquals("5", count(list, 1));
        // Plus on row 1 and minus on row 2 move one member across, and 6 + 4 still makes 10.
        step(list, 1, true);
        step(list, 2, false);
        assertEquals("6", count(list, 1));
        assertEquals("4", count(list, 2));

        // Next removes the split list, returns to the new-target screen and keeps the member total
        // at 10.
        find(activity, R.id.next_button).performClick();
        idleUntil(() -> activity.findViewById(R.id.sales_list_view) == null);
        assertEquals("10", targetRow(activity, 1).getTotalString());

        targetRow(activity, 0).setTotalString("300");
        find(activity, R.id.add_sub_target_button).performClick();
        idleUntil(() -> "创建成功.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("1:6.0", "2:4.0"), objectives(item(2, "new_customer")));
        // The hand split is kept for new members, while the sales amount, never split by hand, is
        // divided evenly: 300 / 2 = 150 each.
        assertEquals(Arrays.asList("1:150.0", "2:150.0"), objectives(item(2, "sale_money")));
    }

    @Test
    public void existingTargetIsDividedAgain() throws Exception {
        startServer("targets_quota.json");
        signIn();
        QuotaSettingBean setting = new QuotaSettingBean();
        setting.setSettingCode("new_customer");
        setting.setSettingName("新增会员");
        setting.setUnit("人");
        QuotaSaleGroup saved = new QuotaSaleGroup();
        saved.setQuotaSales(new ArrayList<>());
        for (long salesId = 1; salesId <= 2; salesId++) {
            QuotaSalesInfo info = new QuotaSalesInfo();
            info.setSalesId(salesId);
            info.setObjective(5);
            saved.getQuotaSales().add(info);
        }
        // Opens the split directly for quota item 5 with type 1, a total of 10 and a saved split
        // of 5 each for salesId 1 and 2.
        Intent extras = new Intent().putExtra("type", 1).putExtra("quota_item_id", 5L).putExtra("data", "10")
                .putExtra("sub_target_setting", setting).putExtra("sub_target_list", saved);
        Activity activity = openTargetHost(DivideNumberTargetForSalesFragment.class, extras);
        ListView list = find(activity, R.id.sales_list_view);
        // Three rows: the header and the two sales people of the saved split.
        idleUntil(() -> list.getCount() == 3);
        assertEquals("5", count(list, 1));
        assertEquals("李店长", ((TextView) row(list, 2).findViewById(R.id.sale_name_text_view)).getText().toString());

        // Minus on row 1 and plus on row 2 turn 5 and 5 into 4 and 6; next saves this to quota
        // item 5 and closes the screen.
        step(list, 1, false);
        step(list, 2, true);
        find(activity, R.id.next_button).performClick();
        idleUntil(() -> "重新分配成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("1:4.0", "2:6.0"), objectives(server.find("quotaItems", "id", 5)));
    }

    @Test
    public void targetInputIsChecked() throws Exception {
        startServer("targets_quota.json");
        signIn();
        Activity activity = openAddTarget();
        View submit = find(activity, R.id.add_sub_target_button);
        // Validation runs on tap, so each toast is read at once; an empty sales total is also set
        // as the field's error.
        submit.performClick();
        assertEquals("销售额不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("销售额不能为空", targetRow(activity, 0).getTotalEditText().getError().toString());

        targetRow(activity, 0).setTotalString("0");
        submit.performClick();
        assertEquals("销售额需要设定有效值", ShadowToast.getTextOfLatestToast());
        targetRow(activity, 0).setTotalString("100");
        targetRow(activity, 1).setTotalString("0");
        submit.performClick();
        assertEquals("新增会员需要设定有效值", ShadowToast.getTextOfLatestToast());

        ListView list = openSplit(activity, "10");
        // From the even 5 and 5, one plus gives 6 + 5 = 11, one over the total. Undoing it and
        // taking one from row 2 gives 5 + 4 = 9, one short.
        step(list, 1, true);
        find(activity, R.id.next_button).performClick();
        assertEquals("超出总目标1人", ShadowToast.getTextOfLatestToast());
        step(list, 1, false);
        step(list, 2, false);
        find(activity, R.id.next_button).performClick();
        assertEquals("尚未拆分完1人", ShadowToast.getTextOfLatestToast());
        ((EditText) find(activity, R.id.total_input_edit_text)).setText("0");
        step(list, 1, true);
        assertEquals("请设置新增会员", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> true);
        // Every submit was refused, so the quotas table still holds only the fixture's one quota.
        assertEquals(1, server.table("quotas").size());
    }
}
