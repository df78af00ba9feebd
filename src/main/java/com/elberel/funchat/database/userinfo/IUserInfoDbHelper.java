/*
 * Declares saving and reading one user's profile by uid, plus single-field updates that each
 * return true on success; amounts are passed as strings.
 */
package com.elberel.funchat.database.userinfo;

public interface IUserInfoDbHelper
{
    boolean saveOrUpdateUserInfo(UserInfoDb userInfoDb);// 保存或更新用户信息
    UserInfoDb getUserInfoDb(int uid);// 获取用户信息

    boolean updateNickName(int uid, String nickName);               //修改昵称
    boolean updateSign(int uid, String sign);                       //修改个性签名
    boolean updateProfession(int uid, String profession);           //修改行业
    boolean updateTotalAmount(int uid, String totalAmount);         //更新用户总资产
    boolean updateAvailableCash(int uid, String availableCash);     //更新用户可提现的金额
}
