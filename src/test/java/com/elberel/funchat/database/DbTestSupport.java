package com.elberel.funchat.database;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;

import java.lang.reflect.Field;

/**
 * The storage tests run against a fresh app data folder per test, while the app keeps its
 * database helpers and preferences in static singletons: reset() drops them so each test opens
 * its own files.
 */
public final class DbTestSupport {

    /**
     * The app's Application without its start-up work (call SDK, image loader, network): only
     * what the storage classes read, FunChatApplication.getInstance().
     */
    public static class App extends FunChatApplication {
        @Override
        public void onCreate() {
            setStatic(FunChatApplication.class, "mAppInstance", this);
        }
    }

    private DbTestSupport() {
    }

    public static void reset() {
        setStatic(DataBaseHelperManager.class, "mDataBaseHelper", null);
        setStatic(Prefs.class, "singleton", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
