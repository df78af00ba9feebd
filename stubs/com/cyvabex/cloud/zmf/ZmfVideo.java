// Stand-in for the video-call SDK's ZmfVideo: camera and renderer; renderNew hands back a plain
// SurfaceView and the other calls do nothing.
package com.cyvabex.cloud.zmf;

import android.content.Context;
import android.view.SurfaceView;

public final class ZmfVideo {
    public static int initialize(Context context) { return 0; }
    public static void terminate() { }
    public static int captureStopAll() { return 0; }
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
