package com.elberel.funchat.net;

import com.base.log.AppLog;
import com.elberel.funchat.net.data.Advertise;
import com.elberel.funchat.net.data.Bill;
import com.elberel.funchat.net.data.BindAliPayAccount;
import com.elberel.funchat.net.data.CallId;
import com.elberel.funchat.net.data.CallInfo;
import com.elberel.funchat.net.data.CourseComment;
import com.elberel.funchat.net.data.CourseInfo;
import com.elberel.funchat.net.data.CourseInfoDetail;
import com.elberel.funchat.tabmine.account.AccountDataHelper;
import com.elberel.funchat.tabmine.account.data.BillItem;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import refactor.service.net.FZPageDate;

/**
 * Client for the chat service's user endpoints. Every method follows the same steps. It builds a
 * POST form with the token and a "time" value and parses the JSON reply into a NetResult with the
 * shared Gson. Some methods also reshape the parsed data with a changer. Last, it hands callback,
 * parser and changer to a NetRequest subclass and starts it.
 */
public class NetInterface implements INetInterface
{
    /**
     * Every parser in this class reads through this one instance, so changing its settings changes
     * how every reply is read.
     */
    public static final Gson mGson;

    static
    {
        // Java field fooBar reads the JSON key foo_bar. Fields already written in lower case with
        // underscores, such as with_account or cid, map to the same key unchanged. Date fields are
        // read from strings in the year-month-day, 24-hour time pattern set here.
        GsonBuilder gsonBuilder = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd HH:mm:ss");
        // A built Gson is thread-safe, so parsers on different requests can share it.
        mGson = gsonBuilder.create();
    }

