/*
 * Tests the complaint screen for one teacher against a stub server that is signed in per test.
 * complainAboutATeacher waits for the reason rows to load from the server and picks two. It then
 * checks that the text field keeps normal input and refuses an emoji, sends after a confirmation
 * dialog, and reads the stored complaint back from the store. The second test checks the
 * 600-character cap and the remaining-length counter.
 */
package com.elberel.funchat.tabmine.chatlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.comment.CommentTeacherActivity;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.CallTestSupport;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ForeignComplaintsActivityTest {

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

    /** Reasons from the server, two chosen, a text (a two-character insertion kept, an emoji refused), sent. */
    @Test
    public void complainAboutATeacher() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForeignComplaintsActivity.class);
        // The teacher id goes in under CommentTeacherActivity's key, and the stored complaint's
        // tch_id must equal it.
        intent.putExtra(CommentTeacherActivity.TEACHER_ID, CallTestSupport.TEACHER_ANNA);
        final ForeignComplaintsActivity screen = Robolectric.buildActivity(ForeignComplaintsActivity.class, intent).setup().get();
        final LinearLayout reasons = (LinearLayout) screen.findViewById(R.id.reasonList);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four rows, one of them reading "Late", show that the server's reason list has
                // been inflated.
                return reasons.getChildCount() == 4 && CallTestSupport.hasText(reasons, "Late");
            }
        });
        // The first two rows are chosen; the stored reason array is ["Late","Poor network"], so
        // the rows keep the server's order.
        reasons.getChildAt(0).findViewById(R.id.reasonButton).performClick();
        reasons.getChildAt(1).findViewById(R.id.reasonButton).performClick();

        EditText text = (EditText) screen.findViewById(R.id.report_edittext);
        text.setText("Late");
        text.getText().append(" 2");
        // Appending the surrogate pair is refused with the no-emoji toast, while the two-character
        // " 2" was kept, leaving "Late 2".
        text.getText().append("\uD83D\uDE00");
        assertEquals("Late 2", text.getText().toString());
        assertEquals(screen.getString(R.string.ForeignComplaintsActivity_not_support_biaoqing),
                ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.report).performClick();
        // The report is only sent once the dialog with this notice text is confirmed.
        CallTestSupport.confirmDialog(screen.getString(R.string.foreignComplaints_dialog_nitice2));
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        JsonArray complaints = server.store.list("complaints");
        // The newest complaint is the last element of the store's list.
        JsonObject complaint = complaints.get(complaints.size() - 1).getAsJsonObject();
        assertEquals(CallTestSupport.TEACHER_ANNA, complaint.get("tch_id").getAsInt());
        // The reasons are compared as JSON text, so both order and quoting must match.
        assertEquals("[\"Late\",\"Poor network\"]", complaint.get("reason").toString());
        assertEquals("Late 2", complaint.get("content").getAsString());
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.foreignComplaints_complaintsSuccessToast)));
    }

    /** The 601st character typed at the end is taken back; 600 stay and the counter shows 0. */
    @Test
    public void typingPastTheLimitKeeps600Characters() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForeignComplaintsActivity.class);
        intent.putExtra(CommentTeacherActivity.TEACHER_ID, CallTestSupport.TEACHER_ANNA);
        ForeignComplaintsActivity screen = Robolectric.buildActivity(ForeignComplaintsActivity.class, intent).setup().get();
        // The text watcher is set once the reasons have loaded.
        final LinearLayout reasons = (LinearLayout) screen.findViewById(R.id.reasonList);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reasons.getChildCount() == 4;
            }
        });
        EditText text = (EditText) screen.findViewById(R.id.report_edittext);
        // A char array starts zero-filled, so replacing '\0' gives exactly 600 'a' characters.
        text.setText(new String(new char[600]).replace('\0', 'a'));
        text.setSelection(600);
        // The 601st character is inserted at the end and taken back. The length stays 600, the
        // cursor stays at 600, and the counter shows 600 - 600 = 0 characters left.
        text.getText().insert(600, "b");
        assertEquals(600, text.getText().length());
        assertEquals(600, text.getSelectionStart());
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_length)).getText().toString());
    }
}
