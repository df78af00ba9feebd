// Stand-in for the video-call SDK's MtcApi: init, login and logout of the call service client
// (state and notifications in MtcStandIn).
package com.cyvabex.cloud.lemon;

import android.content.Context;

import org.json.JSONObject;

public final class MtcApi {
    public static int init(Context context, JSONObject options) {
        MtcStandIn.init(context);
        return MtcConstants.ZOK;
    }

    public static void destroy() {
        MtcStandIn.destroy();
    }

    /** Accepted requests answer with MtcUeAuthorizationRequireNotification; the auth code decides. */
    public static boolean login(String account, JSONObject profile) {
        return MtcStandIn.login(account, profile);
    }

    public static int logout() {
        return MtcStandIn.logout();
    }
}
