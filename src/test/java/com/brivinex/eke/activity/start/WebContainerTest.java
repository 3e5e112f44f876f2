/*
 * Checks the web container hosting NormalWebViewFragment: the page URL it loads and the handlers
 * its bridge dispatches. Each test signs in with the login.json fixture, registers
 * WebviewService's binder so the activity's service binding connects, and opens one page. call
 * then dispatches a handler by name with its data and lets queued work settle before the test
 * reads the result.
 */
package com.brivinex.eke.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;

import com.brivinex.eke.activity.AppTestCase;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.model.vo.ShareItem;
import com.brivinex.eke.activity.service.WebviewService;
import com.qiakr.lib.manager.common.jsbridge.BridgeWebView;
import com.qiakr.lib.manager.common.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The web container, its bridges and the bound service. */
public class WebContainerTest extends AppTestCase {
    private static final String PAGE = "https://my.example/sales/page.html";
    private BridgeWebView web;

    @Before
    public void openPage() throws Exception {
        startServer("login.json");
        signIn("13900000007", "secret77");
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), WebviewService.class),
                Robolectric.setupService(WebviewService.class).onBind(new Intent()));
        Intent intent = new Intent(app(), WebViewUIActivity.class).putExtra("name", "NormalWebViewFragment").putExtra("data", PAGE);
        WebViewUIActivity activity = Robolectric.buildActivity(WebViewUIActivity.class, intent).setup().get();
        web = (BridgeWebView) activity.findViewById(R.id.web_view);
        idleUntil(() -> true);
    }

    private void call(String handler, String data) {
        web.dispatch(handler, data, null);
        idleUntil(() -> true);
    }

    @Test
    public void pageLoadsWithTheTokenAndABridgeCopiesText() {
        // The page is loaded with the session token appended as a token query parameter.
        assertEquals(PAGE + "?token=" + app().getToken(), shadowOf(web).getLastLoadedUrl());
        // copyMessageText puts its data on the clipboard unchanged.
        call("copyMessageText", "您好，这是新品链接");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("您好，这是新品链接", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // 分销分享菜单里点“复制链接”
        call("QKJSBridgeDistributionShareLink", "{\"url\":\"https://my.example/d/7\",\"title\":\"新品\"}");
        GridView menu = web.getRootView().findViewById(R.id.dialogplus_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((ShareItem) menu.getAdapter().getItem(i)).getDesc() == R.string.copy_link) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        assertEquals("https://my.example/d/7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void updateTokenSignsInAgainAndReloads() {
        String before = app().getToken();
        // updateToken signs in again, replaces the stored token with the one in the sessions
        // table's second row, and reloads the web view exactly once.
        call("updateToken", "{}");
        idleUntil(() -> !before.equals(app().getToken()));
        assertNotEquals(before, app().getToken());
        assertEquals(server.table("sessions").getJSONObject(1).getString("token"), app().getToken());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void boundServiceKeepsThePhoneAndBroadcastsARefresh() {
        // The phone from deliverPhoneEv is kept through SpUtils under the key
        // customer_card_phone_number.
        call("deliverPhoneEv", "{\"phone\":\"13911112222\"}");
        assertEquals("13911112222", SpUtils.getString(app(), "customer_card_phone_number"));
        // A one-element array lets the anonymous receiver set a flag the test can read, since
        // captured locals must be effectively final.
        final boolean[] refreshed = {false};
        // The receiver is registered before dataRefresh is dispatched, so it sees the local
        // broadcast that the handler sends.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed[0] = true;
            }
        }, new IntentFilter("com.qiakr.guide.refresh_store_vist_target"));
        call("dataRefresh", "{}");
        assertTrue(refreshed[0]);
    }
}
