/*
 * Declares every server call of the old client, each taking its inputs plus a callback type from
 * NetCallback and returning void, so results reach the caller only through that callback. Several
 * calls come in overloads: one adds a lesson or call id, and others take a prebuilt parameter list
 * or map instead of separate fields. IfCollect here, like ISOnlineNotice beside it, turns a yes/no
 * choice into the "1" or "0" text the server gets. The course-list calls near the end share the
 * generic ICommonCallback, typed with the same class twice and wrapped in FZPageDate when paged.
 */
package com.elberel.funchat.net;

import com.elberel.funchat.net.data.OnlineState;
import com.elberel.funchat.net.data.UserInfoItem;
import com.elberel.funchat.tabmicrocourse.OriginalCourseBuyer;
import com.elberel.funchat.tabmicrocourse.OriginalCourseCategory;
import com.elberel.funchat.tabmicrocourse.OriginalCourseComment;
import com.elberel.funchat.tabmicrocourse.OriginalCourseInfo;
import com.elberel.funchat.tabmine.MyOriginalCourse;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.service.net.FZPageDate;

/**
 * The old client's calls, as NetInterface makes them. Each answers through its callback on the
 * main thread.
 */
public interface INetInterface {

    /**
     * Whether to add (TRUE) or remove (FALSE) a teacher from the collection; toString() is the
     * is_collect value sent.
     */
    enum IfCollect {
        TRUE, FALSE;

        /**
         * Overriding toString changes how the constant prints everywhere, logs included; name()
         * still gives TRUE or FALSE for code that needs the constant's own name.
         */
        @Override
        public String toString() {
            // TRUE prints as "1" and FALSE as "0", so string concatenation or String.valueOf on
            // the constant yields the wire value directly.
            return this == TRUE ? "1" : "0";
        }
    }

