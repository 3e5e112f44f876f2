/*
 * Drives the service-task screens in Robolectric against a server started from tasks_service.json,
 * signing in as the sales or manager account first. Screens are judged by what a user reads:
 * texts() lays the window out and gathers visible TextView strings, rows() keeps the task list's
 * children, and find() picks a control out of the row showing a given name. Each test acts, waits
 * with idleUntil for the expected text or state, then checks the screen and the records in server.
 */
package com.brivinex.eke.activity.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.AppTestCase;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.BossTasksActivity;
import com.brivinex.eke.activity.controller.ImageChooserActivity;
import com.brivinex.eke.activity.controller.NinetySeverDetailActivity;
import com.brivinex.eke.activity.controller.SaleTasksActivity;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.service.WebviewService;
import com.qiakr.lib.manager.common.jsbridge.BridgeWebView;
import com.ycdyng.refreshnestedlayout.RefreshNestedListViewLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Service task lists, task detail and confirming a customer, completed customers, web task actions. */
public class ServiceTasksTest extends AppTestCase {
    private static final String SALES = "13900000001";
    private static final String MANAGER = "13900000002";

    /**
     * Every test starts here: the server is started before signIn, and the password follows the
     * account, sales111 for SALES and manager2 for any other username.
     */
    private void signInAs(String username) throws Exception {
        startServer("tasks_service.json");
        signIn(username, SALES.equals(username) ? "sales111" : "manager2");
    }

    /**
     * A host activity plus a fragment name in the "name" extra; one host class is started with
     * different names, e.g. SaleTasksActivity for the task list and for picture upload.
     */
    private Intent named(Class<?> host, String name) {
        return new Intent(app(), host).putExtra("name", name);
    }

    /** The texts the user sees, laid out on a phone-sized screen. */
    private static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Layout is forced because a ListView creates its row views only while laying out; without
        // it the list has no children and rows() and find() see nothing. The exact specs give a
        // 720 by 1600 pixel window every time.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1600);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static List<String> textsIn(Activity activity, int id) {
        // texts() runs only for its layout; its result is discarded and collecting restarts at the
        // view with id.
        texts(activity);
        List<String> out = new ArrayList<>();
        collect(activity.findViewById(id), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view drops its whole subtree, which is how a hidden panel reads as
        // an empty list.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button and EditText are TextView subclasses, so a label or a field's content is
        // collected too.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View find(Activity activity, int id, String text) {
        texts(activity);
        return find(activity.getWindow().getDecorView(), id, text);
    }

