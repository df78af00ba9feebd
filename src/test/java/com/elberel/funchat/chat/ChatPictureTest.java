/*
 * Runs the chat's picture path with native graphics, so the test photo is a real image file on
 * disk. Both tests open the chat with teacher 2001 through openChat, press the picture button and
 * pick the dialog's album or camera choice. They then feed in the result the picker or the camera
 * would give. The awaited outcome is one IM text "pic" carrying the picture data. The camera test
 * delivers its result to a newly built screen, so the photo must be found on disk.
 */
package com.elberel.funchat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ListView;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.cyvabex.init.CyvabexLoginControl;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.msg.MessageDb;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.MsgTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** Pictures are real JPEG files here (native graphics), as the picture check looks at their bytes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPictureTest {
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        MsgTestSupport.reset();
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
        MsgTestSupport.signInToIm();
    }

    @After
    public void tearDown() {
        server.stop();
        MsgTestSupport.cleanUp();
    }

    /** A picture from the album: both sizes uploaded, the original checked, then sent over the IM. */
    @Test
    public void pictureIsUploadedCheckedAndSent() throws Exception {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.img_send_iv).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.choose_pic_btn).performClick();
        // The picker intent is kept so that receiveResult can match the result to the pending
        // request.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;

        Intent picked = new Intent();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(photo().getPath());
        // The result carries file paths under the picked_image_list key, here the one PNG that
        // photo() writes.
        picked.putStringArrayListExtra("picked_image_list", paths);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, picked);

        AppTestSupport.await(() -> MtcStandIn.getSentTexts().size() == 1);
        JSONObject sent = MtcStandIn.getSentTexts().get(0);
        assertEquals("pic", sent.getString("text"));
        // The data is nested twice: info is a JSON string whose MtcImUserDataKey entry is itself a
        // JSON string.
        JSONObject data = new JSONObject(new JSONObject(sent.getString("info")).getString("MtcImUserDataKey"));
        assertEquals(2, data.getInt("msg_type"));
        // Both uploaded names end in .jpg even though the picked file is a PNG.
        assertTrue(data.getString("thumb_pic").endsWith(".jpg"));
        assertTrue(data.getString("original_pic").endsWith(".jpg"));

        final int uid = Prefs.getInstance().getUID();
        AppTestSupport.await(() -> DataBaseHelperManager.getInstance().getUserMsgDbHelper()
                .getRecentUserMessageList(uid, 2001, 10).get(0).getState() == 3);
        MessageDb stored = DataBaseHelperManager.getInstance().getUserMsgDbHelper().getRecentUserMessageList(uid, 2001, 10).get(0);
        // Sent pictures are stored with style 2 and listed with message type 4.
        assertEquals(2, stored.getStyle());
        ListView list = (ListView) chat.findViewById(R.id.msg_list_view);
        assertEquals(4, ((MessageModel) list.getItemAtPosition(list.getHeaderViewsCount())).getMsgType());
    }

    /** Taken with the camera while the chat screen was made again (its process gone meanwhile): it is still sent. */
    @Test
    public void photoTakenWhileTheScreenWasMadeAgainIsSent() throws Exception {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.img_send_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_pic_btn).performClick();
        // Only the request code is kept, because the result goes to another screen that has only
        // the code to go by.
        int request = shadowOf(chat).getNextStartedActivityForResult().requestCode;
        // The camera's output is made by copying the photo to take_photo.png under the photo path;
        // the result below carries no data intent, so that file is all the screen has.
        Files.copy(photo().toPath(), new File(FilePathHelper.getPhotoPath(), "take_photo.png").toPath());

        // A second openChat builds a new screen, and the result is delivered to it, not to the
        // screen that asked.
        shadowOf(openChat()).callOnActivityResult(request, Activity.RESULT_OK, null);
        AppTestSupport.await(() -> MtcStandIn.getSentTexts().size() == 1);
        assertEquals("pic", MtcStandIn.getSentTexts().get(0).getString("text"));
    }

    /** The chat with teacher 2001, on a device with its storage mounted (MainActivity makes the app's folders at start). */
    private static ChatActivity openChat() {
        // Storage, the message picture folder and the grants are set on every call, so the second
        // screen in the camera test starts with them in place too.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(FilePathHelper.getMsgPicPath()).mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(
                RuntimeEnvironment.getApplication(), 2001, CyvabexLoginControl.getQlCyvabexAccount(2001, 52001),
                "Anna", "")).setup().get();
    }

    private static File photo() throws Exception {
        // A 320 by 240 bitmap in one colour is written as a PNG at quality 100 into the cache's
        // album folder; each call rewrites the same file.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/photo.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
