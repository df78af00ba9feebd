// Stand-in for the JPush SDK's JPushInterface (push service). Per install (SharedPreferences) it
// keeps a registration id, the stopped/resumed state and the tags. After init it sends the app the
// "cn.jpush.android.intent.REGISTRATION" broadcast, as the push service does once registered.
// deliverMessage is the stand-in's own: what the push server's delivery of a custom message does
// (a "cn.jpush.android.intent.MESSAGE_RECEIVED" broadcast, none while push is stopped).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush_stand_in";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        final Context app = appContext(context);
        final String id = getRegistrationID(app);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_REGISTRATION_ID);
                intent.setPackage(app.getPackageName());
                intent.addCategory(app.getPackageName());
                intent.putExtra(EXTRA_REGISTRATION_ID, id);
                app.sendBroadcast(intent);
            }
        });
    }

    /** The id this install got at its first init; made on the first ask. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            byte[] bytes = new byte[10];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            id = sb.toString();
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static void setTags(Context context, final Set<String> tags, final TagAliasCallback callback) {
        prefs(context).edit().putStringSet("tags", tags == null ? new HashSet<String>() : new HashSet<String>(tags)).apply();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, null, tags);
                }
            });
        }
    }

    /** Stand-in only: the push server delivers a custom message; false (nothing sent) while stopped. */
    public static boolean deliverMessage(Context context, String message) {
        if (isPushStopped(context)) {
            return false;
        }
        Context app = appContext(context);
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(app.getPackageName());
        intent.addCategory(app.getPackageName());
        intent.putExtra(EXTRA_EXTRA, message);
        app.sendBroadcast(intent);
        return true;
    }

    private static Context appContext(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
