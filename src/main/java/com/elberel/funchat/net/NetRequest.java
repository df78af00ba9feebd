/*
 * Runs one request from send to callback. A caller builds a NetRequest, or one of its nested
 * subclasses, with a callback, a parser and an optional changer. It must then call setHttpUtils
 * before request() or request2(), because send reads the method, URL, params and client stored
 * there. send wraps the xUtils callback and reduces every outcome to one of two private Handler
 * events: a parsed envelope, or an int failure code. request() and request2() each supply a
 * Handler that maps those events onto an app callback in its own way, and onSuccess is the one
 * hook a subclass overrides, as LoginReq does.
 */
package com.elberel.funchat.net;

import com.elberel.funchat.net.data.LoginInfo;
import com.elberel.funchat.net.data.LoginInputParam;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * One call of the old client. It sends through its FZHttpUtils, reads the answer with its IParser
 * and tells its callback on the main thread:
 * code 0: the IDataChanger (if any) turns the data into what the callback takes (given the
 * server's message), then onSuccess; another code: onResponseError(true, code, server's message);
 * no answer (timeout, refused): onRequestFail(REQ_ERR_CONNECT_TIMEOUT); an HTTP error status:
 * onRequestFail(status); an empty answer: onRequestFail(REQ_ERR_SERVER_BACK_NULL); an answer that
 * is not the expected JSON: onRequestFail(REQ_ERR_PARSE_ERR).
 * The nested classes name the server calls that NetInterface makes.
 */
public class NetRequest<T, B> {

    /**
     * May be null for request(): every use there is guarded, so the request still runs, and
     * LoginReq's handler still gets the result. request2 does not use this field.
     */
    private final NetCallback.ICommonCallback<?, B> mCallback;
    /**
     * Called inside send's try block, so anything it throws as a RuntimeException becomes
     * REQ_ERR_PARSE_ERR instead of escaping.
     */
    private final IParser<T> mParser;
    /**
     * Optional. When null, request() hands result.data to the callback through an unchecked cast,
     * so the parser's T must already be what the callback expects; a mismatch is not caught in
     * this class.
     */
    private final IDataChanger<T, B> mChanger;
    /**
     * These four are filled only by setHttpUtils and read at send time, so until that call
     * request() has no client or URL to send with.
     */
    private HttpRequest.HttpMethod mMethod;
    private String mUrl;
    private RequestParams mParams;
    private FZHttpUtils mHttpUtils;

    /**
     * Only stores its arguments; nothing is sent until request() or request2().
     */
    public NetRequest(NetCallback.ICommonCallback<?, B> callback, IParser<T> parser, IDataChanger<T, B> changer) {
        mCallback = callback;
        mParser = parser;
        mChanger = changer;
    }

    /**
     * Keeps the references as given, so a change to params made after this call and before
     * request() goes into the request. Calling it again points the same object at another URL or
     * client.
     */
    public void setHttpUtils(HttpRequest.HttpMethod method, String url, RequestParams params, FZHttpUtils httpUtils) {
        mMethod = method;
        mUrl = url;
        mParams = params;
        mHttpUtils = httpUtils;
    }

    /**
     * send calls onResult only with a non-null envelope, because empty and unparsable answers go
     * to onFail. That lets this handler read result.code without a check.
     */
    public void request() {
        send(new Handler<T>() {
            @Override
            public void onResult(NetResult<T> result) {
                // Any code other than CODE_OK, for example 5, goes to onResponseError with the
                // server's msg unchanged; the first argument is always true on this path.
                if (result.code != NetErrConstant.CODE_OK) {
                    if (mCallback != null) {
                        mCallback.onResponseError(true, result.code, result.msg);
                    }
                    // Returning here keeps the changer and onSuccess from running on an error
                    // answer, so a changer never sees data from a failed call.
                    return;
                }
                // With a changer, an answer of code 0, msg "ok" and data X reaches the callback as
                // change("ok", X); without one, X itself is cast to B.
                B data = mChanger != null ? mChanger.change(result.msg, result.data) : (B) result.data;
                // Goes through the overridable onSuccess rather than straight to mCallback, so a
                // subclass such as LoginReq sees both the envelope and the changed data first.
                onSuccess(result, data);
            }

            @Override
            public void onFail(int code) {
                // Covers all of send's failure codes: parse error, empty answer, HTTP status and
                // no answer.
                if (mCallback != null) {
                    mCallback.onRequestFail(code);
                }
            }
        });
    }

