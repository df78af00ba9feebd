package com.elberel.funchat.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Steps the "me" screens' tests share (learn goal, VIP, rank, wallet). */
public final class MeTestSupport {

    private MeTestSupport() {
    }

    /** Clicks and lets the delayed click actions (the ripple delay of FZViewUtils) run. */
    public static void click(View view) {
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
