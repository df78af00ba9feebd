package com.elberel.funchat.net;
import android.text.TextUtils;
import android.util.Log;

import com.base.log.AppLog;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.net.data.Avatar;
import com.elberel.funchat.net.data.ChatLogsInfo;
import com.elberel.funchat.net.data.OnlineState;
import com.elberel.funchat.net.data.TeacherComment;
import com.elberel.funchat.net.data.TeacherDetail;
import com.elberel.funchat.net.data.TeacherlInfo;
import com.elberel.funchat.net.data.TxSign;
import com.elberel.funchat.tabteacher.TeacherDataHelper;
import com.elberel.funchat.tabteacher.TeacherItemsInfo;
import com.elberel.funchat.tabteacher.detail.data.TeacherDetailItem;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.third.pay.RechargeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.http.message.BasicNameValuePair;
import refactor.service.net.FZPageDate;

public class NetInterface implements INetInterface{
    /**
     * Every parser in this class shares this one static Gson, which is safe because a built Gson
     * can be used from several threads. With the underscore policy, a JSON key like page_size
     * fills a field named pageSize.
     */
    public static final Gson mGson = new GsonBuilder().
            // json字段的下划线映射java bean小驼峰
            setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).
            // 配置 gson 默认的Date格式化解析
            setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * Fetches the teacher list as a paged result and converts it to TeacherItemsInfo through
     * TeacherDataHelper. The token is read from Prefs, not passed in.
     */
    @Override
    public void getTeachers(HashMap<String, String> hashMap, boolean isAllTeachers, NetCallback.IGetTeachersCallback callback) {
        // timeout: 15s
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);

        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        // The query always starts with "?", so the first pair is preceded by "&". For example,
        // with isAllTeachers false, {"page":"2"} and time 1700 the query becomes
        // "?&token=T&page=2&time=1700".
        String bodyParamsStr = isAllTeachers ? "?&is_online=" + OnlineState.ALL.toString() : "?";
        bodyParamsStr += "&token=" + Prefs.getInstance().getAccessToken();
        // Extra pairs come out in HashMap iteration order, not insertion order. Keys and values
        // are appended exactly as given.
        for (final Map.Entry<String, String> kVEntry : hashMap.entrySet()) {
            bodyParamsStr += "&" + kVEntry.getKey() + "=" + kVEntry.getValue();
        }
        // The millisecond timestamp changes the URL on every call, so two calls almost never send
        // the same GET URL, even within the 5 s cache expiry.
        String timeStamp = "&time=" + System.currentTimeMillis();
        bodyParamsStr += timeStamp;
        String url = "https://api.example/user/teachers" + bodyParamsStr;
        AppLog.d("NetInterface", "getTeachers..url:" + url);
        // An empty or null body gives a null result. Malformed JSON throws JsonSyntaxException to
        // the caller of parse.
        IParser<FZPageDate<TeacherlInfo>> parser = new IParser<FZPageDate<TeacherlInfo>>() {

            @Override
            public NetResult<FZPageDate<TeacherlInfo>> parse(String resultStr) throws JsonSyntaxException {
                NetResult<FZPageDate<TeacherlInfo>> netResult = null;
                if (resultStr != null && resultStr.length() > 0) {
                    // The anonymous TypeToken subclass keeps the full generic type at runtime, so
                    // Gson builds FZPageDate<TeacherlInfo> inside NetResult instead of falling
                    // back to maps, which erasure alone would cause.
                    netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<FZPageDate<TeacherlInfo>>>() {
                    }.getType());
                    Log.i("QQIILL",netResult.toString());
                }
                return netResult;
            }
        };

        // The method argument is not used. Only the page data is converted.
        IDataChanger<FZPageDate<TeacherlInfo>, TeacherItemsInfo> dataChanger = new IDataChanger<FZPageDate<TeacherlInfo>, TeacherItemsInfo>() {
            @Override
            public TeacherItemsInfo change(String method, FZPageDate<TeacherlInfo> netResultData) {
                return TeacherDataHelper.getTeacherItemsInfo(netResultData);
            }
        };
        final NetRequest.GetTeacherReq req = new NetRequest.GetTeacherReq(callback, parser, dataChanger);
        // GET carries everything in the URL, so no RequestParams are passed here.
        req.setHttpUtils(HttpRequest.HttpMethod.GET, url, null, httpUtils);
        req.request();
    }


    @Override
    public void getTeacherDetail(String accessToken, int teacherId, NetCallback.IGetTeacherDetailCallback callback) {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        bodyParams.add(new BasicNameValuePair("token", accessToken));
        bodyParams.add(new BasicNameValuePair("tch_id", teacherId + ""));

        String timeStamp = System.currentTimeMillis() + "";
        bodyParams.add(new BasicNameValuePair("time", timeStamp));

        // addHeaderParam returns the params object that is used afterwards, and the body fields
        // are added to that returned object.
        RequestParams params = this.addHeaderParam(new RequestParams());
        params.addBodyParameter(bodyParams);
        String url = "https://api.example/user/teacher";
        AppLog.d("NetInterface", "getTeacherDetail..url:" + url);

        IParser<TeacherDetail> parser = new IParser<TeacherDetail>() {

            @Override
            public NetResult<TeacherDetail> parse(String resultStr) throws JsonSyntaxException {
                NetResult<TeacherDetail> netResult = null;
                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
                    netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<TeacherDetail>>() {
                    }.getType());
                    AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
                }
                return netResult;
            }
        };

        IDataChanger<TeacherDetail, TeacherDetailItem> dataChanger =
                new IDataChanger<TeacherDetail, TeacherDetailItem>() {
                    @Override
                    public TeacherDetailItem change(String method, TeacherDetail netResultData) {
                        return TeacherDataHelper.getTeacherDetailItem(netResultData);
                    }
                };
        NetRequest.GetTeacherDetail req = new NetRequest.GetTeacherDetail(callback, parser, dataChanger);
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        req.request();
    }

    @Override
    public void startLogout(int userId, String accessToken, NetCallback.ILogoutCallback callback) {
        // timeout: 15s
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        bodyParams.add(new BasicNameValuePair("token", accessToken));
        bodyParams.add(new BasicNameValuePair("uid", userId + ""));

        String timeStamp = System.currentTimeMillis() + "";
        bodyParams.add(new BasicNameValuePair("time", timeStamp));
        RequestParams params = this.addHeaderParam(new RequestParams());
        params.addBodyParameter(bodyParams);
        String url = "https://api.example/user/logout";
        AppLog.d("NetInterface", "startLogout..url:" + url);

        // The result is typed Object because no payload fields are read, and the request gets null
        // in place of a data changer.
        IParser<Object> parser = new IParser<Object>() {

            @Override
            public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
                NetResult<Object> netResult = null;
                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
                    netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<Object>>() {
                    }.getType());
                    AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
                }
                return netResult;
            }
        };

        NetRequest.LogoutReq req = new NetRequest.LogoutReq(callback, parser, null);
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        req.request();
    }


    @Override
    public void deletePics(String accessToken, List<String> pics, NetCallback.IDeleteCallback callback) {
        AppLog.d("NetInterface", "deletePics...pics=" + pics);
        // timeout: 15s
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        bodyParams.add(new BasicNameValuePair("token", accessToken));

        StringBuilder stringBuilder = new StringBuilder();
        String picsStr = "";
        // Joins the non-empty names with commas and drops the trailing comma. For example, ["a",
        // "", null, "b"] gives "a,b,", which becomes "a,b". A null list, an empty list, or a list
        // of only empty names sends pics as "".
        if (pics != null && pics.size() > 0) {
            for (final String pic : pics) {
                if (pic != null && pic.length() > 0) {
                    stringBuilder.append(pic);
                    stringBuilder.append(",");
                }
            }
            picsStr = stringBuilder.toString();
            // lastIndexOf returns -1 when nothing was appended, so the substring is skipped and
            // picsStr stays "".
            int index = picsStr.lastIndexOf(",");
            if (index > -1 && index < picsStr.length()) {
                picsStr = picsStr.substring(0, index);
            }
        }

        AppLog.d("NetInterface", "deletePics...picsStr=" + picsStr);
        bodyParams.add(new BasicNameValuePair("pics", picsStr));

        RequestParams params = new RequestParams();
        params.addBodyParameter(bodyParams);
        // Here the headers are added after the body fields, and the returned object replaces
        // params.
        params = this.addHeaderParam(params);
        String url = "https://api.example/user/deletepic";
        AppLog.d("NetInterface", "startLogin..url:" + url);

        IParser<Object> parser = new IParser<Object>() {

            @Override
            public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
                NetResult<Object> netResult = null;
                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
                    netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<Object>>() {
                    }.getType());
                    AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
                }
                return netResult;
            }
        };

        NetRequest.DeletePicsReq req = new NetRequest.DeletePicsReq(callback, parser, null);
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        req.request();
    }

    @Override
    public void uploadPic(boolean isHeadTap, String accessToken, File file, NetCallback.IUploadCallback callback) {
        // With a null or missing file nothing is sent, and the callback is never invoked from
        // here.
        if (file != null && file.exists()) {
            String url;
            if (isHeadTap) {
                url = "https://api.example/user/uploadavatar";
            } else {
                url = "https://api.example/user/uploadpic";
            }
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", accessToken);
            // The file goes under the "avatar" field for both endpoints, whichever one isHeadTap
            // picks.
            params.addBodyParameter("avatar", file);
            params = this.addHeaderParam(params);

            // timeout: 15s
            FZHttpUtils httpUtils = new FZHttpUtils(15000);
            httpUtils.configCurrentHttpCacheExpiry(5000L);
            AppLog.d("NetInterface", "uploadPic,url:" + url);

            IParser<Avatar> parser = new IParser<Avatar>() {

                @Override
                public NetResult<Avatar> parse(String resultStr) throws JsonSyntaxException {
                    NetResult<Avatar> netResult = null;
                    if (resultStr != null && resultStr.length() > 0) {
                        AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
                        netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<Avatar>>() {
                        }.getType());
                        AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
                    }
                    return netResult;
                }
            };
            NetRequest.UploadPic req = new NetRequest.UploadPic(callback, parser, null);
            req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
            req.request();
        }
    }

    @Override
    public void getChatLog(String accessToken, int pageNum, int pageSize, NetCallback.IGetChatLogback callback) {
        // timeout: 15s
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        bodyParams.add(new BasicNameValuePair("token", accessToken));
        bodyParams.add(new BasicNameValuePair("page", pageNum + ""));
        bodyParams.add(new BasicNameValuePair("page_size", pageSize + ""));
        RequestParams params = this.addHeaderParam(new RequestParams());
        params.addBodyParameter(bodyParams);
        String url = "https://api.example/user/calls";
        AppLog.d("NetInterface", "getChatLog..url:" + url);
        IParser<ChatLogsInfo> parser = new IParser<ChatLogsInfo>() {

            @Override
            public NetResult<ChatLogsInfo> parse(String resultStr) throws JsonSyntaxException {
                NetResult<ChatLogsInfo> netResult = null;
                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
                    netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<ChatLogsInfo>>() {
                    }.getType());
                    AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
                }
                return netResult;
            }
        };
        NetRequest.GetChatLogsReq req = new NetRequest.GetChatLogsReq(callback, parser, null);
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        req.request();
    }

    @Override
    public void requestPayInfo(boolean alipay, String token, String tch_id, String uid, String amount, NetCallback.IRechargeCallback callback) {
        // An empty lesson_id means no lesson_id field is sent at all. The overload below omits it
        // when the value is empty.
        requestPayInfo(alipay, token, tch_id, uid, amount, "", callback);
    }

    @Override
    public void requestPayInfo(final boolean isAlipay, String accessToken, String tId, String uId, String rechargeSum, String lesson_id, NetCallback.IRechargeCallback callback) {
        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        bodyParams.add(new BasicNameValuePair("token", accessToken));
        bodyParams.add(new BasicNameValuePair("amount", rechargeSum));
        bodyParams.add(new BasicNameValuePair("tid", tId));
        // The uId argument is sent as pk_id and logged as packageId.
        bodyParams.add(new BasicNameValuePair("pk_id", uId));
        if (!TextUtils.isEmpty(lesson_id)) {
            bodyParams.add(new BasicNameValuePair("lesson_id", lesson_id));
        }
        AppLog.d("NetInterface", "requestPayInfo,packageId:" + uId);
        RequestParams params = new RequestParams();
        params.addBodyParameter(bodyParams);
        params = this.addHeaderParam(params);

        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        String url;
        if (isAlipay) {
            url = "https://api.example/user/deposit";
        } else {
            url = "https://api.example/user/wxpaydeposit";
        }
        // Only "***" or "" is logged for the token, so its value never reaches the log.
        AppLog.d("NetInterface", "startAlipayRecharge,accessToken:" + (TextUtils.isEmpty(accessToken) ? "" : "***"));
        AppLog.d("NetInterface", "startAlipayRecharge,rechargeSum:" + rechargeSum);
        AppLog.d("NetInterface", "startAlipayRecharge...url:" + url);
        IParser<RechargeInfo> parser = new IParser<RechargeInfo>() {

            @Override
            public NetResult<RechargeInfo> parse(String resultStr) throws JsonSyntaxException {
                NetResult<RechargeInfo> netResult = null;
                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d("NetInterface", "startAlipayRecharge,parseResult,resultStr:" + resultStr);
                    netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<RechargeInfo>>() {
                    }.getType());
                    AppLog.d("NetInterface", "startAlipayRecharge,parseResult,netResult:" + netResult);
                }
                return netResult;
            }
        };

        // Both payment endpoints parse into RechargeInfo. The changer sets isAlipay on that same
        // instance so callers know which endpoint produced it.
        IDataChanger<RechargeInfo, RechargeInfo> dataChanger = new IDataChanger<RechargeInfo, RechargeInfo>() {
            @Override
            public RechargeInfo change(String method, RechargeInfo netResultData) {
                netResultData.isAlipay = isAlipay;
                return netResultData;
            }
        };
        NetRequest.AlipayRechargeReq req = new NetRequest.AlipayRechargeReq(callback, parser, dataChanger);
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        req.request();
    }

    @Override
    public void setTeacherOnlineNotice(String accessToken, int tchId, ISOnlineNotice isNotice, NetCallback.ISetTeacherOnlineNotice callback) {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);

        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        bodyParams.add(new BasicNameValuePair("token", accessToken));
        bodyParams.add(new BasicNameValuePair("tch_id", "" + tchId));
        // isNotice must not be null. Its toString() is sent as is_notice.
        bodyParams.add(new BasicNameValuePair("is_notice", isNotice.toString()));

        RequestParams params = new RequestParams();
        params.addBodyParameter(bodyParams);
        params = this.addHeaderParam(params);

        String url = "https://api.example/user/setonlinenotice";
        AppLog.d("NetInterface", "setTeacherOnlineNotice..url:" + url);
        IParser<Object> parser = new IParser<Object>() {

            @Override
            public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
                NetResult<Object> netResult = null;
                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
                    netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<Object>>() {
                    }.getType());
                    AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
                }
                return netResult;
            }
        };
        NetRequest.SetOnlineNoticeReq req = new NetRequest.SetOnlineNoticeReq(callback, parser, null);
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        req.request();
    }

    @Override
    public void getTeacherComment(String accessToken, int tchId,
                                  int pageNum, int pageSize,
                                  NetCallback.IGetTeacherCommentsCallback callback) {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);

        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        bodyParams.add(new BasicNameValuePair("token", accessToken));
        bodyParams.add(new BasicNameValuePair("tch_id", tchId + ""));
        bodyParams.add(new BasicNameValuePair("page", pageNum + ""));
        bodyParams.add(new BasicNameValuePair("page_size", pageSize + ""));
        RequestParams params = this.addHeaderParam(new RequestParams());
        params.addBodyParameter(bodyParams);
        String url = "https://api.example/user/tchcomments";
        AppLog.d("NetInterface", "getTeacherComment..url:" + url);

        IParser<FZPageDate<TeacherComment>> parser = new IParser<FZPageDate<TeacherComment>>() {

            @Override
            public NetResult<FZPageDate<TeacherComment>> parse(String resultStr) throws JsonSyntaxException {
                NetResult<FZPageDate<TeacherComment>> netResult = null;
                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
                    netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<FZPageDate<TeacherComment>>>() {
                    }.getType());
                    AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
                }
                return netResult;
            }
        };
        NetRequest.GetTeacherComment req = new NetRequest.GetTeacherComment(callback, parser, null);
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        req.request();
    }

    @Override
    public void getTxSign(String accessToken, String UserId, String chatId, NetCallback.IGetTxSignCallback callback) {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);

        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        bodyParams.add(new BasicNameValuePair("token", accessToken));
        // String concatenation turns a null UserId or chatId into the text "null". UserId is sent
        // as nonce and chatId as identifier.
        bodyParams.add(new BasicNameValuePair("nonce", UserId + ""));
        bodyParams.add(new BasicNameValuePair("identifier", chatId + ""));

        RequestParams params = this.addHeaderParam(new RequestParams());
        params.addBodyParameter(bodyParams);

        String url = "https://api.example/user/tencentsign";
        AppLog.d("NetInterface", "getTxSign..url:" + url);
        IParser<TxSign> parser = new IParser<TxSign>() {

            @Override
            public NetResult<TxSign> parse(String resultStr) throws JsonSyntaxException {
                NetResult<TxSign> netResult = null;
                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d("NetInterface", "getTxSign parse,resultStr:" + resultStr);
                    netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<TxSign>>() {
                    }.getType());
                    AppLog.d("NetInterface", "getTxSign parse,netResult:" + netResult);
                }
                return netResult;
            }
        };
        NetRequest.GetTxSign req = new NetRequest.GetTxSign(callback, parser, null);
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        req.request();
    }

    @Override
    public void noticeChattingBegin(int callType, String accessToken, String uId, String tchId, String roomId, String orderId, NetCallback.INoticeChattingBeginCallback callback) {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);

        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        bodyParams.add(new BasicNameValuePair("token", accessToken));
        bodyParams.add(new BasicNameValuePair("uid", uId));
        bodyParams.add(new BasicNameValuePair("tch_id", tchId));
        bodyParams.add(new BasicNameValuePair("room_id", roomId));
        // orderId is sent as cid and logged as callId. callType is sent as its decimal text under
        // "type".
        bodyParams.add(new BasicNameValuePair("cid", orderId));
        bodyParams.add(new BasicNameValuePair("type", callType + ""));

        RequestParams params = new RequestParams();
        params.addBodyParameter(bodyParams);
        params = this.addHeaderParam(params);
        String url = "https://api.example/user/chattingbegin";
        AppLog.d("NetInterface", "noticeCallBegin..url:" + url);
        AppLog.d("NetInterface", "noticeCallBegin..accessToken:" + (TextUtils.isEmpty(accessToken) ? "" : "***"));
        AppLog.d("NetInterface", "noticeCallBegin..uId:" + uId);
        AppLog.d("NetInterface", "noticeCallBegin..roomId:" + roomId);
        AppLog.d("NetInterface", "noticeCallBegin..callId:" + orderId);
        AppLog.d("NetInterface", "noticeCallBegin..callType:" + callType);

        IParser<Object> parser = new IParser<Object>() {

            @Override
            public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
                NetResult<Object> netResult = null;
                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
                    netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<Object>>() {
                    }.getType());
                    AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
                }
                return netResult;
            }
        };
        NetRequest.NoticeChattingBegin req = new NetRequest.NoticeChattingBegin(callback, parser, null);
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        req.request();
    }
}
