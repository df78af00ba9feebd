/*
 * Drives the push-message receiver through the push helpers against a local API server, with user
 * 1001 signed in before each test and the message state reset. One test starts the push SDK and
 * waits for its registration id to reach both the server's user record and Prefs. The other sends
 * pushes of several types and checks what the app stores, which broadcasts it sends and which
 * notification it posts. The server's store is written from another thread, so reads that poll it
 * lock the store.
 */
package com.elberel.funchat.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.tabmine.msgcenter.PraiseMsgActivity;
import com.elberel.funchat.tabmine.msgcenter.PreHelpActivity;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.MsgTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import refactor.thirdParty.DangerSdkManager;

@RunWith(RobolectricTestRunner.class)
public class JPushMessageReceiverTest {

    private ApiStubServer server;
    /**
     * Robolectric's application, so its shadow records every broadcast and started activity that
     * the receiver causes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MsgTestSupport.reset();
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Filters by exact action over every broadcast recorded since the test began, so indexes count
     * from the first push of the test.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /** The notification on show (the app posts each under one id, so a new one replaces it). */
    private Notification shown() {
        // Reads the notification posted under id 0 and returns null if none is posted; comparing
        // the returned objects tells a replacement from no change.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /** After the permission request the push SDK starts; its registration id reaches user/pushinfo. */
    @Test
    public void registrationIdIsUploaded() {
        // Initialising the SDK is what starts registration; the id is read right after so the
        // upload can be matched against it.
        DangerSdkManager.getInstance().init(app);
        final String id = JPushInterface.getRegistrationID(app);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // reg_id and device_type are set together under the stand-in's lock
                synchronized (server.store) {
                    return server.store.user(1001).has("reg_id");
                }
            }
        });
        assertEquals(id, server.store.user(1001).get("reg_id").getAsString());
        // The device type is compared as a raw number taken from the store.
        assertEquals(2, server.store.user(1001).get("device_type").getAsInt());
        // The same id must also be cached locally in Prefs, not only on the server.
        assertEquals(id, Prefs.getInstance().getJpushId());
    }

    /**
     * System message, appointment, praise, block: stored, broadcast, notified unless do-not-disturb;
     * an appointment or praise notification opens its own screen, not a chat.
     */
    @Test
    public void pushedMessagesAreStoredBroadcastAndNotified() {
        int uid = Prefs.getInstance().getUID();
        // Each push gets a timestamp one second later than the last (second + 1, second + 2,
        // second + 3), so no two messages share a time.
        long second = System.currentTimeMillis() / 1000;
        MsgTestSupport.push(8, MsgTestSupport.message(1, "New lessons", "Spring lessons are here", "", second));
        // Only the type 8 pushes count in the system-message table: it holds 1 here and 2 at the
        // end, although types 11 and 13 come in between.
        assertEquals(1, DataBaseHelperManager.getInstance().getSysMsgDbHelper().getRecentSysMessageList(uid, 10).size());
        assertEquals(1, Prefs.getInstance().getUnReadCount());
        assertEquals(8, broadcasts("action.newMsg").get(0).getIntExtra("newMsgType", 0));
        Notification first = shown();
        assertTrue(first != null);

        // Type 11 sends a getnextTimer broadcast, and its notification leads to PreHelpActivity.
        MsgTestSupport.push(11, MsgTestSupport.message(1, "", "Lesson with Anna at 8", "", second + 1));
        assertEquals(1, broadcasts("getnextTimer").size());
        assertEquals(PreHelpActivity.class.getName(), shadowOf(shown().contentIntent).getSavedIntent().getComponent().getClassName());
        MsgTestSupport.push(13, MsgTestSupport.message(1, "", "Anna liked your talk", "", second + 2));
        // Index 2 is the third newMsg broadcast, so the type 8 and type 11 pushes sent one each
        // before this one.
        assertEquals(13, broadcasts("action.newMsg").get(2).getIntExtra("newMsgType", 0));
        Notification praise = shown();
        // The notification is a new object posted under the same id, which shows the praise push
        // replaced the earlier one.
        assertTrue(praise != first);
        assertEquals(PraiseMsgActivity.class.getName(), shadowOf(praise.contentIntent).getSavedIntent().getComponent().getClassName());

        // The block push carries a raw JSON body rather than the message helper's format; the
        // receiver copies type and tch_id into the action_block extras.
        MsgTestSupport.push(14, "{\"type\":1,\"tch_id\":2001}");
        Intent block = broadcasts("action_block").get(0);
        assertEquals(1, block.getIntExtra("is_blocked", 0));
        assertEquals(2001, block.getIntExtra("tch_id", 0));

        // do-not-disturb from one hour ago to one hour ahead: stored, not notified
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        Prefs.getInstance().saveNoDisturbModeOpen(true);
        // Setting the window from one hour before now to one hour after puts the current time
        // inside it; HH:mm keeps only the time of day.
        Prefs.getInstance().setNoDisturbBeginTime(hm.format(new Date(System.currentTimeMillis() - 3600000)));
        Prefs.getInstance().setNoDisturbEndTime(hm.format(new Date(System.currentTimeMillis() + 3600000)));
        MsgTestSupport.push(8, MsgTestSupport.message(1, "Quiet", "At night", "", second + 3));
        assertEquals(2, DataBaseHelperManager.getInstance().getSysMsgDbHelper().getRecentSysMessageList(uid, 10).size());
        // The same object is still on show, so nothing was posted during do-not-disturb.
        assertTrue(shown() == praise);
        // Five pushes produced four newMsg broadcasts in total.
        assertEquals(4, broadcasts("action.newMsg").size());
    }
}
