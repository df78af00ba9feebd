package com.elberel.funchat.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.DbTestSupport;
import com.elberel.funchat.database.userinfo.IUserInfoDbHelper;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.UserInfo;
import com.elberel.funchat.tabmine.userinfo.data.UserInfoDataHelper;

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

    /**
     * Signs the seed user in on fresh storage (the app keeps its database and preferences in
     * static singletons, which would carry one test's user into the next), then refreshes the
     * stored user from user/show as the mine tab does (the sign-in answer has no VIP fields).
     */
    public static void signIn() {
        DbTestSupport.reset();
        AppTestSupport.signIn();
        final boolean[] done = {false};
        NetInterface.getInstance().startGetUserInfo(Prefs.getInstance().getUID(), Prefs.getInstance().getAccessToken(),
                new NetCallback.IGetUserInfoCallback() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        IUserInfoDbHelper helper = DataBaseHelperManager.getInstance().getUserInfoDbHelper();
                        helper.saveOrUpdateUserInfo(UserInfoDataHelper.getUserInfoDb(helper.getUserInfoDb(userInfo.id), userInfo));
                        done[0] = true;
                    }

                    @Override
                    public void onRequestFail(int errorCode) {
                        throw new AssertionError("user/show failed: " + errorCode);
                    }

                    @Override
                    public void onResponseError(boolean hasNetwork, int statusCode, String respString) {
                        throw new AssertionError("user/show refused: " + respString);
                    }
                });
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** Waits for the text, then lets a frame pass so that lists filled with it are laid out. */
    public static void awaitText(final TextView view, final String text) {
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
        settle();
    }

    /** Lets a frame pass: views changed by an answer are laid out (lists create their rows). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
