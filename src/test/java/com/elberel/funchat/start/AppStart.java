package com.elberel.funchat.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elberel.stubserver.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): starts the app as Android does, under Robolectric, with the API
 * stand-in running: the Application from the manifest, then the launcher activity. It follows the
 * app's own flow, running the services that screens start, and prints for each screen (and dialog)
 * it reaches its class and visible texts, saving a PNG of it under target/screens; a dialog is
 * accepted as a person would. It asserts nothing: it is a program run, not a test.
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
            for (int i = 0; i < MAX_SCREENS && next != null; i++) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                runStartedServices(app);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                runStartedServices(app);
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
                next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(app).getNextStartedActivity();
                }
            }
        } finally {
            server.stop();
        }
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
