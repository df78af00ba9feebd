/*
 * Lazily creates one shared manager that opens the nicetalk.db database through a DevOpenHelper
 * bound to the application. It hands out one cached readable DaoSession and one cached writable
 * DaoSession. Callers go through shareDB() first. Each getter opens its session on first use and
 * returns that same session on every later call.
 */
package refactor.service.db;

import com.elberel.funchat.FunChatApplication;

import refactor.common.base.bean.DaoMaster;
import refactor.common.base.bean.DaoSession;

/**
 * 唯一入口
 * <p>
 * 建库，开库，获取db session类，
 */

public class FZDBManager {
    public static final String DB_NAME = "nicetalk.db";
    static FZDBManager instance;

    /**
     * The helper is built once in the constructor, so both sessions come from the same helper.
     */
    DaoMaster.DevOpenHelper mDevOpenHelper;
    DaoSession mReadableSeeion;
    DaoSession mWriteableSeesion;

    private FZDBManager() {
        mDevOpenHelper = new DaoMaster.DevOpenHelper(FunChatApplication.getInstance(), DB_NAME, null);
    }

    public static FZDBManager shareDB() {
        if (instance == null) {
            instance = new FZDBManager();
        }
        return instance;
    }

    public DaoSession getWritableDB() {
        if (mWriteableSeesion == null) {
            mWriteableSeesion = new DaoMaster(mDevOpenHelper.getWritableDb()).newSession();
        }
        return mWriteableSeesion;
    }

    public DaoSession getReadableDB() {
        if (mReadableSeeion == null) {
            mReadableSeeion = new DaoMaster(mDevOpenHelper.getReadableDb()).newSession();
        }
        return mReadableSeeion;
    }


}
