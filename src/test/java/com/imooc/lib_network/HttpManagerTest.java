/*
 * Tests the shared HttpManager against an in-process JDK HttpServer on a free loopback port. setUp
 * points the manager at that server and builds the Api service. Each test then sets the volatile
 * status and body that the server's handler answers with, and run() subscribes a Recorder and
 * pumps the main looper until a callback arrives. The handler also captures the Authorization
 * header, so tests can check which token went out. Token state lives in the TokenManager
 * singleton, so it is cleared before and after every test.
 */
package com.imooc.lib_network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.ft_login.manager.TokenManager;
import com.imooc.ft_login.model.TokenModel;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.model.user.TokenBean;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.HttpManager;
import com.imooc.lib_network.retrofit.HttpResult;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * HttpManager's rules against a local server: every decoded answer reaches onSuccess on the main
 * thread, failures reach onError, a 401 also posts LogoutEvent(code 0), and the token is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpManagerTest {

    /**
     * Both methods hit the same path, so one server context serves either; token() decodes the
     * body as a TokenModel rather than the HttpResult envelope.
     */
    interface Api {
        @GET("/x") Call<HttpResult<String>> x();
        @GET("/x") Call<TokenModel> token();
    }

    public static class LogoutSubscriber {
        final List<LogoutEvent> events = new ArrayList<>();
        @Subscribe public void onLogout(LogoutEvent event) { events.add(event); }
    }

    /**
     * Records whichever callback fires. code starts at -100 so that an untouched Recorder is told
     * apart from the real codes 0, 1, 401 and -1, and done is set last so run() stops polling only
     * after the other fields are written.
     */
    static class Recorder extends HCallback<String> {
        boolean done, error, onMain;
        String data, msg;
        int code = -100;
        IHttpResult result;

        @Override
        public void onSuccess(String data, int code, String msg, IHttpResult result) {
            this.data = data; this.code = code; this.msg = msg; this.result = result;
            // The thread is only known inside the callback; the first test asserts it is the main
            // one.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onError(int code, String msg) {
            // HCallback's own onError handling runs before the code and message are recorded.
            super.onError(code, msg);
            this.code = code; this.msg = msg;
            error = true; done = true;
        }
    }

    private Application app;
    private HttpServer server;
    /**
     * Written on the test thread and read on the server's handler thread (authorization the other
     * way round), hence volatile.
     */
    private volatile int status;
    private volatile String body;
    private volatile String authorization;
    private Api api;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Debug mode makes ARouter scan for its routes instead of first comparing the app's version.
        ARouter.openDebug();
        ARouter.init(app);
        // Each test starts with no stored token, which the first test relies on to expect no
        // Authorization header.
        TokenManager.getInstance().removeTokenBean(app);
        // Port 0 lets the OS pick a free port, which is read back through getAddress() to build
        // the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/x", exchange -> {
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // The handler reads body and status when the request arrives, so each test sets them
            // before making the call.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is the UTF-8 byte count, not the character count, so multi-byte bodies
            // are framed correctly.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Retrofit requires a base URL ending in '/', against which the /x paths resolve.
        HttpManager.getInstance().create(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/", true);
        api = HttpManager.getInstance().getApiService(Api.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
        TokenManager.getInstance().removeTokenBean(app);
    }

    /**
     * Polls at most 500 times with a 10 ms sleep (about 5 s), idling the main looper each round
     * because the callback is expected there and only runs when its queue is drained.
     */
    private Recorder run(Call<? extends IHttpResult> call) throws InterruptedException {
        Recorder recorder = new Recorder();
        HttpManager.getInstance().toSubscribe(call, app, recorder, true);
        for (int i = 0; i < 500 && !recorder.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback within 5 s", recorder.done);
        return recorder;
    }

    @Test
    public void codesZeroAndOneAndBareTokenReachOnSuccessOnMainThread() throws Exception {
        status = 200;
        // With code 0 and resNum 3, the joined data, code, msg and the envelope's resNum give
        // hello|0|ok|3.
        body = "{\"code\":0,\"msg\":\"ok\",\"data\":\"hello\",\"resNum\":3}";
        Recorder ok = run(api.x());
        assertTrue(!ok.error && ok.onMain);
        assertEquals("hello|0|ok|3", ok.data + "|" + ok.code + "|" + ok.msg + "|" + ok.result.getResNum());
        assertNull("no token stored, no header", authorization);

        // A non-zero business code sent with HTTP 200 still reaches onSuccess with null data, so
        // error stays false.
        body = "{\"code\":1,\"msg\":\"bad\",\"data\":null}";
        Recorder fail = run(api.x());
        assertFalse(fail.error);
        assertEquals("null|1|bad", fail.data + "|" + fail.code + "|" + fail.msg);

        // A bare token body without the code/msg envelope, decoded as TokenModel, is still
        // reported with code 0 and the model as the result.
        body = "{\"access_token\":\"abc\",\"user_id\":7}";
        Recorder token = run(api.token());
        assertEquals(0, token.code);
        assertEquals(7, ((TokenModel) token.result).getUser_id());
    }

    @Test
    public void storedTokenIsSentAsBearer() throws Exception {
        TokenBean tokenBean = new TokenBean();
        tokenBean.setAccess_token("t0k");
        // Storing a token before the call is what leads to the Bearer header the handler captures.
        TokenManager.getInstance().setTokenBean(app, tokenBean);
        status = 200;
        body = "{\"code\":0,\"msg\":\"\",\"data\":\"x\"}";
        run(api.x());
        assertEquals("Bearer t0k", authorization);
    }

    @Test
    public void unauthorisedPostsLogoutAndRefusedConnectionErrors() throws Exception {
        // Registered before the call and unregistered in finally, so that a failed assertion does
        // not leave a subscriber on the default bus for later tests.
        LogoutSubscriber subscriber = new LogoutSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            TokenBean expired = new TokenBean();
            expired.setAccess_token("old");
            TokenManager.getInstance().setTokenBean(app, expired);
            // A 401 with a business body is expected to reach onError with the HTTP status 401 but
            // the body's msg, to clear the stored token, and to post exactly one LogoutEvent with
            // code 0.
            status = 401;
            body = "{\"code\":1,\"msg\":\"expired\",\"data\":\"invalid_token\"}";
            Recorder unauthorised = run(api.x());
            assertTrue(unauthorised.error && unauthorised.code == 401);
            assertEquals("expired", unauthorised.msg);
            assertFalse(TokenManager.getInstance().hasLogined(app));
            assertEquals(1, subscriber.events.size());
            assertEquals(0, subscriber.events.get(0).code);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }

        int closedPort;
        // Binding to port 0 and closing the socket at once yields a loopback port with nothing
        // listening, so the connection is refused and onError is expected to get -1.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        HttpManager.getInstance().create(app, "http://127.0.0.1:" + closedPort + "/", true);
        // The service is fetched again so that it is built against the new base URL.
        api = HttpManager.getInstance().getApiService(Api.class);
        Recorder refused = run(api.x());
        assertTrue(refused.error && refused.code == -1);
    }
}
