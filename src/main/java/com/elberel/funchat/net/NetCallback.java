/*
 * Declares the listener contracts that network request code reports results through, all nested
 * inside one holder class. IBaseCallback carries two failure paths: a request that failed with
 * only a numeric code, and a response that arrived but was either unparsable JSON or an error with
 * a code and message. ICommonCallback adds one success method that receives a value of its second
 * type argument. Every interface after IReRequestTokenCallback extends ICommonCallback with that
 * argument fixed to one request's result type. IReRequestTokenCallback instead adds a success
 * method with no value.
 */
package com.elberel.funchat.net;

import com.elberel.funchat.net.data.AccountInfo;
import com.elberel.funchat.net.data.Advertise;
import com.elberel.funchat.net.data.AdvertiseInfo;
import com.elberel.funchat.net.data.AppVersion;
import com.elberel.funchat.net.data.Avatar;
import com.elberel.funchat.net.data.BalanceInfo;
import com.elberel.funchat.net.data.Bill;
import com.elberel.funchat.net.data.BindAliPayAccount;
import com.elberel.funchat.net.data.BuyCourseInfo;
import com.elberel.funchat.net.data.CallId;
import com.elberel.funchat.net.data.CallInfo;
import com.elberel.funchat.net.data.CallShareInfo;
import com.elberel.funchat.net.data.ChatLogsInfo;
import com.elberel.funchat.net.data.CommentTeacher;
import com.elberel.funchat.net.data.CommonData;
import com.elberel.funchat.net.data.CourseCategoryInfo;
import com.elberel.funchat.net.data.CourseComment;
import com.elberel.funchat.net.data.CourseInfo;
import com.elberel.funchat.net.data.CourseInfoDetail;
import com.elberel.funchat.net.data.CourseSectionInfo;
import com.elberel.funchat.net.data.HtmlUrlInfo;
import com.elberel.funchat.net.data.InviteCodeInfo;
import com.elberel.funchat.net.data.IsBlocked;
import com.elberel.funchat.net.data.LessonDetail;
import com.elberel.funchat.net.data.LessonInfo;
import com.elberel.funchat.net.data.LoginInfo;
import com.elberel.funchat.net.data.MatchTypeData;
import com.elberel.funchat.net.data.MatchedTeacherInfo;
import com.elberel.funchat.net.data.PackageDeal;
import com.elberel.funchat.net.data.PackageDealInfo;
import com.elberel.funchat.net.data.QiuniuToken;
import com.elberel.funchat.net.data.RankingsBean;
import com.elberel.funchat.net.data.RechargeActivities;
import com.elberel.funchat.net.data.RecommendTeacherlInfo;
import com.elberel.funchat.net.data.RemainChatTime;
import com.elberel.funchat.net.data.SelectTagInfo;
import com.elberel.funchat.net.data.TagInfo;
import com.elberel.funchat.net.data.TeacherComment;
import com.elberel.funchat.net.data.TeacherDetail;
import com.elberel.funchat.net.data.TeacherlInfo;
import com.elberel.funchat.net.data.TxSign;
import com.elberel.funchat.net.data.UploadAudioRes;
import com.elberel.funchat.net.data.UserInfo;
import com.elberel.funchat.tabmine.account.data.AccountDetailInfo;
import com.elberel.funchat.tabmine.account.data.BillItem;
import com.elberel.funchat.tabmine.msgcenter.data.SyatemMsgsInfo;
import com.elberel.funchat.tabmine.rankings.ExchangeData;
import com.elberel.funchat.tabmine.rankings.RankList;
import com.elberel.funchat.tabteacher.Preteacher.MyAppointment;
import com.elberel.funchat.tabteacher.TeacherItemsInfo;
import com.elberel.funchat.tabteacher.detail.data.TeacherDetailItem;
import com.elberel.funchat.tabteacher.filter.FilterGroupItem;
import com.elberel.funchat.tabteacher.filter.ForeignTeacher;
import com.third.pay.RechargeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import refactor.service.net.FZPageDate;

/**
 * Has no fields or methods of its own and serves only as a namespace, so each listener is referred
 * to as NetCallback followed by the nested name.
 */
public class NetCallback {
    /**
     * Declares two abstract methods and ICommonCallback adds a third, so no interface in this
     * class is functional: each implementer must be a class, often anonymous, and cannot be a
     * lambda.
     */
    public interface IBaseCallback {
        /**
         * Gets only an int, with no message; NetErrorManage.getErrStr can turn such a code into
         * display text.
         */
        void onRequestFail(int errCode);

