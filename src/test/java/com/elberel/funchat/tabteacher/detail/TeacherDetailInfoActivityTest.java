/*
 * Tests the teacher detail screen against the stub server. The tests cover the profile, intro
 * video panel, course card and paged comments; the photo viewer and chat buttons; collecting and
 * uncollecting along with the online-notice switch; and the behaviour for an unknown teacher id.
 * Most tests open the screen with a TeacherItem holding only an id and wait for the nickname text
 * before acting. Changes are checked on the screen's views, on Robolectric's latest toast and
 * dialog, and in the stub user's collects and notices lists.
 */
package com.elberel.funchat.tabteacher.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.base.view.switchbutton.SwitchButton;
import com.elberel.funchat.R;
import com.elberel.funchat.chat.ChatActivity;
import com.elberel.funchat.tabteacher.TeacherItem;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.TeacherTestSupport;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xzh.imageviewer.ImageViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TeacherDetailInfoActivityTest {

    /**
     * Fresh stub server per test; its store holds the teachers, comments and user lists the tests
     * read.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the detail as a list row click does: the row's TeacherItem under "teacherInfo". */
    private TeacherDetailInfoActivity open(int tchId) {
        // Only the id is set, so the rest of the profile has to come from the server.
        TeacherItem row = new TeacherItem();
        row.setTeacherId(tchId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailInfoActivity.class);
        intent.putExtra(TeacherDetailInfoActivity.KEY_TEACHERINFO, row);
        final TeacherDetailInfoActivity activity = Robolectric.buildActivity(TeacherDetailInfoActivity.class, intent)
                .setup().get();
        // A non-empty nickname marks the detail as loaded.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.teacher_nickname)).getText().length() > 0;
            }
        });
        return activity;
    }

    @Test
    public void showsTheProfileAndPagesTheComments() {
        // 12 comments for Anna: 10 a page
        JsonArray comments = server.store.list("teacher_comments");
        // The first stored comment serves as a template; adding 11 copies to it gives the 12
        // comments, 10 per page.
        JsonObject model = comments.get(0).getAsJsonObject();
        for (int i = 0; i < 11; i++) {
            // deepCopy leaves the template untouched, so each added comment gets its own id and
            // content.
            JsonObject comment = model.deepCopy();
            comment.addProperty("id", 100 + i);
            comment.addProperty("content", "Comment " + i);
            comments.add(comment);
        }
        TeacherDetailInfoActivity activity = open(2001);
        assertEquals("Anna", ((TextView) activity.findViewById(R.id.teacher_nickname)).getText().toString());
        // intro video panel and course card
        View player = activity.getSupportFragmentManager().findFragmentByTag("playerFragment").getView();
        // The player fragment's view must sit in the player container found inside the comment
        // list.
        assertTrue(player.getParent() == activity.findViewById(R.id.comment_list).findViewById(R.id.playerContainer));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_course).getVisibility());
        assertNotNull(TeacherTestSupport.findText(activity.findViewById(R.id.layout_course), "Small Talk in Five Steps"));

        // The adapter is read from a private field by reflection, since the screen does not expose
        // it.
        final CommentsAdapter comments10 = commentsAdapter(activity);
        assertEquals(10, comments10.getCount());
        // Calling onLoadMore directly loads page 2: 10 + 2 = 12.
        activity.onLoadMore();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments10.getCount() == 12;
            }
        });

        // photos: the avatar then the two pictures
        activity.findViewById(R.id.teacher_head_img).performClick();
        // Clicking the head image starts the image viewer.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());

        // the message button opens the chat with the teacher
        activity.findViewById(R.id.base_right_iv).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the teacher's id as the peer uid.
        assertEquals(2001, chat.getIntExtra("chat_pear_uid", 0));
    }

    @Test
    public void collectsUncollectsAndSwitchesTheOnlineNotice() {
        final JsonObject user = TeacherTestSupport.seedUser(server);
        // Teacher 2002 starts out uncollected for the seeded user.
        TeacherDetailInfoActivity activity = open(2002);
        final View collect = activity.findViewById(R.id.teacher_collect_lay);
        final TextView collectText = (TextView) activity.findViewById(R.id.teacher_collect_text);
        // The collected state shows as the text view's selected flag.
        assertFalse(collectText.isSelected());

        collect.performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return collectText.isSelected();
            }
        });
        assertTrue(TeacherTestSupport.has(user, "collects", 2002));

        // uncollecting asks first
        collect.performClick();
        // Uncollecting goes through a confirm dialog before the request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !collectText.isSelected();
            }
        });
        assertFalse(TeacherTestSupport.has(user, "collects", 2002));

        // the notice switched on also collects
        ((SwitchButton) activity.findViewById(R.id.teacher_push_switch_btn)).setChecked(true);
        // Switching the notice on must both add a notice and collect the teacher.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return collectText.isSelected();
            }
        });
        assertTrue(TeacherTestSupport.has(user, "notices", 2002));
        assertTrue(TeacherTestSupport.has(user, "collects", 2002));

        // switched off: the notice goes, the teacher stays collected
        final String off = activity.getString(R.string.teacher_isnotice_close);
        ((SwitchButton) activity.findViewById(R.id.teacher_push_switch_btn)).setChecked(false);
        // Switching it off is awaited through its toast, because the collected state does not
        // change.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return off.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(TeacherTestSupport.has(user, "notices", 2002));
        assertTrue(TeacherTestSupport.has(user, "collects", 2002));
    }

    @Test
    public void anUnknownTeacherShowsTheServerMessage() {
        // No stub teacher has id 9999; the server's error message is expected back as a toast.
        TeacherItem row = new TeacherItem();
        row.setTeacherId(9999);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailInfoActivity.class);
        intent.putExtra(TeacherDetailInfoActivity.KEY_TEACHERINFO, row);
        final TeacherDetailInfoActivity activity = Robolectric.buildActivity(TeacherDetailInfoActivity.class, intent)
                .setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "no such teacher".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // nothing to message: the button does nothing without the teacher's call account
        activity.findViewById(R.id.base_right_iv).performClick();
        // A null here means the click started nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** Opened with only a teacher id whose detail fails to load: booking does nothing. */
    @Test
    public void bookingWaitsForTheTeachersDetail() {
        // Only a plain teacher_id extra is given here, not a TeacherItem.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailInfoActivity.class);
        intent.putExtra("teacher_id", 9999);
        final TeacherDetailInfoActivity activity = Robolectric.buildActivity(TeacherDetailInfoActivity.class, intent)
                .setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "no such teacher".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Clicking book after the failed load must start nothing.
        activity.findViewById(R.id.pre_button).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Reads the private field by name, so renaming the field breaks this helper at run time rather
     * than at compile time.
     */
    private static CommentsAdapter commentsAdapter(TeacherDetailInfoActivity activity) {
        return (CommentsAdapter) org.robolectric.util.ReflectionHelpers.getField(activity, "mCommentsAdapter");
    }
}
