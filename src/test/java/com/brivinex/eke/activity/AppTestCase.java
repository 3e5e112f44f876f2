/*
 * Base for Robolectric tests that drive the app against a local BackendServer. startServer loads a
 * JSON test resource into a server on a free port and points RequestManager's server property at
 * it. signIn sends the login action and runs the main looper until the answer arrives. After each
 * test, stopServer shuts the server, clears the property, and resets the image loader and the
 * default EventBus. Subclasses must call startServer before signIn, since signIn's request goes to
 * whatever address the property names.
 */
package com.brivinex.eke.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiakr.lib.manager.http.RequestManager;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

/**
 * A job test: the app under Robolectric against the stand-in server, started with the test's own data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Set by startServer and stopped after each test. A test that stops the server itself sets
     * this to null so it is not stopped twice.
     */
    protected BackendServer server;

    protected GuideAppLike app() {
        return (GuideAppLike) RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in with src/test/resources/data/name and points the app at it. */
    protected BackendServer startServer(String name) throws IOException {
        try (InputStream in = AppTestCase.class.getResourceAsStream("/data/" + name)) {
            // Port 0 lets the server take any free port, which is read back with getPort for the
            // property.
            server = BackendServer.start(0, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        return server;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty(RequestManager.SERVER_PROPERTY);
        // image loads still running must not call back into the next test
        ImageLoader.getInstance().destroy();
        // screens of this test stay registered: the next test starts with a new bus
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // Clearing the static field makes the next EventBus.getDefault() build a fresh bus,
            // which drops every subscriber registered during this test.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Catches the sign-in answer (EventBus calls public methods of public classes). */
    public static class SignInAnswer {
        public String answer;

        @Subscribe
        public void onAnswer(HttpResponseEventMessage message) {
            // Other answers on the bus are ignored, so only the login reply fills answer.
            if (UserHttpAction.SALES_LOGIN.equals(message.actionEnum)) {
                answer = (String) message.obj;
            }
        }
    }

    /** Signs in on the stand-in as the sign-in screen does and keeps the answer where the app reads it. */
    protected void signIn(String username, String password) {
        SignInAnswer listener = new SignInAnswer();
        EventBus.getDefault().register(listener);
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        RequestManager.getInstance(app()).send(UserHttpAction.SALES_LOGIN, params, null);
        // The wait ends when answer is set or after idleUntil's ten seconds. In the second case
        // answer is still null when it is saved below.
        idleUntil(() -> listener.answer != null);
        // Unregistering before saving keeps this listener from catching later login answers in the
        // same test.
        EventBus.getDefault().unregister(listener);
        AppUtils.saveLoginInfo(app(), app(), listener.answer, username, password, 0);
    }

    /** Runs the main looper until the condition holds (answers arrive through it), for at most 10 s. */
    protected void idleUntil(BooleanSupplier condition) {
        // The deadline is ten seconds expressed in nanoseconds. nanoTime is used because it does
        // not jump with wall-clock changes.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            // Each pass runs the tasks queued on the paused main looper, then sleeps 10 ms so
            // request threads can post their answers to it.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs anything posted after the condition turned true or the time ran out,
        // so callers see settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
