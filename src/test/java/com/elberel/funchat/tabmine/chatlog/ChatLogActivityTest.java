package com.elberel.funchat.tabmine.chatlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.R;
import com.elberel.funchat.comment.CommentTeacherActivity;
import com.elberel.funchat.record.MusicService;
import com.elberel.funchat.record.UpLoadFileControl;
import com.elberel.funchat.tabmicrocourse.lessondetail.LessonCardReviewActivity;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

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

    /** The service the screens bind, as Android would hand it over. */
    private MusicService bindPlayer(Application app) {
        Intent intent = new Intent(app, MusicService.class);
        // A real service is created and its binder is registered for the intent, so a screen's
        // bindService gets it. It must be called before the screen that binds is opened.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MusicService.class), service.onBind(intent));
        return service;
    }

    /** The call log, once it lists the call with Anna. */
    private static ChatLogActivity openLog(Application app) {
        ChatLogActivity screen = Robolectric.buildActivity(ChatLogActivity.class, new Intent(app, ChatLogActivity.class)).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.msg_listview);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Time is advanced on each check so the list can lay out rows between polls. The
                // condition holds once a row shows the teacher's name.
                CallTestSupport.passTime(20); // a frame: the list lays its rows out
                return CallTestSupport.hasText(list, "Anna");
            }
        });
        return screen;
    }

    private static void tapFirstRow(ListView list) {
        // The first data row comes after any header views. The child view at that index is passed,
        // which matches the row only while the list is not scrolled.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /**
     * A call shows in the log with its length from the server's record; chosen in edit mode and
     * deleted, it leaves the log on the server too.
     */
    @Test
    public void callLogListsAndDeletes() {
        // The rating screen opened after the call is not used in this test; only the server's call
        // record matters.
        CallTestSupport.openRatingScreen(CallTestSupport.talkAndHangUp(CallTestSupport.TEACHER_ANNA, "Anna", 5));
        Application app = RuntimeEnvironment.getApplication();
        bindPlayer(app);
        final JsonObject record = lastCall();
        synchronized (server.store) {
            // The log shows the length from seconds, not minutes: 75 s gives 0 h, 1 min, 15 s, so
            // "00:01:15" even though minutes says 2.
            record.addProperty("seconds", 75); // the server's record of a call of 1 min 15 s
            record.addProperty("minutes", 2);
        }
        final ChatLogActivity screen = openLog(app);
        final ListView list = (ListView) screen.findViewById(R.id.msg_listview);
        assertTrue(CallTestSupport.hasText(list, "00:01:15"));

        screen.findViewById(R.id.base_right_btn).performClick();
        // base_right_btn turns on edit mode, and time is passed so the mode change takes effect
        // before the row is chosen.
        CallTestSupport.passTime(100);
        tapFirstRow(list);
        screen.findViewById(R.id.msg_delete).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CallTestSupport.passTime(20);
                // The condition needs both the server flag and the row to leave the list, and the
                // flag must equal 1.
                return record.has("deleted") && !CallTestSupport.hasText(list, "Anna");
            }
        });
        assertEquals(1, record.get("deleted").getAsInt());
    }

    /** The talked call's recording, opened from the log, plays and is uploaded; the lesson's cards open. */
    @Test
    public void recordingPlaysAndUploadsFromTheLogDetail() {
        CallTestSupport.openRatingScreen(CallTestSupport.talkAndHangUp(CallTestSupport.TEACHER_ANNA, "Anna", 5));
        Application app = RuntimeEnvironment.getApplication();
        final JsonObject record = lastCall();
        synchronized (server.store) {
            record.addProperty("lid", 401); // the server's record of a lesson call
        }
        // The recording file is looked up by the call's server id; a non-empty file shows the call
        // was recorded.
        String path = UpLoadFileControl.getInstance(app).getRecordPathByCallId(record.get("id").getAsInt());
        assertTrue(new File(path).length() > 0);
        // the device's player knows nothing of the file: it is told how long it is
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        final MusicService player = bindPlayer(app);
        ChatLogActivity screen = openLog(app);
        tapFirstRow((ListView) screen.findViewById(R.id.msg_listview));
        LearnLogDetailActivity detail = Robolectric.buildActivity(LearnLogDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();

        // Playback goes through the bound service, so the condition polls that service's
        // isPlaying.
        detail.findViewById(R.id.audio_btn).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isPlaying();
            }
        });
        detail.findViewById(R.id.upload_btn).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The upload counts as done once audio_url is present, is not JSON null and is not
                // empty.
                return record.has("audio_url") && !record.get("audio_url").isJsonNull()
                        && record.get("audio_url").getAsString().length() > 0;
            }
        });
        detail.findViewById(R.id.lesson_card_review_btn).performClick();
        assertEquals(LessonCardReviewActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** A call the user rated, with no comment from the teacher yet, opens its detail from the log. */
    @Test
    public void ratedCallWithoutTeacherCommentOpensItsDetail() {
        // Rates the network 4 and the teacher 5 with a comment; the submit sets is_comment to 1 on
        // the server record, and the test waits for that.
        CommentTeacherActivity rating = CallTestSupport.openRatingScreen(
                CallTestSupport.talkAndHangUp(CallTestSupport.TEACHER_ANNA, "Anna", 5)).get();
        ((RatingBar) rating.findViewById(R.id.comment_net_star)).setRating(4);
        ((RatingBar) rating.findViewById(R.id.comment_teacher_star)).setRating(5);
        ((EditText) rating.findViewById(R.id.teacher_comment_txt)).setText("Patient and clear");
        rating.findViewById(R.id.teacher_comment_submit).performClick();
        final JsonObject record = lastCall();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server.store) {
                    return record.has("is_comment") && record.get("is_comment").getAsInt() == 1;
                }
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        bindPlayer(app);
        ChatLogActivity screen = openLog(app);
        tapFirstRow((ListView) screen.findViewById(R.id.msg_listview));
        LearnLogDetailActivity detail = Robolectric.buildActivity(LearnLogDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertTrue(CallTestSupport.hasText(detail.findViewById(R.id.m_comment_content), "Patient and clear"));
        // No lid was added here, unlike in the recording test, and the lesson card button is
        // expected to be hidden.
        assertFalse(detail.findViewById(R.id.lesson_card_review_btn).isShown());
    }

    private JsonObject lastCall() {
        // Walks the whole calls list and returns its last element, or null when the list is empty.
        JsonObject last = null;
        for (JsonElement e : server.store.list("calls")) {
            last = e.getAsJsonObject();
        }
        return last;
    }
}
