// Stand-in for the video-call SDK's MtcMdm: the network bitrate mode, kept in memory.
package com.cyvabex.cloud.lemon;

public final class MtcMdm {
    private static int sBitrateMode;

    public static int Mtc_MdmAnSetBitrateMode(int mode) {
        sBitrateMode = mode;
        return MtcConstants.ZOK;
    }

    public static int Mtc_MdmAnGetBitrateMode() {
        return sBitrateMode;
    }
}
