package com.elberel.funchat.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.utils.SecureUtils;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.LoginInfo;
import com.elberel.stubserver.ApiStubServer;

import java.util.concurrent.Callable;

/**
 * What the job tests share: the API stand-in (on 443 and 80, where target/hosts points the app's
 * host names), waiting on the main looper for an answer from the network, and a user signed in
 * through the app's own password sign-in.
 */
public final class AppTestSupport {

    /** A seed user of stubs/api-stub-data.json. */
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "123456";

    private AppTestSupport() {
    }

    public static ApiStubServer startServer() throws Exception {
        ApiStubServer server = new ApiStubServer();
        server.start(443, 80);
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive there), or fails. */
    public static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out waiting", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs the seed user in as PwdLoginActivity does: MD5 of the password, the login saved. */
    public static void signIn() {
        final boolean[] done = {false};
        NetInterface.getInstance().startLogin(MOBILE, SecureUtils.MD5(PASSWORD), new NetCallback.ILoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                done[0] = true;
            }

            @Override
            public void onRequestFail(int errorCode) {
                throw new AssertionError("sign-in failed: " + errorCode);
            }

            @Override
            public void onResponseError(boolean isCache, int errorCode, String errorDec) {
                throw new AssertionError("sign-in refused: " + errorDec);
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] && Prefs.getInstance().getUID() != 0;
            }
        });
    }
}
