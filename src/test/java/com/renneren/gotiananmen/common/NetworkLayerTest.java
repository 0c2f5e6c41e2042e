/*
 * Each test gets a stub server of its own, and setUp points Variable's debug switch and URL at it.
 * Two tests drive ShopListModel into failure, once by a server error answer and once by an
 * unreachable address, and check the message and code that reach onFaild. The third sends
 * ScenicListModel's add-user request and checks that this stub answered it. tearDown stops the own
 * server and calls StubTest.server(), which sets URL_USER_CHANGE back to the shared server for
 * tests that run later.
 */
package com.renneren.gotiananmen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.RequestParam;

import com.renneren.gotiananmen.module.home.model.ScenicListModel;
import com.renneren.gotiananmen.module.shop.entry.AddUser;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;
import com.renneren.gotiananmen.module.shop.home.model.ShopListModel;
import com.renneren.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The network layer's error paths (every failure as ApiException(code, text)) and the debug switch sending
 * every host to the stub. Own server instance, so the answers are this test's.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    private StubServer own;
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        own = StubServer.start(0);
        Variable.DEBUG_USER_INTER = true;
        Variable.URL_USER_CHANGE = own.url();
    }

    @After
    public void tearDown() {
        own.stop();
        // Without this, later tests in the same JVM would still send requests to the stopped
        // server.
        StubTest.server();
    }


    @Test
    public void serverErrorCodeReachesCallerWithCodeAndText() {
        // The route builds its answer from the request's class_id; loadGoodsAndFail sends "9", so
        // the text must be "分类不存在:9" and the code "4001".
        own.route("api.php/home/goods/listByclass", r -> StubServer.fail(4001, "分类不存在:" + r.param("class_id")));
        String[] failure = loadGoodsAndFail();
        assertEquals("分类不存在:9", failure[0]);
        assertEquals("4001", failure[1]);
    }

    @Test
    public void networkFailureReachesCallerAsApiExceptionWithCodeAndText() {
        // Port 1 on the loopback address normally has no listener, so the request fails at connect
        // time and must come back with ApiException.CODE_NETWORK and the fixed text.
        Variable.URL_USER_CHANGE = "http://127.0.0.1:1/";
        String[] failure = loadGoodsAndFail();
        assertEquals("网络连接失败，请检查你的网络设置", failure[0]);
        assertEquals(ApiException.CODE_NETWORK, failure[1]);
    }

    /** ShopListModel passes an ApiException's text and code to onFaild, anything else to onOtherFailed. */
    private String[] loadGoodsAndFail() {
        // Index 0 holds the message and index 1 the code; an array lets the anonymous callback
        // write them.
        String[] failure = new String[2];
        // The first argument "9" arrives at the server as class_id, as the route in the first test
        // shows.
        new ShopListModel().getNetData(ctx, "9", "1", "", "", new OnHttpCallWithErrorBack<ShopListEntry, List<String>>() {
            @Override
            public void onSuccessful(ShopListEntry entry, List<String> e) {
                throw new AssertionError("success");
            }

            @Override
            public void onFaild(String msg, String code) {
                failure[0] = msg;
                failure[1] = code;
            }

            @Override
            public void onOtherFailed() {
                // Reaching this means the failure was not turned into an ApiException, which these
                // tests require.
                throw new AssertionError("not an ApiException");
            }
        });
        // It waits on the code; an answer that never arrives makes waitFor throw after 10 s.
        StubTest.waitFor(() -> failure[1] != null);
        return failure;
    }

    @Test
    public void absoluteUrlOfAnotherHostGoesToDebugServer() {
        AtomicReference<String> method = new AtomicReference<>();
        // The handler records the form field "method" and answers with openim_users_add_response
        // holding uid_succ "u1".
        own.rawRoute("router/rest", r -> {
            method.set(r.form.get("method"));
            return Collections.singletonMap("openim_users_add_response", Collections.singletonMap("uid_succ", "u1"));
        });
        RequestParam param = new RequestParam();
        // The value put here must show up in the posted form, which the assertion on method
        // checks.
        param.put("method", "taobao.openim.users.add");
        AtomicReference<AddUser> got = new AtomicReference<>();
        new ScenicListModel(ctx).postAddUser(ctx, param, new OnHttpCallBack<AddUser, List<String>>() {
            @Override
            public void onSuccessful(AddUser addUser, List<String> e) {
                got.set(addUser);
            }

            @Override
            public void onFaild(String errorMsg) {
                throw new AssertionError(errorMsg);
            }

            @Override
            public void onComplecated(String errorMsg) {
            }
        });
        // The callback sets got only on success, so finishing this wait means the request was
        // answered.
        StubTest.waitFor(() -> got.get() != null);
        // A recorded method proves that this stub, not the other host, received the request.
        assertEquals("taobao.openim.users.add", method.get());
        assertNotNull(got.get().openim_users_add_response);
        // error_response must stay null when the body carries only the success part.
        assertNull(got.get().error_response);
    }
}
