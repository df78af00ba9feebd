/*
 * Holds one cached user row for the xUtils database layer. The id column stores the uid as a
 * decimal string, converted by setUid and getUid. The list fields are turned into JSON text with
 * the shared Gson on each set and parsed back into a new list on each get. The other columns have
 * plain getters and setters, except isVip and vipEndTime, which are public fields with no
 * accessors.
 */
package com.elberel.funchat.database.userinfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

import java.util.List;

/**
 * 本地缓存的用户信息，一个用户一行，主键为uid的字符串形式。
 * The picture urls and new package ids are lists, kept as JSON text in one column each.
 * Columns added after the first version (see DataBaseHelperManager): availableCash,
 * inviteHtmlUrl, pkAvaliableMinute, isSetTag, newPackageIds, pkTotalAvaliableMinute, isVip,
 * vipEndTime.
 */
@Table(name = "UserInfoDb")
public class UserInfoDb {
    /**
     * One Gson instance serves every row and every conversion. Gson keeps no per-call state, so
     * reusing it avoids building a parser on each get or set.
     */
    private static final Gson GSON = new Gson();

    /**
     * The uid as text: setUid(42) stores "42". Writing id only through setUid keeps it parseable
     * by getUid.
     */
    @Id
    @NotNull
    @Unique
    @Column(column = "id")
    private String id;

    /** 账户总资产 */
    @Column(column = "account")
    private String account;

    /** 可提现的金额 */
    @Column(column = "availableCash")
    private String availableCash;

    @Column(column = "avatar")
    private String avatar;

    /** 生日，单位秒 */
    @Column(column = "birthDate")
    private long birthDate;

    @Column(column = "country")
    private String country;

    @Column(column = "province")
    private String province;

    @Column(column = "city")
    private String city;

    @Column(column = "nickName")
    private String nickName;

    @Column(column = "mobile")
    private String mobile;

    @Column(column = "profession")
    private String profession;

    @Column(column = "sex")
    private int sex;

    @Column(column = "signature")
    private String signature;

    @Column(column = "status")
    private int status;

    /** 资料完善度 */
    @Column(column = "fillRate")
    private int fillRate;

    /** 已聊天次数 */
    @Column(column = "chatTime")
    private long chatTime;

    /** 邀请有礼h5链接 */
    @Column(column = "inviteHtmlUrl")
    private String inviteHtmlUrl;

    /** 照片墙原图地址，JSON数组 */
    @Column(column = "realPicUrls")
    private String realPicUrls;

    /**
     * The column string must match the name in tables already on the device. The Java field can be
     * renamed without touching it, but the string cannot.
     */
    @Column(column = "pkAvaliableMinute")
    private long pkAvaliableMinute;

    @Column(column = "pkTotalAvaliableMinute")
    private long pkTotalAvaliableMinute;

    /** 新礼包id，JSON数组 */
    @Column(column = "newPackageIds")
    private String newPackageIds;

    /** 是否已选择标签，0否1是 */
    @Column(column = "isSetTag")
    private int isSetTag;

    /** 是否vip，1是 */
    @Column(column = "isVip")
    public int isVip;

    /** vip到期时间 */
    @Column(column = "vipEndTime")
    public long vipEndTime;

    /** 0 when no uid is set. */
    public int getUid() {
        // A null or empty id yields 0. Any other text that is not a decimal int, including a
        // number beyond int range, makes Integer.parseInt throw NumberFormatException.
        return id == null || id.length() == 0 ? 0 : Integer.parseInt(id);
    }

    public void setUid(int uid) {
        // This changes the primary key itself, so the object then stands for a different row key.
        this.id = String.valueOf(uid);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAvailableCash() {
        return availableCash;
    }

    public void setAvailableCash(String availableCash) {
        this.availableCash = availableCash;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFillRate() {
        return fillRate;
    }

    public void setFillRate(int fillRate) {
        this.fillRate = fillRate;
    }

    public long getChatTime() {
        return chatTime;
    }

    public void setChatTime(long chatTime) {
        this.chatTime = chatTime;
    }

    public String getInviteHtmlUrl() {
        return inviteHtmlUrl;
    }

    public void setInviteHtmlUrl(String inviteHtmlUrl) {
        this.inviteHtmlUrl = inviteHtmlUrl;
    }

    /** A new list read from the stored JSON on each call; null when none was stored. */
    public List<String> getRealPicUrls() {
        // A null column returns null rather than an empty list, while "[]" returns an empty list.
        // For example, ["a.jpg","b.jpg"] parses into a two-element list. Changing the returned
        // list does not change the stored column; call setRealPicUrls to save changes.
        return realPicUrls == null ? null : GSON.<List<String>>fromJson(realPicUrls,
                new TypeToken<List<String>>() {}.getType());
    }

    public void setRealPicUrls(List<String> realPicUrls) {
        // A null list is stored as null and an empty list as "[]", so the getter can tell "never
        // set" apart from "set to nothing".
        this.realPicUrls = realPicUrls == null ? null : GSON.toJson(realPicUrls);
    }

    public long getPkAvaliableMinute() {
        return pkAvaliableMinute;
    }

    public void setPkAvaliableMinute(long pkAvaliableMinute) {
        this.pkAvaliableMinute = pkAvaliableMinute;
    }

    public long getPkTotalAvaliableMinute() {
        return pkTotalAvaliableMinute;
    }

    public void setPkTotalAvaliableMinute(long pkTotalAvaliableMinute) {
        this.pkTotalAvaliableMinute = pkTotalAvaliableMinute;
    }

    /** A new list read from the stored JSON on each call; null when none was stored. */
    public List<Integer> getNewPackageIdList() {
        // The TypeToken gives Gson the element type. Parsing [3,7] with it yields Integers 3 and
        // 7, whereas a raw List type would produce Doubles.
        return newPackageIds == null ? null : GSON.<List<Integer>>fromJson(newPackageIds,
                new TypeToken<List<Integer>>() {}.getType());
    }

    public void setNewPackageIdList(List<Integer> newPackageIdList) {
        // Same null-versus-empty rule as setRealPicUrls: null is kept as null, and an empty list
        // becomes "[]".
        this.newPackageIds = newPackageIdList == null ? null : GSON.toJson(newPackageIdList);
    }

    public int getIsSetTag() {
        return isSetTag;
    }

    public void setIsSetTag(int isSetTag) {
        this.isSetTag = isSetTag;
    }

    @Override
    public String toString() {
        // Leaves out account, availableCash, avatar, mobile, signature, status, inviteHtmlUrl and
        // realPicUrls. newPackageIds is printed as its raw JSON text.
        return "UserInfoDb{id='" + id + "', nickName='" + nickName + "', sex=" + sex
                + ", birthDate=" + birthDate + ", country='" + country + "', province='" + province
                + "', city='" + city + "', profession='" + profession + "', fillRate=" + fillRate
                + ", chatTime=" + chatTime + ", pkAvaliableMinute=" + pkAvaliableMinute
                + ", pkTotalAvaliableMinute=" + pkTotalAvaliableMinute + ", newPackageIds=" + newPackageIds
                + ", isSetTag=" + isSetTag + ", isVip=" + isVip + ", vipEndTime=" + vipEndTime + "}";
    }
}
