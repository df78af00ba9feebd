// Stand-in for the video-call SDK's MtcCallDb: call settings, kept in memory.
package com.cyvabex.cloud.lemon;

public final class MtcCallDb {
    static int sResolutionControlMode;

    public static int Mtc_CallDbSetResolutionControlMode(int mode) {
        sResolutionControlMode = mode;
        return MtcConstants.ZOK;
    }
}
