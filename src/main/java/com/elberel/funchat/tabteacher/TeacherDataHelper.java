/*
 * Converts teacher data from network responses into the item objects the teacher screens use. A
 * list entry becomes a TeacherItem, a page of entries becomes a TeacherItemsInfo, and either a
 * TeacherItem or a full TeacherDetail becomes a TeacherDetailItem. Avatar URLs coming from the
 * network pass through getPicThumbUrl, while conversions from an existing TeacherItem copy the URL
 * as it is. Every method is static and returns null for null input, except copyTeacherItem, which
 * fills an object the caller passes in.
 */
package com.elberel.funchat.tabteacher;

import com.base.log.AppLog;
import com.elberel.funchat.base.utils.AddreassUtil;
import com.elberel.funchat.net.data.TeacherDetail;
import com.elberel.funchat.net.data.TeacherlInfo;
import com.elberel.funchat.tabteacher.detail.data.TeacherDetailItem;

import java.util.ArrayList;
import java.util.List;

import refactor.service.net.FZPageDate;

public class TeacherDataHelper {
    private static final String TAG = "TeacherDataHelper";

    /**
     * 生成缩略图的url
     * 
     * @param oriPicUrl
     *            原始URL
     * @return 缩略图URL
     */
    private static String getPicThumbUrl(String oriPicUrl) {
        // Inserts "_thumb" just before the last dot; for example, "avatar/123.jpg" becomes
        // "avatar/123_thumb.jpg". Null or dotless input comes back unchanged. The search for the
        // dot covers the whole string, not only the file name.
        String thumbUrl = oriPicUrl;
        if (thumbUrl != null && thumbUrl.contains(".")) {
            AppLog.d(TAG, "getPicThumbUrl,oriPicUrl:" + oriPicUrl);

            int dotIndex = oriPicUrl.lastIndexOf(".");
            String subPre = oriPicUrl.substring(0, dotIndex);
            String subPos = oriPicUrl.substring(dotIndex);
            thumbUrl = subPre + "_thumb" + subPos;
            AppLog.d(TAG, "getPicThumbUrl,thumbUrl:" + thumbUrl);
        }

        return thumbUrl;
    }

    public static TeacherItem getTeacherItem(TeacherlInfo teacher) {
        if (teacher == null) {
            return null;
        }

        TeacherItem teacherItem = new TeacherItem();
        // 拼接地址
        String address = AddreassUtil.getAddress(teacher);
        teacherItem.setAddress(address);
        // The stored avatar is the thumbnail variant, not the URL as received.
        teacherItem.setAvatarUrl(getPicThumbUrl(teacher.avatar));
        teacherItem.setBirthDate(teacher.birthday);
        teacherItem.setCost(teacher.price);
        teacherItem.setNickName(teacher.nickname);
        teacherItem.setOnlineState(teacher.is_online);
        teacherItem.setSign(teacher.sign);
        teacherItem.setStarLevel(teacher.star);
        teacherItem.setTeacherId(teacher.tch_id);
        teacherItem.setTotalChatTime(teacher.total_online);
        teacherItem.setSex(teacher.sex);
        teacherItem.setLevelName(teacher.level_name);

        // copyTeacherItem copies none of the fields from here down, and
        // getTeacherDetailItem(TeacherItem) copies only the three mark fields.
        teacherItem.setTags(teacher.tags);
        teacherItem.setCountry(teacher.country);
        teacherItem.setNotice(teacher.notice);
        teacherItem.setMark(teacher.mark);

		teacherItem.setMarkColor(teacher.mark_color);
		teacherItem.setMarkIcon(teacher.mark_icon);

        AppLog.d(TAG, "getTeacherItem,teacherItem:" + teacherItem);
        return teacherItem;
    }

    /**
     * 直接复制
     * 
     * @param dest
     * @param src
     */
    public static void copyTeacherItem(TeacherItem dest, TeacherItem src) {
        // Only dest is checked; src must be non-null or its first getter call throws
        // NullPointerException. Only the basic profile fields are copied, so dest keeps its own
        // tags, country, notice and mark fields.
        if (dest == null) {
            return;
        }
        dest.setAddress(src.getAddress());
        dest.setAvatarUrl(src.getAvatarUrl());
        dest.setBirthDate(src.getBirthDate());
        dest.setCost(src.getCost());
        dest.setNickName(src.getNickName());
        dest.setOnlineState(src.getOnlineState());
        dest.setSign(src.getSign());
        dest.setStarLevel(src.getStarLevel());
        dest.setTeacherId(src.getTeacherId());
        dest.setTotalChatTime(src.getTotalChatTime());
        dest.setSex(src.getSex());
        dest.setLevelName(src.getLevelName());
        AppLog.d(TAG, "getTeacherItem,teacherItem:" + dest);
    }

