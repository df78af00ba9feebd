// Stand-in for the video-call SDK's MtcBuddy: the login-state query of a peer, answered by
// MtcBuddyQueryLoginInfoOkNotification (UserUri, Status: 2 online, 1 offline).
package com.cyvabex.cloud.lemon;

public final class MtcBuddy {
    public static int Mtc_BuddyQueryLoginInfo(int cookie, String uri, int type) {
        return MtcStandIn.queryLoginInfo(cookie, uri);
    }
}
