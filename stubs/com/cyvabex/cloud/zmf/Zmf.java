// Stand-in for the video-call SDK's Zmf: version and media observers (the stand-in renders
// nothing, so it sends them no notification).
package com.cyvabex.cloud.zmf;

import java.util.concurrent.CopyOnWriteArrayList;

public final class Zmf {
    private static final CopyOnWriteArrayList<ZmfObserver> sObservers = new CopyOnWriteArrayList<ZmfObserver>();

    public static String getVersion() {
        return "stand-in";
    }

    public static void addObserver(ZmfObserver observer) {
        sObservers.addIfAbsent(observer);
    }

    public static void removeObserver(ZmfObserver observer) {
        sObservers.remove(observer);
    }
}
