// Stand-in for the video-call SDK's MtcVer: version strings of the stand-in.
package com.cyvabex.cloud.lemon;

public final class MtcVer {
    public static String Mtc_GetAvatarVersion() { return "stand-in"; }
    public static String Mtc_GetLemonVersion() { return "stand-in"; }
    public static String Mtc_GetVersion() { return "stand-in"; }
}
