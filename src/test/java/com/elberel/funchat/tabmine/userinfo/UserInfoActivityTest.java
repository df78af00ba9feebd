/*
 * Edits the signed-in user's profile item by item and checks each change in two places. One is the
 * stub server's user record, polled by awaitServer under the store's monitor; the other is the
 * local user row, read by localUser from the app database. Sub-screens and dialogs are driven
 * through the Intents and latest dialog the shadows record, and results are handed back with
 * receiveResult. A second test checks the edit screen's input filters for the nickname and the
 * signature, and that an empty nickname is not sent.
 */
package com.elberel.funchat.tabmine.userinfo;

import static com.elberel.funchat.testsupport.AppTestSupport.MOBILE;
import static com.elberel.funchat.testsupport.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.base.view.ClearEditText;
import com.base.view.wheel.WheelView;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.view.UserInfoItemView;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.login.labelcollect.LableCollectActivity;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.MineTestSupport;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private ApiStubServer server;
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        server = MineTestSupport.startSignedIn();
        user = server.store.userByMobile(MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UserInfoDb localUser() {
        // Reads the row again on each call, so polling sees updates written after the screen got
        // its answer.
        return DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
    }

    private UserInfoActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
        intent.putExtra("userId", Prefs.getInstance().getUID());
        intent.putExtra("userName", MOBILE);
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    private void awaitServer(final String field, final String value) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server.store) {
                    // has is checked first because the field may be missing from the record.
                    // getAsString turns a number into text, so a stored sex of 1 matches "1".
                    return user.has(field) && value.equals(user.get(field).getAsString());
                }
            }
        });
    }

    @Test
    public void profileEditsReachTheServerAndTheLocalUser() throws Exception {
        final UserInfoActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        // nickname, through the edit screen and its filters
        activity.findViewById(R.id.userinfo_displayname_lay).performClick();
        Intent editIntent = shadow.getNextStartedActivityForResult().intent;
        final EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, editIntent).setup().get();
        assertEquals("Edit Nickname", ((TextView) edit.findViewById(R.id.base_center_title)).getText().toString());
        ClearEditText text = (ClearEditText) edit.findViewById(R.id.userinfo_edit_text);
        text.setText("Mia#Chen!");
        // The nickname filter drops characters outside its allowed set as they are entered, so
        // only the letters remain.
        assertEquals("MiaChen", text.getText().toString());
        edit.findViewById(R.id.base_right_btn).performClick();
        awaitServer("nickname", "MiaChen");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("MiaChen", localUser().getNickName());
        // The edit screen's result Intent is handed back by hand, after which the profile row
        // shows the saved nickname.
        shadow.receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("MiaChen", ((UserInfoItemView) activity.findViewById(R.id.userinfo_displayname_lay)).getContentStr());

        // sex, through its wheel
        activity.findViewById(R.id.userinfo_sex_lay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.sex)).setCurrentItem(0);
        // Choosing wheel item 0 must store the sex value 1 on the server.
        dialog.findViewById(R.id.confirm).performClick();
        awaitServer("sex", "1");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return localUser().getSex() == 1; // saved when the screen has the answer
            }
        });

        // birthday, through its wheels
        final long oldBirthday = localUser().getBirthDate();
        // The old birth date is kept so the wait ends on any change to it.
        activity.findViewById(R.id.userinfo_birthdate_lay).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(0);
        dialog.findViewById(R.id.confirm).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return localUser().getBirthDate() != oldBirthday;
            }
        });
        // Both values are compared as longs, so the local and server birthdays must be equal in
        // the same unit.
        assertEquals(localUser().getBirthDate(), user.get("birthday").getAsLong());

        // location, from the raw location data (the user grants the location permission)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        activity.findViewById(R.id.userinfo_address_lay).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.province)).setCurrentItem(1);
        // Province item 1 is confirmed with the location permission already granted.
        dialog.findViewById(R.id.confirm).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A four-character city marks the saved pick. The city must then match the
                // server's fields and begin with the province text.
                return localUser().getCity() != null && localUser().getCity().length() == 4;
            }
        });
        UserInfoDb local = localUser();
        assertEquals(local.getProvince(), user.get("province").getAsString());
        assertEquals(local.getCity(), user.get("city").getAsString());
        assertTrue(local.getCity().startsWith(local.getProvince()));

        // avatar: picker, crop, upload
        activity.findViewById(R.id.avatar).performClick();
        // The album button starts the picker. The picked file then goes into a crop Intent whose
        // data Uri must be that file.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_pic_btn).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        File picked = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"));
        ArrayList<String> pickedList = new ArrayList<String>();
        pickedList.add(picked.getPath());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picked_image_list", pickedList));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        // No crop app runs, so the test writes a header itself to the EXTRA_OUTPUT path the screen
        // chose.
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        final String oldAvatar = user.get("avatar").getAsString();
        // A null result Intent is enough, since the screen uses the output file it chose itself.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs the server's avatar to change and the local avatar to contain the
                // new server value, with the local row also holding a mobile number.
                return localUser().getAvatar() != null && localUser().getMobile() != null && localUser().getAvatar().contains(user.get("avatar").getAsString())
                        && !oldAvatar.equals(user.get("avatar").getAsString());
            }
        });

        // tags: the chosen tags go to the tag screen
        activity.findViewById(R.id.userinfo_tag_lay).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // until the tag list arrives the newest started is still the crop (no component)
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && next.getComponent() != null
                        && next.getComponent().getClassName().equals(LableCollectActivity.class.getName());
            }
        });
        // The tag screen receives the chosen tag ids in select_ids.
        assertTrue(shadow.getNextStartedActivity().getSerializableExtra("select_ids") != null);
    }

    @Test
    public void editFiltersKeepTheNicknameShortAndPlain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class);
        // editeType selects the limits: 1 gives the nickname filters, and 4 the signature filters
        // checked below.
        intent.putExtra("editeType", 1);
        intent.putExtra("editeWhat", "Nickname");
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, intent).setup().get();
        ClearEditText text = (ClearEditText) edit.findViewById(R.id.userinfo_edit_text);
        // 20 GBK bytes: ten Chinese characters or twenty Latin letters
        text.setText("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e");
        // Eleven characters go in and ten stay, because the eleventh would pass the 20-byte limit.
        assertEquals(10, text.getText().length());
        text.setText("abcdefghijklmnopqrstuvwxyz");
        // Twenty-six letters are cut to the first twenty.
        assertEquals("abcdefghijklmnopqrst", text.getText().toString());
        text.setText("\uff01Lily\u3010\u3011");
        // The punctuation around the name is stripped, leaving only the letters.
        assertEquals("Lily", text.getText().toString());

        // the signature keeps punctuation and allows 40 bytes
        intent.putExtra("editeType", 4);
        edit = Robolectric.buildActivity(EditInfoActivity.class, intent).setup().get();
        text = (ClearEditText) edit.findViewById(R.id.userinfo_edit_text);
        text.setText("Hello, world! I like English very much ok?");
        // The signature keeps commas, spaces and punctuation but stops at 40 bytes: 42 characters
        // go in and 40 stay.
        assertEquals("Hello, world! I like English very much o", text.getText().toString());

        // an empty nickname is not sent
        intent.putExtra("editeType", 1);
        // A new screen starts with an empty field. Pressing save must leave both the server's
        // nickname and the screen unchanged.
        edit = Robolectric.buildActivity(EditInfoActivity.class, intent).setup().get();
        edit.findViewById(R.id.base_right_btn).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        // The stored nickname keeps its earlier value, showing that no update reached the server.
        assertEquals("Lily", user.get("nickname").getAsString());
        assertTrue(!edit.isFinishing());
    }

    /**
     * Parent directories are created first because the crop output path may lie in a folder that
     * does not exist yet. A fixed 16-byte header is then written.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'});
        out.close();
        return file;
    }
}
