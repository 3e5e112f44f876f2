/*
 * Exercises the sign-in screen and the screens it leads to against the login.json fixture: a
 * successful sign-in, the desk of work screens, refused input, sign-up through a web page and
 * password recovery. signIn fills in the fixed account, a password and the agreement box, then
 * taps the button. awaitMainScreen waits for the main screen to be started and checks the stored
 * token and sales id against the fixture's session for user 7. Tests that go past sign-in build
 * the next activity themselves from the captured intent.
 */
package com.brivinex.eke.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.brivinex.eke.activity.AppTestCase;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.QuickBillingActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.SignInActivity;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.controller.business.RecoveryAccountControlActivity;
import com.brivinex.eke.activity.service.WebviewService;
import com.qiakr.lib.manager.activity.MultiFragmentActivity;
import com.qiakr.lib.manager.common.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The launcher's sign-in screen. */
public class SignInTest extends AppTestCase {
    private SignInActivity screen;

    @Before
    public void launch() throws Exception {
        startServer("login.json");
        // Both permissions are granted before the screen is created; the sign-up test denies the
        // camera afterwards to drive the permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    private void signIn(String password, boolean agreed) {
        ((EditText) screen.findViewById(R.id.username_edit_text)).setText("13900000007");
        ((EditText) screen.findViewById(R.id.password_edit_text)).setText(password);
        ((CheckBox) screen.findViewById(R.id.cb_selected)).setChecked(agreed);
        screen.findViewById(R.id.sign_in_button).performClick();
    }

    private Intent awaitMainScreen() {
        // Peeking leaves the intent queued, so the wait does not consume it;
        // getNextStartedActivity then takes it.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SaleMainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.find("sessions", "userId", 7).getString("token"), app().getToken());
        assertEquals(70, app().getSalesId());
        return next;
    }

    @Test
    public void signInOpensTheMainScreenAndKeepsTheLogin() {
        signIn("secret77", true);
        Intent main = awaitMainScreen();
        // A successful sign-in finishes the sign-in screen, and the main screen built from the
        // same intent has five tabs.
        assertTrue(screen.isFinishing());
        SaleMainTabActivity tabs = Robolectric.buildActivity(SaleMainTabActivity.class, main).setup().get();
        assertEquals(5, ((TabLayout) tabs.findViewById(R.id.main_tab_layout)).getTabCount());
    }

    @Test
    public void theDeskOpensEachWorkScreen() {
        signIn("secret77", true);
        SaleMainTabActivity tabs = Robolectric.buildActivity(SaleMainTabActivity.class, awaitMainScreen()).setup().get();
        ((TabLayout) tabs.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
        ListView desk = tabs.findViewById(R.id.desk_list_view);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < desk.getCount(); i++) {
            desk.performItemClick(null, i, i);
            Intent next = shadowOf(tabs).getNextStartedActivity();
            // A page is named either by the name extra or, for the shared fragment host, by the
            // fragment class extra. Only the part after the last dot is kept; a name with no dot
            // is kept whole, because lastIndexOf returns -1 and the substring starts at 0.
            String page = next.hasExtra("name") ? next.getStringExtra("name") : next.getStringExtra(MultiFragmentActivity.MULTI_FRAGMENT_CLASS_NAME);
            // getShortClassName drops the package prefix only for classes inside the component's
            // package, so app screens read ".controller.…" while the library host keeps its full
            // name.
            opened.add(desk.getItemAtPosition(i) + " " + next.getComponent().getShortClassName()
                    + (page == null ? "" : " " + page.substring(page.lastIndexOf('.') + 1)));
        }
        assertEquals(Arrays.asList("商品 .controller.GoodsActivity GoodsListViewFragment",
                "订单 .controller.OrdersActivity NewOrderManagerFragment", "分享中心 .controller.ShareCentreActivity",
                "线索 .controller.SalesmanListActivity", "群发 .controller.SaleClientsActivity",
                "储值 com.qiakr.lib.manager.activity.MultiFragmentActivity DepositFragment",
                "快速开单 .controller.QuickBillingActivity", "服务任务 .controller.SaleTasksActivity NinetyCenterServerFragment",
                "门店指标 com.qiakr.lib.manager.activity.MultiFragmentActivity AddMainTargetFragment",
                "默认导购 .controller.SelectDefaultGuideActivity"), opened);

        // Quick billing is also built directly to check the label of its second tab.
        QuickBillingActivity billing = Robolectric.buildActivity(QuickBillingActivity.class).setup().get();
        TabLayout pages = billing.findViewById(R.id.quick_billing_tab_layout);
        assertEquals("不选商品，直接开单", pages.getTabAt(1).getText().toString());
    }

