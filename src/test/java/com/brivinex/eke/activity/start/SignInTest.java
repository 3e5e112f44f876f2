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

import com.brivinex.eke.activity.AppTestCase;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.SignInActivity;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.controller.business.RecoveryAccountControlActivity;
import com.brivinex.eke.activity.service.WebviewService;
import com.qiakr.lib.manager.common.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J1–J3: the launcher's sign-in screen. */
public class SignInTest extends AppTestCase {
    private SignInActivity screen;

    @Before
    public void launch() throws Exception {
        startServer("login.json");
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
        assertTrue(screen.isFinishing());
        SaleMainTabActivity tabs = Robolectric.buildActivity(SaleMainTabActivity.class, main).setup().get();
        assertEquals(5, ((TabLayout) tabs.findViewById(R.id.main_tab_layout)).getTabCount());
    }

    @Test
    public void refusedSignInSaysWhy() {
        signIn("secret77", false);
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());
        signIn("12345", true);
        assertEquals(app().getString(R.string.tip_password_six), ShadowToast.getTextOfLatestToast());
        signIn("wrong-password", true);
        idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(app().getToken());
    }

    @Test
    public void signUpOpensTheRegisterPageThenSignsIn() {
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.sign_up_text_view).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen).clearNextStartedActivities();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent register = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewUIActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("NormalWebViewFragment", register.getStringExtra("name"));
        Intent registered = new Intent().putExtra("username", "13900000007").putExtra("password", "secret77");
        shadowOf(screen).receiveResult(register, 1026, registered);
        awaitMainScreen();
        // 网页里的 updateToken 用保存的密码重新登录
        String token = app().getToken();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), WebviewService.class),
                Robolectric.setupService(WebviewService.class).onBind(new Intent()));
        Intent page = new Intent(app(), WebViewUIActivity.class).putExtra("name", "NormalWebViewFragment").putExtra("data", "https://my.example/sales/page.html");
        BridgeWebView web = Robolectric.buildActivity(WebViewUIActivity.class, page).setup().get().findViewById(R.id.web_view);
        web.dispatch("updateToken", "{}", null);
        idleUntil(() -> !token.equals(app().getToken()));
        assertEquals(server.table("sessions").getJSONObject(1).getString("token"), app().getToken());
    }

    @Test
    public void forgotPasswordOpensAccountRecovery() {
        screen.findViewById(R.id.forget_password_text_view).performClick();
        assertEquals(RecoveryAccountControlActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
