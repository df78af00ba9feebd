package com.elberel.funchat.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.database.msg.MessageDb;
import com.elberel.funchat.database.msg.MessageGroupDb;
import com.elberel.funchat.database.userinfo.IUserInfoDbHelper;
import com.elberel.funchat.database.userinfo.UserInfoDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = DbTestSupport.App.class)
public class DataBaseHelperManagerTest {
    /**
     * Must match the app's file name, so that the hand-built file is the one the manager upgrades.
     */
    private static final String DB = "NiceTalk.db";
    /**
     * The user table as version 1 had it, with none of USER_LATER_COLUMNS.
     */
    private static final String USER_V1 = "CREATE TABLE UserInfoDb (id TEXT PRIMARY KEY NOT NULL UNIQUE,"
            + " account TEXT, avatar TEXT, birthDate INTEGER, country TEXT, province TEXT, city TEXT,"
            + " nickName TEXT, mobile TEXT, profession TEXT, sex INTEGER, signature TEXT, status INTEGER,"
            + " fillRate INTEGER, chatTime INTEGER, realPicUrls TEXT)";
    /**
     * The message table as version 1 had it, with none of MESSAGE_V3_COLUMNS.
     */
    private static final String MESSAGE_V1 = "CREATE TABLE MessageDb (id TEXT PRIMARY KEY NOT NULL UNIQUE,"
            + " uid INTEGER, tid INTEGER, type INTEGER, title TEXT, content TEXT, createTime INTEGER,"
            + " isReaded INTEGER)";
    private static final String GROUP = "CREATE TABLE MessageGroupDb (id TEXT PRIMARY KEY NOT NULL UNIQUE,"
            + " uid INTEGER, tid INTEGER, type INTEGER, title TEXT, recentMsgTime INTEGER,"
            + " recentMsgContent TEXT, recentMsgId TEXT, recentMsgStyle INTEGER, recentMsgImg TEXT,"
            + " recentMsgState INTEGER)";
    /**
     * Columns the message table has from version 3 on; the second case adds them to build its
     * version 4 file.
     */
    private static final List<String> MESSAGE_V3_COLUMNS = Arrays.asList("toId", "fromId", "toNickName",
            "fromNickName", "style", "fileUrl", "thumbPicUrl", "localFilePath", "localThumbPicPath",
            "toAvatarUrl", "state", "isSendMsg", "avatarUrl", "progress");
    /**
     * Columns the later steps add to the user table. The version 4 file already has availableCash
     * and inviteHtmlUrl, which is why duplicates are checked.
     */
    private static final List<String> USER_LATER_COLUMNS = Arrays.asList("availableCash", "inviteHtmlUrl",
            "pkAvaliableMinute", "isSetTag", "newPackageIds", "pkTotalAvaliableMinute", "isVip", "vipEndTime");

    private Context context;

    @Before
    public void setUp() {
        DbTestSupport.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        DbTestSupport.reset();
    }

    /**
     * Each call gives a new handle, and the caller closes it before the manager opens the file.
     */
    private SQLiteDatabase open() {
        return context.openOrCreateDatabase(DB, Context.MODE_PRIVATE, null);
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return names;
    }

    /**
     * Reads column 0 of the first row, so the query must return a row, as COUNT(*) always does.
     */
    private static long count(SQLiteDatabase db, String sql, String... args) {
        Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToFirst();
        long n = cursor.getLong(0);
        cursor.close();
        return n;
    }

