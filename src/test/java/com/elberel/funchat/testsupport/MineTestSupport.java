package com.elberel.funchat.testsupport;

import android.os.Environment;

import com.elberel.stubserver.ApiStubServer;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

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

    /** The code the stand-in last sent to the phone with the template (as its log prints it), or null. */
    @SuppressWarnings("unchecked")
    public static String smsCode(ApiStubServer server, String mobile, int tpl) {
        try {
            Field codes = server.store.getClass().getDeclaredField("smsCodes");
            codes.setAccessible(true);
            synchronized (server.store) {
                return ((Map<String, String>) codes.get(server.store)).get(mobile + "#" + tpl);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
