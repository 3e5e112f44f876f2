/*
 * Checks how RequestManager turns a login request into an EventBus answer, and how it rewrites
 * URLs. The test instance subscribes to the default bus before each test and unsubscribes after,
 * collecting every HttpResponseEventMessage. login clears that list, sends the login action and
 * waits for exactly one answer. The envelope test runs through success, a refused password and an
 * unreachable server using that same helper.
 */
package com.brivinex.eke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.qiakr.lib.manager.http.RequestManager;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The request path: an HttpAction's URL, pointed at this machine, answered through EventBus. */
public class RequestManagerTest extends AppTestCase {
    /**
     * Filled on the main looper through onAnswer. login clears it before each request, so index 0
     * is that request's answer.
     */
    private final List<HttpResponseEventMessage> answers = new ArrayList<>();

    @Subscribe
    public void onAnswer(HttpResponseEventMessage message) {
        answers.add(message);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    private HttpResponseEventMessage login(String password, Bundle data) {
        Map<String, String> params = new HashMap<>();
        params.put("username", "13900000007");
        params.put("password", password);
        answers.clear();
        RequestManager.getInstance(app()).send(UserHttpAction.SALES_LOGIN, params, data);
        idleUntil(() -> !answers.isEmpty());
        // Exactly one answer per request is expected; a second message would mean a duplicate
        // delivery.
        assertEquals(1, answers.size());
        assertSame(UserHttpAction.SALES_LOGIN, answers.get(0).actionEnum);
        return answers.get(0);
    }

    @Test
    public void envelopeGivesSuccessNotZeroAndFail() throws Exception {
        startServer("login.json");
        Bundle data = new Bundle();
        HttpResponseEventMessage ok = login("secret77", data);
        assertEquals(EventStatusEnum.SUCCESS.ordinal(), ok.eventType);
        assertEquals("13900000007", JSON.parseObject((String) ok.obj).getString("account"));
        // The Bundle given to send comes back on the answer as the same object, not a copy.
        assertSame(data, ok.getData());

        HttpResponseEventMessage refused = login("wrong-password", null);
        assertEquals(EventStatusEnum.NOT_ZERO.ordinal(), refused.eventType);
        assertTrue(JSON.parseObject((String) refused.obj).containsKey("errmsg"));

        // With the server stopped the request cannot connect, so the answer is a FAIL event and
        // not a server reply.
        server.stop();
        HttpResponseEventMessage failed = login("secret77", null);
        assertEquals(EventStatusEnum.FAIL.ordinal(), failed.eventType);
        // The server is already stopped here, and clearing the field keeps stopServer from
        // stopping it again.
        server = null;
    }

    @Test
    public void serverSettingReplacesSchemeAndHost() {
        String url = UserHttpAction.SALES_LOGIN.getUrl();
        // With no server property set, the URL comes back unchanged. Once the property is set,
        // scheme, host and port are replaced and the path is kept.
        assertEquals(url, RequestManager.resolveUrl(url));
        System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:8181");
        assertEquals("http://127.0.0.1:8181/sales/login.json", RequestManager.resolveUrl(url));
    }
}