    /**
     * Asks for one page of the user's bills. The callback gets the page already converted from
     * Bill to BillItem.
     */
    @Override
    public void getBills(String token, final int page, final int pageSize,
                         final NetCallback.IGetBillsCallback callback)
    {
        // A fresh FZHttpUtils per call keeps these settings from carrying over to other requests.
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", token));
        nameValuePairs.add(new BasicNameValuePair("page", "" + page));
        nameValuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));
        // The current milliseconds make the body differ between calls, so two otherwise equal
        // requests rarely send the same form.
        nameValuePairs.add(new BasicNameValuePair("time", "" + System.currentTimeMillis()));
        String url = "https://api.chatservice.example/user/mybills";
        // Header fields are set up first, and the form pairs are added to the same params after.
        RequestParams params = addHeaderParam(new RequestParams());
        params.addBodyParameter(nameValuePairs);
        AppLog.d("NetInterface", "getBills..url:" + url);
        IParser<FZPageDate<Bill>> parser = new IParser<FZPageDate<Bill>>()
        {
            @Override
            public NetResult<FZPageDate<Bill>> parse(String jsonStr) throws JsonSyntaxException
            {
                // A null or empty reply gives null instead of an exception. Malformed JSON throws
                // JsonSyntaxException out of parse.
                if (null != jsonStr && 0 < jsonStr.length())
                {
                    AppLog.d("NetInterface", "getBills,parseResult,resultStr:" + jsonStr);
                    // The anonymous TypeToken subclass keeps the nested generic types at runtime.
                    // With a plain class, erasure would leave the inner data untyped.
                    NetResult<FZPageDate<Bill>> result = mGson.fromJson(jsonStr,
                            new TypeToken<NetResult<FZPageDate<Bill>>>() {}.getType());
                    AppLog.d("NetInterface", "getBills,parseResult,netResult:" + result);
                    return result;
                }
                return null;
            }
        };
        IDataChanger<FZPageDate<Bill>, FZPageDate<BillItem>> changer
                = new IDataChanger<FZPageDate<Bill>, FZPageDate<BillItem>>()
        {
            @Override
            public FZPageDate<BillItem> change(String errorWrapCode, FZPageDate<Bill> data)
            {
                // Turns the Bill page into a BillItem page for the callback.
                return AccountDataHelper.getBillItemPageData(data);
            }
        };
        NetRequest.GetBillsReq request = new NetRequest.GetBillsReq(callback, parser, changer);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    /**
     * Reads the payment account bound to this user. The callback gets only the account string.
     */
    @Override
    public void getBindAiPayAccount(String token, NetCallback.IGetAliPayBindAccountCallback callback)
    {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", token));
        nameValuePairs.add(new BasicNameValuePair("time", "" + System.currentTimeMillis()));
        String url = "https://api.chatservice.example/user/getbindalipay";
        RequestParams params = addHeaderParam(new RequestParams());
        params.addBodyParameter(nameValuePairs);
        AppLog.d("NetInterface", "getBindAiPayAccount..url:" + url);
        IParser<BindAliPayAccount> parser = new IParser<BindAliPayAccount>()
        {
            @Override
            public NetResult<BindAliPayAccount> parse(String jsonStr) throws JsonSyntaxException
            {
                if (null != jsonStr && 0 < jsonStr.length())
                {
                    AppLog.d("NetInterface", "getBindAiPayAccount,parseResult,resultStr:" + jsonStr);
                    NetResult<BindAliPayAccount> result = mGson.fromJson(jsonStr,
                            new TypeToken<NetResult<BindAliPayAccount>>() {}.getType());
                    AppLog.d("NetInterface", "getBindAiPayAccount,parseResult,netResult:" + result);
                    return result;
                }
                return null;
            }
        };
        IDataChanger<BindAliPayAccount, String> changer
                = new IDataChanger<BindAliPayAccount, String>()
        {
            @Override
            public String change(String errorWrapCode, BindAliPayAccount data)
            {
                // No data in the reply gives null, so the callback must accept a null account.
                return null == data ? null : data.with_account;
            }
        };
        NetRequest.GetBindAliPayAccountReq request
                = new NetRequest.GetBindAliPayAccountReq(callback, parser, changer);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    /**
     * Binds a payment account. mobile and verifyCode go out unchanged under the keys "mobile" and
     * "verify".
     */
    @Override
    public void bindAiPayAccount(String token, String mobile, String verifyCode,
                                 NetCallback.IBindAliPayAccountCallback callback)
    {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", token));
        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
        nameValuePairs.add(new BasicNameValuePair("verify", verifyCode));
        nameValuePairs.add(new BasicNameValuePair("time", "" + System.currentTimeMillis()));
        String url = "https://api.chatservice.example/user/bindalipay";
        RequestParams params = addHeaderParam(new RequestParams());
        params.addBodyParameter(nameValuePairs);
        AppLog.d("NetInterface", "bindAiPayAccount..url:" + url);
        IParser<BindAliPayAccount> parser = new IParser<BindAliPayAccount>()
        {
            @Override
            public NetResult<BindAliPayAccount> parse(String jsonStr) throws JsonSyntaxException
            {
                if (null != jsonStr && 0 < jsonStr.length())
                {
                    AppLog.d("NetInterface", "bindAiPayAccount,parseResult,resultStr:" + jsonStr);
                    NetResult<BindAliPayAccount> result = mGson.fromJson(jsonStr,
                            new TypeToken<NetResult<BindAliPayAccount>>() {}.getType());
                    AppLog.d("NetInterface", "bindAiPayAccount,parseResult,netResult:" + result);
                    return result;
                }
                return null;
            }
        };
        IDataChanger<BindAliPayAccount, String> changer
                = new IDataChanger<BindAliPayAccount, String>()
        {
            @Override
            public String change(String errorWrapCode, BindAliPayAccount data)
            {
                // Same reshaping as the read call: the bound account string, or null when the
                // reply has no data.
                return null == data ? null : data.with_account;
            }
        };
        NetRequest.BindAliPayAccountReq request
                = new NetRequest.BindAliPayAccountReq(callback, parser, changer);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    /**
     * Removes the bound account. The reply's data is parsed but not reshaped.
     */
    @Override
    public void unbindAiPayAccount(String token, NetCallback.IUnBindAliPayAccountCallback callback)
    {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", token));
        nameValuePairs.add(new BasicNameValuePair("time", "" + System.currentTimeMillis()));
        String url = "https://api.chatservice.example/user/cancelbindalipay";
        RequestParams params = addHeaderParam(new RequestParams());
        params.addBodyParameter(nameValuePairs);
        AppLog.d("NetInterface", "unbindAiPayAccount..url:" + url);
        IParser<Object> parser = new IParser<Object>()
        {
            @Override
            public NetResult<Object> parse(String jsonStr) throws JsonSyntaxException
            {
                if (null != jsonStr && 0 < jsonStr.length())
                {
                    AppLog.d("NetInterface", "unbindAiPayAccount,parseResult,resultStr:" + jsonStr);
                    // With Object as the data type, Gson gives JSON objects as maps and JSON
                    // numbers as Double.
                    NetResult<Object> result = mGson.fromJson(jsonStr,
                            new TypeToken<NetResult<Object>>() {}.getType());
                    AppLog.d("NetInterface", "unbindAiPayAccount,parseResult,netResult:" + result);
                    return result;
                }
                return null;
            }
        };
        NetRequest.UnBindAliPayAccountReq request
                = new NetRequest.UnBindAliPayAccountReq(callback, parser, null);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    /**
     * Asks to withdraw. amount is sent exactly as the caller formatted it, with no checks or
     * conversion here.
     */
    @Override
    public void requestWithdraw(String token, String amount, NetCallback.IWithdrawCallback callback)
    {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", token));
        nameValuePairs.add(new BasicNameValuePair("amount", amount));
        nameValuePairs.add(new BasicNameValuePair("time", "" + System.currentTimeMillis()));
        String url = "https://api.chatservice.example/user/withdraw";
        RequestParams params = addHeaderParam(new RequestParams());
        params.addBodyParameter(nameValuePairs);
        // Log lines for this call use the name askToCash, matching AskToCashReq, not the method
        // name.
        AppLog.d("NetInterface", "askToCash..url:" + url);
        IParser<Object> parser = new IParser<Object>()
        {
            @Override
            public NetResult<Object> parse(String jsonStr) throws JsonSyntaxException
            {
                if (null != jsonStr && 0 < jsonStr.length())
                {
                    AppLog.d("NetInterface", "askToCash,parseResult,resultStr:" + jsonStr);
                    NetResult<Object> result = mGson.fromJson(jsonStr,
                            new TypeToken<NetResult<Object>>() {}.getType());
                    AppLog.d("NetInterface","askToCash,parseResult,netResult:" + result);
                    return result;
                }
                return null;
            }
        };
        IDataChanger<Object, String> changer = new IDataChanger<Object, String>()
        {
            @Override
            public String change(String errorWrapCode, Object data)
            {
                // The data is ignored. The callback receives the errorWrapCode string, which may
                // be null.
                return errorWrapCode;
            }
        };
        NetRequest.AskToCashReq request
                = new NetRequest.AskToCashReq(callback, parser, changer);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    /**
     * Gets this user's call id for the given handlerId.
     */
    @Override
    public void getCallId(String token, String handlerId, NetCallback.IGetCallIdCallback callback)
    {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", token));
        // handlerId is sent under the key "justalkid".
        nameValuePairs.add(new BasicNameValuePair("justalkid", handlerId));
        nameValuePairs.add(new BasicNameValuePair("time", "" + System.currentTimeMillis()));
        String url = "https://api.chatservice.example/user/getmycallid";
        RequestParams params = addHeaderParam(new RequestParams());
        params.addBodyParameter(nameValuePairs);
        AppLog.d("NetInterface", "getCallId..url:" + url);
        IParser<CallId> parser = new IParser<CallId>()
        {
            @Override
            public NetResult<CallId> parse(String jsonStr) throws JsonSyntaxException
            {
                if (null != jsonStr && 0 < jsonStr.length())
                {
                    AppLog.d("NetInterface", "getCallId,parseResult,resultStr:" + jsonStr);
                    NetResult<CallId> result = mGson.fromJson(jsonStr,
                            new TypeToken<NetResult<CallId>>() {}.getType());
                    AppLog.d("NetInterface", "getCallId,parseResult,netResult:" + result);
                    return result;
                }
                return null;
            }
        };
        IDataChanger<CallId, Long> changer = new IDataChanger<CallId, Long>()
        {
            @Override
            public Long change(String errorWrapCode, CallId data)
            {
                // cid is boxed into a Long. The value is null when the reply has no data.
                return null == data ? null : data.cid;
            }
        };
        NetRequest.GetCallIdReq request
                = new NetRequest.GetCallIdReq(callback, parser, changer);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    /**
     * Gets details for one call. callId is the value a getCallId callback delivers.
     */
    @Override
    public void getCallInfo(String token, long callId, NetCallback.IGetCallInfoCallback callback)
    {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", token));
        // The long is sent as its decimal string, for example 12345 becomes "12345".
        nameValuePairs.add(new BasicNameValuePair("cid", "" + callId));
        nameValuePairs.add(new BasicNameValuePair("time", "" + System.currentTimeMillis()));
        String url = "https://api.chatservice.example/user/getcallinfo";
        RequestParams params = addHeaderParam(new RequestParams());
        params.addBodyParameter(nameValuePairs);
        AppLog.d("NetInterface", "getCallInfo..url:" + url);
        IParser<CallInfo>parser = new IParser<CallInfo>()
        {
            @Override
            public NetResult<CallInfo> parse(String jsonStr) throws JsonSyntaxException
            {
                if (null != jsonStr && 0 < jsonStr.length())
                {
                    AppLog.d("NetInterface", "getCallInfo,parseResult,resultStr:" + jsonStr);
                    NetResult<CallInfo> result = mGson.fromJson(jsonStr,
                            new TypeToken<NetResult<CallInfo>>() {}.getType());
                    AppLog.d("NetInterface", "getCallInfo,parseResult,netResult:" + result);
                    return result;
                }
                return null;
            }
        };
        NetRequest.GetCallInfoReq request
                = new NetRequest.GetCallInfoReq(callback, parser, null);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    // Advertise
    @Override
    public void getAdvertises(String token, int position, NetCallback.IGetAdvertisesCallback callback)
    {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", token));
        nameValuePairs.add(new BasicNameValuePair("position", "" + position));
        nameValuePairs.add(new BasicNameValuePair("time", "" + System.currentTimeMillis()));
        String url = "https://api.chatservice.example/user/getadvertise";
        RequestParams params = addHeaderParam(new RequestParams());
        params.addBodyParameter(nameValuePairs);
        AppLog.d("NetInterface", "getAdvertises..url:" + url);
        // Reads a JSON array of adverts for the given position. An empty array gives an empty
        // list, and a missing data field gives null.
        IParser<List<Advertise>> parser = new IParser<List<Advertise>>()
        {
            @Override
            public NetResult<List<Advertise>> parse(String jsonStr) throws JsonSyntaxException
            {
                if (null != jsonStr && 0 < jsonStr.length())
                {
                    AppLog.d("NetInterface", "getAdvertises,parseResult,resultStr:" + jsonStr);
                    NetResult<List<Advertise>> result = mGson.fromJson(jsonStr,
                            new TypeToken<NetResult<List<Advertise>>>() {}.getType());
                    AppLog.d("NetInterface", "getAdvertises,parseResult,netResult:" + result);
                    return result;
                }
                return null;
            }
        };
        NetRequest.GetAdvertisesReq request
                = new NetRequest.GetAdvertisesReq(callback, parser, null);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    // Course
    @Override
    public void getCourseList(String token, int schoolId, int categoryId, int parentId,
                              int sectionId, int page, int pageSize,
                              NetCallback.IGetCourseListCallback callback)
    {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", token));
        // Every int filter is sent as its decimal string, even 0 or a negative value. For example,
        // page 2 with pageSize 20 sends "2" and "20".
        nameValuePairs.add(new BasicNameValuePair("sch_id", "" + schoolId));
        nameValuePairs.add(new BasicNameValuePair("cat_id", "" + categoryId));
        nameValuePairs.add(new BasicNameValuePair("pid", "" + parentId));
        nameValuePairs.add(new BasicNameValuePair("section_id", "" + sectionId));
        nameValuePairs.add(new BasicNameValuePair("page", "" + page));
        nameValuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));
        nameValuePairs.add(new BasicNameValuePair("time", "" + System.currentTimeMillis()));
        String url = "https://api.chatservice.example/user/courselist";
        RequestParams params = addHeaderParam(new RequestParams());
        params.addBodyParameter(nameValuePairs);
        AppLog.d("NetInterface", "getCourseList..url:" + url);
        // Replies use the same paged wrapper as getBills, but the CourseInfo items reach the
        // callback as parsed.
        IParser<FZPageDate<CourseInfo>> parser = new IParser<FZPageDate<CourseInfo>>()
        {
            @Override
            public NetResult<FZPageDate<CourseInfo>> parse(String jsonStr) throws JsonSyntaxException
            {
                if (null != jsonStr && 0 < jsonStr.length())
                {
                    AppLog.d("NetInterface", "getCourseList,parseResult,resultStr:" + jsonStr);
                    NetResult<FZPageDate<CourseInfo>> result = mGson.fromJson(jsonStr,
                            new TypeToken<NetResult<FZPageDate<CourseInfo>>>() {}.getType());
                    AppLog.d("NetInterface", "getCourseList,parseResult,netResult:" + result);
                    return result;
                }
                return null;
            }
        };
        NetRequest.GetCourseListReq request
                = new NetRequest.GetCourseListReq(callback, parser, null);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    @Override
    public void getCourseInfo(String token, int courseId, NetCallback.IGetCourseInfoCallback callback)
    {
        // Reads the full detail for one course, parsed as CourseInfoDetail rather than the
        // CourseInfo used in lists.
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", token));
        nameValuePairs.add(new BasicNameValuePair("course_id", "" + courseId));
        nameValuePairs.add(new BasicNameValuePair("time", "" + System.currentTimeMillis()));
        String url = "https://api.chatservice.example/user/courseinfo";
        RequestParams params = addHeaderParam(new RequestParams());
        params.addBodyParameter(nameValuePairs);
        AppLog.d("NetInterface", "getCourseInfo..url:" + url);
        IParser<CourseInfoDetail> parser = new IParser<CourseInfoDetail>()
        {
            @Override
            public NetResult<CourseInfoDetail> parse(String jsonStr) throws JsonSyntaxException
            {
                if (null != jsonStr && 0 < jsonStr.length())
                {
                    AppLog.d("NetInterface", "getCourseInfo,parseResult,resultStr:" + jsonStr);
                    NetResult<CourseInfoDetail> result = mGson.fromJson(jsonStr,
                            new TypeToken<NetResult<CourseInfoDetail>>() {}.getType());
                    AppLog.d("NetInterface", "getCourseInfo,parseResult,netResult:" + result);
                    return result;
                }
                return null;
            }
        };
        // The request class name is spelled GetCourseIfoReq and must be used as spelled.
        NetRequest.GetCourseIfoReq request
                = new NetRequest.GetCourseIfoReq(callback, parser, null);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    @Override
    public void getCourseComments(String token, int courseId, int page, int pageSize,
                                  NetCallback.IGetCourseCommentCallback callback)
    {
        // Comments are read from the coursereview endpoint, one page at a time.
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", token));
        nameValuePairs.add(new BasicNameValuePair("course_id", "" + courseId));
        nameValuePairs.add(new BasicNameValuePair("page", "" + page));
        nameValuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));
        nameValuePairs.add(new BasicNameValuePair("time", "" + System.currentTimeMillis()));
        String url = "https://api.chatservice.example/user/coursereview";
        RequestParams params = addHeaderParam(new RequestParams());
        params.addBodyParameter(nameValuePairs);
        AppLog.d("NetInterface", "getCourseComments..url:" + url);
        // Each page is parsed straight into CourseComment items with no changer.
        IParser<FZPageDate<CourseComment>> parser = new IParser<FZPageDate<CourseComment>>()
        {
            @Override
            public NetResult<FZPageDate<CourseComment>> parse(String jsonStr) throws JsonSyntaxException
            {
                if (null != jsonStr && 0 < jsonStr.length())
                {
                    AppLog.d("NetInterface", "getCourseComments,parseResult,resultStr:" + jsonStr);
                    NetResult<FZPageDate<CourseComment>> result = mGson.fromJson(jsonStr,
                            new TypeToken<NetResult<FZPageDate<CourseComment>>>() {}.getType());
                    AppLog.d("NetInterface", "getCourseComments,parseResult,netResult:" + result);
                    return result;
                }
                return null;
            }
        };
        NetRequest.GetCourseCommentsReq request
                = new NetRequest.GetCourseCommentsReq(callback, parser, null);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

}
