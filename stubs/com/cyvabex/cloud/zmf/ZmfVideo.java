// Stand-in for the video-call SDK's ZmfVideo: camera and renderer; renderNew hands back a plain
// SurfaceView, the captures started are remembered, and the other calls do nothing.
package com.cyvabex.cloud.zmf;

import android.content.Context;
import android.view.SurfaceView;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ZmfVideo {
    public static int initialize(Context context) { return 0; }
    public static void terminate() { }
    private static final Set<String> sCaptures = new CopyOnWriteArraySet<String>();

    public static int captureStart(String captureName, int width, int height, int fps) {
        if (captureName == null) return 1;
        sCaptures.add(captureName);
        return 0;
    }

    public static int captureStop(String captureName) {
        sCaptures.remove(captureName);
        return 0;
    }

    public static int captureStopAll() {
        sCaptures.clear();
        return 0;
    }

    /** Stand-in only: whether the named capture is running. */
    public static boolean isCapturing(String captureName) {
        return sCaptures.contains(captureName);
    }
    public static String CaptureFront() { return "Front"; }
    public static String CaptureBack() { return "Back"; }

    public static SurfaceView renderNew(Context context) {
        return new SurfaceView(context);
    }

    public static int renderStart(SurfaceView view) { return 0; }
    public static int renderStop(SurfaceView view) { return 0; }
    public static int renderAdd(SurfaceView view, String name, int index, int mode) { return 0; }
    public static int renderRemove(SurfaceView view, String name) { return 0; }
    public static int renderRemoveAll(SurfaceView view) { return 0; }
}
