/*
 * Exercises the share centre, the store activity list, the design screens and the handler for
 * opened push notifications through Robolectric, using a server loaded from share_store.json.
 * Before each test, relative picture paths in four tables are turned into URLs on the server. The
 * salesperson then signs in, and ShareSDK's list of shared items is cleared so each test counts
 * shares from zero. The tests navigate by finding an AdapterView through its adapter class and
 * clicking the first matching item, then wait with idleUntil. They assert on ShareSDK's shared
 * items, the server's shareLogs table, the number of files in DCIM/Camera, toasts and started
 * intents. Activities that another screen starts are not run automatically; the test takes the
 * started intent and builds the activity from it.
 */
package com.brivinex.eke.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.AppTestCase;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.PosterShareAdapter;
import com.brivinex.eke.activity.adapter.ShareItemAdapter2;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.SelectSendCustomerActivity;
import com.brivinex.eke.activity.controller.ShareActivityActivity;
import com.brivinex.eke.activity.controller.ShareCentreActivity;
import com.brivinex.eke.activity.controller.SignInManagerActivity;
import com.brivinex.eke.activity.controller.business.ShareDesignControlActivity;
import com.brivinex.eke.activity.model.vo.ShareItem;
import com.brivinex.eke.activity.view.widget.dialog.ShareHintDialog;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.ycdyng.refreshnestedlayout.RefreshNestedListViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/** Share centre, store poster and my designs, share store activities, push opened → its screen. */
public class ShareJobsTest extends AppTestCase {
    /**
     * Expected toast when no poster can be shared. It is checked for both the store share and the
     * activity-goods share in noPosterAndNoActivityGoodsAreRefused.
     */
    private static final String NO_POSTER = "商家后台未上传分享海报，暂不支持分享！";

    @Before
    public void signInWithImages() throws Exception {
        // The server's tables come from the share_store.json fixture, and each test may edit them
        // before opening a screen.
        startServer("share_store.json");
        // the data's pictures are served by the stand-in
        String host = "http://127.0.0.1:" + server.getPort();
        // Each pair names a table and a picture column. Every non-null value is prefixed with the
        // server's address, while rows without a picture are left as they are.
        for (String[] t : new String[][]{{"stores", "posterPic"}, {"sales", "avatar"}, {"promotions", "posterPic"}, {"designs", "picUrl"}}) {
            for (int i = 0; i < server.table(t[0]).size(); i++) {
                JSONObject row = server.table(t[0]).getJSONObject(i);
                if (row.getString(t[1]) != null) {
                    row.put(t[1], host + row.getString(t[1]));
                }
            }
        }
        signIn("13800138000", "eke123456");
        // ShareSDK's shared items persist across tests, so they are cleared to let every test
        // index them from 0.
        ShareSDK.getSharedItems().clear();
    }

    @Test
    public void storePosterIsComposedSavedSharedAndLogged() {
        // Counts the poster files before sharing, so that exactly one new file can be asserted
        // afterwards.
        int saved = savedPosters();
        ShareCentreActivity centre = Robolectric.buildActivity(ShareCentreActivity.class).setup().get();
        clickItem(centre, ShareItemAdapter2.class, item -> ((ShareItem) item).getAction() == ShareItem.SHARE_STORE);
        // The poster panel appears asynchronously after the store entry is tapped, so the test
        // waits for its grid.
        idleUntil(() -> grid(centre, PosterShareAdapter.class) != null);
        clickItem(centre, PosterShareAdapter.class, item -> ((ShareItem) item).getIcon() == R.drawable.ic_share_bind);

        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareHintDialog);
        // Composing the poster saves exactly one file into DCIM/Camera before the hint dialog
        // shows.
        assertEquals(saved + 1, savedPosters());
        share((ShareHintDialog) ShadowDialog.getLatestDialog());
        // The poster goes to WeChat friends as image data.
        assertEquals(Wechat.NAME, ShareSDK.getSharedItems().get(0).getPlatform());
        assertNotNull(ShareSDK.getSharedItems().get(0).getImageData());
        idleUntil(() -> !server.table("shareLogs").isEmpty());
        // The store share is logged with promotionType 0 and promotionId 1, both compared
        // literally.
        assertEquals(0, server.table("shareLogs").getJSONObject(0).getIntValue("promotionType"));
        assertEquals(1, server.table("shareLogs").getJSONObject(0).getIntValue("promotionId"));

