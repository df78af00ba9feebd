package com.elberel.funchat.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.database.DbTestSupport;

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

    /** Pushes a custom message {"type":type,"data":data} and lets the receiver handle it. */
    public static void push(int type, String data) {
        JPushInterface.deliverMessage(FunChatApplication.getInstance(),
                "{\"type\":" + type + ",\"data\":" + data + "}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A text message of content type 1 in the fields the push messages share. */
    public static String text(String content, String desc) {
        return "{\"content_type\":1,\"content\":\"" + content + "\",\"desc\":\"" + desc
                + "\",\"url\":\"\",\"create_time\":" + System.currentTimeMillis() / 1000 + "}";
    }
}