    /**
     * invite_code goes with the sign-up fields in the same call; the outcome arrives only through
     * mRegisterCallback.
     */
    void startRegister(String phone, String password, String verify, String nickname, String invite_code,
            NetCallback.IRegisterCallback mRegisterCallback);
    /**
     * The int tplId travels with the phone number in the verify-code request; nothing in this
     * signature limits its range.
     */
    void startGetVerify(String phone, int tplId, NetCallback.IGetVerifyCallback mGetVerifyCallback);
    void startBindPhone(String password, String verify, String newPhone,
            NetCallback.IBindPhoneCallback mBindPhoneCallback);
    void startChangePhone(String oldPhone, String newPhone, String code,
            NetCallback.IChangePhoneCallback mChangePhoneCallback);
    /**
     * Password sign-in, code sign-in and third-party sign-in all answer through ILoginCallback, so
     * one callback implementation can serve all three.
     */
    void startLogin(String account, String password, NetCallback.ILoginCallback mLoginCallback);
    void getHtmeUrl(NetCallback.IHtmlUrlCallback mCallback);
    void checkImage(String url, NetCallback.IImageCallback mImageCallback);
    void codeLogin(String account, String code, NetCallback.ILoginCallback mLoginCallback);
    /**
     * The int type and the token come from the outside sign-in, and the profile fields and
     * auth_url are sent with them; sex is an int, not an enum.
     */
    void startThirdLogin(int type, String token, String nickname, String avatar, int sex, String signature,
            String auth_url,NetCallback.ILoginCallback mLoginCallback);
    /**
     * Takes the same three strings and the same callback type as startModifypassword; the
     * signatures alone do not tell the two apart.
     */
    void startResetpassword(String mobile, String pwd, String code,
            NetCallback.IResetPasswordCallback callback);
    void startModifypassword(String mobile, String pwd, String code,
            NetCallback.IResetPasswordCallback callback);
    void startSetLoginPasswrod(String pwd, NetCallback.ISetLoginPasswordCallback callback);
    void startGetUserInfo(int uid, String token, NetCallback.IGetUserInfoCallback callback);
    /**
     * Edits one field per call: uInfoItem says which field and value is its new text. The overload
     * below sends a ready list of name/value pairs, so several fields can change in one request.
     */
    void startEditUserInfo(String token, UserInfoItem uInfoItem, String value,
            NetCallback.IEditUserInfoCallback callback);
    void startEditUserInfo(List<NameValuePair> data, NetCallback.IEditUserInfoCallback callback);
    void payCourseWithBalanceCallback(String access_token, int pk_id,
            NetCallback.IPayCourseWithBalanceCallback callback);
    /**
     * Same as the overload above, plus lesson_id as text, for paying a single lesson rather than
     * the whole item.
     */
    void payCourseWithBalanceCallback(String access_token, int pk_id, String lesson_id,
            NetCallback.IPayCourseWithBalanceCallback callback);
    void complaintsTeacher(String access_token, int teacherId, String reason, String content, String imageHashIds,
            NetCallback.IComplaintsCallback callback);
    void startFeedback(String token, int uid, String content, NetCallback.IFeedbackCallback callback);
    void startMatchTeacher(String token, int level, NetCallback.IMatchTeacherCallback callback);
    /**
     * Paged search: online filter, query text, page and page_size are separate arguments. The map
     * overload below takes the query fields as prebuilt strings, with the isAllTeachers flag
     * passed beside it.
     */
    void getTeachers(String token, OnlineState online, String query, int page, int page_size,
            NetCallback.IGetTeachersCallback callback);
    void getTeachers(HashMap<String, String> hashMap, boolean isAllTeachers,
            NetCallback.IGetTeachersCallback callback);
    void getTeacherDetail(String accessToken, int teacherId, NetCallback.IGetTeacherDetailCallback callback);
    void startLogout(int userId, String accessToken, NetCallback.ILogoutCallback callback);
    void deletePics(String accessToken, List<String> pics, NetCallback.IDeleteCallback callback);
    /**
     * isHeadTap is a flag sent with the file; the same IUploadCallback type serves either value of
     * it.
     */
    void uploadPic(boolean isHeadTap, String accessToken, File file, NetCallback.IUploadCallback callback);
    void getChatLog(String accessToken, int pageNum, int pageSize, NetCallback.IGetChatLogback callback);
    /**
     * The boolean comes first in both overloads. The second overload adds lesson_id, and all its
     * ids and the amount are strings.
     */
    void requestPayInfo(boolean alipay, String token, String tch_id, String uid, String amount,
            NetCallback.IRechargeCallback callback);
    void requestPayInfo(boolean isAlipay, String accessToken, String tId, String uId, String rechargeSum, String lesson_id,
            NetCallback.IRechargeCallback callback);
    /**
     * ISOnlineNotice converts to "1" or "0" the same way IfCollect does.
     */
    void setTeacherOnlineNotice(String accessToken, int tchId, ISOnlineNotice isNotice,
            NetCallback.ISetTeacherOnlineNotice callback);
    void getTeacherComment(String accessToken, int tchId, int pageNum, int pageSize,
            NetCallback.IGetTeacherCommentsCallback callback);
    void getTxSign(String accessToken, String UserId, String chatId, NetCallback.IGetTxSignCallback callback);
    /**
     * Call lifecycle: noticeCallingStart and noticeCallingCancel cover ringing, and
     * noticeChattingBegin and noticeChattingEnd cover the talk itself; the ids here are strings,
     * while getRemainChatTime takes int ids.
     */
    void noticeChattingBegin(int callType, String accessToken, String uId, String tchId, String roomId, String orderId,
            NetCallback.INoticeChattingBeginCallback callback);
    void noticeChattingEnd(String accessToken, String uId, String chatRoomName, String callId,
            NetCallback.INoticeChattingEndCallback callback);
    void getRemainChatTime(String accessToken,int tchId, int lessonId,
            NetCallback.IGetChatTimeCallback callback);
    /**
     * The overload with callId narrows the time query to one call; without it only teacher and
     * lesson ids are sent.
     */
    void getRemainChatTime(String accessToken, int tchId, int lessonId, String callId,
            NetCallback.IGetChatTimeCallback callback);
    void noticeCallingStart(int callType, String accessToken, String uId, String teacherId, String roomId,
            NetCallback.INoticeCallingStartCallback callback);
    void noticeCallingCancel(int callType, String accessToken, String uId, String callId, String roomId,
            NetCallback.INoticeCallingCancelCallback callback);
    void getNewestVersion(NetCallback.IGetNewestVersionCallback callback);
    /**
     * callId is a long and teacherId an int here. The variant below takes both as strings and adds
     * roomId as a long, so callers must convert the ids differently for the two.
     */
    void evaluateTeacher(int callType, long callId, int teacherId, String commentContent, int netStar,int teachStar, String type,
            NetCallback.IEvaluateTeacherCallback callback);
    void originalEvaluateTeacher(String teacherId, String commentContent, String callId, long roomId, int netStar, int teachStar,
            NetCallback.IEvaluateTeacherCallback callback);
    void getEvaluateTeacherContent(NetCallback.IGetEvaluateTeacherContentCallback callback);
    void sendJPushId(String accessToken, String registrationId, NetCallback.IRegisterJCallback callback);