        /**
         * isJsonError true marks a body that could not be parsed; false marks a parsed reply
         * carrying a code and msg, the same pair NetErrResponse holds.
         */
        void onResponseError(boolean isJsonError, int code, String msg);
    }

    /**
     * Only B reaches the implementer, through onSuccess; where the two arguments differ, as with
     * IGetTeachersCallback pairing FZPageDate<TeacherlInfo> with TeacherItemsInfo, the listener
     * receives the second.
     */
    public interface ICommonCallback<T, B> extends IBaseCallback {
        /**
         * With B fixed to Object, as in IRegisterCallback and many others below, the value has no
         * declared shape, so using it needs a cast.
         */
        void onSuccess(B data);
    }

    /**
     * Extends IBaseCallback directly rather than ICommonCallback, so success brings no value and
     * the listener only learns that the call completed.
     */
    public interface IReRequestTokenCallback extends IBaseCallback {
        void onSuccess();
    }

    /**
     * Adds no methods, like every Object, Object callback below; the separate type only ties a
     * listener to one request in signatures.
     */
    public interface IRegisterCallback extends ICommonCallback<Object, Object> {
    }

    public interface IGetVerifyCallback extends ICommonCallback<Object, Object> {
    }

    public interface IBindPhoneCallback extends ICommonCallback<Object, Object> {
    }

    public interface IChangePhoneCallback extends ICommonCallback<Object, Object> {
    }

    public interface ILoginCallback extends ICommonCallback<LoginInfo, LoginInfo> {
    }

    public interface IHtmlUrlCallback extends ICommonCallback<HtmlUrlInfo, HtmlUrlInfo> {
    }

    /**
     * B is a boxed Boolean, so the received value may be null as well as true or false, and
     * unboxing a null throws NullPointerException.
     */
    public interface IImageCallback extends ICommonCallback<Object, Boolean> {
    }

    public interface IResetPasswordCallback extends ICommonCallback<Object, Object> {
    }

    public interface ISetLoginPasswordCallback extends ICommonCallback<Object, Object> {
    }

    public interface IModifyPasswordCallback extends ICommonCallback<Object, Object> {
    }

    public interface IGetUserInfoCallback extends ICommonCallback<UserInfo, UserInfo> {
    }

    public interface IEditUserInfoCallback extends ICommonCallback<Object, Object> {
    }

    public interface IPayCourseWithBalanceCallback extends ICommonCallback<Object, Object> {
    }

    public interface IFeedbackCallback extends ICommonCallback<Object, Object> {
    }

    public interface IComplaintsCallback extends ICommonCallback<Object, Object> {
    }

    public interface IMatchTeacherCallback extends ICommonCallback<MatchedTeacherInfo, MatchedTeacherInfo> {
        /**
         * Redeclares the inherited onSuccess with B already fixed to MatchedTeacherInfo; the two
         * declarations are override-equivalent, so an implementer writes a single
         * onSuccess(MatchedTeacherInfo) that satisfies both.
         */
        void onSuccess(MatchedTeacherInfo matchedTeacherInfo);
    }

    public interface ISetTeacherOnlineNotice extends ICommonCallback<Object, Object> {
    }

    public interface IGetTeacherCommentsCallback extends ICommonCallback<FZPageDate<TeacherComment>,
            FZPageDate<TeacherComment>> {
    }

    /**
     * The listener gets a TeacherDetailItem, not the TeacherDetail named first.
     */
    public interface IGetTeacherDetailCallback extends ICommonCallback<TeacherDetail, TeacherDetailItem> {
    }

    /**
     * The first argument is an FZPageDate, but the listener receives a TeacherItemsInfo instead.
     */
    public interface IGetTeachersCallback extends ICommonCallback<FZPageDate<TeacherlInfo>, TeacherItemsInfo> {
    }

    public interface ILogoutCallback extends ICommonCallback<Object, Object> {
    }

    public interface IUploadCallback extends ICommonCallback<Avatar, Avatar> {
    }

    public interface IDeleteCallback extends ICommonCallback<Object, Object> {
    }

    public interface IGetChatLogback extends ICommonCallback<ChatLogsInfo, ChatLogsInfo> {
    }

    public interface IRechargeCallback extends ICommonCallback<RechargeInfo, RechargeInfo> {
    }

