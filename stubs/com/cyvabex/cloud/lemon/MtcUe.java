// Stand-in for the video-call SDK's MtcUe: the authorization the app answers with its auth code.
package com.cyvabex.cloud.lemon;

public final class MtcUe {
    /** An empty code fails the login (MtcLoginDidFailNotification), any other signs it in (MtcLoginOkNotification). */
    public static int Mtc_UePromptAuthCode(String authCode) {
        return MtcStandIn.promptAuthCode(authCode);
    }

    public static int Mtc_UeRefreshAuth() {
        return MtcStandIn.refreshAuth();
    }
}