    /**
     * Opening an installed database of an older version runs the upgrade steps from that version
     * on: the user and message tables get the later columns, the stored user stays readable and
     * can be saved with every field.
     */
    @Test
    public void upgradeFromOlderVersionAddsTheColumns() {
        // A version 1 database: first-version columns, one user, one message.
        SQLiteDatabase old = open();
        old.execSQL(USER_V1);
        old.execSQL(MESSAGE_V1);
        old.execSQL(GROUP);
        old.execSQL("INSERT INTO UserInfoDb (id, nickName, account, realPicUrls) VALUES (?, ?, ?, ?)",
                new Object[]{"1001", "Old name", "5.00", "[\"http://img.example/p1.jpg\"]"});
        old.execSQL("INSERT INTO MessageDb (id, uid, tid, type, content, createTime, isReaded) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"m1", 1001, 42, 2, "hi", 1500000000000L, 0});
        // setVersion writes SQLite's user_version, which the open helper compares with its own
        // version to choose the upgrade steps.
        old.setVersion(1);
        old.close();

        // Getting the helper is what opens and upgrades the file; the raw handle opened next
        // already sees version 8.
        IUserInfoDbHelper users = DataBaseHelperManager.getInstance().getUserInfoDbHelper();
        SQLiteDatabase db = open();
        assertEquals(8, db.getVersion());
        assertTrue(columns(db, "UserInfoDb").containsAll(USER_LATER_COLUMNS));
        assertTrue(columns(db, "MessageDb").containsAll(MESSAGE_V3_COLUMNS));
        // Messages from before version 3 are not kept.
        assertEquals(0, count(db, "SELECT COUNT(*) FROM MessageDb"));
        db.close();

        // The pre-upgrade row reads back: realPicUrls turns from a JSON array into a list, and
        // columns added later come back as 0 or null.
        UserInfoDb user = users.getUserInfoDb(1001);
        assertEquals("Old name", user.getNickName());
        assertEquals("5.00", user.getAccount());
        assertEquals(Arrays.asList("http://img.example/p1.jpg"), user.getRealPicUrls());
        assertEquals(0, user.getIsSetTag());
        assertEquals(0, user.isVip);
        assertNull(user.getNewPackageIdList());
        // Every later field gets a non-default value, is saved and is read back by a new query, so
        // each new column is both written and read.
        user.setAvailableCash("3.50");
        user.setInviteHtmlUrl("http://h5.example/invite");
        user.setPkAvaliableMinute(10);
        user.setPkTotalAvaliableMinute(60);
        user.setNewPackageIdList(Arrays.asList(7));
        user.setIsSetTag(1);
        user.isVip = 1;
        user.vipEndTime = 1893456000L;
        assertTrue(users.saveOrUpdateUserInfo(user));
        UserInfoDb saved = users.getUserInfoDb(1001);
        assertEquals("3.50", saved.getAvailableCash());
        assertEquals("http://h5.example/invite", saved.getInviteHtmlUrl());
        assertEquals(10, saved.getPkAvaliableMinute());
        assertEquals(60, saved.getPkTotalAvaliableMinute());
        assertEquals(Arrays.asList(7), saved.getNewPackageIdList());
        assertEquals(1, saved.getIsSetTag());
        assertEquals(1, saved.isVip);
        assertEquals(1893456000L, saved.vipEndTime);

        // A version 4 database: steps 5 to 8 only. System messages (type 1) and the unread count
        // go, user messages stay.
        DbTestSupport.reset();
        // deleteDatabase returns true only if the file existed, so the second case starts from a
        // new file.
        assertTrue(context.deleteDatabase(DB));
        old = open();
        old.execSQL(USER_V1);
        old.execSQL("ALTER TABLE UserInfoDb ADD COLUMN availableCash varchar");
        old.execSQL("ALTER TABLE UserInfoDb ADD COLUMN inviteHtmlUrl varchar");
        old.execSQL(MESSAGE_V1);
        for (String column : MESSAGE_V3_COLUMNS) {
            old.execSQL("ALTER TABLE MessageDb ADD COLUMN " + column);
        }
        old.execSQL(GROUP);
        old.execSQL("INSERT INTO MessageDb (id, uid, tid, type, createTime) VALUES ('s1', 1001, -1, 1, 1)");
        old.execSQL("INSERT INTO MessageDb (id, uid, tid, type, createTime) VALUES ('m1', 1001, 42, 2, 2)");
        // Conversation row ids are the uid, "t" and the tid: 1001 and -1 give "1001t-1".
        old.execSQL("INSERT INTO MessageGroupDb (id, uid, tid, type) VALUES ('1001t-1', 1001, -1, 1)");
        old.execSQL("INSERT INTO MessageGroupDb (id, uid, tid, type) VALUES ('1001t42', 1001, 42, 2)");
        old.setVersion(4);
        old.close();
        // Five unread before the upgrade, which must reset the count to 0.
        Prefs.getInstance().addUnReadMsg(5);

        DataBaseHelperManager manager = DataBaseHelperManager.getInstance();
        assertEquals(0, Prefs.getInstance().getUnReadCount());
        assertEquals(1, manager.getUserMsgDbHelper().getMsgCount(MessageDb.class));
        assertEquals("m1", manager.getUserMsgDbHelper().getMessageDb("m1").getId());
        assertNull(manager.getUserMsgDbHelper().getMessageDb("s1"));
        assertEquals(1, manager.getUserMsgGroupDbHelper().getMsgCount(MessageGroupDb.class));
        assertEquals(42, manager.getUserMsgGroupDbHelper().getUserMsgGroupDb(1001, 42).getTid());
        db = open();
        List<String> userColumns = columns(db, "UserInfoDb");
        assertTrue(userColumns.containsAll(USER_LATER_COLUMNS));
        // Nothing added twice.
        assertEquals(userColumns.size(), new HashSet<String>(userColumns).size());
        db.close();
        // This case never inserted a user row, so the lookup gives null.
        assertNull(manager.getUserInfoDbHelper().getUserInfoDb(1001));
    }
}