    public interface IGetTxSignCallback extends ICommonCallback<TxSign, TxSign> {
    }

    public interface INoticeChattingBeginCallback extends ICommonCallback<Object, Object> {
    }

    public interface INoticeChattingEndCallback extends ICommonCallback<Object, Object> {
    }

    public interface IGetChatTimeCallback extends ICommonCallback<RemainChatTime, RemainChatTime> {
    }

    public interface INoticeCallingStartCallback extends ICommonCallback<CallId, CallId> {
    }

    public interface INoticeCallingCancelCallback extends ICommonCallback<Object, Object> {
    }

    public interface IGetNewestVersionCallback extends ICommonCallback<AppVersion, AppVersion> {
    }

    public interface IRegisterJCallback extends ICommonCallback<Object, Object> {
    }

    public interface IEvaluateTeacherCallback extends ICommonCallback<Object, Object> {
    }

    public interface IGetEvaluateTeacherContentCallback extends ICommonCallback<List<CommentTeacher>, List<CommentTeacher>> {
        /**
         * Same override-equivalent redeclaration as in IMatchTeacherCallback, here for
         * List<CommentTeacher>.
         */
        void onSuccess(List<CommentTeacher> commentTeachers);
    }

    public interface IDeleteCallLogsCallback extends ICommonCallback<Object, Object> {
        /**
         * Repeats the inherited onSuccess(Object) exactly, so it adds nothing an implementer must
         * do beyond that single method.
         */
        void onSuccess(Object object);
    }

    public interface ICollectTeacherCallback extends ICommonCallback<Object, Object> {
    }

    public interface IGetMatchTypesCallback extends ICommonCallback<MatchTypeData, MatchTypeData> {
    }

    public interface IGetSystemMsgsCallback extends ICommonCallback<SyatemMsgsInfo, SyatemMsgsInfo> {
    }

    public interface IGetInviteCodeCallback extends ICommonCallback<InviteCodeInfo, InviteCodeInfo> {
    }

    /**
     * Success hands over a String rather than a structured result.
     */
    public interface IUseCouponCallback extends ICommonCallback<Object, String> {
    }

    public interface IGetCallShareCallback extends ICommonCallback<CallShareInfo, CallShareInfo> {
    }

    public interface IGetAdvertiseInfoCallback extends ICommonCallback<AdvertiseInfo, AdvertiseInfo> {
    }

    public interface IUploadLogCallback extends ICommonCallback<Object, Object> {
    }

    /**
     * The listener receives an AccountDetailInfo from com.elberel.funchat.tabmine.account.data
     * instead of AccountInfo.
     */
    public interface IGetAccountInfosCallback extends ICommonCallback<AccountInfo, AccountDetailInfo> {
    }

    public interface IGetBalanceInfosCallback extends ICommonCallback<BalanceInfo, BalanceInfo> {
    }

    public interface IGetRechargeActivitiesCallback extends ICommonCallback<RechargeActivities, RechargeActivities> {
    }

    /**
     * Both arguments are FZPageDate, but the element type changes from Bill to BillItem, so the
     * listener reads BillItem entries.
     */
    public interface IGetBillsCallback  extends ICommonCallback<FZPageDate<Bill>,FZPageDate<BillItem>> {
    }

    /**
     * Both Alipay account callbacks deliver a String even though their first argument is
     * BindAliPayAccount.
     */
    public interface IGetAliPayBindAccountCallback extends ICommonCallback<BindAliPayAccount, String> {
    }

    public interface IBindAliPayAccountCallback extends ICommonCallback<BindAliPayAccount, String> {
    }

    public interface IUnBindAliPayAccountCallback extends ICommonCallback<Object, Object> {
    }

    public interface IWithdrawCallback extends ICommonCallback<Object, String> {
    }

    /**
     * The call id arrives as a boxed Long rather than a CallId, so the same null unboxing rule as
     * for IImageCallback applies.
     */
    public interface IGetCallIdCallback extends ICommonCallback<CallId, Long> {
    }

    public interface IGetCallInfoCallback extends ICommonCallback<CallInfo, CallInfo> {
    }

    public interface IGetAdvertisesCallback extends ICommonCallback<List<Advertise>, List<Advertise>> {
    }

    public interface IGetCourseListCallback extends ICommonCallback<FZPageDate<CourseInfo>, FZPageDate<CourseInfo>> {
    }

