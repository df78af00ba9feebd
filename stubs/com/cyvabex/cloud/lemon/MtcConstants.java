// Stand-in for the video-call SDK's MtcConstants: the result codes.
package com.cyvabex.cloud.lemon;

public final class MtcConstants {
    public static final int ZOK = 0;
    public static final int ZFAILED = 1;
    public static final int INVALIDID = -1;
}
