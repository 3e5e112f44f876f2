/*
 * Runs the app's sign-in screen under Robolectric against a BackendServer loaded from
 * stubs/server/data.json, printing each screen as an indented list of visible views. start can
 * fill in and submit the sign-in form, then follows each comma-separated text in start.tap. For
 * each text, tap finds the visible TextView showing it and clicks that view or its nearest
 * clickable ancestor. next then waits for any started activity, builds it, waits until the printed
 * tree stops changing, and prints it with the latest toast. Each step replaces the current screen,
 * so every tap searches only the screen the previous step left.
 */
package com.brivinex.eke.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stub.backend.BackendServer;

/**
 * The start command (see README): the stand-in server with its shipped data, the launcher under
 * Robolectric, and what the screen shows. With -Dstart.user and -Dstart.password it types them in
 * and signs in, then shows the next screen or the toast. With -Dstart.tap=text[,text...] it taps in
 * turn the view showing each text (a tab, a list entry, a button) and shows each screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The path is relative to the process working directory.
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8");
        // start.port defaults to 0, which lets the server pick any free port; the chosen port is
        // printed below.
        BackendServer server = BackendServer.start(Integer.getInteger("start.port", 0), data);
        System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        System.out.println("stand-in server: http://127.0.0.1:" + server.getPort() + "/");
        // Granting storage and camera up front makes the app's permission checks succeed without a
        // prompt.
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
            // Waits up to ten seconds for either a started activity or any toast, idling the main
            // looper so the login answer gets handled.
            long deadline = System.nanoTime() + 10_000_000_000L;
            while (shadowOf(screen).peekNextStartedActivity() == null && ShadowToast.shownToastCount() == 0
                    && System.nanoTime() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // next builds the screen that sign-in started, or keeps the sign-in screen when only a
            // toast appeared.
            screen = next(screen);
        }
        String taps = System.getProperty("start.tap", "");
        // An empty property gives no taps; splitting an empty string would give one empty text
        // instead.
        for (String text : taps.isEmpty() ? new String[0] : taps.split(",")) {
            System.out.println("-- tap: " + text);
            if (!tap(screen.getWindow().getDecorView(), text)) {
                System.out.println("no view shows: " + text);
                // Once a text matches no visible view, the remaining texts are skipped.
                break;
            }
            screen = next(screen);
        }
        server.stop();
    }

    /** The screen that the last action opened (or the same one), once its answers are in; printed with the last toast. */
    private static Activity next(Activity screen) throws Exception {
        // a tap that sends a request opens the next screen once its answer is in
        for (int i = 0; i < 20 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            // Up to 20 rounds of 50 ms looper time plus 50 ms sleep, about two seconds, for a
            // request's answer to start the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // getNextStartedActivity removes the intent it returns, so the same start is not handled
        // again by a later call.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            // The activity class is loaded by the name in the intent's component and built with
            // that same intent, so its extras reach the new screen.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        String shown = "";
        long deadline = System.nanoTime() + 10_000_000_000L;
        // Ends after ten rounds in a row with an identical dump, or after ten seconds. A changed
        // dump resets the counter to 0, and since shown starts empty, the first non-empty dump
        // always resets it.
        for (int still = 0; still < 10 && System.nanoTime() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // drawing runs the scrolls that are under way (a pager moving to its tab)
            screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            Thread.sleep(50);
            String now = dump(screen.getWindow().getDecorView(), "  ");
            still = now.equals(shown) ? still + 1 : 0;
            shown = now;
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(shown);
        // ShadowToast keeps the latest toast across steps, so the printed toast may come from an
        // earlier step.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return screen;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.print(dump(activity.getWindow().getDecorView(), "  "));
    }

    private static String dump(View view, String indent) {
        // Views that are hidden or clipped entirely off screen are left out, together with all
        // their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint in parentheses, so an empty field prints as its
            // class name followed by the bracketed hint.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            out.append(indent).append(view.getClass().getSimpleName()).append(shown.isEmpty() ? "" : ": " + shown).append('\n');
        } else if (view.isClickable() || !(view instanceof ViewGroup)) {
            out.append(indent).append(view.getClass().getSimpleName()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(dump(group.getChildAt(i), indent + "  "));
            }
        }
        return out.toString();
    }

    /** Taps the view that shows text on the screen: a list row as an item click, else its nearest clickable view. */
    private static boolean tap(View root, String text) {
        View view = find(root, text);
        // Walks from the matched view up through its ancestors. The first one whose parent is an
        // AdapterView, or that is itself clickable, receives the action.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A row inside a list is clicked through performItemClick, so the list's item listener
            // receives the position and id.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
            if (v.isClickable()) {
                return v.performClick();
            }
        }
        // Also reached when find returned null, so an unmatched text gives false.
        return false;
    }

    private static View find(View view, String text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        // The whole text must match exactly; a partial text finds nothing.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                // The search is depth-first in child order, so the first match in layout order
                // wins.
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