    public interface IGetCourseInfoCallback extends ICommonCallback<CourseInfoDetail, CourseInfoDetail> {
    }

    public interface IGetCourseCommentCallback extends ICommonCallback<FZPageDate<CourseComment>,
            FZPageDate<CourseComment>> {
    }

    /**
     * The listener gets LessonDetail, not LessonInfo.
     */
    public interface IGetLessonDetailCallback extends ICommonCallback<LessonInfo, LessonDetail> {
    }

    public interface IRecordinfoCallback extends ICommonCallback<Object, Object> {
    }

    public interface IGetPackagesCallback extends ICommonCallback<PackageDealInfo, PackageDealInfo> {
    }

    public interface IGetMorePackagesCallback extends ICommonCallback<FZPageDate<PackageDeal>, FZPageDate<PackageDeal>> {
    }

    /**
     * The first argument is a map of maps of strings; the listener receives a
     * List<FilterGroupItem> instead.
     */
    public interface IGetFilterContionsCallback extends ICommonCallback<Map<String, Map<String, String>>, List<FilterGroupItem>> {
    }

    /**
     * Same pattern with inner map values typed Object; the listener receives List<ForeignTeacher>.
     */
    public interface IGetFilterTeacherCallback extends ICommonCallback<Map<String, Map<String, Object>>,
            List<ForeignTeacher>> {
    }

    /**
     * Both arguments are the concrete ArrayList, so the received list can go wherever an ArrayList
     * is required without copying.
     */
    public interface IGetComplaintsTeacherCallback extends ICommonCallback<ArrayList<String>, ArrayList<String>> {
    }

    public interface INoticeTeacherOfflineCallback extends ICommonCallback<Object, Object> {
    }

    public interface IGetQiniuTokenCallback extends ICommonCallback<QiuniuToken, QiuniuToken> {
    }

    /**
     * The upload result reaches the listener as a String, not an UploadAudioRes.
     */
    public interface IUploadAudioCallback extends ICommonCallback<UploadAudioRes, String> {
    }

    public interface IRecommendTeacherCB extends ICommonCallback<FZPageDate<RecommendTeacherlInfo>,
            FZPageDate<RecommendTeacherlInfo>> {
    }

    public interface IGetTagsCallback extends ICommonCallback<List<TagInfo>, List<TagInfo>> {
    }

    public interface ISetTagsCallback extends ICommonCallback<Object, Object> {
    }

    public interface IGetSelectTagsCallback extends ICommonCallback<ArrayList<SelectTagInfo>,ArrayList<SelectTagInfo>> {
    }

    public interface IGetCourseCategoryCallback  extends ICommonCallback<List<CourseCategoryInfo>,List<CourseCategoryInfo>> {
    }

    public interface IGetBuyCourseDetailCallback extends ICommonCallback<BuyCourseInfo, BuyCourseInfo> {
    }

    /**
     * IGetMyPreTeacherCallback and IGetMyPreListCallback have identical type arguments, so one
     * class can implement both with a single onSuccess(List<MyAppointment>).
     */
    public interface IGetMyPreTeacherCallback extends ICommonCallback<List<MyAppointment>, List<MyAppointment>> {
    }

    public interface IGetMyPreListCallback  extends ICommonCallback<List<MyAppointment>,List<MyAppointment>> {
    }

    public interface ICanlePreCallback extends ICommonCallback<Object,Object>{
    }

    /**
     * RankingsBean is itself generic; here it is fixed to RankList on both sides.
     */
    public interface IRankingsListCallback extends ICommonCallback<RankingsBean<RankList>, RankingsBean<RankList>> {
    }

    public interface IPraiseCallback extends ICommonCallback<Object,Object> {
    }

    public interface IExchangeCallback extends ICommonCallback<Object,Object> {
    }

    public interface IGetExchangeDataCallback extends ICommonCallback<ExchangeData,ExchangeData> {
    }

    public interface ISivePicDataCallback extends ICommonCallback<Object,Object> {
    }

    public interface IIsBlockedCallback extends ICommonCallback<IsBlocked,IsBlocked> {
    }

    public interface IGetCourseSectionCallback extends ICommonCallback<FZPageDate<CourseSectionInfo>, FZPageDate<CourseSectionInfo>> {
    }

    /**
     * Has no Callback suffix in its name yet keeps the same three-method contract as the others.
     */
    public interface IGetCommonData extends ICommonCallback<CommonData,CommonData> {
    }
}
