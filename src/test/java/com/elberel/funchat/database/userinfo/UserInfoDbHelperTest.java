/*
 * Exercises the per-user profile cache through its helper against a reset Robolectric database,
 * the way the app fills it: a server user is converted by UserInfoDataHelper, saved, read back,
 * turned into display data, changed field by field and refreshed from the server. The single test
 * is one ordered story, since each step reads the row left by the step before. It also checks the
 * new-package flag in Prefs, which the conversion sets when the stored and incoming package id
 * lists differ. Reset before and after keeps rows from leaking between tests.
 */
package com.elberel.funchat.database.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.DbTestSupport;
import com.elberel.funchat.net.data.UserInfo;
import com.elberel.funchat.tabmine.userinfo.data.UserDetailInfo;
import com.elberel.funchat.tabmine.userinfo.data.UserInfoDataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = DbTestSupport.App.class)
public class UserInfoDbHelperTest {

    @Before
    public void setUp() {
        DbTestSupport.reset();
    }

    @After
    public void tearDown() {
        DbTestSupport.reset();
    }

    /**
     * Builds a server user with every field set to a distinct value, so each assertion after the
     * save shows that one field was carried into the stored row.
     */
    private static UserInfo serverUser(int id, String nickname) {
        UserInfo user = new UserInfo();
        user.id = id;
        user.nickname = nickname;
        user.mobile = "13800000000";
        user.country = "CN";
        user.province = "Guangdong";
        user.city = "Shenzhen";
        user.sign = "hello";
        user.sex = 2;
        user.avatar = "http://img.example/a.jpg";
        user.profession = "IT";
        user.pics = Arrays.asList("http://img.example/p1.jpg", "http://img.example/p2.jpg");
        user.birthday = 631152000L;
        user.account = "30";
        user.status = 1;
        user.fill_rate = 80;
        user.chat_time = 7;
        user.invite_url = "http://h5.example/invite";
        user.prize = "12.5";
        user.pk_avaliable = 25;
        user.pk_total = 90;
        user.newpk_ids = Arrays.asList(3, 4);
        user.is_vip = 1;
        user.vip_endtime = 1893456000L;
        return user;
    }

