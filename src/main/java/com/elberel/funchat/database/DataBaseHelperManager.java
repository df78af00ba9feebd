/*
 * Owns the app's single SQLite database through an xUtils DbUtils handle and hands out table
 * helpers built on it. getInstance() creates the singleton on first use; that opens the database
 * file with the current schema version and the upgrade listener. The helper getters build each
 * helper lazily over the same handle. One MsgDbHelper serves the message, user-message, group and
 * system-message interfaces, so all of them reach the same object. When an installed database has
 * a lower version, the listener adds columns and clears stale data step by step.
 */
package com.elberel.funchat.database;

import android.content.Context;

import com.base.log.AppLog;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.database.msg.IMsgDbHelper;
import com.elberel.funchat.database.msg.ISysMsgDbHelper;
import com.elberel.funchat.database.msg.ISysMsgGroupDbHelper;
import com.elberel.funchat.database.msg.IUserMsgDbHelper;
import com.elberel.funchat.database.msg.IUserMsgGroupDbHelper;
import com.elberel.funchat.database.msg.MsgDbHelper;
import com.elberel.funchat.database.searchkey.ISearchKeyDbHelper;
import com.elberel.funchat.database.searchkey.SearchKeyDbHelper;
import com.elberel.funchat.database.userinfo.IUserInfoDbHelper;
import com.elberel.funchat.database.userinfo.UserInfoDbHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * 此类负责创建数据库，及更新数据库
 * 
 */
public class DataBaseHelperManager {
    private static final String TAG = "DataBaseHelperManager";
    private static final String DATABASE_NAME = "NiceTalk.db"; // 数据库名称
    /**
     * Must be raised together with a new oldVersion check in onOldUpgrade; the listener runs only
     * when the stored version is lower than this value.
     */
    private static final int DATABASE_VERSION = 8;; // 数据库版本,每更新一次需要加1

    /**
     * Stays null if the application context is null, and every helper is then built over a null
     * handle.
     */
    private DbUtils mDbUtils = null;

    private IUserInfoDbHelper mUserInfoDbHelper;
    /**
     * One object sits behind five getters, and whichever getter runs first creates it.
     */
    private MsgDbHelper mMsgDbHelper;
    private ISearchKeyDbHelper mSearchKeyDbHelper;

    private static DataBaseHelperManager mDataBaseHelper;

    private DataBaseHelperManager() {
        // The application context is used, so the singleton keeps no reference to an activity.
        Context appCxt = FunChatApplication.getInstance().getApplicationContext();
        if (appCxt != null) {
            // onOldUpgrade is an instance field initializer, so it is already assigned when the
            // constructor body passes it here, even though it is declared further down.
            mDbUtils = DbUtils.create(appCxt, DATABASE_NAME, DATABASE_VERSION, onOldUpgrade);
            mDbUtils.configAllowTransaction(true);
            mDbUtils.configDebug(true);
        }
    }

    /**
     * Synchronized, so two threads calling at first use cannot build two instances and open the
     * database twice.
     */
    public static synchronized DataBaseHelperManager getInstance() {
        if (mDataBaseHelper == null) {
            mDataBaseHelper = new DataBaseHelperManager();
        }
        return mDataBaseHelper;
    }

    public IUserInfoDbHelper getUserInfoDbHelper() {
        if (mUserInfoDbHelper == null) {
            mUserInfoDbHelper = new UserInfoDbHelper(mDbUtils);
        }
        return mUserInfoDbHelper;
    }

    public IUserMsgDbHelper getUserMsgDbHelper() {
        if (mMsgDbHelper == null) {
            mMsgDbHelper = new MsgDbHelper(mDbUtils);
        }
        return mMsgDbHelper;
    }

    public IMsgDbHelper getMsgDbHelper() {
        if (mMsgDbHelper == null) {
            mMsgDbHelper = new MsgDbHelper(mDbUtils);
        }
        return mMsgDbHelper;
    }

    public IUserMsgGroupDbHelper getUserMsgGroupDbHelper() {
        if (mMsgDbHelper == null) {
            mMsgDbHelper = new MsgDbHelper(mDbUtils);
        }
        return mMsgDbHelper;
    }

    public ISearchKeyDbHelper getSearchKeyDbHelper() {
        if (mSearchKeyDbHelper == null) {
            mSearchKeyDbHelper = new SearchKeyDbHelper(mDbUtils);
        }
        return mSearchKeyDbHelper;
    }

    public ISysMsgDbHelper getSysMsgDbHelper() {
        if (mMsgDbHelper == null) {
            mMsgDbHelper = new MsgDbHelper(mDbUtils);
        }
        return mMsgDbHelper;
    }

