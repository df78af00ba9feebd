package com.elberel.funchat.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Steps the "me" screens' tests share (learn goal, VIP, rank, wallet). */
public final class MeTestSupport {

    private MeTestSupport() {
    }

    /**
     * Clicks and lets the delayed click actions (the ripple delay of FZViewUtils) run. ButterKnife's
     * click debouncer is one static flag re-enabled by a post to the main looper; a test that ends
     * before that post runs (each test gets a new looper) would leave every later bound click
     * ignored, so it is set again first.
     */
    public static void click(View view) {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static void awaitText(final TextView view, final String text) {
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }
}
