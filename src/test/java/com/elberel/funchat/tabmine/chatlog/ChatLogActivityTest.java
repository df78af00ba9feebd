package com.elberel.funchat.tabmine.chatlog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.R;
import com.elberel.funchat.record.MusicService;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.CallTestSupport;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatLogActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        MtcStandIn.reset();
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
        CallTestSupport.signInCallService();
    }

    @After
    public void tearDown() {
        server.stop();
        MtcStandIn.reset();
    }

    /** A call shows in the log; chosen in edit mode and deleted, it leaves the log on the server too. */
    @Test
    public void callLogListsAndDeletes() {
        CallTestSupport.openRatingScreen(CallTestSupport.talkAndHangUp(CallTestSupport.TEACHER_ANNA, "Anna", 5));
        Application app = RuntimeEnvironment.getApplication();
        // the player service the log binds, as Android would hand it over
        Intent service = new Intent(app, MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(app, MusicService.class),
                Robolectric.buildService(MusicService.class).create().get().onBind(service));
        final ActivityController<ChatLogActivity> controller =
                Robolectric.buildActivity(ChatLogActivity.class, new Intent(app, ChatLogActivity.class)).setup();
        final ChatLogActivity screen = controller.get();
        final ListView list = (ListView) screen.findViewById(R.id.msg_listview);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CallTestSupport.passTime(20); // a frame: the list lays its rows out
                return CallTestSupport.hasText(list, "Anna");
            }
        });
        final JsonObject record = lastCall();

        screen.findViewById(R.id.base_right_btn).performClick();
        CallTestSupport.passTime(100);
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        screen.findViewById(R.id.msg_delete).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CallTestSupport.passTime(20);
                return record.has("deleted") && !CallTestSupport.hasText(list, "Anna");
            }
        });
        assertEquals(1, record.get("deleted").getAsInt());
    }

    private JsonObject lastCall() {
        JsonObject last = null;
        for (JsonElement e : server.store.list("calls")) {
            last = e.getAsJsonObject();
        }
        return last;
    }
}