    public static TeacherItemsInfo getTeacherItemsInfo(FZPageDate<TeacherlInfo> teachersInfo) {
        if (teachersInfo == null) {
            return null;
        }

        TeacherItemsInfo teacherItemsInfo = new TeacherItemsInfo();
        // The paging numbers are copied unchanged from the response.
        teacherItemsInfo.page = teachersInfo.page;
        teacherItemsInfo.page_size = teachersInfo.page_size;
        teacherItemsInfo.pages = teachersInfo.pages;
        teacherItemsInfo.total = teachersInfo.total;

        List<TeacherItem> data = new ArrayList<TeacherItem>();
        // teachersInfo.data must be non-null because the for-each loop dereferences it. Null
        // entries are dropped, so the resulting list can hold fewer items than the response.
        for (TeacherlInfo teacherInfo : teachersInfo.data) {
            TeacherItem item = getTeacherItem(teacherInfo);
            if (item != null) {
                data.add(item);
            }
        }
        teacherItemsInfo.data = data;

        AppLog.d(TAG, "getTeacherItem,teacherItemsInfo:" + teacherItemsInfo);
        return teacherItemsInfo;
    }

    public static TeacherDetailItem getTeacherDetailItem(TeacherItem teacher) {
        if (teacher == null) {
            return null;
        }

        TeacherDetailItem teacherDetailItem = new TeacherDetailItem();
        // Builds a partial detail from a list item: the avatar is copied as it is, and level name,
        // tags, country and notice are not carried over.
        teacherDetailItem.setAddress(teacher.getAddress());
        teacherDetailItem.setAvatarUrl(teacher.getAvatarUrl());
        teacherDetailItem.setBirthDate(teacher.getBirthDate());
        teacherDetailItem.setCost(teacher.getCost());
        teacherDetailItem.setNickName(teacher.getNickName());
        teacherDetailItem.setOnlineState(teacher.getOnlineState());
        teacherDetailItem.setSign(teacher.getSign());
        teacherDetailItem.setStarLevel(teacher.getStarLevel());
        teacherDetailItem.setTeacherId(teacher.getTeacherId());
        teacherDetailItem.setTotalChatTime(teacher.getTotalChatTime());

        // Fields that only a full detail has are set to null here; the TeacherDetail overload
        // fills them.
        teacherDetailItem.setVideoUrl(null);
        teacherDetailItem.setIntroduction(null);
        teacherDetailItem.setInterest(null);
        teacherDetailItem.setExperience(null);
        teacherDetailItem.setSex(teacher.getSex());
        teacherDetailItem.setProfile(null);
		
        teacherDetailItem.setMark(teacher.getMark());
        teacherDetailItem.setMarkIcon(teacher.getMarkIcon());
        teacherDetailItem.setMarkColor(teacher.getMarkColor());

        AppLog.d(TAG, "getTeacherDetailItem,teacherDetailItem:" + teacherDetailItem);
        return teacherDetailItem;
    }

    public static TeacherDetailItem getTeacherDetailItem(TeacherDetail teacherDetail) {
        if (teacherDetail == null) {
            return null;
        }

        TeacherDetailItem teacherDetailItem = new TeacherDetailItem();
        // 拼接地址
        String address = AddreassUtil.getAddress(teacherDetail);
        teacherDetailItem.setAddress(address);

       // The same thumbnail conversion as for list items.
       teacherDetailItem.setAvatarUrl(getPicThumbUrl(teacherDetail.avatar));

        teacherDetailItem.setBirthDate(teacherDetail.birthday);
        teacherDetailItem.setCost(teacherDetail.price);
        teacherDetailItem.setNickName(teacherDetail.nickname);
        teacherDetailItem.setOnlineState(teacherDetail.is_online);
        teacherDetailItem.setSign(teacherDetail.sign);
        teacherDetailItem.setStarLevel(teacherDetail.star);
        teacherDetailItem.setTeacherId(teacherDetail.tch_id);
        teacherDetailItem.setTotalChatTime(teacherDetail.total_online);

        teacherDetailItem.setVideoUrl(teacherDetail.video);
        // Introduction is taken from teach_experience and experience from education.
        teacherDetailItem.setIntroduction(teacherDetail.teach_experience);
        teacherDetailItem.setInterest(teacherDetail.interest);
        teacherDetailItem.setExperience(teacherDetail.education);
        teacherDetailItem.setSex(teacherDetail.sex);

        // Only 1 means true; any other value, 0 included, gives false. is_collect below follows
        // the same rule.
        if (teacherDetail.is_notice == 1)
            teacherDetailItem.setIsNotice(true);
        else
            teacherDetailItem.setIsNotice(false);

        teacherDetailItem.setVideo_pic(teacherDetail.video_pic);

        teacherDetailItem.setPics(teacherDetail.pics);
        teacherDetailItem.setProfile(teacherDetail.profile);
        teacherDetailItem.setLanguage(teacherDetail.language);
        teacherDetailItem.setLevelName(teacherDetail.level_name);

        if (teacherDetail.is_collect == 1) {
            teacherDetailItem.setIsCollected(true);
        } else {
            teacherDetailItem.setIsCollected(false);
        }

        teacherDetailItem.setComments(teacherDetail.comments);
        teacherDetailItem.teacherCommentPageDate = teacherDetail.tch_comments;
        teacherDetailItem.tchUcId = teacherDetail.tch_uc_id;
        teacherDetailItem.lesson = teacherDetail.lesson;
        teacherDetailItem.vip_price = teacherDetail.vip_price;

        AppLog.d(TAG, "getTeacherDetailItem,teacherDetailItem:" + teacherDetailItem);
        return teacherDetailItem;
    }
}