    /**
     * The profile cache as the app uses it: a server user converted by UserInfoDataHelper, saved,
     * read back, changed one field at a time, refreshed from the server again.
     */
    @Test
    public void userRowSurvivesSaveUpdateAndReadBack() {
        IUserInfoDbHelper helper = DataBaseHelperManager.getInstance().getUserInfoDbHelper();
        assertNull(helper.getUserInfoDb(1001));

        // The stored row, null here, is passed to the conversion together with the server user;
        // later steps pass a real row, which is how fields the server user lacks survive a
        // refresh.
        UserInfoDb db = UserInfoDataHelper.getUserInfoDb(helper.getUserInfoDb(1001), serverUser(1001, "Lily"));
        assertTrue(helper.saveOrUpdateUserInfo(db));

        UserInfoDb stored = helper.getUserInfoDb(1001);
        assertNotNull(stored);
        assertEquals(1001, stored.getUid());
        assertEquals("Lily", stored.getNickName());
        // The server account "30" comes back as "30.00", so the conversion formats it to two
        // decimals, while the prize "12.5" is stored unchanged as available cash.
        assertEquals("30.00", stored.getAccount());
        assertEquals("12.5", stored.getAvailableCash());
        assertEquals("13800000000", stored.getMobile());
        assertEquals(631152000L, stored.getBirthDate());
        assertEquals(2, stored.getSex());
        assertEquals(80, stored.getFillRate());
        assertEquals(7, stored.getChatTime());
        assertEquals("http://h5.example/invite", stored.getInviteHtmlUrl());
        assertEquals(25, stored.getPkAvaliableMinute());
        assertEquals(90, stored.getPkTotalAvaliableMinute());
        assertEquals(Arrays.asList("http://img.example/p1.jpg", "http://img.example/p2.jpg"), stored.getRealPicUrls());
        assertEquals(Arrays.asList(3, 4), stored.getNewPackageIdList());
        assertEquals(1, stored.isVip);
        assertEquals(1893456000L, stored.vipEndTime);
        // The tag flag is not a server field, so a first save leaves it at 0.
        assertEquals(0, stored.getIsSetTag());

        // What the profile and mine screens show from the cache.
        UserDetailInfo detail = UserInfoDataHelper.getUserDetailInfo(stored);
        assertEquals("Lily", detail.getDisplayName());
        assertEquals(2, detail.getPicUrls().size());
        // The small picture URL is the stored URL with "_thumb" before the extension, so p1.jpg
        // becomes p1_thumb.jpg.
        assertEquals("http://img.example/p1_thumb.jpg", detail.getPicUrls().get(0).getmSmallPicUrl());
        assertTrue(detail.isVip());

        // As the tag screen does: change the read row and save it whole.
        stored.setIsSetTag(1);
        // Saving the read row whole is the update path for a flag that has no one-field update
        // method.
        assertTrue(helper.saveOrUpdateUserInfo(stored));
        // One-field updates keep every other stored field.
        assertTrue(helper.updateNickName(1001, "Lucy"));
        assertTrue(helper.updateSign(1001, "new sign"));
        assertTrue(helper.updateAvailableCash(1001, "99.00"));
        // Reading back after three one-field updates shows each touched only its own column: the
        // tag flag, city, package ids and VIP value set earlier are all still there.
        UserInfoDb updated = helper.getUserInfoDb(1001);
        assertEquals("Lucy", updated.getNickName());
        assertEquals("new sign", updated.getSignature());
        assertEquals("99.00", updated.getAvailableCash());
        assertEquals(1, updated.getIsSetTag());
        assertEquals("Shenzhen", updated.getCity());
        assertEquals(Arrays.asList(3, 4), updated.getNewPackageIdList());
        assertEquals(1, updated.isVip);

        // A refresh from the server compares the stored package ids with the new ones.
        Prefs.getInstance().setNewPackage(false);
        UserInfo same = serverUser(1001, "Lucy");
        // Same package ids as stored, [3, 4], so the flag cleared just before must stay false
        // after the refresh.
        assertTrue(helper.saveOrUpdateUserInfo(UserInfoDataHelper.getUserInfoDb(helper.getUserInfoDb(1001), same)));
        assertFalse(Prefs.getInstance().isNewPackage());
        UserInfo withNewPackage = serverUser(1001, "Lucy");
        withNewPackage.newpk_ids = Arrays.asList(4, 5);
        withNewPackage.is_vip = 0;
        assertTrue(helper.saveOrUpdateUserInfo(
                UserInfoDataHelper.getUserInfoDb(helper.getUserInfoDb(1001), withNewPackage)));
        // Stored [3, 4] against incoming [4, 5] differ, so the refresh sets the flag, and the new
        // list and VIP value replace the old ones.
        assertTrue(Prefs.getInstance().isNewPackage());
        UserInfoDb refreshed = helper.getUserInfoDb(1001);
        assertEquals(Arrays.asList(4, 5), refreshed.getNewPackageIdList());
        assertEquals(0, refreshed.isVip);
        // Kept from the earlier row: the server user does not carry the tag flag.
        assertEquals(1, refreshed.getIsSetTag());

        // Other users and invalid input.
        assertNull(helper.getUserInfoDb(2002));
        assertFalse(helper.updateAvailableCash(2002, "1.00"));
        // An empty row with no uid set is refused.
        assertFalse(helper.saveOrUpdateUserInfo(new UserInfoDb()));
        // An empty nickname is refused and leaves the stored name as it was.
        assertFalse(helper.updateNickName(1001, ""));
        assertEquals("Lucy", helper.getUserInfoDb(1001).getNickName());
    }
}
