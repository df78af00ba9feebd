// Stand-in for the video-call SDK's MtcCli: client state (-3 not initialised, 0 idle, 1 signing in,
// 2 signed in), wake-up flag and device id.
package com.cyvabex.cloud.lemon;

public final class MtcCli {
    private static boolean sAwake = true;

    public static int Mtc_CliGetState() {
        synchronized (MtcStandIn.class) {
            return MtcStandIn.sState;
        }
    }

    public static int Mtc_CliWakeup(boolean wakeup) {
        sAwake = wakeup;
        return MtcConstants.ZOK;
    }

    public static String Mtc_CliGetDevId() {
        return MtcStandIn.deviceId();
    }
}
