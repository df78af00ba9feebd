package com.elberel.funchat.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.base.webview.PrivacyWebViewActivity;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.stubserver.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (see README): starts the app as Android does, under Robolectric, with the API
 * stand-in running: the Application from the manifest, then the launcher activity. It follows the
 * app's own flow, running the services that screens start, and prints for each screen (and dialog)
 * it reaches its class and visible texts, saving a PNG of it under target/screens; a dialog is
 * accepted and a permission request allowed as a person would, and the privacy page's script plays its one
 * part (agreeing). It asserts nothing: it is a program run, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final int MAX_SCREENS = 8;
    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        ApiStubServer server = new ApiStubServer();
        server.start(443, 0);
        try {
            screens.mkdirs();
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("[start] application " + app.getClass().getName());
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Dialog shown = null;
            List<Activity> stack = new ArrayList<>();
            Map<Intent, Integer> requestCodes = new HashMap<>();
            Map<Activity, Integer> resultsDue = new HashMap<>();
            for (int i = 0; i < MAX_SCREENS && next != null; i++) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                if (requestCodes.containsKey(next)) {
                    resultsDue.put(activity, requestCodes.remove(next));
                }
                stack.add(activity);
                settle(app);
                report("screen", activity.getClass().getName(), activity.getWindow().getDecorView());
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog != shown && dialog.isShowing()) {
                    shown = dialog;
                    report("dialog", dialog.getClass().getName(), dialog.getWindow().getDecorView());
                    // a person accepts it (the privacy dialog's Agree only dismisses it)
                    dialog.dismiss();
                    shadowOf(Looper.getMainLooper()).idle();
                    System.out.println("[start] dialog accepted");
                }
                if (activity instanceof PrivacyWebViewActivity) {
                    // the page's part: its script agrees through the bridge that WebViewActivity registers
                    WebView web = (WebView) activity.findViewById(R.id.webview);
                    ((WebViewActivity.JavaScriptJump) shadowOf(web).getJavascriptInterface("fZJSExportObject"))
                            .jsCallback("{\"action\":7}");
                    System.out.println("[start] page agreed");
                }
                grantAsked(app, activity);
                next = nextScreen(app, activity, requestCodes);
                // a screen that closed hands its result to the one below it, which goes on
                while (next == null && activity.isFinishing() && stack.size() > 1) {
                    Activity closed = stack.remove(stack.size() - 1);
                    activity = stack.get(stack.size() - 1);
                    if (resultsDue.containsKey(closed)) {
                        shadowOf(activity).callOnActivityResult(resultsDue.remove(closed),
                                shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
                    }
                    System.out.println("[start] back to " + activity.getClass().getName());
                    settle(app);
                    next = nextScreen(app, activity, requestCodes);
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * The next screen of the app's own that the activity or the app started (one started for a result
     * is noted with its request code); a system screen, such as the permission request, is passed by.
     */
    private static Intent nextScreen(Application app, Activity activity, Map<Intent, Integer> requestCodes) {
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                || (next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    requestCodes.put(next, forResult.requestCode);
                }
                return next;
            }
            System.out.println("[start] system screen " + next.getAction());
        }
        return null;
    }

    /** A permission request that the screen made is answered as a person would: allowed. */
    private static void grantAsked(Application app, Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null) {
            return;
        }
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[start] permissions allowed " + Arrays.toString(asked.requestedPermissions));
    }

    /** Lets the screen run for three seconds, with the services that it and its tasks start. */
    private static void settle(Application app) throws Exception {
        runStartedServices(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        runStartedServices(app);
    }

    /** Creates and starts each service that the app asked to start, as Android would. */
    private static void runStartedServices(Application app) throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class);
            System.out.println("[start] service " + type.getName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    private void report(String kind, String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[start] " + kind + " " + name + " " + texts);
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name.substring(name.lastIndexOf('.') + 1)));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot " + file.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
