// Stand-in for the video-call SDK's MtcIm: IM texts, each answered by MtcImSendTextOkNotification.
package com.cyvabex.cloud.lemon;

public final class MtcIm {
    public static int Mtc_ImRefresh(long cookie, String info) {
        return MtcStandIn.imRefresh();
    }

    public static int Mtc_ImSendText(long cookie, String uri, String text, String info) {
        return MtcStandIn.sendText(cookie, uri, text, info);
    }
}
