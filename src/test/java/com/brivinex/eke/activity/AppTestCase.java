package com.brivinex.eke.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.qiakr.lib.manager.http.RequestManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

/**
 * A job test: the app under Robolectric against the stand-in server, started with the test's own data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected BackendServer server;

    protected GuideAppLike app() {
        return (GuideAppLike) RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in with src/test/resources/data/name and points the app at it. */
    protected BackendServer startServer(String name) throws IOException {
        try (InputStream in = AppTestCase.class.getResourceAsStream("/data/" + name)) {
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
    }

    /** Runs the main looper until the condition holds (answers arrive through it), for at most 10 s. */
    protected void idleUntil(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