               /**
                * Takes a whole list of call ids, so several logs go in one request.
                */
               void deleteCallLogs(String accessToken,List<String> callIdList,NetCallback.IDeleteCallLogsCallback callback);
    /**
     * Shares IGetTeachersCallback with getTeachers, getLessonTeachers and getFilterTeacher, so one
     * teacher-list handler fits all four.
     */
    void getCollectTeachers(String token, OnlineState ifOnline, String keyword, int page, int pageSize,
            NetCallback.IGetTeachersCallback httpBack);
    /**
     * Whether the teacher is added or removed comes only from ifCollect.
     */
    void collectTeacher(String teacherId, IfCollect ifCollect, NetCallback.ICollectTeacherCallback httpBack);
    void getMatchTypes(NetCallback.IGetMatchTypesCallback httpBack);
    void getSystemMsgs(String token, int page, int pageSize, NetCallback.IGetSystemMsgsCallback httpBack);
    void getInviteCode(String token, NetCallback.IGetInviteCodeCallback httpBack);
    void useCoupon(String token, String code, NetCallback.IUseCouponCallback httpBack);
    void getCallShareInfo(String token, long callId, NetCallback.IGetCallShareCallback httpBack);
    void getAdvertiseInfo(String token, NetCallback.IGetAdvertiseInfoCallback iCallback);
    void uploadLog(String token, File file, NetCallback.IUploadLogCallback iCallback);
    void getAccountInfos(String token, int page, int pageSize, NetCallback.IGetAccountInfosCallback httpBack);
    void getBalanceInfo(String token, NetCallback.IGetBalanceInfosCallback httpBack);
    void getRechargeActivities(String token, NetCallback.IGetRechargeActivitiesCallback httpBack);
    void getBills(String token, int page, int pageSize, NetCallback.IGetBillsCallback callback);
    void getBindAiPayAccount(String token, NetCallback.IGetAliPayBindAccountCallback callback);
    void bindAiPayAccount(String token, String mobile, String verifyCode,
            NetCallback.IBindAliPayAccountCallback callback);
    void unbindAiPayAccount(String token, NetCallback.IUnBindAliPayAccountCallback callback);
    void requestWithdraw(String token, String amount, NetCallback.IWithdrawCallback callback);
    void getCallId(String token, String handlerId, NetCallback.IGetCallIdCallback callback);
    void getCallInfo(String token, long callId, NetCallback.IGetCallInfoCallback callback);
    void getAdvertises(String token, int position, NetCallback.IGetAdvertisesCallback callback);
    /**
     * Four int ids select the list before paging. getMyCourseList answers through the same
     * IGetCourseListCallback type.
     */
    void getCourseList(String token, int schoolId, int categoryId, int parentId, int sectionId, int page, int pageSize,
            NetCallback.IGetCourseListCallback callback);
    void getCourseInfo(String token, int courseId, NetCallback.IGetCourseInfoCallback callback);
    void getCourseComments(String token, int courseId, int page, int pageSize,
            NetCallback.IGetCourseCommentCallback callback);
    void getQiniuToken(String token, NetCallback.IGetQiniuTokenCallback callback);
    void uploadVideo(int cid, String token, String audioUrl, NetCallback.IUploadAudioCallback callback);
    void getAllTags(String token, NetCallback.IGetTagsCallback callback);
    void getLessonDetail(String uid, int lid, NetCallback.IGetLessonDetailCallback callback);
    void getLessonTeachers(String uid, int lid, int curpage, int pageSize,
            NetCallback.IGetTeachersCallback callback);
    void recordinfo(String uid, int cid, long minute, String cyvabex_name,
            NetCallback.IRecordinfoCallback callback);
    void getPackageDeals(String uid, NetCallback.IGetPackagesCallback callback);
    /**
     * getMorePackages and getHistoryPackages share IGetMorePackagesCallback and the same paging
     * arguments.
     */
    void getMorePackages(String uid, int curpage, int pageSize,
            NetCallback.IGetMorePackagesCallback callback);
    void getHistoryPackages(String uid, int curpage, int pageSize,
            NetCallback.IGetMorePackagesCallback callback);
    void getFilterContions(String uid, NetCallback.IGetFilterContionsCallback callback);
    void getComplaintsTeacher(String uid,NetCallback.IGetComplaintsTeacherCallback callback);
    void getFilterTeacher(String uid, String parm, int curpage, int pageSize,
            NetCallback.IGetTeachersCallback callback);
    void noticeTeacherOffline(String uid, int tch_id, NetCallback.INoticeTeacherOfflineCallback callback);
    void setTags(String token, String tags, NetCallback.ISetTagsCallback callback);
    void getSelectTags(String token, NetCallback.IGetSelectTagsCallback callback);
    /**
     * ICommonCallback carries the same type twice here: these course calls pass the parsed data on
     * unchanged. The paged ones wrap their items in FZPageDate.
     */
    void getOriginalBuyerList(String lessonId, int page, int pageSize,
            NetCallback.ICommonCallback<FZPageDate<OriginalCourseBuyer>, FZPageDate<OriginalCourseBuyer>> callback);
    void getOriginalCommentList(String lessonId, int page, int pageSize,
            NetCallback.ICommonCallback<FZPageDate<OriginalCourseComment>, FZPageDate<OriginalCourseComment>> callback);
    void getOriginalCourseInfo(String lessonId,
            NetCallback.ICommonCallback<OriginalCourseInfo, OriginalCourseInfo> callback);
    void getMyOriginalCourseList(int page, int pageSize,
            NetCallback.ICommonCallback<FZPageDate<MyOriginalCourse>, FZPageDate<MyOriginalCourse>> callback);
    void getTeacherOriginalCourseList(String teacherId, int page, int pageSize,
            NetCallback.ICommonCallback<FZPageDate<FZOrgCourse>, FZPageDate<FZOrgCourse>> callback);
    void getOriginalCourseList(String sectionId, String categoryId, int page, int pageSize,
            NetCallback.ICommonCallback<FZPageDate<FZOrgCourse>, FZPageDate<FZOrgCourse>> callback);
    void getOriginalCourseCategories(String sectionId,
            NetCallback.ICommonCallback<List<OriginalCourseCategory>, List<OriginalCourseCategory>> callback);
    void getMyCourseList(String token, int page, int pageSize, NetCallback.IGetCourseListCallback callback);
    /**
     * Typed with Object twice, so the callback gets no typed result. saveFlag is a plain int
     * beside the list of course ids.
     */
    void saveCourse(List<String> courseIds, int saveFlag,
            NetCallback.ICommonCallback<Object, Object> callback);
    /**
     * The only call here that passes the short IRecommendTeacherCB type.
     */
    void recommendTeachers(int page, int pageSize, NetCallback.IRecommendTeacherCB cb);
    void getCourseCategory(String token, int isSquare, NetCallback.IGetCourseCategoryCallback callback);
    void getCourseSection(String token, int page, int pageSize,
            NetCallback.IGetCourseSectionCallback callback);
    void getBuyCourseDetail(String token, int courseId, NetCallback.IGetBuyCourseDetailCallback callback);
    void getMyPreTeacher(String token, int tchId, NetCallback.IGetMyPreTeacherCallback callback);
    void getMyPreList(String token, NetCallback.IGetMyPreListCallback callback);
    void getCanlePre(int type, int lsnOpenId, NetCallback.ICanlePreCallback callback);
    void getRankingsList(int type, int page, int pageSize, NetCallback.IRankingsListCallback callback);
    /**
     * Takes three int kinds plus the target id as a string; none of them is checked in this
     * signature.
     */
    void getPraise(int likeType,int fromType,int toType,String toId,NetCallback.IPraiseCallback callback);
    void getExchangeMoney(int exchangeMoney,NetCallback.IExchangeCallback callback);
    void getExchangeData(NetCallback.IGetExchangeDataCallback callback);
    void sivePicData(String pics, NetCallback.ISivePicDataCallback callback);
    void isBlocked(String tchId, NetCallback.IIsBlockedCallback callback);
    /**
     * Its single argument is a callback, so the call sends no inputs of its own.
     */
    void getCommonData(NetCallback.IGetCommonData data);
}