    public ISysMsgGroupDbHelper getSysMsgGroupDbHelper() {
        if (mMsgDbHelper == null) {
            mMsgDbHelper = new MsgDbHelper(mDbUtils);
        }
        return mMsgDbHelper;
    }

    /**
     * The version checks are cumulative, not else-if. An upgrade from 1 to 8 runs every block in
     * order, while an upgrade from 6 runs only the blocks for 7 and 8. There is no block for
     * version 4, so moving from 3 to 4 changes nothing here.
     */
    private DbUtils.DbUpgradeListener onOldUpgrade = new DbUtils.DbUpgradeListener() {
        @Override
        public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
            AppLog.d(TAG, "onUpgrade,oldVersion:" + oldVersion + ",newVersion:" + newVersion);
            // Each block has its own try, so a failing statement skips the rest of that block
            // while later blocks still run.
            if (oldVersion < 2) {
                try {
                    db.execNonQuery("alter table UserInfoDb add column availableCash varchar");
                    db.execNonQuery("alter table UserInfoDb add column inviteHtmlUrl varchar");
                } catch (DbException e) {
                    AppLog.d(TAG, "onUpgrade DbException e:" + e);
                    e.printStackTrace();
                }
            }
            if (oldVersion < 3) {
                try {
                    // Every stored message is dropped first, so no row from before version 3 is
                    // kept with the new columns left empty.
                    db.execNonQuery("delete from MessageDb");
                    db.execNonQuery("alter table MessageDb add column toId varchar");
                    db.execNonQuery("alter table MessageDb add column fromId varchar");
                    db.execNonQuery("alter table MessageDb add column toNickName varchar");
                    db.execNonQuery("alter table MessageDb add column fromNickName varchar");
                    db.execNonQuery("alter table MessageDb add column style varchar");
                    db.execNonQuery("alter table MessageDb add column fileUrl varchar");
                    db.execNonQuery("alter table MessageDb add column thumbPicUrl varchar");
                    db.execNonQuery("alter table MessageDb add column localFilePath varchar");
                    db.execNonQuery("alter table MessageDb add column localThumbPicPath varchar");
                    db.execNonQuery("alter table MessageDb add column toAvatarUrl varchar");
                    db.execNonQuery("alter table MessageDb add column state varchar");
                    db.execNonQuery("alter table MessageDb add column isSendMsg int");
                    db.execNonQuery("alter table MessageDb add column avatarUrl varchar");
                    db.execNonQuery("alter table MessageDb add column progress int");
                } catch (DbException e) {
                    AppLog.d(TAG, "onUpgrade DbException e:" + e);
                    e.printStackTrace();
                }
            }
            if (oldVersion < 5) {
                try {
                    // If this statement throws, the unread-count reset and both deletes below are
                    // skipped, since they share its try.
                    db.execNonQuery("alter table UserInfoDb add column pkAvaliableMinute");
                    Prefs.getInstance().clearUnReadMsg();
                    // Messages of type 1 are removed from both the message and group tables, along
                    // with the unread counts held in Prefs.
                    db.execNonQuery("delete from MessageDb where type = 1");
                    db.execNonQuery("delete from MessageGroupDb where type = 1");
                } catch (DbException e) {
                    AppLog.d(TAG, "onUpgrade DbException e:" + e);
                    e.printStackTrace();
                }
            }
            if (oldVersion < 6) {
                try {
                    // The new flag defaults to 0, so existing user rows read as 0 rather than
                    // null.
                    db.execNonQuery("alter table UserInfoDb add column isSetTag int default 0");
                } catch (DbException e) {
                    AppLog.d(TAG, "onUpgrade DbException e:" + e);
                    e.printStackTrace();
                }
            }
            if (oldVersion < 7) {
                try {
                    // newPackageIds has no default and stays null on old rows, while the minute
                    // total starts at 0.
                    db.execNonQuery("alter table UserInfoDb add column newPackageIds varchar");
                    db.execNonQuery("alter table UserInfoDb add column pkTotalAvaliableMinute int default 0");
                } catch (DbException e) {
                    AppLog.d(TAG, "onUpgrade DbException e:" + e);
                    e.printStackTrace();
                }
            }
            if (oldVersion < 8) {
                try {
                    // Both VIP columns start at 0 for rows that already exist, the same way as the
                    // earlier int flags.
                    db.execNonQuery("alter table UserInfoDb add column isVip int default 0");
                    db.execNonQuery("alter table UserInfoDb add column vipEndTime int default 0");
                } catch (DbException e) {
                    AppLog.d(TAG, "onUpgrade DbException e:" + e);
                    e.printStackTrace();
                }
            }
        }
    };
}
