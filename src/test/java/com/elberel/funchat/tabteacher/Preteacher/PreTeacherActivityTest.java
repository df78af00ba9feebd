/*
 * Exercises the teacher booking screen against the stub server. The tests book and cancel a slot,
 * check the offer to message the teacher when there are no open times or no days, and check that
 * booking is gated by account balance and, after the fifth day, by VIP. Most tests build the
 * activity from an intent carrying a teacher id, nickname, avatar and peer id, wait for the
 * seven-day list, pick a day and click the first slot of that day's table. Outcomes are read from
 * Robolectric's latest dialog and toast and from the server's in-memory appointments list.
 */
package com.elberel.funchat.tabteacher.Preteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elberel.funchat.R;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.TeacherTestSupport;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elberel.funchat.chat.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import refactor.business.dialog.FZOpenVipDialog;

@RunWith(RobolectricTestRunner.class)
public class PreTeacherActivityTest {

    /**
     * Fresh stub server per test; its store holds the teachers and appointments that the
     * assertions read and change.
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

    /**
     * The extras mirror what the screen receives from its caller. Id 2001 is the teacher whose
     * store record the tests modify and whose id the booking must carry.
     */
    private static Intent intent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreTeacherActivity.class);
        intent.putExtra("teacher_id", 2001);
        intent.putExtra("nickName", "Anna");
        intent.putExtra("avatar", "");
        intent.putExtra("peerCyvabexId", "ql_2001_52001");
        return intent;
    }

    /** Opens the booking screen as the detail's book button does, on the given day. */
    private PreTeacherActivity open(int day) {
        final PreTeacherActivity activity = Robolectric.buildActivity(PreTeacherActivity.class, intent()).setup().get();
        final AdapterView<?> days = (AdapterView<?>) activity.findViewById(R.id.day_list_view);
        // The day list fills asynchronously, so it is polled until the adapter holds all seven
        // days before any day is clicked.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return days.getAdapter() != null && days.getAdapter().getCount() == 7;
            }
        });
        // Position and id are both the day index, so open(1) picks the second day and open(5) the
        // sixth.
        days.performItemClick(null, day, day);
        return activity;
    }

    /** The first slot of the shown day (the teacher opens at 9 and 20). */
    private static View firstSlot(PreTeacherActivity activity) {
        // Finds the table inside the one-day list, then takes the first cell of its first row.
        ViewGroup table = (ViewGroup) activity.findViewById(R.id.one_data_list).findViewById(R.id.itme_data_tableLayout);
        return ((ViewGroup) table.getChildAt(0)).getChildAt(0);
    }

    /**
     * Polls until the newest dialog is showing and is of the given type, so an older dialog still
     * recorded by the shadow cannot satisfy the wait.
     */
    private static void awaitDialog(final Class<?> type) {
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && type.isInstance(dialog);
            }
        });
    }

    /**
     * Counts bookings directly in the stub store, independent of what the screen shows.
     */
    private int bookings() {
        return server.store.list("appointments").size();
    }

    @Test
    public void booksAndCancelsASlot() {
        final PreTeacherActivity activity = open(1);
        firstSlot(activity).performClick();
        awaitDialog(com.base.dialog.SimpleDialog.class);
        // Confirming the dialog sends the booking request.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Both conditions are awaited together because the store change and the success toast
        // arrive separately.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // booked on the server, and the screen has the answer (it marks the slot as it toasts)
                return bookings() == 1 && activity.getString(R.string.pre_success)
                        .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        // The stored booking must carry the teacher id that the intent supplied.
        JsonObject booking = server.store.list("appointments").get(0).getAsJsonObject();
        assertEquals(2001, booking.get("tch_id").getAsInt());

        // the slot is now the user's own: a click offers to cancel it
        firstSlot(activity).performClick();
        // A second click on the same slot brings up a confirm dialog again, this time for
        // cancelling, and the store must end up empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bookings() == 0;
            }
        });
    }

    @Test
    public void noOpenTimesOffersAMessageToTheTeacher() {
        // Replacing the teacher's open hours with an empty array leaves no slot on any day.
        server.store.find("teachers", "tch_id", "2001").add("open_hours", new JsonArray());
        final PreTeacherActivity activity = Robolectric.buildActivity(PreTeacherActivity.class, intent()).setup().get();
        // The notice button only becomes shown once the screen has loaded, so its visibility is
        // polled.
        final View ask = activity.findViewById(R.id.btn_notice);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ask.isShown();
            }
        });
        ask.performClick();
        // The chat intent must carry the flag set to true; false is only the default used when
        // reading it.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("chat_pear_nitoce_teacher", false));
    }

    /** No days at all (an empty list) is shown as no open times, with the same offer. */
    @Test
    public void noDaysOffersAMessageToTheTeacher() {
        // The named route is stubbed to answer an empty array, and the test expects that empty
        // list to show the notice button just as no open times does.
        server.on("user/invitelist", call -> new JsonArray());
        final PreTeacherActivity activity = Robolectric.buildActivity(PreTeacherActivity.class, intent()).setup().get();
        final View ask = activity.findViewById(R.id.btn_notice);
        // Only the button's visibility is checked here; the click path is covered by the previous
        // test.
        AppTestSupport.await(() -> ask.isShown());
    }

    @Test
    public void bookingNeedsBalanceAndVipAfterTheFifthDay() {
        // The seeded user's account field sets the balance; 14.99 is one cent below the 15.00 that
        // the second half of the test treats as enough.
        JsonObject user = TeacherTestSupport.seedUser(server);
        user.addProperty("account", "14.99");
        PreTeacherActivity activity = open(1);
        firstSlot(activity).performClick();
        awaitDialog(com.base.dialog.SimpleDialog.class);
        // The balance message is searched for in the dialog window's whole view tree.
        assertNotNull(TeacherTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.count_is_not_enough)));
        // The dialog is dismissed so the next awaitDialog cannot match it.
        ShadowDialog.getLatestDialog().dismiss();

        // enough balance, but day six needs VIP (the seed user is not)
        user.addProperty("account", "15.00");
        // A second activity is opened on day index 5; the balance now suffices, but the seeded
        // user lacks VIP.
        PreTeacherActivity later = open(5);
        firstSlot(later).performClick();
        awaitDialog(FZOpenVipDialog.class);
        // No booking reaches the server, and the latest dialog is the VIP dialog rather than a
        // confirm dialog.
        assertEquals(0, bookings());
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.base.dialog.SimpleDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
