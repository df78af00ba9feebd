package com.elberel.funchat.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.utils.ViewUtils;
import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.database.DbTestSupport;
import com.elberel.funchat.service.MainService;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/**
 * What the message tests share: a fresh database, preferences and call-SDK state per test, and
 * custom messages pushed to the app through the push stand-in (the app's JPushMessageReceiver
 * stores them).
 */
public final class MsgTestSupport {

    private MsgTestSupport() {
    }

    public static void reset() {
        DbTestSupport.reset();
        MtcStandIn.reset();
    }

    /** Leaves no state to the tests that follow: the call SDK signed out, the last tap forgotten. */
    public static void cleanUp() {
        reset();
        try {
            Field lastClick = ViewUtils.class.getDeclaredField("sLastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts MainService as the app does after sign-in and waits for the call service's sign-in (its IM). */
    public static void signInToIm() {
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        AppTestSupport.await(() -> MtcStandIn.getLoggedInUser() != null);
    }

    /** The teacher sends a text over the IM as the teacher app does (its user data names the sender). */
    public static void teacherSends(String imId, String nickname, String text) {
        MtcStandIn.peerSendText(imId, text, "{\"uid\":\"" + imId + "\",\"nickname\":\"" + nickname
                + "\",\"avatar_name\":\"\",\"msg_type\":1}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pushes a custom message {"type":type,"data":data} and lets the receiver handle it. */
    public static void push(int type, String data) {
        JPushInterface.deliverMessage(FunChatApplication.getInstance(),
                "{\"type\":" + type + ",\"data\":" + data + "}");
        // messages are stored under ids made of the clock's milliseconds: one a millisecond
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    /** A text message of content type 1 in the fields the push messages share. */
    public static String text(String content, String desc) {
        return message(1, content, desc, "", System.currentTimeMillis() / 1000);
    }

    /** A message of the given content type (1 text, else a page at url) created at the given second. */
    public static String message(int contentType, String content, String desc, String url, long createTime) {
        return "{\"content_type\":" + contentType + ",\"content\":\"" + content + "\",\"desc\":\"" + desc
                + "\",\"url\":\"" + url + "\",\"pic_url\":\"\",\"create_time\":" + createTime + "}";
    }
}
