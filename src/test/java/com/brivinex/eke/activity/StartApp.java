package com.brivinex.eke.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivinex.eke.activity.controller.SignInActivity;
import com.qiakr.lib.manager.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import stub.backend.BackendServer;

/**
 * The start command (see README): the stand-in server with its shipped data, the launcher under
 * Robolectric, and what the screen shows. With -Dstart.user and -Dstart.password it types them in
 * and signs in, then shows the next screen or the toast.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8");
        BackendServer server = BackendServer.start(Integer.getInteger("start.port", 0), data);
        System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        System.out.println("stand-in server: http://127.0.0.1:" + server.getPort() + "/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        print(screen);
        String user = System.getProperty("start.user");
        if (user != null) {
            ((EditText) screen.findViewById(R.id.username_edit_text)).setText(user);
            ((EditText) screen.findViewById(R.id.password_edit_text)).setText(System.getProperty("start.password", ""));
            ((CheckBox) screen.findViewById(R.id.cb_selected)).setChecked(true);
            screen.findViewById(R.id.sign_in_button).performClick();
            long deadline = System.nanoTime() + 10_000_000_000L;
            while (shadowOf(screen).peekNextStartedActivity() == null && ShadowToast.shownToastCount() == 0
                    && System.nanoTime() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get());
            } else {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            System.out.println(indent + view.getClass().getSimpleName() + (shown.isEmpty() ? "" : ": " + shown));
        } else if (view.isClickable() || !(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
