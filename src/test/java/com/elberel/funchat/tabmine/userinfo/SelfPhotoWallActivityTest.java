/*
 * Tests the user's own photo wall: adding photos from the album, viewing one in the pager,
 * selecting and deleting, and a picked file that cannot be sent. openWall reaches the wall through
 * the user's profile. Picker results are returned through receiveResult with a picked_image_list
 * extra of paths to files written by picture. Progress is judged by the stored user's pics array,
 * polled by awaitPhotos, and by the grid's adapter count, which is one more than the number of
 * photos because cell 0 opens the add dialog.
 */
package com.elberel.funchat.tabmine.userinfo;

import static com.elberel.funchat.testsupport.AppTestSupport.MOBILE;
import static com.elberel.funchat.testsupport.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.tabmine.userinfo.data.PicUrl;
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
public class SelfPhotoWallActivityTest {

    private ApiStubServer server;
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        server = MineTestSupport.startSignedIn();
        user = server.store.userByMobile(MOBILE);
        // Storage write permission is granted up front so that choosing from the album does not
        // stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until the stored user's pics array holds exactly count entries. It reads under the
     * store's monitor because uploads change the array while the test waits.
     */
    private void awaitPhotos(final int count) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server.store) {
                    return user.getAsJsonArray("pics").size() == count;
                }
            }
        });
    }

    @Test
    public void photosAreAddedViewedAndDeleted() throws Exception {
        final SelfPhotoWallActivity wall = openWall();
        ShadowActivity shadow = shadowOf(wall);
        final GridView grid = (GridView) wall.findViewById(R.id.photo_wall_gridView);
        // Two cells: the add cell at position 0 and the one photo already stored for the user.
        assertEquals(2, grid.getAdapter().getCount());

        // add seven photos from the album: each is uploaded, then joins the wall
        clickCell(grid, 0);
        // Cell 0 opens a chooser dialog, and its album button starts the picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_pic_btn).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<String>();
        for (String name : new String[]{"a", "b", "c", "d", "e", "f", "g"}) {
            // Each path points at a small file written into the cache directory by picture.
            picked.add(picture(name + ".jpg").getPath());
        }
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picked_image_list", picked));
        // 1 stored + 7 uploaded = 8 photos; the grid then has 9 cells including the add cell.
        awaitPhotos(8);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 9;
            }
        });

        // at eight photos the album opens for a ninth; closed with nothing picked, it leaves no wait dialog
        clickCell(grid, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_pic_btn).performClick();
        // Eight photos still leave room for a ninth, so the picker must open.
        assertNotNull("the album opens for the ninth photo", shadow.peekNextStartedActivityForResult());
        picker = shadow.getNextStartedActivityForResult().intent;
        // Returning an empty picked list must not leave the latest dialog showing.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picked_image_list", new ArrayList<String>()));
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());

        // view one
        clickCell(grid, 2);
        // Cell 2 is the second photo because cell 0 is the add cell, so the viewer labels it 2/8.
        Intent show = shadow.getNextStartedActivityForResult().intent;
        ShowPhotoActivity photo = Robolectric.buildActivity(ShowPhotoActivity.class, show).setup().get();
        assertEquals("2/8", ((TextView) photo.findViewById(R.id.photos_page)).getText().toString());

        // choose the first photo and delete it
        wall.findViewById(R.id.base_right_btn).performClick();
        // The right title button switches to selection mode. The first photo view's selection mark
        // is then clicked, followed by delete and confirm.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.selectedIv).performClick();
        wall.findViewById(R.id.delete_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        awaitPhotos(7);
        // Seven photos remain, and none of them names the first photo's file.
        assertEquals(false, user.getAsJsonArray("pics").toString().contains("1001_1.jpg"));
    }

    /** One picked photo of three cannot be sent: the other two still join the wall. */
    @Test
    public void photoAfterAFailedOneIsStillAdded() throws Exception {
        final SelfPhotoWallActivity wall = openWall();
        ShadowActivity shadow = shadowOf(wall);
        final GridView grid = (GridView) wall.findViewById(R.id.photo_wall_gridView);

        clickCell(grid, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_pic_btn).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(picture("a.jpg").getPath());
        // This path is never written, so its upload fails, while the files before and after it
        // exist.
        picked.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath());
        picked.add(picture("c.jpg").getPath());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picked_image_list", picked));
        // 1 stored + a.jpg + c.jpg = 3 photos and 4 cells, showing that the failure does not stop
        // the later file.
        awaitPhotos(3);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 4;
            }
        });
    }

    /** A wall of one or two photos opens them too: the pager does not add one view twice. */
    @Test
    public void oneOrTwoPhotosAreViewed() {
        for (int photos = 1; photos <= 2; photos++) {
            ArrayList<PicUrl> urls = new ArrayList<PicUrl>();
            // An empty PicUrl leads the list, so n photos make a list of n + 1 entries, while the
            // page label still counts n.
            urls.add(new PicUrl());
            for (int i = 1; i <= photos; i++) {
                PicUrl url = new PicUrl();
                url.setmRealPicUrl("https://img.example/1001_" + i + ".jpg");
                urls.add(url);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("image_data", urls);
            bundle.putInt("image_index", 0);
            Intent show = new Intent(RuntimeEnvironment.getApplication(), ShowPhotoActivity.class).putExtra("bundle_data", bundle);
            ShowPhotoActivity photo = Robolectric.buildActivity(ShowPhotoActivity.class, show).setup().get();
            ViewPager pager = (ViewPager) photo.findViewById(R.id.viewPager);
            // The main looper is idled so the page change is delivered before the label is read.
            // With 2 photos the last page must read 2/2.
            pager.setCurrentItem(photos - 1);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(photos + "/" + photos, ((TextView) photo.findViewById(R.id.photos_page)).getText().toString());
        }
    }

    /** The photo wall, opened from the user's own profile as the app does. */
    private static SelfPhotoWallActivity openWall() {
        // The profile is opened with the user's own UID. Clicking item 0 of its photo strip starts
        // the wall for a result, and the wall is built from that Intent so it gets the profile's
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
        intent.putExtra("userId", Prefs.getInstance().getUID());
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        ((android.widget.AdapterView<?>) profile.findViewById(R.id.photo_wallpaper)).performItemClick(null, 0, 0);
        Intent wallIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SelfPhotoWallActivity.class, wallIntent).setup().get();
    }

    private static void clickCell(GridView grid, int position) {
        // The cell's own view is passed, with the position as both position and id, so the item
        // click listener receives them as from a tap.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Writes a fixed 13-byte header to a file of the given name in the cache directory, replacing
     * any earlier file of that name.
     */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 1});
        out.close();
        return file;
    }
}
