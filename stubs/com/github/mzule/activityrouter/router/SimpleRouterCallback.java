// Stand-in for com.github.mzule.activityrouter.router.SimpleRouterCallback, an
// outside library no registry serves. Written from the app's callers (FunChatApplication).
package com.github.mzule.activityrouter.router;

import android.content.Context;
import android.net.Uri;

/** A RouterCallback that lets every route open and ignores failures; override what is needed. */
public class SimpleRouterCallback implements RouterCallback {

    @Override
    public boolean beforeOpen(Context context, Uri uri) {
        return false;
    }

    @Override
    public void notFound(Context context, Uri uri) {
    }

    @Override
    public void error(Context context, Uri uri, Throwable e) {
    }
}