    /**
     * For the picture check: an answer with code 0 gives onSuccess(true), any other answer
     * onSuccess(false); no usable answer gives onRequestFail.
     */
    public void request2(final NetCallback.ICommonCallback<Object, Boolean> callback) {
        // Uses the callback passed in, not mCallback, and bypasses both mChanger and onSuccess, so
        // LoginReq's handler never runs on this path. That callback is used without a null check.
        send(new Handler<T>() {
            @Override
            public void onResult(NetResult<T> result) {
                // A non-OK code counts as false here rather than as onResponseError, and the
                // server's msg and data are dropped; code 0 gives true and any other code false.
                callback.onSuccess(result.code == NetErrConstant.CODE_OK);
            }

            @Override
            public void onFail(int code) {
                // Gets the same failure codes that request() would pass to onRequestFail.
                callback.onRequestFail(code);
            }
        });
    }

    /**
     * Reached only from request(), after the code was CODE_OK and the changer ran. The default
     * just forwards the changed data to mCallback when there is one.
     */
    protected void onSuccess(NetResult<T> result, B data) {
        if (mCallback != null) {
            mCallback.onSuccess(data);
        }
    }

    /**
     * The two events send can raise; request() and request2() decide what each means for their
     * callback.
     */
    private interface Handler<T> {
        void onResult(NetResult<T> result);

        void onFail(int code);
    }

