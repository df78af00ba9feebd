/*
 * Books one appointment through the app's own network calls, then checks two screens. MainActivity
 * must pick the booking up as the next lesson. MyPreActivity must show it on the second of its
 * seven days and cancel it through a confirm dialog. At the end the test reads the stub server's
 * appointments store to check that the cancel reached the server.
 */
package com.elberel.funchat.tabmine.myPre;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.main.MainActivity;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.tabteacher.Preteacher.Appointment;
import com.elberel.funchat.tabteacher.Preteacher.MyAppointment;
import com.elberel.funchat.tabteacher.TeacherFragment;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyPreActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
        TeacherFragment.isShowedBindPhone = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Books Anna's first slot of tomorrow through the app's own calls (as PreTeacherActivity does). */
    private Appointment bookTomorrow() {
        // A one-element array lets the anonymous callbacks set the result; the slot is stored only
        // after the booking call succeeds, so a non-null value means the slot is booked.
        final Appointment[] booked = {null};
        NetInterface.getInstance().getMyPreTeacher(Prefs.getInstance().getAccessToken(), 2001,
                new NetCallback.IGetMyPreTeacherCallback() {
                    @Override
                    public void onSuccess(List<MyAppointment> days) {
                        // days.get(1) is the second day in the list, tomorrow, and lists.get(0) is
                        // that day's first slot.
                        final Appointment slot = days.get(1).lists.get(0);
                        // Books the slot by its lsn_open_id, and only on success is the slot
                        // stored in booked[0].
                        NetInterface.getInstance().getCanlePre(1, slot.lsn_open_id, new NetCallback.ICanlePreCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                booked[0] = slot;
                            }

                            @Override
                            public void onRequestFail(int errCode) {
                            }

                            @Override
                            public void onResponseError(boolean isJsonError, int code, String msg) {
                                throw new AssertionError(msg);
                            }
                        });
                    }

                    @Override
                    public void onRequestFail(int errCode) {
                    }

                    @Override
                    public void onResponseError(boolean isJsonError, int code, String msg) {
                        // A server error answer is turned into an AssertionError that carries the
                        // server's message.
                        throw new AssertionError(msg);
                    }
                });
        // Both calls complete asynchronously, so the helper waits until the booked slot has been
        // stored.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return booked[0] != null;
            }
        });
        return booked[0];
    }

    @Test
    public void listsTheBookingsAndCancelsOne() {
        final Appointment booked = bookTomorrow();

        // the main screen takes the next lesson for its reminder
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads MainActivity's private field nextTimeAppointent by reflection, so this
                // string must match the field's name in the activity.
                Appointment next = ReflectionHelpers.getField(main, "nextTimeAppointent");
                // The booked slot is matched by lsn_open_id, since it is the only booking made.
                return next != null && next.lsn_open_id == booked.lsn_open_id;
            }
        });

        MyPreActivity activity = Robolectric.buildActivity(MyPreActivity.class).setup().get();
        final AdapterView<?> days = (AdapterView<?>) activity.findViewById(R.id.day_list_view);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The day list is filled asynchronously with seven days.
                return days.getAdapter() != null && days.getAdapter().getCount() == 7;
            }
        });
        final ListView list = (ListView) activity.findViewById(R.id.order_list_view);
        // No day is chosen yet, so the order list is empty.
        assertEquals(0, list.getAdapter().getCount());
        // Position 1 is the second day, tomorrow, where the slot was booked.
        days.performItemClick(null, 1, 1);
        assertEquals(1, list.getAdapter().getCount());

        // The row view is built from the adapter directly to reach its cancel button.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.cancel_pre).performClick();
        // Cancelling asks for confirmation, and the confirm button in the latest dialog carries it
        // out.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });
        // The stub server's appointments list is empty again, so the cancel reached the server and
        // not only the list.
        assertEquals(0, server.store.list("appointments").size());
    }
}
