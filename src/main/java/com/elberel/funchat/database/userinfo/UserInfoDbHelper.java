/*
 * Stores and edits UserInfoDb rows through the supplied DbUtils, looked up by uid.
 * saveOrUpdateUserInfo writes a whole record, while each update method reads the stored record
 * through getUserInfoDb, changes one field and writes the full record back with saveOrUpdate. An
 * update therefore fails instead of creating a row when no record exists for the uid. Invalid
 * input (null DbUtils, uid 0, null or empty value) and database errors give false or null without
 * throwing.
 */
package com.elberel.funchat.database.userinfo;

import com.base.log.AppLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class UserInfoDbHelper implements IUserInfoDbHelper
{
    private final static String TAG = "UserInfoDbHelper";
    private DbUtils mDbUtils;

    /**
     * mDbUtils may be null; every method checks it and fails instead of throwing.
     */
    public  UserInfoDbHelper(DbUtils dbUtils)
    {
        mDbUtils = dbUtils;
    }

    /**
     * @Title: saveOrUpdateUserInfo
     * @Description: 保存或更新用户信息
     * @param userInfoDb 用户信息
     * @return true 保存成功
     *
     */
    @Override
    public boolean saveOrUpdateUserInfo(UserInfoDb userInfoDb)
    {
        // 校验参数
        if (mDbUtils == null || userInfoDb == null || userInfoDb.getUid() == 0)
        {
            AppLog.d(TAG, "saveOrUpdateMyUserInfo,param error.");
            return false;
        }

        // 保存或更新
        try
        {
            // saveOrUpdate inserts a new row or replaces the one with the same id, so callers may
            // pass either a fresh object or one loaded earlier.
            mDbUtils.saveOrUpdate(userInfoDb);
            return true;
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @Title: getUserInfoDb
     * @Description: 获取用户信息
     * @param uid 用户id
     * @return UserInfoDb 返回用户信息
     *
     */
    @Override
    public UserInfoDb getUserInfoDb(int uid)
    {
        UserInfoDb userInfoDb = null;

        // 校验参数
        if (mDbUtils == null || uid == 0)
        {
            // uid 0 is never looked up and is treated as no user.
            return null;
        }

        // The id is looked up as the decimal string of uid, e.g. 1024 becomes "1024"; a missing
        // row or a DbException leaves the result null.
        try
        {
            // 根据用户id查找用户信息
            userInfoDb = mDbUtils.findById(UserInfoDb.class, uid+"");
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }

        AppLog.d(TAG, "getUserInfoDb,userInfoDb:" + userInfoDb);
        return userInfoDb;
    }

    /**
     * @Title: updateNickName
     * @Description: 修改昵称
     * @param uid 用户id
     * @param nickName 新的昵称
     * @return true 修改成功
     *
     */
    @Override
    public boolean updateNickName(int uid, String nickName)
    {
        // 校验参数
        if (mDbUtils == null || uid == 0 || nickName == null || nickName.length() <= 0)
        {
            AppLog.d(TAG, "saveOrUpdateMyUserInfo,param error.");
            return false;
        }

        // Loading first keeps every other stored field intact when the whole object is written
        // back; only the nickname changes.
        UserInfoDb userInfoDb = getUserInfoDb(uid);
        if (userInfoDb == null)
        {
            return false;
        }

        //设置新的昵称
        userInfoDb.setNickName(nickName);

        // 保存或更新
        try
        {
            // On a DbException this returns false, and the nickname set on the loaded object is
            // not persisted.
            mDbUtils.saveOrUpdate(userInfoDb);
            return true;
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @Title: updateSign
     * @Description: 修改个性签名
     * @param uid 用户id
     * @param sign 新的个性签名
     * @return true 修改成功
     *
     */
    @Override
    public boolean updateSign(int uid, String sign)
    {
        // 校验参数
        if (mDbUtils == null || uid == 0 || sign == null || sign.length() <= 0)
        {
            AppLog.d(TAG, "updateSign,param error.");
            return false;
        }

        // Same read-modify-write as updateNickName; a uid with no stored profile returns false and
        // creates nothing.
        UserInfoDb userInfoDb = getUserInfoDb(uid);
        if (userInfoDb == null)
        {
            return false;
        }

        //设置个性签名为签名
        userInfoDb.setSignature(sign);

        // 保存或更新
        try
        {
            mDbUtils.saveOrUpdate(userInfoDb);
            return true;
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @Title: updateProfession
     * @Description: 修改行业
     * @param uid 用户id
     * @param profession 新的行业
     * @return true 修改成功
     *
     */
    @Override
    public boolean updateProfession(int uid, String profession)
    {
        // 校验参数
        if (mDbUtils == null || uid == 0 || profession == null || profession.length() <= 0)
        {
            AppLog.d(TAG, "updateProfession,param error.");
            return false;
        }

        // The profession is changed only on a record that already exists for this uid.
        UserInfoDb userInfoDb = getUserInfoDb(uid);
        if (userInfoDb == null)
        {
            return false;
        }

        //设置新的行业
        userInfoDb.setProfession(profession);

        // 保存或更新
        try
        {
            mDbUtils.saveOrUpdate(userInfoDb);
            return true;
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * @Title: updateTotalAmount
     * @Description: 更新用户总资产
     * @param uid 用户id
     * @param totalAmount 用户总资产
     * @return true 修改成功
     *
     */
    @Override
    public boolean updateTotalAmount(int uid, String totalAmount)
    {
        // 校验参数
        if (mDbUtils == null || uid == 0 || totalAmount == null || totalAmount.length() <= 0)
        {
            AppLog.d(TAG, "updateTotalAmount,param error.");
            return false;
        }

        // A missing profile is logged with the uid and returns false, so a first-time user needs
        // saveOrUpdateUserInfo before the amount can be set.
        UserInfoDb userInfoDb = getUserInfoDb(uid);
        if (userInfoDb == null)
        {
            AppLog.d(TAG, "updateTotalAmount,no userInfoDb by uid:" + uid);
            return false;
        }

        //设置用户总资产
        userInfoDb.setAccount(totalAmount);

        // 保存或更新
        try
        {
            // The total amount is stored through setAccount exactly as the given string, with no
            // numeric check; "0" passes, and only null or empty is refused.
            mDbUtils.saveOrUpdate(userInfoDb);
            return true;
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @Title: updateAvailableCash
     * @Description: 更新用户可提现的金额
     * @param uid 用户id
     * @param availableCash 可提现的金额
     * @return true 修改成功
     *
     */
    @Override
    public boolean updateAvailableCash(int uid, String availableCash)
    {
        // 校验参数
        if (mDbUtils == null || uid == 0 || availableCash == null || availableCash.length() <= 0)
        {
            AppLog.d(TAG, "updateAvailableCash,param error.");
            return false;
        }

        UserInfoDb userInfoDb = getUserInfoDb(uid);
        if (userInfoDb == null)
        {
            AppLog.d(TAG, "updateAvailableCash,no userInfoDb by uid:" + uid);
            return false;
        }

        //设置可提现的金额
        userInfoDb.setAvailableCash(availableCash);

        // 保存或更新
        try
        {
            // The available cash string is written unparsed along with the rest of the loaded
            // record.
            mDbUtils.saveOrUpdate(userInfoDb);
            return true;
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }

        return false;
    }
}