    /**
     * Every path through the xUtils callback ends in exactly one handler call: parse error, empty
     * answer or envelope on success, and a failure code on error.
     */
    private void send(final Handler<T> handler) {
        mHttpUtils.send(mMethod, mUrl, mParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                NetResult<T> result;
                try {
                    // responseInfo.result is the body as text; IParser returns null when it is
                    // empty and throws for JSON of the wrong shape.
                    result = mParser.parse(responseInfo.result);
                } catch (RuntimeException e) {
                    // JsonSyntaxException, or JSON of another shape
                    handler.onFail(NetErrConstant.REQ_ERR_PARSE_ERR);
                    // Skips the null check below, so a parse error is never also reported as an
                    // empty answer.
                    return;
                }
                // A null envelope means the parser found nothing to read; it is kept apart from a
                // parse error so callers can tell an empty body from a malformed one.
                if (result == null) {
                    handler.onFail(NetErrConstant.REQ_ERR_SERVER_BACK_NULL);
                } else {
                    handler.onResult(result);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A positive exception code is the HTTP status and passes through as is, so a 500
                // reaches the callback as onRequestFail(500). A code of 0 or below, which means no
                // status was received, becomes REQ_ERR_CONNECT_TIMEOUT.
                handler.onFail(error.getExceptionCode() > 0 ? error.getExceptionCode()
                        : NetErrConstant.REQ_ERR_CONNECT_TIMEOUT);
            }
        });
    }

    /**
     * A sign-in: after a success the handler gets the inputs and the result (NetInterface stores
     * them), then the callback is told.
     */
    public static class LoginReq extends NetRequest<LoginInfo, LoginInfo> {
        /**
         * Optional: when null, a successful sign-in still reaches the callback, just with no work
         * done first.
         */
        private final IBackResHandler<LoginInputParam, LoginInfo> mHandler;
        /**
         * The inputs this sign-in was made with, kept for the handler, which gets them together
         * with the result.
         */
        private final LoginInputParam mInput;

        public LoginReq(NetCallback.ICommonCallback<?, LoginInfo> cb, IParser<LoginInfo> parser,
                        IDataChanger<LoginInfo, LoginInfo> changer,
                        IBackResHandler<LoginInputParam, LoginInfo> handler, LoginInputParam input) {
            super(cb, parser, changer);
            mHandler = handler;
            mInput = input;
        }

        @Override
        protected void onSuccess(NetResult<LoginInfo> result, LoginInfo data) {
            if (mHandler != null) {
                // Passes result.data, the parsed LoginInfo as the server sent it, not the changed
                // data; a changer's output reaches only the callback.
                mHandler.doAfterSuccess(mInput, result.data);
            }
            // Runs after the handler, so anything the handler stores is already in place when the
            // callback hears of the success.
            super.onSuccess(result, data);
        }
    }

    /**
     * Raw NetRequest: T and B are erased, so the compiler does not check that the parser, changer
     * and callback passed here agree with each other.
     */
    public static class CheckImageReq extends NetRequest {
        public CheckImageReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    /**
     * Like every subclass from here down except LoginReq, it inherits request(), request2() and
     * onSuccess unchanged; the class name is the only difference from a plain NetRequest.
     */
    public static class AlipayRechargeReq extends NetRequest {
        public AlipayRechargeReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class AskToCashReq extends NetRequest {
        public AskToCashReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class AudioUrlReq extends NetRequest {
        public AudioUrlReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class BindAliPayAccountReq extends NetRequest {
        public BindAliPayAccountReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class BindPhoneReq extends NetRequest {
        public BindPhoneReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class CanlePreReq extends NetRequest {
        public CanlePreReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class ChangePhoneReq extends NetRequest {
        public ChangePhoneReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class CollectTeacherReq extends NetRequest {
        public CollectTeacherReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class ComplaintsTeacher extends NetRequest {
        public ComplaintsTeacher(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class DeleteCallLogs extends NetRequest {
        public DeleteCallLogs(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class DeletePicsReq extends NetRequest {
        public DeletePicsReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class EditUserInfoReq extends NetRequest {
        public EditUserInfoReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class EvaluateTeacher extends NetRequest {
        public EvaluateTeacher(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class ExchangePreReq extends NetRequest {
        public ExchangePreReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class FeedbackReq extends NetRequest {
        public FeedbackReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetAccountInfoReq extends NetRequest {
        public GetAccountInfoReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetAdvertisesReq extends NetRequest {
        public GetAdvertisesReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetBalanceInfoReq extends NetRequest {
        public GetBalanceInfoReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetBillsReq extends NetRequest {
        public GetBillsReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetBindAliPayAccountReq extends NetRequest {
        public GetBindAliPayAccountReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetBuyCourseDetailReq extends NetRequest {
        public GetBuyCourseDetailReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetCallIdReq extends NetRequest {
        public GetCallIdReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetCallInfoReq extends NetRequest {
        public GetCallInfoReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetCallShareReq extends NetRequest {
        public GetCallShareReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetChatLogsReq extends NetRequest {
        public GetChatLogsReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    /**
     * The same three-argument constructor as the others; the class adds no state, so it behaves
     * exactly as NetRequest does.
     */
    public static class GetCommonData extends NetRequest {
        public GetCommonData(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetComplaintsTeacher extends NetRequest {
        public GetComplaintsTeacher(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetCourseCategoryReq extends NetRequest {
        public GetCourseCategoryReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetCourseCommentsReq extends NetRequest {
        public GetCourseCommentsReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetCourseIfoReq extends NetRequest {
        public GetCourseIfoReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetCourseListReq extends NetRequest {
        public GetCourseListReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetCourseSectionListReq extends NetRequest {
        public GetCourseSectionListReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetEvaluateTeacherContent extends NetRequest {
        public GetEvaluateTeacherContent(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetExchangeDataReq extends NetRequest {
        public GetExchangeDataReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetFilterContionsReq extends NetRequest {
        public GetFilterContionsReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetHomeAdvanceInfo extends NetRequest {
        public GetHomeAdvanceInfo(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetInviteCodeReq extends NetRequest {
        public GetInviteCodeReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetLessonDetailReq extends NetRequest {
        public GetLessonDetailReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetMatchTypesReq extends NetRequest {
        public GetMatchTypesReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetMorePackageListInfoReq extends NetRequest {
        public GetMorePackageListInfoReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetMyOriginalCourseList extends NetRequest {
        public GetMyOriginalCourseList(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetMyPreListReq extends NetRequest {
        public GetMyPreListReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetMyPreTeacherReq extends NetRequest {
        public GetMyPreTeacherReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    /**
     * Name-only like its neighbours; a response it receives goes through the same code checks in
     * request().
     */
    public static class GetNewestVersion extends NetRequest {
        public GetNewestVersion(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetOriginalBuyerList extends NetRequest {
        public GetOriginalBuyerList(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetOriginalCommentList extends NetRequest {
        public GetOriginalCommentList(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetOriginalCourseCategory extends NetRequest {
        public GetOriginalCourseCategory(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetOriginalCourseInfo extends NetRequest {
        public GetOriginalCourseInfo(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetOriginalCourseList extends NetRequest {
        public GetOriginalCourseList(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetPackageDetailInfoReq extends NetRequest {
        public GetPackageDetailInfoReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetQiniuTokenReq extends NetRequest {
        public GetQiniuTokenReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetRankingListReq extends NetRequest {
        public GetRankingListReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetRechargeActivitiesReq extends NetRequest {
        public GetRechargeActivitiesReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetRemainChatTime extends NetRequest {
        public GetRemainChatTime(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetSelectTagsReq extends NetRequest {
        public GetSelectTagsReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetSysMsgsReq extends NetRequest {
        public GetSysMsgsReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetTagsReq extends NetRequest {
        public GetTagsReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetTeacherComment extends NetRequest {
        public GetTeacherComment(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetTeacherDetail extends NetRequest {
        public GetTeacherDetail(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetTeacherReq extends NetRequest {
        public GetTeacherReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetTxSign extends NetRequest {
        public GetTxSign(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetUserInfoReq extends NetRequest {
        public GetUserInfoReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class GetVerifyReq extends NetRequest {
        public GetVerifyReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class Html5URLReq extends NetRequest {
        public Html5URLReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class IsBlockedReq extends NetRequest {
        public IsBlockedReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    /**
     * Inherits onSuccess unchanged, so no local state is touched on a successful answer here; only
     * the callback is told.
     */
    public static class LogoutReq extends NetRequest {
        public LogoutReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class MatchTeacherReq extends NetRequest {
        public MatchTeacherReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class NoticeCallingCancel extends NetRequest {
        public NoticeCallingCancel(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class NoticeCallingStart extends NetRequest {
        public NoticeCallingStart(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class NoticeChattingBegin extends NetRequest {
        public NoticeChattingBegin(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class NoticeChattingEnd extends NetRequest {
        public NoticeChattingEnd(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class PayCourseWithBalanceReq extends NetRequest {
        public PayCourseWithBalanceReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class PraisePreReq extends NetRequest {
        public PraisePreReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class RecommendTeachersReq extends NetRequest {
        public RecommendTeachersReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class RecordInfoReq extends NetRequest {
        public RecordInfoReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class RegisterReq extends NetRequest {
        public RegisterReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class ResetPasswordReq extends NetRequest {
        public ResetPasswordReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class SaveCoursesReq extends NetRequest {
        public SaveCoursesReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class SendJPushId extends NetRequest {
        public SendJPushId(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class SetLoginPasswordReq extends NetRequest {
        public SetLoginPasswordReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class SetOnlineNoticeReq extends NetRequest {
        public SetOnlineNoticeReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class SetTagsReq extends NetRequest {
        public SetTagsReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class SivePicDataReq extends NetRequest {
        public SivePicDataReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class TeacherOfflineReq extends NetRequest {
        public TeacherOfflineReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class UnBindAliPayAccountReq extends NetRequest {
        public UnBindAliPayAccountReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class UploadLog extends NetRequest {
        public UploadLog(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    public static class UploadPic extends NetRequest {
        public UploadPic(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }

    /**
     * As with the other name-only subclasses, only instanceof or getClass() tells it apart from a
     * plain NetRequest.
     */
    public static class UseCouponReq extends NetRequest {
        public UseCouponReq(NetCallback.ICommonCallback cb, IParser parser, IDataChanger changer) {
            super(cb, parser, changer);
        }
    }
}
