package com.elberel.funchat.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.widget.TextView;

import com.elberel.funchat.Prefs;
import com.elberel.stubserver.ApiStubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Steps of the start and sign-in tests: SMS codes, typing, the started services and screens. */
public final class LoginTestSupport {

    private LoginTestSupport() {
    }

    /**
     * Drops the Prefs singleton, which would keep the preferences of an earlier test's
     * application (Robolectric gives each test fresh ones), so each test starts as a new install.
     */
    public static void freshPrefs() throws Exception {
        java.lang.reflect.Field singleton = Prefs.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Waits for the code the stand-in sent to the phone with the template, and returns it. */
    public static String codeSent(final ApiStubServer server, final String mobile, final int tpl) {
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.store.codeSent(mobile, tpl) != null;
            }
        });
        return server.store.codeSent(mobile, tpl);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Creates and starts each service the app asked to start, as Android would. */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** The intent of the next activity the given one started, which must be of that type. */
    public static Intent nextStarted(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " to start, got " + next);
        }
        return next;
    }

    /** The activity that the given one started, as Android would start it (set up). */
    public static <T extends Activity> ActivityController<T> openNext(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, nextStarted(from, type)).setup();
    }
}
