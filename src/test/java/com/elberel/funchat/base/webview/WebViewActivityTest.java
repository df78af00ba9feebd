/*
 * Opens the web page screen on a fixed URL, with a stub API server running and a user signed in,
 * and then drives the JavaScript bridge the page would call. Each jsCallback takes a JSON string
 * whose action number picks the native behaviour. The test checks the visible result of each one:
 * a javascript: URL answering with the user's data, a started screen, a share button or dialog, or
 * the screen finishing. All steps share one activity and one WebView, so each check reads the
 * state the step before it left.
 */
package com.elberel.funchat.base.webview;

import static com.elberel.funchat.testsupport.LoginTestSupport.freshPrefs;
import static com.elberel.funchat.testsupport.LoginTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import aptintent.lib.AptIntent;

import com.elberel.funchat.R;
import com.elberel.funchat.login.LoginActivity;
import com.elberel.funchat.tabmine.settings.BindDetailActivity;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import refactor.business.FZIntentCreator;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "https://share.example/invite.html";
    private ApiStubServer server;

    /**
     * Preferences are reset first, then the server starts, then the user signs in against it;
     * tearDown stops the server after each test.
     */
    @Before
    public void setUp() throws Exception {
        freshPrefs();
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page loads its URL; each bridge action the page sends does what the code does. */
    @Test
    public void pageLoadsAndBridgeActionsWork() {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), URL)).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // The bridge object is taken from the shadow under the name the page's script uses, and
        // its method is called directly instead of running script.
        WebViewActivity.JavaScriptJump bridge =
                (WebViewActivity.JavaScriptJump) shadowOf(web).getJavascriptInterface("fZJSExportObject");

        bridge.jsCallback("{\"action\":1}");
        // Action 1 answers by loading a javascript: URL that calls nativeCallJs with the user's
        // JSON, so the last loaded URL holds the reply.
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:nativeCallJs('{") && call.contains("\"id\":1001")
                && call.contains("\"nickname\":\"Lily\"") && call.contains("\"mobile\":\"13800000001\""));
        // a page followed to another host gets nothing
        web.loadUrl("https://elsewhere.example/page.html");
        bridge.jsCallback("{\"action\":1}");
        // The off-host page stays the last loaded URL, which shows that action 1 loaded no reply
        // there.
        assertEquals("https://elsewhere.example/page.html", shadowOf(web).getLastLoadedUrl());

        bridge.jsCallback("{\"action\":2}"); // the user has a phone: its binding details
        nextStarted(page, BindDetailActivity.class);

        bridge.jsCallback("{\"action\":5,\"app_share\":1,\"title\":\"Invite\",\"desc\":\"Join\",\"pic\":\"https://share.example/p.png\"}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.base_right_iv).getVisibility());
        bridge.jsCallback("{\"action\":5,\"app_share\":0,\"title\":\"Invite\",\"desc\":\"Join\"}");
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing() && share.findViewById(R.id.share_wechat) != null);
        share.dismiss();

        bridge.jsCallback("{\"action\":6}");
        nextStarted(page, LoginActivity.class);
        bridge.jsCallback("{\"action\":10}");
        // The expected pay intent is built through the same creator the app uses, and only the
        // component names are compared.
        assertEquals(AptIntent.create(FZIntentCreator.class).vipPayActivity(page).getComponent(),
                shadowOf(page).getNextStartedActivity().getComponent());
        bridge.jsCallback("{\"action\":7}");
        assertTrue(page.isFinishing());
    }
}
