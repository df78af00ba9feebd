/*
 * Exercises the settings screen and the screens it opens, each against a freshly started,
 * signed-in stub server. It covers message switches kept in Prefs, the cache size and clearing it,
 * the version check, logout, changing the bound phone and setting a first password. Activities are
 * built by hand from the Intents the shadows record, and results are handed back with
 * receiveResult. Asynchronous outcomes are polled with await, either on a toast through toastIs or
 * on an activity finishing; store reads and writes are made under the store's monitor.
 */
package com.elberel.funchat.tabmine.settings;

import static com.elberel.funchat.testsupport.AppTestSupport.MOBILE;
import static com.elberel.funchat.testsupport.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.utils.SecureUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.FilePathHelper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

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

    /**
     * Builds a new SettingsActivity through the full setup lifecycle. The cache step calls it
     * again so the size label is computed after the audio file exists.
     */
    private SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
    }

    /**
     * Wraps a toast check as a Callable for await. Before any toast the latest text may be null,
     * and equals then returns false, so the wait simply continues.
     */
    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void messageSettingsClearCacheAndUpdateCheck() throws Exception {
        SettingsActivity settings = start();

        // message settings: sound, vibrate, do-not-disturb, kept in Prefs
        settings.findViewById(R.id.settings_msg_notice).performClick();
        // The click only records the Intent; the message settings screen is built from it so it
        // gets the extras the settings screen passed.
        MessageSettigsActivity messages = Robolectric.buildActivity(MessageSettigsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The current values are read first and each switch is set to the opposite, so the checks
        // hold whatever Prefs starts with. They also show that setChecked alone saves to Prefs.
        boolean voice = Prefs.getInstance().isMsgVoiceOpen();
        boolean shock = Prefs.getInstance().isMsgShockOpen();
        ((android.widget.CompoundButton) messages.findViewById(R.id.settings_voice_switch_btn)).setChecked(!voice);
        ((android.widget.CompoundButton) messages.findViewById(R.id.settings_shock_switch_btn)).setChecked(!shock);
        ((android.widget.CompoundButton) messages.findViewById(R.id.settings_disturb_switch_btn)).setChecked(true);
        assertEquals(!voice, Prefs.getInstance().isMsgVoiceOpen());
        assertEquals(!shock, Prefs.getInstance().isMsgShockOpen());
        // Do-not-disturb is switched on rather than flipped, and turning it on must show the time
        // range row.
        assertTrue(Prefs.getInstance().isNoDisturbModeOpen());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.settings_disturb_time_lay).getVisibility());

        // clear cache: the cached audio goes
        File audio = new File(FilePathHelper.getAudioPath(), "cid_1.amr");
        // The audio directory may not exist yet in a fresh test environment, so it is created
        // before the file.
        audio.getParentFile().mkdirs();
        RandomAccessFile file = new RandomAccessFile(audio, "rw");
        // setLength gives the file 2 × 1048576 bytes without writing any data; the size label
        // shows this as 2.00MB.
        file.setLength(2 * 1048576);
        file.close();
        // A new screen is started because the size label is filled when the activity starts, and
        // the file did not exist before.
        settings = start();
        assertEquals("2.00MB", ((TextView) settings.findViewById(R.id.settings_cache_size)).getText().toString());
        settings.findViewById(R.id.settings_ll_clear_cache).performClick();
        // Clearing waits for the confirm button of the latest dialog. Afterwards the file is gone
        // and the label reads 0MB, without decimals.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(audio.exists());
        assertEquals("0MB", ((TextView) settings.findViewById(R.id.settings_cache_size)).getText().toString());

        // update check: the newest version, then a newer one offered for download
        final int installed = com.base.utils.AppUtils.getAppVersionCode(settings);
        synchronized (server.store) {
            server.store.list("app_versions").get(0).getAsJsonObject().addProperty("versioncode", installed);
        }
        settings.findViewById(R.id.settings_version_update_rl).performClick();
        await(toastIs(settings.getString(R.string.kNewestVersionAlreday)));
        synchronized (server.store) {
            server.store.list("app_versions").get(0).getAsJsonObject().addProperty("versioncode", installed + 1);
        }
        settings.findViewById(R.id.settings_version_update_rl).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A showing dialog is not enough: the server version code kept on the application
                // must also be installed + 1, which shows the response was processed.
                return dialog.isShowing() && dialog.findViewById(R.id.confirm) != null
                        && FunChatApplication.getInstance().getVersionCodeInServer() == installed + 1;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Confirming the update starts an ACTION_VIEW Intent on the server's download link;
        // nothing is downloaded in the test.
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example/app.apk", download.getDataString());
    }

    @Test
    public void logoutClearsTheLocalUserAndEndsTheToken() {
        // The token is saved before logout because logout clears it locally. It is needed
        // afterwards to check that the store no longer maps it to a user.
        final String token = Prefs.getInstance().getAccessToken();
        final SettingsActivity settings = start();
        settings.findViewById(R.id.settings_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // A null token and an empty token both count as cleared.
        assertTrue(Prefs.getInstance().getAccessToken() == null || Prefs.getInstance().getAccessToken().isEmpty());
        // Logout must also stop the push service.
        assertTrue(JPushInterface.isPushStopped(settings));
        synchronized (server.store) {
            // uidOfToken returning null shows the server ended the token, not only that the app
            // forgot it.
            assertNull(server.store.uidOfToken(token));
        }
    }

    @Test
    public void changePhoneChecksBothNumbersThenMovesTheAccount() {
        SettingsActivity settings = start();
        settings.findViewById(R.id.bind_phone).performClick();
        BindDetailActivity detail = Robolectric.buildActivity(BindDetailActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The bound number is shown masked, keeping the first three and last four digits, e.g.
        // 138****0001.
        assertEquals("138****0001", ((TextView) detail.findViewById(R.id.tv_bind_info)).getText().toString());
        detail.findViewById(R.id.btn_changebind).performClick();
        // ChangePhoneActivity is started for a result, so its Intent is taken from the for-result
        // queue.
        final ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        EditText oldPhone = (EditText) change.findViewById(R.id.et_old_phone);
        EditText newPhone = (EditText) change.findViewById(R.id.et_new_phone);
        EditText code = (EditText) change.findViewById(R.id.et_code);
        String newMobile = "13900000077";

        newPhone.setText(newMobile);
        // The old number contains a letter, so it fails validation later, while the code request
        // only uses the new number.
        oldPhone.setText("1380000000x");
        change.findViewById(R.id.get_code_tv).performClick();
        await(toastIs(change.getString(R.string.login_identifying_code_sended)));
        // codeSent returns the code the stub recorded for the new number, so the test can enter
        // it.
        code.setText(server.store.codeSent(newMobile, 6));
        // an invalid old number is refused before any request
        change.findViewById(R.id.btn_complete).performClick();
        assertEquals(change.getString(R.string.login_enter_phone_num_valid), ShadowToast.getTextOfLatestToast());
        // the same number twice is refused too
        oldPhone.setText(newMobile);
        change.findViewById(R.id.btn_complete).performClick();
        // Equal old and new numbers are refused too. As in the previous check, the refusal is read
        // straight from the latest toast because no request is made.
        assertEquals(change.getString(R.string.login_enter_phone_no_same), ShadowToast.getTextOfLatestToast());

        // Only the real bound number passes both checks and lets the change reach the server.
        oldPhone.setText(MOBILE);
        change.findViewById(R.id.btn_complete).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return change.isFinishing();
            }
        });
        synchronized (server.store) {
            // The server's user record and Prefs must both carry the new number.
            assertEquals(newMobile, user.get("mobile").getAsString());
        }
        assertEquals(newMobile, Prefs.getInstance().getMobile());
        // Feeds ChangePhoneActivity's result back to the detail screen. receiveResult is given the
        // queued started Intent if there is one, otherwise a new Intent naming
        // ChangePhoneActivity.
        shadowOf(detail).receiveResult(shadowOf(detail).peekNextStartedActivity() == null ? new Intent(detail, ChangePhoneActivity.class)
                : shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, shadowOf(change).getResultIntent());
        // The detail screen now shows the new number, masked the same way.
        assertEquals("139****0077", ((TextView) detail.findViewById(R.id.tv_bind_info)).getText().toString());
        // changing again starts from the new number
        detail.findViewById(R.id.btn_changebind).performClick();
        // A second change starts from the new number, passed in the oldPhone extra.
        assertEquals("139****0077", shadowOf(detail).getNextStartedActivityForResult().intent.getStringExtra("oldPhone"));
    }

    @Test
    public void firstPasswordIsCheckedSetAndSignsOut() {
        synchronized (server.store) {
            // Removing the stored password and saving the flag as 0 make the password entry open
            // the set-password screen.
            user.remove("password");
        }
        Prefs.getInstance().saveIspwdSeted(0);
        SettingsActivity settings = start();
        settings.findViewById(R.id.settings_change_password).performClick();
        final SetLoginPwdActivity set = Robolectric.buildActivity(SetLoginPwdActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        EditText password = (EditText) set.findViewById(R.id.password);
        password.setText("123456");
        set.findViewById(R.id.sure).performClick();
        // An all-digit password is refused, and so is one made of a single repeated character.
        // Each refusal is read straight from the latest toast, since no request is sent.
        assertEquals(set.getString(R.string.kPasswordCannotDigitalOnly), ShadowToast.getTextOfLatestToast());
        password.setText("aaaaaa");
        set.findViewById(R.id.sure).performClick();
        assertEquals(set.getString(R.string.kPasswordCannotSameChar), ShadowToast.getTextOfLatestToast());
        password.setText("abc123");
        set.findViewById(R.id.sure).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return set.isFinishing();
            }
        });
        synchronized (server.store) {
            // The store holds the MD5 of the password, so the expected value is SecureUtils.MD5 of
            // the same text.
            assertEquals(SecureUtils.MD5("abc123"), user.get("password").getAsString());
        }
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Setting the first password also signs the user out, leaving the local token null or
        // empty.
        assertTrue(Prefs.getInstance().getAccessToken() == null || Prefs.getInstance().getAccessToken().isEmpty());
    }
}