    /** The view with id inside the first row that shows text. */
    private static View find(View view, int id, String text) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                List<String> seen = new ArrayList<>();
                collect(child, seen);
                // Only the first child whose visible texts include text is followed, so if text
                // appears in two rows only the earlier one is searched.
                if (seen.contains(text)) {
                    View hit = child.findViewById(id);
                    // Reaching the TextView itself gives null, so the result comes back up to the
                    // lowest group on the path whose findViewById finds id; for a list that is the
                    // button inside the named row, not the first row's.
                    View deeper = find(child, id, text);
                    return deeper != null ? deeper : hit;
                }
            }
        }
        // Null when no child shows text; callers then fail with a NullPointerException at
        // performClick.
        return null;
    }

    private ListView taskList(Activity activity) {
        return ((RefreshNestedListViewLayout) activity.findViewById(R.id.ninetycenter_statuslist_rv)).getRefreshableView();
    }

    private List<String> rows(Activity activity) {
        texts(activity);
        List<String> out = new ArrayList<>();
        ListView list = taskList(activity);
        // Every laid-out child counts, header views included; here each row gives one text, a task
        // name with progress like "新客回访 (1/2)".
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), out);
        }
        return out;
    }

    private void click(Activity activity, int id, List<String> expected) {
        activity.findViewById(id).performClick();
        // Waits for the exact expected rows rather than any change, so rows left from the previous
        // tab cannot end the wait; the assert then shows both lists if they differ.
        idleUntil(() -> rows(activity).equals(expected));
        assertEquals(expected, rows(activity));
    }

    @Test
    public void managerListsStoreAndOwnTasksByStatus() throws Exception {
        signInAs(MANAGER);
        Activity activity = Robolectric.buildActivity(SaleTasksActivity.class, named(SaleTasksActivity.class,
                "NinetyCenterServerFragment")).setup().get();
        idleUntil(() -> !rows(activity).isEmpty());
        assertEquals(List.of("新客回访 (1/2)"), rows(activity));
        // For this manager the ninetycenter_minetask_tv tab empties the list and
        // ninetycenter_complete_tv shows one finished task.
        click(activity, R.id.ninetycenter_minetask_tv, List.of());
        click(activity, R.id.ninetycenter_complete_tv, List.of("生日关怀 (1/1)"));
    }

    @Test
    public void bossListsTheTasksOfAllStores() throws Exception {
        signInAs(MANAGER);
        Activity activity = Robolectric.buildActivity(BossTasksActivity.class, named(BossTasksActivity.class,
                "BossNinetyCenterFragment")).setup().get();
        idleUntil(() -> rows(activity).size() == 2);
        // Two rows, tasks from more than one store, and the ninetycenter_task_root_ll section
        // stays GONE on the boss screen.
        assertEquals(List.of("新客回访 (1/2)", "东街回访 (0/1)"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ninetycenter_task_root_ll).getVisibility());
    }

    @Test
    public void confirmingACustomerFinishesItAndMovesTheProgress() throws Exception {
        signInAs(SALES);
        Activity list = Robolectric.buildActivity(SaleTasksActivity.class, named(SaleTasksActivity.class,
                "NinetyCenterServerFragment")).setup().get();
        idleUntil(() -> !rows(list).isEmpty());
        ListView listView = taskList(list);
        // ListView positions count header views, so the first data row is at
        // getHeaderViewsCount(); Robolectric only records the started intent, so the detail is
        // built from it.
        listView.performItemClick(listView.getChildAt(0), listView.getHeaderViewsCount(), 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NinetySeverDetailActivity.class.getName(), next.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(NinetySeverDetailActivity.class, next).setup().get();
        idleUntil(() -> texts(detail).contains("陈静"));
        List<String> shown = texts(detail);
        assertTrue(shown.containsAll(List.of("新客回访", "50%", "2", "1", "衣服穿着还合适吗？", "7天内成交", "刘洋", "手机号:13700000011")));

        // 陈静 is the customer not yet finished; her confirm button moves progress from 1 of 2 (50%)
        // to 2 of 2 (100%), the complete count to 2 and task 1's finished list on the server to 2
        // entries.
        find(detail, R.id.tv_taskdetail_confirmbtn, "陈静").performClick();
        idleUntil(() -> texts(detail).contains("100%"));
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_ninetyseverdetail_completenum)).getText().toString());
        assertEquals(2, server.find("serviceTasks", "id", 1).getJSONArray("finished").size());
    }

    @Test
    public void completedCustomersOfATask() throws Exception {
        signInAs(SALES);
        Intent intent = new Intent(app(), NinetySeverDetailActivity.class).putExtra("itemId", 1L)
                .putExtra("saletaskId", 3).putExtra("type", 1).putExtra("status", 1);
        Activity detail = Robolectric.buildActivity(NinetySeverDetailActivity.class, intent).setup().get();
        idleUntil(() -> texts(detail).contains("50%"));

        // The complete count opens the completed list inside the same activity; only 刘洋, who is
        // done, is listed.
        detail.findViewById(R.id.tv_ninetyseverdetail_completenum).performClick();
        int list = R.id.cl_ninetysever_completelist_root;
        idleUntil(() -> textsIn(detail, list).contains("刘洋"));
        List<String> shown = textsIn(detail, list);
        assertTrue(shown.containsAll(List.of("已完成名单", "7天内成交", "刘洋")));
        assertFalse(shown.contains("陈静"));

        // Back closes that panel, not the activity: its texts go empty because collect() skips the
        // hidden root.
        detail.findViewById(R.id.im_title_back).performClick();
        idleUntil(() -> textsIn(detail, list).isEmpty());
        assertTrue(textsIn(detail, list).isEmpty());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void webTaskActionsEditTheTaskAndSubmitPictures() throws Exception {
        signInAs(MANAGER);
        // Robolectric does not create services for bindService, so the binder of a WebviewService
        // set up here is registered for that component and the web screen's bind receives it.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), WebviewService.class),
                Robolectric.setupService(WebviewService.class).onBind(new Intent()));
        Intent webIntent = named(WebViewUIActivity.class, "NormalWebViewFragment")
                .putExtra("data", "https://my.shop.example/sales/taskDetail.htm?taskId=31");
        Activity web = Robolectric.buildActivity(WebViewUIActivity.class, webIntent).setup().get();
        BridgeWebView webView = web.findViewById(R.id.web_view);

        // Calls the handler registered under editTaskUrl as page script would; the editor it
        // starts is built from the recorded intent.
        webView.dispatch("editTaskUrl", "{\"taskId\":\"31\"}", null);
        Intent edit = shadowOf(web).getNextStartedActivity();
        Activity boss = Robolectric.buildActivity(BossTasksActivity.class, edit).setup().get();
        TextView title = boss.findViewById(R.id.et_task_title);
        idleUntil(() -> "陈列拍照".equals(title.getText().toString()));
        title.setText("新品陈列拍照");
        // Saving returns RESULT_OK, finishes the editor and writes the new title into the server's
        // task 31.
        boss.findViewById(R.id.right_text_view).performClick();
        idleUntil(boss::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(boss).getResultCode());
        assertEquals("新品陈列拍照", server.find("tasks", "id", 31).getString("title"));

        // uploadPic true with salesTaskId 41 opens the picture upload screen; callbackUrl is the
        // page shown afterwards.
        webView.dispatch("submitTaskUrl", "{\"taskId\":\"31\",\"uploadPic\":true,\"salesTaskId\":\"41\","
                + "\"callbackUrl\":\"/sales/guideTaskDetail.htm?salesTaskId=41\"}", null);
        Activity upload = Robolectric.buildActivity(SaleTasksActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        upload.findViewById(R.id.im_task_add_picture).performClick();
        Intent choose = shadowOf(upload).getNextStartedActivity();
        assertEquals(ImageChooserActivity.class.getName(), choose.getComponent().getClassName());
        File picture = new File(app().getCacheDir(), "shelf.jpg");
        // A real 8 by 8 JPEG is written to the cache directory so the upload has an existing file
        // to read.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<ImageItem> picked = new ArrayList<>(List.of(new ImageItem(picture.getPath())));
        shadowOf(upload).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("data", picked));

        upload.findViewById(R.id.tv_task_submit).performClick();
        JSONObject salesTask = server.find("salesTasks", "id", 41);
        // Waits until sales task 41 has status 1 on the server and the screen is finishing.
        idleUntil(() -> salesTask.getIntValue("status") == 1 && upload.isFinishing());
        assertEquals(1, salesTask.getJSONArray("pics").size());
        Intent page = shadowOf(upload).getNextStartedActivity();
        assertEquals("TaskWebViewFragment", page.getStringExtra("name"));
        assertEquals("https://my.store.example/sales/guideTaskDetail.htm?salesTaskId=41", page.getStringExtra("data"));
    }

    @Test
    public void taskInputChecks() throws Exception {
        signInAs(MANAGER);
        Activity boss = Robolectric.buildActivity(BossTasksActivity.class, named(BossTasksActivity.class,
                "BossAddOrEditTaskFragment").putExtra("add_or_edit", false).putExtra("task_id", "31")).setup().get();
        TextView title = boss.findViewById(R.id.et_task_title);
        idleUntil(() -> title.length() > 0);
        // Two spaces count as no title, so the save is refused with a toast and the editor stays
        // open.
        title.setText("  ");
        boss.findViewById(R.id.right_text_view).performClick();
        assertEquals("请输入任务名称", ShadowToast.getTextOfLatestToast());
        assertFalse(boss.isFinishing());

        Activity upload = Robolectric.buildActivity(SaleTasksActivity.class, named(SaleTasksActivity.class,
                "SaleTaskPictureUploadFragment").putExtra("task_id", "41").putExtra("web_url", "https://my.store.example/t")).setup().get();
        // Submitting with no picture is refused before anything is sent: a toast, no next screen
        // and status still 0.
        upload.findViewById(R.id.tv_task_submit).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(upload).getNextStartedActivity());
        assertEquals(0, server.find("salesTasks", "id", 41).getIntValue("status"));
    }
}
