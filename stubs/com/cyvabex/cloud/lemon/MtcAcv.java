// Stand-in for the video-call SDK's MtcAcv: the log archive commit, answered by
// MtcAcvCommitOkNotification (nothing is uploaded).
package com.cyvabex.cloud.lemon;

public final class MtcAcv {
    public static int Mtc_AcvCommitJ(long cookie, String json) {
        return MtcStandIn.archiveCommit(cookie, json);
    }
}
