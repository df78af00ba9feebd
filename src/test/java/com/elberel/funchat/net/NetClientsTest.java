/*
 * Each test starts a fresh ApiStubServer in startServer and stops it afterwards. signIn and
 * htmlUrls each send one request through one of the two network clients and record whichever
 * callback fires in an Outcome. await then runs the main looper in 20 ms steps until that Outcome
 * is filled. The success tests compare the parsed answers with the server store and Prefs. The
 * error tests swap one endpoint's answer with on(...), or stop the server, and check the code or
 * message each client passes to its callback.
 */
package com.elberel.funchat.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.net.data.LoginInfo;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import refactor.business.commonBean.FZHtmlUrl;
import refactor.service.net.FZNetBaseSubscriber;
import refactor.service.net.FZNetBaseSubscription;
import refactor.service.net.FZNetManager;
import refactor.service.net.FZResponse;

/**
 * Both clients against the API stand-in (started on 443, where target/hosts points the app's host
 * names): a sign-in through NetInterface, the page addresses through FZRequestApi, and the error
 * paths the screens rely on: an error code with the server's message, a malformed answer, no
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetClientsTest {

    private static final String MOBILE = "13800000001";
    /**
     * Passed as the password for MOBILE; signInThroughNetInterface expects the server to accept
     * it.
     */
    private static final String MD5_OF_123456 = "e10adc3949ba59abbe56e057f20f883e";
    /**
     * Answers with an HTML page, so a client cannot read it as its normal response.
     */
    private static final ApiStubServer.Handler MALFORMED = new ApiStubServer.Handler() {
        @Override
        public Object handle(ApiStubServer.Call call) {
            return new ApiStubServer.Raw("text/html", "<html>busy</html>");
        }
    };

    private ApiStubServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiStubServer();
        server.start(443, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What a callback was told. */
    private static class Outcome {
        Object data;
        Integer failCode;
        Integer errorCode;
        String message;

        boolean done() {
            return data != null || failCode != null || errorCode != null || message != null;
        }
    }

    private static void await(Outcome outcome) {
        // Runs at most 500 rounds with a 20 ms sleep each, about ten seconds. Each round first
        // runs pending main-looper work so that posted callbacks can fire.
        for (int i = 0; i < 500 && !outcome.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle covers an answer that arrived during the last sleep, before done is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer reached the callback", outcome.done());
    }

    private static Outcome signIn(String password) {
        final Outcome outcome = new Outcome();
        NetInterface.getInstance().startLogin(MOBILE, password, new NetCallback.ILoginCallback() {
            @Override
            public void onSuccess(LoginInfo info) {
                outcome.data = info;
            }

            @Override
            public void onRequestFail(int code) {
                outcome.failCode = code;
            }

            @Override
            public void onResponseError(boolean answered, int code, String msg) {
                // onResponseError carries the server's code and text; the answered flag is not
                // recorded.
                outcome.errorCode = code;
                outcome.message = msg;
            }
        });
        await(outcome);
        return outcome;
    }

    private static Outcome htmlUrls() {
        final Outcome outcome = new Outcome();
        FZNetBaseSubscription.subscription(FZNetManager.shareInstance().getApi().getHtmlUrls(),
                new FZNetBaseSubscriber<FZResponse<FZHtmlUrl>>() {
                    @Override
                    public void onSuccess(FZResponse<FZHtmlUrl> response) {
                        outcome.data = response;
                    }

                    @Override
                    public void onFail(String error) {
                        // String.valueOf turns a null error into "null", so any failure leaves a
                        // non-null message and done becomes true.
                        outcome.message = String.valueOf(error);
                    }
                });
        await(outcome);
        return outcome;
    }

    @Test
    public void signInThroughNetInterface() {
        LoginInfo info = (LoginInfo) signIn(MD5_OF_123456).data;

        assertEquals(1001, info.uid);
        assertEquals("Lily", info.nickname);
        // The returned token must be one the server issued for user 1001.
        assertEquals(1001, (int) server.store.uidOfToken(info.token));
        // the success handler stored the sign-in
        assertEquals(info.token, Prefs.getInstance().getAccessToken());
    }

    @Test
    public void netInterfaceErrorPaths() {
        // A wrong value of the same length returns error code 10003 with the server's message,
        // passed on unchanged, and no data.
        Outcome wrongPassword = signIn("0123456789abcdef0123456789abcdef");
        assertEquals(10003, (int) wrongPassword.errorCode);
        assertEquals("wrong phone number or password", wrongPassword.message);
        assertNull(wrongPassword.data);

        server.on("user/login", MALFORMED);
        // The HTML answer to user/login reaches onRequestFail with the parse-error code, not
        // onResponseError.
        assertEquals(NetErrConstant.REQ_ERR_PARSE_ERR, (int) signIn(MD5_OF_123456).failCode);

        server.stop();
        // With the server stopped, the same call ends in onRequestFail with
        // REQ_ERR_CONNECT_TIMEOUT.
        assertEquals(NetErrConstant.REQ_ERR_CONNECT_TIMEOUT, (int) signIn(MD5_OF_123456).failCode);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void htmlUrlsThroughFZRequestApi() {
        FZResponse<FZHtmlUrl> response = (FZResponse<FZHtmlUrl>) htmlUrls().data;

        assertEquals(FZResponse.STATUS_SUCCESS, response.status);
        assertEquals("https://help.example/vip.html", response.data.vip_help_url);
        assertEquals("https://agreement.example/vip.html", response.data.vip_agreement_url);
    }

    @Test
    public void fzRequestApiErrorPaths() {
        // The server does not know this token, and FZRequestApi passes the server's message to
        // onFail; afterwards the token is cleared so the later calls go without it.
        Prefs.getInstance().saveAccessToken("not-a-token");
        Outcome badToken = htmlUrls();
        assertEquals("token invalid, please sign in again", badToken.message);
        assertNull(badToken.data);
        Prefs.getInstance().saveAccessToken("");

        // For a malformed page, and then for a stopped server, the test only checks that some
        // message arrives and no data does.
        server.on("web/html5", MALFORMED);
        Outcome malformed = htmlUrls();
        assertNull(malformed.data);
        assertNotNull(malformed.message);

        server.stop();
        Outcome down = htmlUrls();
        assertNull(down.data);
        assertNotNull(down.message);
    }
}