        // 店铺链接分享给 QQ 好友
        clickItem(centre, ShareItemAdapter2.class, item -> ((ShareItem) item).getAction() == ShareItem.SHARE_STORE);
        idleUntil(() -> grid(centre, PosterShareAdapter.class) != null);
        clickItem(centre, PosterShareAdapter.class, item -> ((ShareItem) item).getIcon() == R.drawable.qq);
        // The count is 2 because the poster share is still in the list, and the second item is the
        // QQ link share.
        idleUntil(() -> ShareSDK.getSharedItems().size() == 2);
        assertEquals(QQ.NAME, ShareSDK.getSharedItems().get(1).getPlatform());
    }

    @Test
    public void storeActivityIsSharedAsPosterLinkAndToCustomers() {
        ShareCentreActivity centre = Robolectric.buildActivity(ShareCentreActivity.class).setup().get();
        clickItem(centre, ShareItemAdapter2.class, item -> ((ShareItem) item).getAction() == ShareItem.SHARE_ACTIVITY);
        // Tapping the activity entry only records an intent, so the activity list screen is built
        // from that intent.
        ShareActivityActivity screen = Robolectric.buildActivity(ShareActivityActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        // The ListView sits inside RefreshNestedListViewLayout and is reached through
        // getRefreshableView.
        ListView list = ((RefreshNestedListViewLayout) screen.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        // The fixture has three promotions, and the wait ends once all three rows are loaded.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("夏季T恤限时9折", rowText(list, 0, R.id.activity_title_text_view));

        // 活动海报：带二维码的海报存到相册，分享给微信好友，记下分享
        int saved = savedPosters();
        // The row view is built fresh by the adapter, and its share button opens the poster panel
        // for that promotion.
        row(list, 0).findViewById(R.id.share_text_view).performClick();
        clickItem(screen, PosterShareAdapter.class, item -> ((ShareItem) item).getDesc() == R.string.active_posters);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareHintDialog);
        assertEquals(saved + 1, savedPosters());
        share((ShareHintDialog) ShadowDialog.getLatestDialog());
        // The activity poster is shared as an image, not a link.
        assertEquals(Platform.SHARE_IMAGE, ShareSDK.getSharedItems().get(0).getShareType());
        idleUntil(() -> !server.table("shareLogs").isEmpty());
        // An activity share is logged with promotionType 3, which differs from the store share's
        // 0.
        assertEquals(3, server.table("shareLogs").getJSONObject(0).getIntValue("promotionType"));

        // 活动链接，再发送给顾客（选顾客页）
        row(list, 1).findViewById(R.id.share_text_view).performClick();
        clickItem(screen, PosterShareAdapter.class, item -> ((ShareItem) item).getDesc() == R.string.active_link);
        idleUntil(() -> ShareSDK.getSharedItems().size() == 2);
        // The second row's link points at the activity page with that promotion's id, 2.
        assertEquals("https://my.shop.example/mall5/activity.html?id=2", ShareSDK.getSharedItems().get(1).getUrl());
        row(list, 1).findViewById(R.id.share_text_view).performClick();
        clickItem(screen, PosterShareAdapter.class, item -> ((ShareItem) item).getDesc() == R.string.my_customer);
        // Choosing customers starts SelectSendCustomerActivity for a result. The intent carries a
        // type of 1002 and the share payload.
        Intent send = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectSendCustomerActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(1002, send.getIntExtra("type", 0));
        assertNotNull(send.getSerializableExtra("share_data"));
    }

    @Test
    public void centreBehindTheActivitiesLeavesTheirPosterAlone() {
        // First shares the store to WeChat, so the share centre stays alive behind the activity
        // list that is opened next.
        ShareCentreActivity centre = Robolectric.buildActivity(ShareCentreActivity.class).setup().get();
        clickItem(centre, ShareItemAdapter2.class, item -> ((ShareItem) item).getAction() == ShareItem.SHARE_STORE);
        idleUntil(() -> grid(centre, PosterShareAdapter.class) != null);
        clickItem(centre, PosterShareAdapter.class, item -> ((ShareItem) item).getIcon() == R.drawable.ic_wx_hy);
        idleUntil(() -> ShareSDK.getSharedItems().size() == 1);

        clickItem(centre, ShareItemAdapter2.class, item -> ((ShareItem) item).getAction() == ShareItem.SHARE_ACTIVITY);
        ShareActivityActivity screen = Robolectric.buildActivity(ShareActivityActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        ListView list = ((RefreshNestedListViewLayout) screen.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        int saved = savedPosters();
        row(list, 0).findViewById(R.id.share_text_view).performClick();
        clickItem(screen, PosterShareAdapter.class, item -> ((ShareItem) item).getDesc() == R.string.active_posters);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareHintDialog);
        // Only one poster file is added, even though the centre behind could also react.
        assertEquals(saved + 1, savedPosters());
        // Exactly one ShareHintDialog has been shown, so the centre did not open a second one for
        // the activity's poster.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ShareHintDialog).count());
    }

    @Test
    public void activityGoodsPosterWithAMissingPictureEndsTheWait() {
        // Adds stock 7 with a picture path under /files/ that the server has no file for, then
        // makes promotion 3 (the third row) list only this stock.
        server.table("stocks").add(new JSONObject().fluentPut("id", 7).fluentPut("productId", 70).fluentPut("productName", "纯棉T恤")
                .fluentPut("tagPrice", 99).fluentPut("marketPrice", 89)
                .fluentPut("productPicUrl", "http://127.0.0.1:" + server.getPort() + "/files/missing.png"));
        server.find("promotions", "id", 3).put("stockIds", new JSONArray(List.of(7)));
        ShareActivityActivity screen = Robolectric.buildActivity(ShareActivityActivity.class).setup().get();
        ListView list = ((RefreshNestedListViewLayout) screen.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        row(list, 2).findViewById(R.id.share_text_view).performClick();
        clickItem(screen, PosterShareAdapter.class, item -> ((ShareItem) item).getDesc() == R.string.active_goods);
        // A failed picture download is reported by a toast.
        idleUntil(() -> "图片下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("图片下载失败", ShadowToast.getTextOfLatestToast());
        // The latest dialog, which is the waiting dialog, must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void openedPushOpensItsScreen() {
        // Each call sends a push with a messageType, content and type, and checks which screen
        // starts. Type 2 carries an order id in its content.
        assertEquals(OrderDetailActivity.class.getName(), openPush(2, "{\"orderId\":5}", 107).getComponent().getClassName());
        assertEquals(SignInManagerActivity.class.getName(), openPush(11, null, 0).getComponent().getClassName());
        assertEquals(ShareActivityActivity.class.getName(), openPush(3, null, 36).getComponent().getClassName());
        assertEquals(SaleMainTabActivity.class.getName(), openPush(99, null, 117).getComponent().getClassName());

        // A messageType of 7 with content "1" opens the design screen. Building that screen from
        // the intent shows the design's title and text on two lines.
        Intent design = openPush(7, "1", 0);
        assertEquals(ShareDesignControlActivity.class.getName(), design.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ShareDesignControlActivity.class, design).setup().get();
        TextView text = detail.findViewById(R.id.design_text_view);
        idleUntil(() -> text.getText().length() > 0);
        assertEquals("通勤穿搭\n白T配直筒牛仔裤", text.getText().toString());
    }

    @Test
    public void myDesignsAreListedAndOpenTheirDetail() {
        ShareCentreActivity centre = Robolectric.buildActivity(ShareCentreActivity.class).setup().get();
        // The design entry only records an intent, so ShareDesignControlActivity is built from it.
        clickItem(centre, ShareItemAdapter2.class, item -> ((ShareItem) item).getAction() == ShareItem.SHARE_DESIGN);
        Activity designs = Robolectric.buildActivity(ShareDesignControlActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        ListView list = designs.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // Exactly one design belongs to this salesperson in the fixture.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("通勤穿搭", rowText(list, 0, R.id.design_title_text_view));

        // Clicking the row replaces the list with the design's detail in the same activity, so the
        // wait looks for design_text_view there.
        list.performItemClick(row(list, 0), 0, 0);
        idleUntil(() -> designs.findViewById(R.id.design_text_view) != null
                && ((TextView) designs.findViewById(R.id.design_text_view)).getText().length() > 0);
        assertEquals("通勤穿搭\n白T配直筒牛仔裤", ((TextView) designs.findViewById(R.id.design_text_view)).getText().toString());
    }

    @Test
    public void noPosterAndNoActivityGoodsAreRefused() {
        // The mall config key is written exactly as shown, trailing space included, and set to
        // "dusto" for the store half only.
        SpUtils.putString(app(), "supplier_mall_config ", "dusto");
        // Store 1 loses its posterPic, so sharing the store has no poster to use.
        server.find("stores", "id", 1).remove("posterPic");
        ShareCentreActivity centre = Robolectric.buildActivity(ShareCentreActivity.class).setup().get();
        clickItem(centre, ShareItemAdapter2.class, item -> ((ShareItem) item).getAction() == ShareItem.SHARE_STORE);
        idleUntil(() -> NO_POSTER.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NO_POSTER, ShadowToast.getTextOfLatestToast());

        // The config is cleared again before the activity half, so that refusal must come from the
        // promotion's goods alone.
        SpUtils.putString(app(), "supplier_mall_config ", null);
        // Clears toasts so the wait below cannot match the toast left from the store half.
        ShadowToast.reset();
        ShareActivityActivity screen = Robolectric.buildActivity(ShareActivityActivity.class).setup().get();
        ListView list = ((RefreshNestedListViewLayout) screen.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The third row's promotion has goods without a poster, so sharing its goods is refused
        // with the same toast.
        row(list, 2).findViewById(R.id.share_text_view).performClick();
        clickItem(screen, PosterShareAdapter.class, item -> ((ShareItem) item).getDesc() == R.string.active_goods);
        idleUntil(() -> NO_POSTER.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NO_POSTER, ShadowToast.getTextOfLatestToast());
    }

    /** JPush's broadcast for an opened notification; answers the screen it starts. */
    private Intent openPush(int messageType, String content, int type) {
        // With fastjson's default settings, a null content is left out of the JSON text rather
        // than written as null.
        JSONObject extras = new JSONObject().fluentPut("messageType", messageType).fluentPut("content", content).fluentPut("type", type);
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras.toJSONString()));
        // Runs the main looper so the receiver handles the broadcast and starts its activity
        // before the intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The activity is started from the application context, so the intent is read from the
        // application's shadow.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private void share(ShareHintDialog dialog) {
        // Counts before clicking, then waits for any growth and asserts that exactly one share was
        // added.
        int before = ShareSDK.getSharedItems().size();
        dialog.findViewById(R.id.share_hint_share_button).performClick();
        idleUntil(() -> ShareSDK.getSharedItems().size() > before);
        assertEquals(before + 1, ShareSDK.getSharedItems().size());
    }

    private static int savedPosters() {
        // Poster files are counted in DCIM/Camera on external storage, and a missing folder counts
        // as 0.
        File[] files = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera").listFiles();
        return files == null ? 0 : files.length;
    }

    private static View row(ListView list, int position) {
        // Passing null as the convert view makes the adapter inflate a new row each time, detached
        // from the list.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Taps the first cell of the grid showing adapterType whose item passes which. */
    private static void clickItem(Activity activity, Class<?> adapterType, Predicate<Object> which) {
        // The matching AdapterView must exist; otherwise the test fails here rather than with a
        // NullPointerException.
        AdapterView<ListAdapter> grid = grid(activity, adapterType);
        assertNotNull(grid);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (which.test(adapter.getItem(i))) {
                grid.performItemClick(adapter.getView(i, null, grid), i, i);
                // Only the first matching cell is clicked. If no item matches, an AssertionError
                // ends the test.
                return;
            }
        }
        throw new AssertionError("no such item");
    }

    @SuppressWarnings("unchecked")
    private static AdapterView<ListAdapter> grid(Activity activity, Class<?> adapterType) {
        // Returns the first AdapterView in the window whose adapter is an instance of adapterType,
        // or null if there is none.
        return (AdapterView<ListAdapter>) find(activity.getWindow().getDecorView(),
                v -> v instanceof AdapterView && adapterType.isInstance(((AdapterView<?>) v).getAdapter()));
    }

    /**
     * Searches depth-first in pre-order from view, so a parent is tested before its children and
     * the first match wins. It returns null when nothing matches.
     */
    private static View find(View view, Predicate<View> which) {
        if (which.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
