// Stand-in for com.github.mzule.activityrouter.router.RouterCallback, an outside
// library no registry serves. Written from the app's callers (FunChatApplication).
package com.github.mzule.activityrouter.router;

import android.content.Context;
import android.net.Uri;

/** What Routers.open tells the app about a route it opens. */
public interface RouterCallback {

    /** Called first; returning true stops the route from opening. */
    boolean beforeOpen(Context context, Uri uri);

    /** No activity of the app takes the uri. */
    void notFound(Context context, Uri uri);

    /** Starting the activity that takes the uri failed. */
    void error(Context context, Uri uri, Throwable e);
}