    @Test
    public void refusedSignInSaysWhy() {
        signIn("secret77", false);
        // The first two refusals are read without idling, so they come from checks the screen
        // makes before any request; the wrong password needs the server's reply and is awaited.
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());
        signIn("12345", true);
        // "12345" has five characters, one short of the six the tip asks for.
        assertEquals(app().getString(R.string.tip_password_six), ShadowToast.getTextOfLatestToast());
        signIn("wrong-password", true);
        idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused sign-in stores no token.
        assertNull(app().getToken());
    }

    @Test
    public void signUpOpensTheRegisterPageThenSignsIn() {
        // With the camera denied, tapping sign-up asks for permissions; the captured request is
        // answered below as if granted.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.sign_up_text_view).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Anything started so far is dropped, so the next started activity can only come from the
        // permission result.
        shadowOf(screen).clearNextStartedActivities();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent register = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewUIActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("NormalWebViewFragment", register.getStringExtra("name"));
        Intent registered = new Intent().putExtra("username", "13900000007").putExtra("password", "secret77");
        // Delivers the register page's result under request code 1026 with the new account's
        // username and password, which the screen uses to sign in.
        shadowOf(screen).receiveResult(register, 1026, registered);
        awaitMainScreen();
        // 网页里的 updateToken 用保存的密码重新登录
        String token = app().getToken();
        // Registers the service's binder so that the web activity's binding to WebviewService
        // connects under Robolectric.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), WebviewService.class),
                Robolectric.setupService(WebviewService.class).onBind(new Intent()));
        Intent page = new Intent(app(), WebViewUIActivity.class).putExtra("name", "NormalWebViewFragment").putExtra("data", "https://my.example/sales/page.html");
        BridgeWebView web = Robolectric.buildActivity(WebViewUIActivity.class, page).setup().get().findViewById(R.id.web_view);
        web.dispatch("updateToken", "{}", null);
        idleUntil(() -> !token.equals(app().getToken()));
        // The new token is the sessions table's second row, index 1, not the first sign-in's.
        assertEquals(server.table("sessions").getJSONObject(1).getString("token"), app().getToken());
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatSignsIn() {
        screen.findViewById(R.id.forget_password_text_view).performClick();
        Intent recovery = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecoveryAccountControlActivity.class.getName(), recovery.getComponent().getClassName());
        RecoveryAccountControlActivity page = Robolectric.buildActivity(RecoveryAccountControlActivity.class, recovery).setup().get();
        ((EditText) page.findViewById(R.id.phone_edit_text)).setText("13900000007");
        page.findViewById(R.id.get_verify_code_button).performClick();
        // Requesting a code makes the server store one for the phone number, and the test reads it
        // from the table.
        idleUntil(() -> server.find("verifyCodes", "mobile", "13900000007") != null);
        String code = server.find("verifyCodes", "mobile", "13900000007").getString("code");

        ((EditText) page.findViewById(R.id.verify_code_edit_text)).setText(code.equals("123456") ? "654321" : "123456");
        ((EditText) page.findViewById(R.id.new_password_edit_text)).setText("newpass88");
        page.findViewById(R.id.confirm_button).performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.verify_code_edit_text)).setText(code);
        page.findViewById(R.id.confirm_button).performClick();
        // The correct code finishes the recovery screen with the success toast; signing in with
        // the new password must then reach the main screen.
        idleUntil(page::isFinishing);
        assertEquals(app().getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        signIn("newpass88", true);
        awaitMainScreen();
    }
}
