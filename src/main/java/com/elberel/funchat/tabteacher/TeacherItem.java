/*
 * Holds one teacher entry as a serializable bean of plain getters and setters, plus a few derived
 * values. getAge reads birthDate as seconds since the epoch, computes the age and caches it in the
 * age field that toString prints. getLevelName returns the level name with a trailing space, or an
 * empty string. The online-state and sex constants name the int codes stored in onlineState and
 * sex.
 */
package com.elberel.funchat.tabteacher;

import com.elberel.funchat.base.utils.AgeUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class TeacherItem implements Serializable {
	
    /**
     * Changing this value breaks deserialization of instances serialized with the current one.
     */
    private final static long serialVersionUID = 3L;
    
    private int teacherId;// 专家id
    private String avatarUrl;// 头像
    private int onlineState;// 专家在线状态
    private String nickName;// 专家 昵称 
    private String birthDate;// 出生年，月
    /**
     * Has no setter; only getAge writes it, so it holds the last successfully computed age or 0.
     */
    private int age;// 年龄
    private String address;
    private String cost;// 价格
    private String sign;// 个性签名
    private String starLevel;// 星级
    private String levelName;//星级别名称
    private long totalChatTime;// 总共通话时间
    private int sex;// 性别
    private String[] tags;// tag标签  
    private String country;
    private String notice;//语音公告消息
    private String mark;//分类角标文字
    private String markColor;//分类角标颜色
    private String markIcon;//分类角标图标
    
    /**
     * onlineState codes: 0 offline, 1 online, 2 busy.
     */
    public final static int OLIEN_STATE_OFFLINE = 0;
    public final static int ONLINE_STATE_ONLIE = 1;
    public final static int ONLINE_STATE_BUSY = 2;

    public static final int SEX_MAN = 1;
    public static final int SEX_WOMAN = 2;
    
    public void setCountry(String country) {
        this.country = country;
    }
    public String getCountry() {
        return this.country;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }
    public String[] getTags() {
        return this.tags;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int state) {
        this.onlineState = state;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(String starLevel) {
        this.starLevel = starLevel;
    }

    /**
     * birthDate holds seconds since the epoch; null or a non-numeric string returns 0 without
     * touching the age field. Example: "86400" becomes 86400000 ms before AgeUtil computes the
     * age.
     */
    public int getAge() {
        if (birthDate == null){
            return 0;
        }
        long birth = 0;
        try{
            birth = Long.parseLong(birthDate);
        }catch(Exception e){
            e.printStackTrace();
            return 0;
        }
        // 用出生日期推算年龄
        Date d = new Date(birth * 1000L);
        // If AgeUtil throws, the previous age value is returned: 0 unless an earlier call
        // succeeded.
        try {
            age = AgeUtil.getAgeByBirthday(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return age;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public long getTotalChatTime() {
        return totalChatTime;
    }

    public void setTotalChatTime(long totalChatTime) {
        this.totalChatTime = totalChatTime;
    }
    
    /**
     * Non-numeric input, including null, leaves the previous total unchanged.
     */
    public void setTotalChatTime(String totalChatTime){
        try {
            this.totalChatTime = Long.parseLong(totalChatTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLevelName(String name){
    	this.levelName = name;
    }
    
    public String getLevelName(){
    	// Example: "Gold" returns "Gold "; null, "" or "  " returns "".
    	if (this.levelName != null && this.levelName.trim().length() > 0) {
    		return this.levelName + " ";
    	}
    	return "";
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
      
    public void setMark(String mark) {
        this.mark = mark;
    }
    public String getMark() {
        return this.mark;
    }
    public void setMarkIcon(String markIcon) {
        this.markIcon = markIcon;
    }
    public String getMarkIcon() {
        return this.markIcon;
    }
    public void setMarkColor(String markColor) {
        this.markColor = markColor;
    }
    public String getMarkColor() {
        return this.markColor;
    }
      
    @Override
    public String toString(){
        // Omits country, notice, markColor and markIcon, and prints age as last cached by getAge,
        // not recomputed.
        return "TeacherItem{teacherId="+teacherId+", avatarUrl='"+avatarUrl
                +"', onlineState="+onlineState
                +", nickName='"+nickName
                +"', birthDate='"+birthDate
                +"', age="+age
                +", address='"+address
                +"', cost='"+cost
                +"', sign='"+sign
                +"', starLevel='"+starLevel
                +"', totalChatTime="+totalChatTime
                +", sex="+sex
                +", levelName='"+levelName
                +"', tags="+Arrays.toString(tags)+"',mark"+mark+"}";
              
    }


}
