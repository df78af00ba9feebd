package com.elberel.funchat.testsupport;

import android.os.Environment;

import com.elberel.stubserver.ApiStubServer;

import org.robolectric.shadows.ShadowEnvironment;

/** What the mine-tab job tests share besides AppTestSupport. */
public final class MineTestSupport {

    private MineTestSupport() {
    }

    /**
     * The stand-in started and the seed user signed in, on a device whose shared storage is
     * mounted (as on any current phone; the app keeps its files there).
     */
    public static ApiStubServer startSignedIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ApiStubServer server = AppTestSupport.startServer();
        AppTestSupport.signIn();
        return server;
    }

}
