// Stand-in for com.github.mzule.activityrouter.router.Routers, an outside library
// no registry serves. Written from the app's callers (WebViewActivity). The app declares no
// @Router routes, so a route is an activity of the app whose manifest intent filter takes the url.
package com.github.mzule.activityrouter.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens in-app urls (non-http links, for example from web pages) as activities of the app. */
public final class Routers {

    private Routers() {
    }

    /**
     * Reports to the Application's RouterCallback, when the Application provides one: beforeOpen
     * first (true stops here), then notFound when no activity of the app takes the url, or error
     * when starting it fails. Returns whether an activity was started.
     */
    public static boolean open(Context context, String url) {
        Uri uri = Uri.parse(url);
        RouterCallback callback = null;
        if (context.getApplicationContext() instanceof RouterCallbackProvider) {
            callback = ((RouterCallbackProvider) context.getApplicationContext()).provideRouterCallback();
        }
        if (callback != null && callback.beforeOpen(context, uri)) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            if (callback != null) {
                callback.notFound(context, uri);
            }
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.error(context, uri, e);
            }
            return false;
        }
    }
}
