// Stand-in for com.github.mzule.activityrouter.router.RouterCallbackProvider, an
// outside library no registry serves. Written from the app's callers (FunChatApplication).
package com.github.mzule.activityrouter.router;

/** Implemented by the Application to give Routers.open the callback it reports to. */
public interface RouterCallbackProvider {

    RouterCallback provideRouterCallback();
}
