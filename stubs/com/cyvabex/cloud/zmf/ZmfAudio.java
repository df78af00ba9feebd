// Stand-in for the video-call SDK's ZmfAudio: the audio device; there is no sound, so it only
// answers success.
package com.cyvabex.cloud.zmf;

import android.content.Context;

public final class ZmfAudio {
    public static int initialize(Context context) { return 0; }
    public static void terminate() { }
    public static int inputStart(String id, int sampleRate, int channels, int aecMode, int agcMode) { return 0; }
    public static int inputStop(String id) { return 0; }
    public static int inputStopAll() { return 0; }
    public static int outputStart(String id, int sampleRate, int channels) { return 0; }
    public static int outputStop(String id) { return 0; }
    public static int outputStopAll() { return 0; }
}
