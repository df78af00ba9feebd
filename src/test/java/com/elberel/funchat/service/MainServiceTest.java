/*
 * Checks that the main service retries a failed sign-in to the call service once the network comes
 * back. The test revokes the saved token so the first sign-in fails, then starts the service and
 * waits until the call client is idle with no user. It then saves a fresh token for the same user
 * and sends the network_connected local broadcast. The token is saved before the broadcast so the
 * retry reads a working one.
 */
package com.elberel.funchat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.MsgTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        MsgTestSupport.reset();
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A failed call-service sign-in is retried when the network comes back, with the same account. */
    @Test
    public void failedSignInIsRetriedWithTheSameAccount() throws Exception {
        // the server no longer takes the token: no sign from user/tencentsign, the sign-in fails
        server.store.signOut(Prefs.getInstance().getAccessToken());
        // Starting the service is what makes the first sign-in attempt; creating it alone does
        // not.
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test waits for both no user and the idle state, because a user of null alone
                // could mean the attempt is still under way.
                return MtcStandIn.getLoggedInUser() == null && MtcStandIn.STATE_IDLE == com.cyvabex.cloud.lemon.MtcCli.Mtc_CliGetState();
            }
        });
        assertNull(MtcStandIn.getLoggedInUser());

        // The new token belongs to the same user 1001; the expected login string below depends on
        // that account.
        Prefs.getInstance().saveAccessToken(server.store.signIn(server.store.user(1001)));
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("com.elberel.funchat.action.network_connected"));
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MtcStandIn.getLoggedInUser() != null;
            }
        });
        assertEquals("ql_1001_51001", MtcStandIn.getLoggedInUser());
    }
}
