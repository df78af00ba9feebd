/*
 * Builds and sends the app's backend HTTP calls, one method per endpoint, behind the INetInterface
 * contract. Each method collects form fields (usually the access token, ids, paging values and
 * often a millisecond time value), adds the same client headers through addHeaderParam, and
 * creates a new FZHttpUtils with 15000 and a 5000 ms cache expiry. It then gives a NetRequest
 * subclass the caller's callback, an IParser that turns the response text into a NetResult through
 * the shared mGson, and an optional IDataChanger that reshapes the parsed payload. Every method
 * calls setHttpUtils with the HTTP method, URL, params and client before request(). The login
 * methods also store the session through saveLoginInfo into the user database and Prefs, and later
 * requests and getImgUrl read those values back.
 */
package com.elberel.funchat.net;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import com.base.log.AppLog;
import com.base.utils.AppUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.IUserInfoDbHelper;
import com.elberel.funchat.database.userinfo.UserInfoDb;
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
import com.elberel.funchat.net.data.LoginInputParam;
import com.elberel.funchat.net.data.MatchTypeData;
import com.elberel.funchat.net.data.MatchedTeacherInfo;
import com.elberel.funchat.net.data.OnlineState;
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
import com.elberel.funchat.net.data.UserInfoItem;
import com.elberel.funchat.tabmicrocourse.OriginalCourseBuyer;
import com.elberel.funchat.tabmicrocourse.OriginalCourseCategory;
import com.elberel.funchat.tabmicrocourse.OriginalCourseComment;
import com.elberel.funchat.tabmicrocourse.OriginalCourseInfo;
import com.elberel.funchat.tabmine.MyOriginalCourse;
import com.elberel.funchat.tabmine.account.AccountDataHelper;
import com.elberel.funchat.tabmine.account.data.AccountDetailInfo;
import com.elberel.funchat.tabmine.account.data.BillItem;
import com.elberel.funchat.tabmine.msgcenter.data.SyatemMsgsInfo;
import com.elberel.funchat.tabmine.rankings.ExchangeData;
import com.elberel.funchat.tabmine.rankings.RankList;
import com.elberel.funchat.tabmine.userinfo.data.UserInfoDataHelper;
import com.elberel.funchat.tabteacher.Preteacher.MyAppointment;
import com.elberel.funchat.tabteacher.TeacherDataHelper;
import com.elberel.funchat.tabteacher.TeacherItemsInfo;
import com.elberel.funchat.tabteacher.detail.data.TeacherDetailItem;
import com.elberel.funchat.tabteacher.filter.FilterChildItem;
import com.elberel.funchat.tabteacher.filter.FilterGroupItem;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.third.pay.RechargeInfo;
import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.service.net.FZPageDate;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetInterface implements INetInterface {
    /**
     * Tag for this class's AppLog output. Many later methods pass the literal "NetInterface"
     * instead, which is the same text, so all of their log lines can be filtered under one tag.
     */
    private static final String TAG = "NetInterface";

    /**
     * Connect limit in milliseconds: 15 * 1000 = 15000. The first group of request builders passes
     * this constant to FZHttpUtils, while the later ones write the literal 15000. Changing the
     * constant alone therefore does not change every request.
     */
    static final int CONNECT_TIME_OUT = 15 * 1000;
    /**
     * Cache expiry of 5 * 1000 = 5000 ms, passed to configCurrentHttpCacheExpiry. Like
     * CONNECT_TIME_OUT, only the earlier methods use it; the rest repeat 5000 or 5000L directly.
     */
    static final int CACHE_EXPIRY = 5 * 1000; 

    /**
     * One Gson shared by every parser here and public for other classes.
     * LOWER_CASE_WITH_UNDERSCORES maps a Java field such as avatarPrefix to the JSON key
     * avatar_prefix, and fields already written in snake case, like uc_id, map to themselves.
     * Dates are read only in the "yyyy-MM-dd HH:mm:ss" pattern. A built Gson keeps no per-call
     * state, so one instance can serve every parser.
     */
    public static final Gson mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).
            setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * The only instance. It stays null until the first getInstance call creates it.
     */
    private static NetInterface mInstance;

    /**
     * Private, so callers must go through getInstance and share one object. The class keeps no
     * per-request fields; each method builds its own params, parser and client.
     */
    private NetInterface() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call. It
     * is returned typed as INetInterface, so callers depend only on the interface.
     */
    public static INetInterface getInstance() {
        if (mInstance == null){
            mInstance = new NetInterface();
        }
        return mInstance;
    }

    /**
     * Adds the five client-identification headers and returns the same RequestParams object; a
     * null argument is returned as is. It only calls addHeader, so callers may use it before or
     * after adding body fields. Example: on a device where Build.VERSION.RELEASE is "10", with
     * version code 42 and an English locale, the headers are Client-OS "Android 10",
     * App-Version-Code "42" and Language "en".
     */
    private RequestParams addHeaderParam(RequestParams param) {
        if(param==null){
            return param;
        }
        String sysmodel = "Android " + Build.VERSION.RELEASE;
        String version = AppUtils.getAppVersionName(FunChatApplication.getInstance());
        int versionCode = AppUtils.getAppVersionCode(FunChatApplication.getInstance());;
        // Only the language part of the locale is sent, so zh_CN and zh_TW both produce "zh".
        String language = FunChatApplication.getInstance().getResources().getConfiguration().locale
                        .getLanguage();
        String channelName = AppUtils.getChanelName(FunChatApplication.getInstance());
        
        AppLog.d(TAG, "addHeaderParam,sysVersion:"+sysmodel);
        AppLog.d(TAG, "addHeaderParam,appVersionName:"+version);
        AppLog.d(TAG, "addHeaderParam,appVersionCode:"+versionCode);
        AppLog.d(TAG, "addHeaderParam,language:"+language);
        AppLog.d(TAG, "addHeaderParam,channelName:"+channelName);
        
        param.addHeader("Client-OS", sysmodel);
        param.addHeader("App-Version", version);
        // Header values are strings; concatenating with "" turns the int version code into its
        // decimal text.
        param.addHeader("App-Version-Code", versionCode + "");
        param.addHeader("Language", language);
        param.addHeader("channelName", channelName);
        return param;
    }

    /**
     * Registers a new account. Mobile, password, nickname, SMS verify code and invite code are
     * posted as form fields, and the NetResult<Object> from the parser goes to mRegisterCallback.
     * No IDataChanger is given (the third constructor argument is null), and nothing is stored
     * locally, unlike the login methods.
     */
    @Override
    public void startRegister(String phone, String password, String verify, String nickname,
            String invite_code, final NetCallback.IRegisterCallback mRegisterCallback) {
        // Each request gets its own client, so the timeout and cache expiry set here affect only
        // this call.
        FZHttpUtils httpUtils = new FZHttpUtils(CONNECT_TIME_OUT);
        httpUtils.configCurrentHttpCacheExpiry(CACHE_EXPIRY);

        List<NameValuePair> paramas = new ArrayList<NameValuePair>();
        paramas.add(new BasicNameValuePair("mobile", phone));
        paramas.add(new BasicNameValuePair("password", password));
        paramas.add(new BasicNameValuePair("nickname", nickname));
        paramas.add(new BasicNameValuePair("verify", verify));
        paramas.add(new BasicNameValuePair("invite_code", invite_code));

        RequestParams param = new RequestParams();
        param.addBodyParameter(paramas);
        // Reassigning the variable changes nothing: addHeaderParam returns the object it was given
        // when that object is non-null.
        param = addHeaderParam(param);
        
        String url = "https://api.chatservice.example/user/regist";
        AppLog.d(TAG, "startRegister..url:" + url);
        // A null or empty body returns null without calling Gson. A non-empty but malformed body
        // makes fromJson throw JsonSyntaxException, which the signature lets pass on to the
        // request object; every parser below follows this contract.
        IParser<Object> parser = new IParser<Object>(){
            @Override
            public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
                NetResult<Object> netResult = null;
                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d(TAG, "parseResult,resultStr:" + resultStr);
                    netResult = (NetResult<Object>) mGson.fromJson(resultStr,
                            new TypeToken<NetResult<Object>>() {}.getType());
                    AppLog.d(TAG, "parseResult,netResult:" + netResult);
                }
                return netResult;
            }
        };
        NetRequest.RegisterReq req = new NetRequest.RegisterReq(mRegisterCallback, parser,null);
        
        // The request object receives the HTTP method, URL, params and client, and only then does
        // request() start the call. Every method in this class uses this same two-step order.
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, param, httpUtils);
        req.request();
        
    }
    
    /**
     * Asks the server to send an SMS code to phone using template tplId. Which identity fields are
     * added depends on the template id.
     */
    @Override
    public void startGetVerify(String phone, int tplId,
                        final NetCallback.IGetVerifyCallback mGetVerifyCallback) {
        Log.e("111111111111", "startgetverify");
        FZHttpUtils httpUtils = new FZHttpUtils(CONNECT_TIME_OUT);
        httpUtils.configCurrentHttpCacheExpiry(CACHE_EXPIRY);
        
        List<NameValuePair> paramas = new ArrayList<NameValuePair>();
        paramas.add(new BasicNameValuePair("mobile", phone));
        paramas.add(new BasicNameValuePair("tpl_id", "" + tplId));
        // Template 6 also sends the stored uid, and sends the mobile held in the application's
        // user record as old_mobile. Template 2 sends only the uid. Any other id sends just mobile
        // and tpl_id. Example: tplId 6 with uid 1001 adds uid "1001" plus the stored number, while
        // tplId 3 adds nothing. The template-6 branch reads getUserDb() from the application, so
        // that record must exist here.
        if (tplId == 6) {
        paramas.add(new BasicNameValuePair("uid", "" + Prefs.getInstance().getUID()));
        paramas.add(new BasicNameValuePair("old_mobile", "" + FunChatApplication.getInstance().getUserDb().getMobile()));
        Log.e("11111111111111", "" +Prefs.getInstance().getUID());
        Log.e("11111111111111", FunChatApplication.getInstance().getUserDb().getMobile()+"oldmobile");
        } else if(tplId == 2){
            paramas.add(new BasicNameValuePair("uid", "" + Prefs.getInstance().getUID()));
        }
        
        String url = "https://api.chatservice.example/sms/send";
        AppLog.d(TAG, "startGetVerify,url:" + url);

        RequestParams param = new RequestParams();
        // Here the headers are added before the body fields. The order makes no difference,
        // because addHeaderParam only touches headers.
        param = addHeaderParam(param);
        param.addBodyParameter(paramas);
        IParser<Object> parser = new IParser<Object>(){
            @Override
            public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
                NetResult<Object> netResult = null;
                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d(TAG, "parseResult,resultStr:" + resultStr);
                    netResult = (NetResult<Object>) mGson.fromJson(resultStr,
                            new TypeToken<NetResult<Object>>() {}.getType());
                    AppLog.d(TAG, "parseResult,netResult:" + netResult);
                    AppLog.d(TAG, "parseResult,netResult:llllllllllll");
                    return netResult;
                }
                Log.e("111111111111", "null");
                return netResult;
                
            }
        };
        NetRequest.GetVerifyReq req = new NetRequest.GetVerifyReq(mGetVerifyCallback, parser,null);
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, param, httpUtils);
        req.request();
    }
    

    /**
     * Binds newPhone to the logged-in account. It posts the password, the stored uid and access
     * token, the new mobile, and the SMS code under the key code. The parsed result goes to
     * mBindPhoneCallback unchanged.
     */
    @Override
    public void startBindPhone(String password, String verify, String newPhone, final NetCallback.IBindPhoneCallback mBindPhoneCallback) {
        
        AppLog.d(TAG, "startLogin...password=***");
        AppLog.d(TAG, "startLogin...code=" + verify);
        AppLog.d(TAG, "startLogin...mobile=" + newPhone);
        
        FZHttpUtils httpUtils = new FZHttpUtils(CONNECT_TIME_OUT);
        httpUtils.configCurrentHttpCacheExpiry(CACHE_EXPIRY);
        
        List<NameValuePair> paramas = new ArrayList<NameValuePair>();
        paramas.add(new BasicNameValuePair("password", password));

        paramas.add(new BasicNameValuePair("uid", Prefs.getInstance().getUID()+""));
        paramas.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
        paramas.add(new BasicNameValuePair("mobile", newPhone));
        paramas.add(new BasicNameValuePair("code", verify));

        RequestParams param = new RequestParams();
        param.addBodyParameter(paramas);
        param = addHeaderParam(param);
        
        String url = "https://api.chatservice.example/user/tieup_mobile";
        AppLog.d(TAG, "getUserInfo..url:" + url);

        IParser<Object> parser = new IParser<Object>(){
            @Override
            public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
                NetResult<Object> netResult = null;
                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d(TAG, "parseResult,resultStr:" + resultStr);
                    netResult = (NetResult<Object>) mGson.fromJson(resultStr,
                            new TypeToken<NetResult<Object>>() {}.getType());
                    AppLog.d(TAG, "parseResult,netResult:" + netResult);
                }
                return netResult;
            }
        };
        
        NetRequest.BindPhoneReq req = new NetRequest.BindPhoneReq(mBindPhoneCallback, parser,null);
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, param, httpUtils);
        req.request();
    }
    
    /**
     * Changes the account's mobile number. The old and new numbers and the SMS code go with the
     * stored access token; here the code is sent under the key verify, whereas startBindPhone
     * calls it code.
     */
    @Override
    public void startChangePhone(String oldPhone, String newPhone, String code, final NetCallback.IChangePhoneCallback mChangePhoneCallback) {
        
        AppLog.d(TAG, "startLogin...oldPhone=" + oldPhone);
        AppLog.d(TAG, "startLogin...code=" + code);
        AppLog.d(TAG, "startLogin...newPhone=" + newPhone);

        FZHttpUtils httpUtils = new FZHttpUtils(CONNECT_TIME_OUT);
        httpUtils.configCurrentHttpCacheExpiry(CACHE_EXPIRY);
        
        List<NameValuePair> paramas = new ArrayList<NameValuePair>();
        paramas.add(new BasicNameValuePair("old_mobile", oldPhone));
        paramas.add(new BasicNameValuePair("new_mobile", newPhone));
        paramas.add(new BasicNameValuePair("verify", code));
        paramas.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
        
        RequestParams param = new RequestParams();
        param.addBodyParameter(paramas);
        param = addHeaderParam(param);
        
        String url = "https://api.chatservice.example/user/change_mobile";
        AppLog.d(TAG, "getUserInfo..url:" + url);

        IParser<Object> parser = new IParser<Object>(){
            @Override
            public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
                NetResult<Object> netResult = null;
                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d(TAG, "parseResult,resultStr:" + resultStr);
                    netResult = (NetResult<Object>) mGson.fromJson(resultStr,
                            new TypeToken<NetResult<Object>>() {}.getType());
                    AppLog.d(TAG, "parseResult,netResult:" + netResult);
                }
                return netResult;
            }
        };
        
        NetRequest.ChangePhoneReq req = new NetRequest.ChangePhoneReq(mChangePhoneCallback, parser,null);
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, param, httpUtils);
        
        req.request();
    }
    
    /**
     * Password login. Besides the parser, the request gets a LoginInputParam holding the account
     * and password, and an IBackResHandler. The handler's doAfterSuccess passes that input and the
     * parsed LoginInfo to saveLoginInfo, the same storage path used by codeLogin and
     * startThirdLogin.
     */
    @Override
    public void startLogin(String account, String password, final NetCallback.ILoginCallback mLoginCallback) {
    	
        AppLog.d(TAG, "startLogin...account=" + account);
        AppLog.d(TAG, "startLogin...encrptPassword=***");
        
        FZHttpUtils httpUtils = new FZHttpUtils(CONNECT_TIME_OUT);
        httpUtils.configCurrentHttpCacheExpiry(CACHE_EXPIRY);
        
        List<NameValuePair> paramas = new ArrayList<NameValuePair>();

        paramas.add(new BasicNameValuePair("mobile", account));
        paramas.add(new BasicNameValuePair("password", password));
        
        RequestParams param = new RequestParams();
        param.addBodyParameter(paramas);
        param = addHeaderParam(param);
        
        String url = "https://api.chatservice.example/user/login";
        AppLog.d(TAG, "startLogin..url:" + url);

        IParser<LoginInfo> parser = new IParser<LoginInfo>(){
			@Override
			public NetResult<LoginInfo> parse(String resultStr) throws JsonSyntaxException {
		        NetResult<LoginInfo> netResult = null;
		        if (resultStr != null && resultStr.length() > 0) {
		            AppLog.d(TAG, "startLogin parse,resultStr:" + resultStr);
		            netResult = (NetResult<LoginInfo>) mGson.fromJson(resultStr,
		                    new TypeToken<NetResult<LoginInfo>>() {}.getType());
		            AppLog.d(TAG, "startLogin parse,netResult:" + netResult);
		        }
		        return netResult;
			}
        };
        
        // Keeping the password in inparam is what lets saveLoginInfo force the password-set flag
        // to 1 for this kind of login.
        LoginInputParam inparam = new LoginInputParam();
        inparam.account = account;
        inparam.password = password;
        IBackResHandler<LoginInputParam, LoginInfo> mHandler = new IBackResHandler<LoginInputParam, LoginInfo>() {
            @Override
            public void doAfterSuccess(LoginInputParam param, LoginInfo info) {
                saveLoginInfo(param, info);
            }
        };
        NetRequest.LoginReq req = new NetRequest.LoginReq(mLoginCallback, parser, null, mHandler,inparam);
        
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, param, httpUtils);
        req.request();
    }
    
    

    /**
     * Fetches the HTML5 page addresses. An empty field list is posted, so the request carries only
     * the client headers; the parsed HtmlUrlInfo goes to the callback without conversion.
     */
    @Override
    public void getHtmeUrl(final NetCallback.IHtmlUrlCallback mCallback) {
        FZHttpUtils httpUtils = new FZHttpUtils(CONNECT_TIME_OUT);
        httpUtils.configCurrentHttpCacheExpiry(CACHE_EXPIRY);
        
        List<NameValuePair> paramas = new ArrayList<NameValuePair>();

        RequestParams param = new RequestParams();
        param.addBodyParameter(paramas);
        param = addHeaderParam(param);
        
        String url = "https://api.chatservice.example/web/html5";

        IParser<HtmlUrlInfo> parser = new IParser<HtmlUrlInfo>(){
			@Override
			public NetResult<HtmlUrlInfo> parse(String resultStr) throws JsonSyntaxException {
		        NetResult<HtmlUrlInfo> netResult = null;
		        if (resultStr != null && resultStr.length() > 0) {
		            AppLog.d(TAG, "startLogin parse,resultStr:" + resultStr);
		            netResult = (NetResult<HtmlUrlInfo>) mGson.fromJson(resultStr,
		                    new TypeToken<NetResult<HtmlUrlInfo>>() {}.getType());
		            AppLog.d(TAG, "startLogin parse,netResult:" + netResult);
		        }
		        return netResult;
			}
        };
        
        NetRequest.Html5URLReq req = new NetRequest.Html5URLReq(mCallback, parser, null);
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, param, httpUtils);
        req.request();
    }
    
    private String getImgUrl(String url){
    	if(TextUtils.isEmpty(url)){
    		return url;
    	}
    	if(!url.startsWith("http://") && !url.startsWith("https://")){
    		String imgUrlPreStr = Prefs.getInstance().getImgUrlPreStr();
    		// Without a stored prefix, derive one from the current user's avatar URL
    		if(TextUtils.isEmpty(imgUrlPreStr)){
    			UserInfoDb myInfo = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
    			String avatar = myInfo == null ? null : myInfo.getAvatar();
    			// Keeps everything up to and including the last slash. Example: an avatar of
    			// "img/u/7/me.jpg" gives the prefix "img/u/7/", so "pic.png" becomes
    			// "img/u/7/pic.png". An avatar with no slash leaves the prefix as it was read from
    			// Prefs.
    			if(!TextUtils.isEmpty(avatar) && avatar.contains("/")){
    				imgUrlPreStr = avatar.substring(0, avatar.lastIndexOf("/") + 1);
    			}
    		}
    		url = imgUrlPreStr + url;
    	}
    	return url;
    }

    /**
     * Sends an image for content screening with a GET request. The key query value is the URL
     * returned by getImgUrl, inserted as is. The call goes through request2 with its own inner
     * ICommonCallback, and the pass or fail outcome reaches mImageCallback as a Boolean through
     * onSuccess.
     */
    @Override
    public void checkImage(String url, final NetCallback.IImageCallback mImageCallback) {
    	FZHttpUtils httpUtils = new FZHttpUtils(CONNECT_TIME_OUT);
        httpUtils.configCurrentHttpCacheExpiry(CACHE_EXPIRY);
        
        List<NameValuePair> paramas = new ArrayList<NameValuePair>();

        RequestParams param = new RequestParams();
        param.addBodyParameter(paramas);
        param = addHeaderParam(param);
        
        String requestUrl = "http://imageapi.example/image/censor?key=" + getImgUrl(url);

        // Raw NetResult type, because no payload type is named. The inner callback given to
        // request2 receives the outcome as a Boolean.
        IParser parser = new IParser(){
			@Override
			public NetResult parse(String resultStr) throws JsonSyntaxException {
		        NetResult netResult = null;
		        if (resultStr != null && resultStr.length() > 0) {
		            AppLog.d(TAG, "startLogin parse,resultStr:" + resultStr);
		            netResult = (NetResult) mGson.fromJson(resultStr,
		                    new TypeToken<NetResult>() {}.getType());
		            AppLog.d(TAG, "startLogin parse,netResult:" + netResult);
		        }
		        return netResult;
			}
        };
        
        NetRequest.CheckImageReq req = new NetRequest.CheckImageReq(mImageCallback, parser, null);
        req.setHttpUtils(HttpRequest.HttpMethod.GET, requestUrl, param, httpUtils);
        // request2 is used here instead of request(). Its callback is typed
        // ICommonCallback<Object, Boolean>, so the screening outcome arrives already as a Boolean
        // rather than as the parsed NetResult.
        req.request2(new NetCallback.ICommonCallback<Object, Boolean>(){
        	
			@Override
			public void onSuccess(Boolean entity) {
				// true calls onSuccess(true) and false calls onSuccess(false). Both outcomes reach
				// mImageCallback through onSuccess; the log line records which branch ran.
				if(entity){
					AppLog.d(TAG, "鉴黄通过");
					mImageCallback.onSuccess(true);
		        }else{
		        	mImageCallback.onSuccess(false);
		        	AppLog.d(TAG, "鉴黄不通过");
		        }
				
			}

			@Override
			public void onRequestFail(int code) {
				
				
			}

			@Override
			public void onResponseError(boolean a, int c, String b) {
				
			}
        	
        });
    }
    /**
     * Returns the telephony device id, or "" when ctx is null. codeLogin and startThirdLogin send
     * it as devicetoken. codeLogin puts "" in front, so a null id is sent as the text "null";
     * startThirdLogin passes the value exactly as returned.
     */
    public static String getDeviceId(Context ctx){ 
        if(ctx==null)return "";  
        TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE); 
        return tm.getDeviceId(); 
    } 
    
    /**
     * Logs in with a mobile number and SMS code instead of a password. The same LoginReq and
     * IBackResHandler chain as startLogin hands the result to saveLoginInfo. Here inparam carries
     * mobile, code and devicetoken rather than account and password.
     */
    @Override
    public void codeLogin(String account, String code, final NetCallback.ILoginCallback mLoginCallback) {
    	
        AppLog.d(TAG, "codeLogin...account=" + account);
        AppLog.d(TAG, "codeLogin...code=" + code);
        
        FZHttpUtils httpUtils = new FZHttpUtils(CONNECT_TIME_OUT);
        httpUtils.configCurrentHttpCacheExpiry(CACHE_EXPIRY);
        
        List<NameValuePair> paramas = new ArrayList<NameValuePair>();

        paramas.add(new BasicNameValuePair("mobile", account));
        paramas.add(new BasicNameValuePair("code", code));
        // getDeviceId is called twice in this method, once for the form field and once for
        // inparam; both use the application's base context.
        paramas.add(new BasicNameValuePair("devicetoken", "" + getDeviceId(FunChatApplication.getInstance().getBaseContext())));
        
        RequestParams param = new RequestParams();
        param.addBodyParameter(paramas);
        param = addHeaderParam(param);
        
        String url = "https://api.chatservice.example/user/codeLogin";
        AppLog.d(TAG, "startLogin..url:" + url);

        IParser<LoginInfo> parser = new IParser<LoginInfo>(){
			@Override
			public NetResult<LoginInfo> parse(String resultStr) throws JsonSyntaxException {
		        NetResult<LoginInfo> netResult = null;
		        if (resultStr != null && resultStr.length() > 0) {
		            AppLog.d(TAG, "startLogin parse,resultStr:" + resultStr);
		            netResult = (NetResult<LoginInfo>) mGson.fromJson(resultStr,
		                    new TypeToken<NetResult<LoginInfo>>() {}.getType());
		            AppLog.d(TAG, "startLogin parse,netResult:" + netResult);
		        }
		        return netResult;
			}
        };
        
        // Only mobile, code and devicetoken are filled in. saveLoginInfo reads account and
        // password, neither of which is set by this method.
        LoginInputParam inparam = new LoginInputParam();
        inparam.mobile = account;
        inparam.code = code;
        inparam.devicetoken =  "" + getDeviceId(FunChatApplication.getInstance().getBaseContext());
        IBackResHandler<LoginInputParam, LoginInfo> mHandler = new IBackResHandler<LoginInputParam, LoginInfo>() {
            @Override
            public void doAfterSuccess(LoginInputParam param, LoginInfo info) {
                saveLoginInfo(param, info);
            }
        };
        NetRequest.LoginReq req = new NetRequest.LoginReq(mLoginCallback, parser, null, mHandler,inparam);
        
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, param, httpUtils);
        req.request();
    }
    
    
    /**
     * Login through a third-party identity. It posts type, third_token, nickname, avatar, sex, an
     * empty signature, auth_url and devicetoken. The LoginReq gets null as its input-parameter
     * argument, so saveLoginInfo receives a null param.
     */
    @Override
    public void startThirdLogin(int type, String token, String nickname, String avatar, int sex, String signature, String auth_url,final NetCallback.ILoginCallback mLoginCallback) {
        
        FZHttpUtils httpUtils = new FZHttpUtils(CONNECT_TIME_OUT);
        httpUtils.configCurrentHttpCacheExpiry(CACHE_EXPIRY);
        
        List<NameValuePair> paramas = new ArrayList<NameValuePair>();

        paramas.add(new BasicNameValuePair("type", "" + type));
        paramas.add(new BasicNameValuePair("third_token", token));
        paramas.add(new BasicNameValuePair("nickname", nickname));
        paramas.add(new BasicNameValuePair("avatar", avatar));
        paramas.add(new BasicNameValuePair("sex", "" + sex));
        paramas.add(new BasicNameValuePair("signature", ""));
        paramas.add(new BasicNameValuePair("auth_url", auth_url));
        paramas.add(new BasicNameValuePair("devicetoken",  getDeviceId(FunChatApplication.getInstance().getBaseContext())));
        
        // Logs the whole field list, including third_token, through android.util.Log at error
        // level, separately from the AppLog line just after.
        Log.e("2222222222222222", paramas.toString());
        
        RequestParams param = new RequestParams();
        param.addBodyParameter(paramas);
        param = addHeaderParam(param);
        
        String url = "https://api.chatservice.example/user/third_login";
        AppLog.d(TAG, "startThirdLogin..url:" + url);
        AppLog.d(TAG, "paramas.paramasparamasparamas:" + paramas.toString());
        IParser<LoginInfo> parser = new IParser<LoginInfo>(){
			@Override
			public NetResult<LoginInfo> parse(String resultStr) throws JsonSyntaxException {
		        NetResult<LoginInfo> netResult = null;
		        if (resultStr != null && resultStr.length() > 0) {
		            AppLog.d(TAG, "startLogin parse,resultStr:" + resultStr);
		            netResult = (NetResult<LoginInfo>) mGson.fromJson(resultStr,
		                    new TypeToken<NetResult<LoginInfo>>() {}.getType());
		            AppLog.d(TAG, "startLogin parse,netResult:" + netResult);
		        }
		        return netResult;
			}
        };
        
        // With a null param, saveLoginInfo stores null as the login account and keeps the server's
        // is_pwd_seted value, because the password override needs a non-null param.
        IBackResHandler<LoginInputParam, LoginInfo> mHandler = new IBackResHandler<LoginInputParam, LoginInfo>() {
            @Override
            public void doAfterSuccess(LoginInputParam param, LoginInfo info) {
                saveLoginInfo(param, info);
            }
        };
        NetRequest.LoginReq req = new NetRequest.LoginReq(mLoginCallback, parser, null, mHandler,null);
        
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, param, httpUtils);
        req.request();
    }
    


	/**
	 * Stores a successful login. A null info or a uid of 0 is rejected with an error log and
	 * nothing is written. Otherwise it writes the local user row, then saves account, uid, uc_id,
	 * image prefix, refresh token, flags, login type and access token into Prefs. Later requests
	 * read the token and uid back from there.
	 */
	private void saveLoginInfo(LoginInputParam param, LoginInfo info) {
		if (info == null || info.uid == 0) {
			AppLog.e("NetInterface", "saveLoginInfo,loginInfo:" + info + ",param error.");
			return;
		}
		AppLog.d("NetInterface", "saveLoginInfo,loginInfo:" + info);
		DataBaseHelperManager dbManager = DataBaseHelperManager.getInstance();
		// The database step is skipped when either the manager or its helper is null, but Prefs is
		// still written.
		IUserInfoDbHelper userInfoDbHelper = dbManager != null ? dbManager.getUserInfoDbHelper() : null;
		if (userInfoDbHelper != null) {
			// The stored row for info.uid and the new LoginInfo are both passed to
			// UserInfoDataHelper.getUserInfoDb, and the row it returns is saved or updated.
			UserInfoDb userInfoDb = UserInfoDataHelper.getUserInfoDb(userInfoDbHelper.getUserInfoDb(info.uid), info);
			AppLog.d("NetInterface", "saveLoginInfo,userInfoDb:" + userInfoDb);
			userInfoDbHelper.saveOrUpdateUserInfo(userInfoDb);
		}
		Prefs prefs = Prefs.getInstance();
		if (prefs != null) {
			// Only whether a refresh token is present is logged, never its value.
			AppLog.d("NetInterface", "saveLoginInfo,loginInfo.refresh_token present:" + (info.refresh_token != null));
			// startThirdLogin passes a null param, which stores a null account.
			prefs.saveLoginAccount(param == null ? null : param.account);
			prefs.saveUID(info.uid);
			prefs.saveUCID(info.uc_id);
			// This is the prefix that getImgUrl puts in front of relative image paths.
			prefs.setImgUrlPreStr(info.avatar_prefix);
			prefs.saveRefreshToken(info.refresh_token);
			// The server's value is written first so that the check just below can overwrite it
			// with 1. Swapping the two writes would let the server value replace the override.
			prefs.saveIspwdSeted(info.is_pwd_seted);
			// a login with a password means the password is already set
			if (param != null && param.password != null) {
				prefs.saveIspwdSeted(1);
			}
			prefs.saveIsNew(info.is_new);
			prefs.saveLoginType(info.type);
			// Written last. Most request builders in this class read it back through
			// Prefs.getAccessToken().
			prefs.saveAccessToken(info.token);
		}
	}

	/**
	 * Password reset that posts mobile, new password and SMS code without a uid. It shares its
	 * endpoint and request class with startModifypassword, which differs only by also posting the
	 * stored uid.
	 */
	@Override
	public void startResetpassword(String mobile, String pwd, String code, NetCallback.IResetPasswordCallback callback) {
		// Literal 15000 and 5000L are the same values as CONNECT_TIME_OUT and CACHE_EXPIRY; from
		// here on most methods write the numbers directly.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("mobile", mobile));
		data.add(new BasicNameValuePair("password", pwd));
		data.add(new BasicNameValuePair("verify", code));

		RequestParams params = new RequestParams();
		params.addBodyParameter(data);
		params = addHeaderParam(params);
		String url = "https://api.service.example/user/resetpassword";
		AppLog.d("NetInterface", "getUserInfo.." + "url:" + url);
		IParser<Object> iParser = new IParser<Object>() {

			@Override
			public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
					NetResult<Object> netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<Object>>() {
					}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
					return netResult;
				}
				return null;
			}
		};
		NetRequest.ResetPasswordReq req = new NetRequest.ResetPasswordReq(callback, iParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
		req.request();
	}

	/**
	 * Same endpoint and ResetPasswordReq as startResetpassword, with the logged-in uid from Prefs
	 * added. Both report through IResetPasswordCallback.
	 */
	@Override
	public void startModifypassword(String mobile, String pwd, String code, NetCallback.IResetPasswordCallback callback) {
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("mobile", mobile));
		data.add(new BasicNameValuePair("password", pwd));
		data.add(new BasicNameValuePair("verify", code));
		data.add(new BasicNameValuePair("uid", "" + Prefs.getInstance().getUID()));

		RequestParams params = new RequestParams();
		params.addBodyParameter(data);
		params = addHeaderParam(params);
		String url = "https://api.service.example/user/resetpassword";
		AppLog.d("NetInterface", "getUserInfo.." + "url:" + url);
		IParser<Object> iParser = new IParser<Object>() {

			@Override
			public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
					NetResult<Object> netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<Object>>() {
					}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
					return netResult;
				}
				return null;
			}
		};
		NetRequest.ResetPasswordReq req = new NetRequest.ResetPasswordReq(callback, iParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
		req.request();
	}

	/**
	 * Posts a first password together with the stored uid and access token. It relates to the
	 * is_pwd_seted flag that saveLoginInfo stores.
	 */
	@Override
	public void startSetLoginPasswrod(String pwd, NetCallback.ISetLoginPasswordCallback callback) {
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("password", pwd));
		data.add(new BasicNameValuePair("uid", "" + Prefs.getInstance().getUID()));
		String token = Prefs.getInstance().getAccessToken();
		data.add(new BasicNameValuePair("token", token));

		RequestParams params = new RequestParams();
		params.addBodyParameter(data);
		params = addHeaderParam(params);
		String url = "https://api.service.example/user/first_password";
		AppLog.d("NetInterface", "getUserInfo.." + "url:" + url);
		IParser<Object> iParser = new IParser<Object>() {

			@Override
			public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
					NetResult<Object> netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<Object>>() {
					}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
					return netResult;
				}
				return null;
			}
		};
		NetRequest.SetLoginPasswordReq req = new NetRequest.SetLoginPasswordReq(callback, iParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
		req.request();
	}

	/**
	 * Loads a user profile for the given uid and token, returned as NetResult<UserInfo>. The time
	 * field carries System.currentTimeMillis() as text, so the body differs on every call.
	 */
	@Override
	public void startGetUserInfo(int uid, String token, NetCallback.IGetUserInfoCallback callback) {
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("uid", uid + ""));
		data.add(new BasicNameValuePair("token", token));
		data.add(new BasicNameValuePair("time", System.currentTimeMillis() + ""));
		RequestParams params = new RequestParams();
		params = addHeaderParam(params);
		params.addBodyParameter(data);
		String url = "https://api.service.example/user/show";
		AppLog.d("NetInterface", "startGetUserInfo.." + "url:" + url);
		IParser<UserInfo> iParser = new IParser<UserInfo>() {

			@Override
			public NetResult<UserInfo> parse(String resultStr) throws JsonSyntaxException {
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
					NetResult<UserInfo> loginResult = mGson.fromJson(resultStr, new TypeToken<NetResult<UserInfo>>() {
					}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:" + loginResult);
					return loginResult;
				}
				return null;
			}
		};
		NetRequest.GetUserInfoReq req = new NetRequest.GetUserInfoReq(callback, iParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
		req.request();
	}

	/**
	 * Edits a single profile field. The item's toString() becomes the form key and value becomes
	 * its value, next to the token. A null item returns at once without calling the callback. The
	 * two-entry list is then sent by the list overload.
	 */
	@Override
	public void startEditUserInfo(String token, UserInfoItem uInfoItem, String value, NetCallback.IEditUserInfoCallback callback) {
		if (uInfoItem == null) {
			return;
		}
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("token", token));
		data.add(new BasicNameValuePair(uInfoItem.toString(), value));
		AppLog.d("NetInterface", "startEditUserInfo," + "key:" + uInfoItem.toString() + ",value:" + value);
		startEditUserInfo(data, callback);
	}

	/**
	 * Sends any set of profile field pairs to the edit endpoint. A null or empty list is logged
	 * and dropped without calling the callback. This overload adds no token, so its callers must
	 * include one in data.
	 */
	@Override
	public void startEditUserInfo(List<NameValuePair> data, NetCallback.IEditUserInfoCallback callback) {
		if (data == null || data.size() == 0) {
			AppLog.e("NetInterface", "startEditUserInfo," + "param error.");
			return;
		}
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		String url = "https://api.service.example/user/edit";
		AppLog.d("NetInterface", "startEditUserInfo.." + "url:" + url);
		RequestParams params = new RequestParams();
		params.addBodyParameter(data);
		params = addHeaderParam(params);
		IParser<Object> iParser = new IParser<Object>() {

			@Override
			public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
					NetResult<Object> netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<Object>>() {
					}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
					return netResult;
				}
				return null;
			}
		};
		NetRequest.EditUserInfoReq req = new NetRequest.EditUserInfoReq(callback, iParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
		req.request();
	}

	/**
	 * Variant without a lesson: it passes "", which the full overload treats as no lesson.
	 */
	@Override
	public void payCourseWithBalanceCallback(String access_token, int pk_id, NetCallback.IPayCourseWithBalanceCallback callback) {
		payCourseWithBalanceCallback(access_token, pk_id, "", callback);
	}

	/**
	 * Pays for package pk_id from the account balance. lesson_id is posted only when it is
	 * non-empty, so "" or null leaves the field out instead of sending it empty.
	 */
	@Override
	public void payCourseWithBalanceCallback(String access_token, int pk_id, String lesson_id, NetCallback.IPayCourseWithBalanceCallback callback) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("token", access_token));
		data.add(new BasicNameValuePair("pk_id", pk_id + ""));
		if(!TextUtils.isEmpty(lesson_id))
		{
			data.add(new BasicNameValuePair("lesson_id", lesson_id));
		}
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		String url = "https://api.service.example/user/balancebuy";
		AppLog.d("NetInterface", "balancebuy.." + "url:" + url);
		RequestParams params = new RequestParams();
		params.addBodyParameter(data);
		params = addHeaderParam(params);
		IParser<Object> iParser = new IParser<Object>() {

			@Override
			public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "balancebuy,resultStr:" + resultStr);
					NetResult<Object> netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<Object>>() {
					}.getType());
					AppLog.d("NetInterface", "balancebuy,netResult:" + netResult);
					return netResult;
				}
				return null;
			}
		};
		NetRequest.PayCourseWithBalanceReq req = new NetRequest.PayCourseWithBalanceReq(callback, iParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
		req.request();
	}

	/**
	 * Files a complaint about a teacher. reason and content go as given, and imageHashIds goes
	 * unchanged as the single pics field, with tch_id and the token.
	 */
	@Override
	public void complaintsTeacher(String access_token, int teacherId, String reason, String content, String imageHashIds, NetCallback.IComplaintsCallback callback) {
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("token", access_token));
		data.add(new BasicNameValuePair("tch_id", teacherId + ""));
		data.add(new BasicNameValuePair("reason", reason));
		data.add(new BasicNameValuePair("content", content));
		data.add(new BasicNameValuePair("pics", imageHashIds));

		RequestParams params = new RequestParams();
		params = addHeaderParam(params);
		params.addBodyParameter(data);
		String url = "https://api.service.example/user/reporttch";
		AppLog.d("NetInterface", "Complaints.." + "url:" + url);
		IParser<Object> iParser = new IParser<Object>() {

			@Override
			public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
					NetResult<Object> netResultComplaints = mGson.fromJson(resultStr, new TypeToken<NetResult<Object>>() {
					}.getType());
					AppLog.d("NetInterface", "parseResult,netResultComplaints:" + netResultComplaints);
					return netResultComplaints;
				}
				return null;
			}
		};
		NetRequest.ComplaintsTeacher req = new NetRequest.ComplaintsTeacher(callback, iParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
		req.request();
	}

	/**
	 * Posts feedback content with the token and a millisecond time value; the reply is
	 * NetResult<Object> with no conversion.
	 */
	@Override
	public void startFeedback(String token, int uid, String content, NetCallback.IFeedbackCallback callback) {
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("content", content));
		data.add(new BasicNameValuePair("token", token));
		data.add(new BasicNameValuePair("time", "" + System.currentTimeMillis()));

		RequestParams params = new RequestParams();
		params = addHeaderParam(params);
		params.addBodyParameter(data);
		String url = "https://api.service.example/user/feedback";
		AppLog.d("NetInterface", "startFeedback.." + "url:" + url);
		IParser<Object> iParser = new IParser<Object>() {

			@Override
			public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
					NetResult<Object> netResultFeedback = mGson.fromJson(resultStr, new TypeToken<NetResult<Object>>() {
					}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:" + netResultFeedback);
					return netResultFeedback;
				}
				return null;
			}
		};
		NetRequest.FeedbackReq req = new NetRequest.FeedbackReq(callback, iParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
		req.request();
	}

	/**
	 * 外教筛选
	 */
	@Override
	public void startMatchTeacher(String token, int level, NetCallback.IMatchTeacherCallback callback) {
		// Asks the server to match a teacher for level_id. The parsed MatchedTeacherInfo goes to
		// the callback without conversion.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("token", token));
		data.add(new BasicNameValuePair("level_id", "" + level));
		data.add(new BasicNameValuePair("time", System.currentTimeMillis() + ""));
		RequestParams params = new RequestParams();
		params = addHeaderParam(params);
		params.addBodyParameter(data);
		String url = "https://api.service.example/user/matchtch";
		AppLog.d("NetInterface", "matchTeacher.." + "url:" + url);
		IParser<MatchedTeacherInfo> iParser = new IParser<MatchedTeacherInfo>() {

			@Override
			public NetResult<MatchedTeacherInfo> parse(String resultStr) throws JsonSyntaxException {
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "parseResult,resultStr:" + resultStr);
					NetResult<MatchedTeacherInfo> matchedTeacherInfo = mGson.fromJson(resultStr, new TypeToken<NetResult<MatchedTeacherInfo>>() {
					}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:" + matchedTeacherInfo);
					return matchedTeacherInfo;
				}
				return null;
			}
		};
		NetRequest.MatchTeacherReq req = new NetRequest.MatchTeacherReq(callback, iParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
		req.request();
	}

	/**
	 * Public teacher list. It calls the private overload with type "", which that overload treats
	 * as non-null, so an empty query field is sent and no is_online field. Paging values and the
	 * optional search text pass straight through.
	 */
	@Override
	public void getTeachers(String token, OnlineState online, String query, int page, int page_size, NetCallback.IGetTeachersCallback callback) {
		String url = "https://api.service.example/user/teachers";
		getTeachers(url, token, "", query, page, page_size, callback);
	}

	/**
	 * Shared builder for teacher lists. q is sent only for a non-null query, URL-encoded first.
	 * The query field is sent whenever type is non-null; otherwise is_online is set to
	 * OnlineState.ALL. Example: getFilterTeacher passes parm as type and "" as query, so the body
	 * holds q="", query=parm, token, page, page_size and time.
	 */
	private void getTeachers(final String URL, String token, String type,
			String query, int currentPage, int pageCount,
			NetCallback.IGetTeachersCallback callback) {
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		if (query != null) {
			String newStr;
			try {
				// UTF-8 encoding turns spaces into plus signs and non-ASCII characters into
				// percent escapes; for example "ab c" becomes "ab+c". Java always supports UTF-8,
				// so the catch branch, which would just leave q out, is not reached.
				newStr = URLEncoder.encode(query, "utf-8");
				data.add(new BasicNameValuePair("q", "" + newStr));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

		if (type != null) {
			try {
				URLEncoder.encode(type, "utf-8");
				data.add(new BasicNameValuePair("query", type));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// Reached only when type is null. OnlineState.ALL's toString() supplies the value.
			data.add(new BasicNameValuePair("is_online", "" + OnlineState.ALL.toString()));
		}
		data.add(new BasicNameValuePair("token", token));
		data.add(new BasicNameValuePair("page", "" + currentPage));
		data.add(new BasicNameValuePair("page_size", "" + pageCount));
		// Paging values are sent as decimal text. time makes each body unique.
		data.add(new BasicNameValuePair("time", System.currentTimeMillis() + ""));
		RequestParams params = new RequestParams();
		params = addHeaderParam(params);
		params.addBodyParameter(data);
		AppLog.d("NetInterface", "getTeachers.." + "url:" + URL);
		IParser<FZPageDate<TeacherlInfo>> iParser = new IParser<FZPageDate<TeacherlInfo>>() {

			@Override
			public NetResult<FZPageDate<TeacherlInfo>> parse(String resultStr) throws JsonSyntaxException {
				if (resultStr != null && resultStr.length() > 0) {
					NetResult<FZPageDate<TeacherlInfo>> getTeacherInfo = mGson.fromJson(resultStr, new TypeToken<NetResult<FZPageDate<TeacherlInfo>>>() {
					}.getType());
					Log.i("QQIILL", getTeacherInfo.toString());
					return getTeacherInfo;
				}
				return null;
			}
		};
		// Converts the parsed page of TeacherlInfo into the TeacherItemsInfo model the callback
		// expects, through TeacherDataHelper.
		IDataChanger<FZPageDate<TeacherlInfo>, TeacherItemsInfo> changer = new IDataChanger<FZPageDate<TeacherlInfo>, TeacherItemsInfo>() {

			@Override
			public TeacherItemsInfo change(String url,
					FZPageDate<TeacherlInfo> netResultData) {
				TeacherItemsInfo teacherItemsInfo = TeacherDataHelper.getTeacherItemsInfo(netResultData);
				return teacherItemsInfo;
			}
		};
		NetRequest.GetTeacherReq req = new NetRequest.GetTeacherReq(callback, iParser, changer);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, URL, params, httpUtils);
		req.request();
	}



    /**
     * Teacher list sent as a GET, with every filter in the URL query string instead of a form
     * body; params is null. This path never calls addHeaderParam, so none of the client headers
     * are set. Map keys and values are appended without encoding, in HashMap iteration order,
     * which is not defined. The parsed page is converted to TeacherItemsInfo like the other
     * teacher lists.
     */
    @Override
    public void getTeachers(HashMap<String, String> hashMap, boolean isAllTeachers, NetCallback.IGetTeachersCallback callback) {
        // timeout: 15s
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);

        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        // The string starts with "?&" or "?", so every later piece can begin with "&". Example:
        // isAllTeachers false and a map of {level=2} give "?&token=T&level=2&time=N".
        String bodyParamsStr = isAllTeachers ? "?&is_online=" + OnlineState.ALL.toString() : "?";
        bodyParamsStr += "&token=" + Prefs.getInstance().getAccessToken();
        for (final Map.Entry<String, String> kVEntry : hashMap.entrySet()) {
            bodyParamsStr += "&" + kVEntry.getKey() + "=" + kVEntry.getValue();
        }
        String timeStamp = "&time=" + System.currentTimeMillis();
        bodyParamsStr += timeStamp;
        String url = "https://api.example/user/teachers" + bodyParamsStr;
        AppLog.d("NetInterface", "getTeachers..url:" + url);
        IParser<FZPageDate<TeacherlInfo>> parser = new IParser<FZPageDate<TeacherlInfo>>() {

            @Override
            public NetResult<FZPageDate<TeacherlInfo>> parse(String resultStr) throws JsonSyntaxException {
                NetResult<FZPageDate<TeacherlInfo>> netResult = null;
                if (resultStr != null && resultStr.length() > 0) {
                    netResult = mGson.fromJson(resultStr, new TypeToken<NetResult<FZPageDate<TeacherlInfo>>>() {
                    }.getType());
                    Log.i("QQIILL",netResult.toString());
                }
                return netResult;
            }
        };

        IDataChanger<FZPageDate<TeacherlInfo>, TeacherItemsInfo> dataChanger = new IDataChanger<FZPageDate<TeacherlInfo>, TeacherItemsInfo>() {
            @Override
            public TeacherItemsInfo change(String method, FZPageDate<TeacherlInfo> netResultData) {
                return TeacherDataHelper.getTeacherItemsInfo(netResultData);
            }
        };
        final NetRequest.GetTeacherReq req = new NetRequest.GetTeacherReq(callback, parser, dataChanger);
        // Passing null params means the request carries only what is in the URL.
        req.setHttpUtils(HttpRequest.HttpMethod.GET, url, null, httpUtils);
        req.request();
    }


    /**
     * Loads one teacher's detail by tch_id and converts it with
     * TeacherDataHelper.getTeacherDetailItem before delivery.
     */
    @Override
    public void getTeacherDetail(String accessToken, int teacherId, NetCallback.IGetTeacherDetailCallback callback) {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        bodyParams.add(new BasicNameValuePair("token", accessToken));
        bodyParams.add(new BasicNameValuePair("tch_id", teacherId + ""));

        String timeStamp = System.currentTimeMillis() + "";
        bodyParams.add(new BasicNameValuePair("time", timeStamp));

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

    /**
     * Logs the user out on the server with token, uid and time. It does not clear Prefs or the
     * local database.
     */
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


    /**
     * Deletes profile pictures by posting their identifiers as one comma-joined pics field.
     */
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
        // Skips null and empty entries, then removes the final comma. Example: ["a", "", "b"]
        // gives "a,b". A null list, an empty list, or one holding only empty strings gives "": the
        // first two never enter this block, and the last has no comma, so lastIndexOf returns -1.
        if (pics != null && pics.size() > 0) {
            for (final String pic : pics) {
                if (pic != null && pic.length() > 0) {
                    stringBuilder.append(pic);
                    stringBuilder.append(",");
                }
            }
            picsStr = stringBuilder.toString();
            int index = picsStr.lastIndexOf(",");
            if (index > -1 && index < picsStr.length()) {
                picsStr = picsStr.substring(0, index);
            }
        }

        AppLog.d("NetInterface", "deletePics...picsStr=" + picsStr);
        bodyParams.add(new BasicNameValuePair("pics", picsStr));

        RequestParams params = new RequestParams();
        params.addBodyParameter(bodyParams);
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

    /**
     * Uploads an image file as the multipart field avatar, together with the token. Nothing is
     * sent and the callback is not called when file is null or does not exist. The parsed Avatar
     * result goes to the callback.
     */
    @Override
    public void uploadPic(boolean isHeadTap, String accessToken, File file, NetCallback.IUploadCallback callback) {
        if (file != null && file.exists()) {
            String url;
            // isHeadTap true uses the avatar-upload endpoint and false the general picture
            // endpoint. The file is still attached under the field name avatar in both cases.
            if (isHeadTap) {
                url = "https://api.example/user/uploadavatar";
            } else {
                url = "https://api.example/user/uploadpic";
            }
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", accessToken);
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

    /**
     * Pages through the call history for the token, returned as ChatLogsInfo.
     */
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

    /**
     * Variant without a lesson: it passes "" as lesson_id, so the field is left out.
     */
    @Override
    public void requestPayInfo(boolean alipay, String token, String tch_id, String uid, String amount, NetCallback.IRechargeCallback callback) {
        requestPayInfo(alipay, token, tch_id, uid, amount, "", callback);
    }

    /**
     * Creates a recharge or purchase order. It posts amount and tid, sends the uId argument as
     * pk_id, and adds lesson_id only when it is non-empty. The result is parsed as RechargeInfo
     * and passed through the changer below.
     */
    @Override
    public void requestPayInfo(final boolean isAlipay, String accessToken, String tId, String uId, String rechargeSum, String lesson_id, NetCallback.IRechargeCallback callback) {
        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        bodyParams.add(new BasicNameValuePair("token", accessToken));
        bodyParams.add(new BasicNameValuePair("amount", rechargeSum));
        bodyParams.add(new BasicNameValuePair("tid", tId));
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
        // isAlipay chooses between the two deposit endpoints. The same flag is stamped onto the
        // result by the changer.
        if (isAlipay) {
            url = "https://api.example/user/deposit";
        } else {
            url = "https://api.example/user/wxpaydeposit";
        }
        // Only whether a token is present is logged, never its value.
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

        // Changes the parsed RechargeInfo in place, setting isAlipay from this call's argument,
        // and returns the same object rather than a copy, so the callback can tell which endpoint
        // produced it.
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

    /**
     * Turns a teacher's online notification on or off. is_notice carries isNotice.toString(), next
     * to the token and tch_id.
     */
    @Override
    public void setTeacherOnlineNotice(String accessToken, int tchId, ISOnlineNotice isNotice, NetCallback.ISetTeacherOnlineNotice callback) {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);

        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        bodyParams.add(new BasicNameValuePair("token", accessToken));
        bodyParams.add(new BasicNameValuePair("tch_id", "" + tchId));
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

    /**
     * Pages through comments on teacher tchId. There is no conversion step; the paged
     * TeacherComment data is delivered as parsed.
     */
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

    /**
     * Requests a TxSign. The UserId argument is sent as nonce and chatId as identifier. Appending
     * "" leaves non-null strings unchanged and turns null into "null".
     */
    @Override
    public void getTxSign(String accessToken, String UserId, String chatId, NetCallback.IGetTxSignCallback callback) {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);

        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        bodyParams.add(new BasicNameValuePair("token", accessToken));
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

    /**
     * Reports to the server that a chat has begun. orderId is posted as cid and callType as type,
     * next to uid, tch_id and room_id.
     */
    @Override
    public void noticeChattingBegin(int callType, String accessToken, String uId, String tchId, String roomId, String orderId, NetCallback.INoticeChattingBeginCallback callback) {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);

        List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
        bodyParams.add(new BasicNameValuePair("token", accessToken));
        bodyParams.add(new BasicNameValuePair("uid", uId));
        bodyParams.add(new BasicNameValuePair("tch_id", tchId));
        bodyParams.add(new BasicNameValuePair("room_id", roomId));
        bodyParams.add(new BasicNameValuePair("cid", orderId));
        bodyParams.add(new BasicNameValuePair("type", callType + ""));

        RequestParams params = new RequestParams();
        params.addBodyParameter(bodyParams);
        params = this.addHeaderParam(params);
        String url = "https://api.example/user/chattingbegin";
        AppLog.d("NetInterface", "noticeCallBegin..url:" + url);
        // Only whether a token is present is logged, never its value.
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


    
	
    /**
     * Reports that a chat has ended, identified by room_id and cid, for user uId. The reply is
     * parsed as NetResult<Object>.
     */
    @Override
    public void noticeChattingEnd(String accessToken,
    		String uId,
    		String chatRoomName,
    		String callId,
            NetCallback.INoticeChattingEndCallback callback) {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<BasicNameValuePair> bodies = new ArrayList<BasicNameValuePair>();
        bodies.add(new BasicNameValuePair("token",accessToken));
        bodies.add(new BasicNameValuePair("uid",uId));
        bodies.add(new BasicNameValuePair("room_id",chatRoomName));
        bodies.add(new BasicNameValuePair("cid",callId));
        RequestParams params = new RequestParams();
        params.addBodyParameter(bodies);
        params = addHeaderParam(params);

        String url = "https://api.service.example/user/chattingend";
        AppLog.d("NetInterface", "noticeChattingEnd..url:" + url);
        AppLog.d("NetInterface", "noticeChattingEnd..uId:" + uId);
        AppLog.d("NetInterface", "noticeChattingEnd..roomId:" + chatRoomName);
        AppLog.d("NetInterface", "noticeChattingEnd..callId:" + callId);
        IParser<Object> parser = new IParser<Object>() {

            @SuppressWarnings({
                "rawtypes",
                "unchecked"
            })
            @Override
            public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
                if (resultStr != null && resultStr.length() > 0) {
                AppLog.d("NetInterface", "parseResult,resultStr:" +  resultStr);
                NetResult<Object> netResult = mGson.fromJson(resultStr,
                        new TypeToken<NetResult<Object>>(){}.getType());
                AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
                return netResult;
            }
            return null;
            }
        };

        NetRequest.NoticeChattingEnd noticeChattingEnd = new NetRequest.NoticeChattingEnd(callback, parser, null);
        noticeChattingEnd.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        noticeChattingEnd.request();
    }

    /**
     * Variant without a call id: it passes null, so the full version sends lid instead of
     * lesson_id.
     */
    @Override
    public void getRemainChatTime(String accessToken,int tchId, int lessonId,
    		NetCallback.IGetChatTimeCallback callback) {
        getRemainChatTime(accessToken,tchId,lessonId,null,callback);
    }

    /**
     * Asks how much chat time remains with teacher tchId. A non-empty callId is sent as lesson_id
     * and lessonId is then left out; an empty or null callId sends lessonId as lid. Example:
     * callId "88" sends lesson_id=88, while a null callId with lessonId 5 sends lid=5.
     */
    @Override
    public void getRemainChatTime(String accessToken, int tchId, int lessonId,
            String callId, NetCallback.IGetChatTimeCallback callback) {
        String url = "https://api.service.example/user/chattime" + "";
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<BasicNameValuePair> bodies = new ArrayList<BasicNameValuePair>();
        bodies.add(new BasicNameValuePair("token",accessToken));
        bodies.add(new BasicNameValuePair("tch_id","" + tchId));
        if (!TextUtils.isEmpty(callId)) {
            bodies.add(new BasicNameValuePair("lesson_id", callId));
        } else {
            bodies.add(new BasicNameValuePair("lid", "" + lessonId));
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter(bodies);
        params = addHeaderParam(params);

        IParser<RemainChatTime> parser = new IParser<RemainChatTime>() {

            @SuppressWarnings({
                    "rawtypes", "unchecked"
            })
            @Override
            public NetResult<RemainChatTime> parse(String resultStr) throws JsonSyntaxException {

                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d("NetInterface", "parseResult,resultStr:" +  resultStr);
                    // The raw NetResult variable is why the rawtypes and unchecked warnings are
                    // suppressed. The TypeToken still makes Gson build RemainChatTime data inside
                    // it.
                    NetResult netResult = mGson.fromJson(resultStr,
                            new TypeToken<NetResult<RemainChatTime>>(){}.getType());
                    AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
                    return netResult;
                }
                return null;
            }
        };

        NetRequest.GetRemainChatTime getRemainChatTime = new NetRequest.GetRemainChatTime(callback, parser, null);
        getRemainChatTime.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        getRemainChatTime.request();
    }



    /**
     * Tells the server a call is being placed, with type, uid, tch_id and room_id. The response is
     * parsed as CallId; noticeCallingCancel, noticeChattingBegin and noticeChattingEnd each send a
     * call id under the key cid.
     */
    @Override
    public void noticeCallingStart(final int callType,
    		String accessToken,
    		String uId, 
    		String teacherId,
    		String roomId,
    		NetCallback.INoticeCallingStartCallback callback) {
    	FZHttpUtils httpUtils = new FZHttpUtils(15000);
    	 httpUtils.configCurrentHttpCacheExpiry(5000L);
    	 List<BasicNameValuePair> bodies = new ArrayList<BasicNameValuePair>();
     	 bodies.add(new BasicNameValuePair("token",accessToken));
     	 bodies.add(new BasicNameValuePair("uid",uId));
         bodies.add(new BasicNameValuePair("tch_id",teacherId));
         bodies.add(new BasicNameValuePair("room_id",roomId));
         bodies.add(new BasicNameValuePair("type",callType + ""));

         RequestParams params = new RequestParams();
         params.addBodyParameter(bodies);
         
         params = addHeaderParam(params);
         
    	 IParser<CallId> parser = new IParser<CallId>() {

             @SuppressWarnings({
                     "rawtypes", "unchecked"
             })
             @Override
             public NetResult<CallId> parse(String resultStr) throws JsonSyntaxException {

                 if (resultStr != null && resultStr.length() > 0) {
                     AppLog.d("NetInterface", "parseResult,resultStr:" +  resultStr);
                     NetResult netResult = mGson.fromJson(resultStr,
                             new TypeToken<NetResult<CallId>>(){}.getType());
                     AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
                     return netResult;
                 }
                 return null;
             }
         };
         String url = "https://api.service.example/user/callingstart";
         AppLog.d("NetInterface", "noticeCallingStart..url:" + url);
         AppLog.d("NetInterface", "noticeCallingStart..uId:" + uId);
         AppLog.d("NetInterface", "noticeCallingStart..roomId:" + roomId);
         AppLog.d("NetInterface", "noticeCallingStart..tchId:" + teacherId);
         AppLog.d("NetInterface", "noticeCallingStart..callType:" + callType);

         NetRequest.NoticeCallingStart noticeCallingStart = new NetRequest.NoticeCallingStart(callback, parser, null);
         noticeCallingStart.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
         noticeCallingStart.request();
    }

    
    /**
     * Cancels a call that is being placed, identified by cid and room_id, with the call type and
     * uid. The reply is NetResult<Object>, and there is no conversion step.
     */
    @Override
    public void noticeCallingCancel(int callType, 
    		String accessToken,
    		String uId,
    		String callId,
    		String roomId, 
    		NetCallback.INoticeCallingCancelCallback callback){
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<BasicNameValuePair> bodies = new ArrayList<BasicNameValuePair>();
        bodies.add(new BasicNameValuePair("type",callType+""));
        bodies.add(new BasicNameValuePair("token",accessToken));
        bodies.add(new BasicNameValuePair("uid",uId));
        bodies.add(new BasicNameValuePair("cid",callId));
        bodies.add(new BasicNameValuePair("room_id",roomId));
        AppLog.d("NetInterface", "noticeCallingCancel,uId:" + uId);
        AppLog.d("NetInterface", "noticeCallingCancel,callId:" + callId);
        AppLog.d("NetInterface", "noticeCallingCancel,roomId:" + roomId);
        RequestParams params = new RequestParams();
        params.addBodyParameter(bodies);
        params = addHeaderParam(params);
        
        String url = "https://api.service.example/user/callingcancel";
        AppLog.d("NetInterface", "noticeCallingCancel..url:" + url);
        IParser<Object> parser = new IParser<Object>() {

            @SuppressWarnings({
                    "rawtypes", "unchecked"
            })
            @Override
            public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {

                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d("NetInterface", "parseResult,resultStr:" +  resultStr);
                    NetResult netResult = mGson.fromJson(resultStr,
                            new TypeToken<NetResult<Object>>(){}.getType());
                    AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
                    return netResult;
                }
                return null;
            }
        };

        NetRequest.NoticeCallingCancel noticeCallingCancel = new NetRequest.NoticeCallingCancel(callback, parser, null);
        noticeCallingCancel.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        noticeCallingCancel.request();
    }
    
    /**
     * Checks for a newer app build. device_type is the literal "2", the same value sendJPushId
     * sends and uploadLog sends as device. The token comes from Prefs rather than from an
     * argument.
     */
    @Override
    public void getNewestVersion(final NetCallback.IGetNewestVersionCallback callback) {
        List<BasicNameValuePair> bodies = new ArrayList<BasicNameValuePair>();
        String deviceType = "2";
        bodies.add(new BasicNameValuePair("device_type", deviceType));
        String accessToken = Prefs.getInstance().getAccessToken();
        bodies.add(new BasicNameValuePair("token",accessToken));

        RequestParams params = new RequestParams();
        params.addBodyParameter(bodies);
        params = addHeaderParam(params);

        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        IParser<AppVersion> parser = new IParser<AppVersion>() {

            @SuppressWarnings({
                    "rawtypes", "unchecked"
            })
            @Override
            public NetResult<AppVersion> parse(String resultStr) throws JsonSyntaxException {

                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d("NetInterface", "parseResult,resultStr:" +  resultStr);
                    NetResult netResult = mGson.fromJson(resultStr,
                            new TypeToken<NetResult<AppVersion>>(){}.getType());
                    AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
                    return netResult;
                }
                return null;
            }
        };
        String url = "https://api.service.example/user/version";
        NetRequest.GetNewestVersion getNewestVersion = new NetRequest.GetNewestVersion(callback, parser, null);
        getNewestVersion.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        getNewestVersion.request();
    }

    /**
     * Rates a teacher after a call. lid is included only when callType is positive, and then it
     * carries callType itself. cid, tch_id, content, both star ratings and connect_type are always
     * sent. Example: callType 0 sends no lid, and callType 3 sends lid=3.
     */
    @Override
    public void evaluateTeacher(int callType, long callId, int teacherId, String commentContent,
            int netStar,int teachStar, String type, NetCallback.IEvaluateTeacherCallback callback) {

        List<BasicNameValuePair> bodies = new ArrayList<BasicNameValuePair>();
        String accessToken = Prefs.getInstance().getAccessToken();
        bodies.add(new BasicNameValuePair("token", accessToken));
        
        if (callType > 0) {
        	bodies.add(new BasicNameValuePair("lid", callType + ""));
		}
        bodies.add(new BasicNameValuePair("cid", callId + ""));
        bodies.add(new BasicNameValuePair("tch_id", teacherId + ""));
        bodies.add(new BasicNameValuePair("content", commentContent));
        bodies.add(new BasicNameValuePair("net_star", netStar + ""));
        bodies.add(new BasicNameValuePair("teach_star", teachStar + ""));

        bodies.add(new BasicNameValuePair("connect_type", type));

        RequestParams params = new RequestParams();
        params.addBodyParameter(bodies);
        params = addHeaderParam(params);

        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        String url = "https://api.service.example/user/evaluate";
        AppLog.d("NetInterface", "evaluateTeacher,url:" + url);
        AppLog.d("NetInterface", "evaluateTeacher,teacherId:" + teacherId);
        AppLog.d("NetInterface", "evaluateTeacher,commentContent:" + commentContent);
        AppLog.d("NetInterface", "evaluateTeacher,call_id:" + callId);
        AppLog.d("NetInterface", "evaluateTeacher,teach_start:" + teachStar);
        AppLog.d("NetInterface", "evaluateTeacher,type:" + type);
        IParser<Object> parser = new IParser<Object>() {

            @SuppressWarnings({
                    "rawtypes", "unchecked"
            })
            @Override
            public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {

                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d("NetInterface", "evaluateTeacher,parseResult,resultStr:" +  resultStr);
                    NetResult netResult = mGson.fromJson(resultStr,
                            new TypeToken<NetResult<Object>>(){}.getType());
                    AppLog.d("NetInterface", "evaluateTeacher,parseResult,netResult:" + netResult);
                    return netResult;
                }
                return null;
            }
        };
        NetRequest.EvaluateTeacher evaluateTeacher = new NetRequest.EvaluateTeacher(callback, parser, null);
        evaluateTeacher.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        evaluateTeacher.request();

    }

	/**
	 * Comments on a lesson. callId is sent as lesson_id and roomId as cid. It reuses
	 * evaluateTeacher's EvaluateTeacher request class and callback type but posts to a different
	 * endpoint, and the token comes from Prefs.
	 */
	@Override
	public void originalEvaluateTeacher(String teacherId, String commentContent,
			String callId, long roomId, int netStar, int teachStar,
			NetCallback.IEvaluateTeacherCallback callback) {
		List<BasicNameValuePair> bodies = new ArrayList<BasicNameValuePair>();
        String accessToken = Prefs.getInstance().getAccessToken();
        bodies.add(new BasicNameValuePair("token", accessToken));
        bodies.add(new BasicNameValuePair("lesson_id", callId));
        bodies.add(new BasicNameValuePair("tch_id", teacherId));
        bodies.add(new BasicNameValuePair("content", commentContent));
        bodies.add(new BasicNameValuePair("net_star", netStar + ""));
        bodies.add(new BasicNameValuePair("teach_star", teachStar + ""));

        bodies.add(new BasicNameValuePair("cid", roomId + ""));

        RequestParams params = new RequestParams();
        params.addBodyParameter(bodies);
        params = addHeaderParam(params);

        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        String url = "https://api.service.example/user/lesson_comment";
        
        IParser<Object> parser = new IParser<Object>() {

            @SuppressWarnings({
                    "rawtypes", "unchecked"
            })
            @Override
            public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {

                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d("NetInterface", "evaluateTeacher,parseResult,resultStr:" +  resultStr);
                    NetResult netResult = mGson.fromJson(resultStr,
                            new TypeToken<NetResult<Object>>(){}.getType());
                    AppLog.d("NetInterface", "evaluateTeacher,parseResult,netResult:" + netResult);
                    return netResult;
                }
                return null;
            }
        };
        NetRequest.EvaluateTeacher evaluateTeacher = new NetRequest.EvaluateTeacher(callback, parser, null);
        evaluateTeacher.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        evaluateTeacher.request();
		
	}

	/**
	 * Fetches the list of CommentTeacher entries, sending only the stored token. The result is
	 * delivered without conversion.
	 */
	@Override
	public void getEvaluateTeacherContent(final NetCallback.IGetEvaluateTeacherContentCallback callback) {
		List<BasicNameValuePair> bodies = new ArrayList<BasicNameValuePair>();
        String accessToken = Prefs.getInstance().getAccessToken();
        bodies.add(new BasicNameValuePair("token", accessToken));

        RequestParams params = new RequestParams();
        params.addBodyParameter(bodies);
        params = addHeaderParam(params);

        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        
        IParser<List<CommentTeacher>> parser = new IParser<List<CommentTeacher>>() {

            @SuppressWarnings({
                    "rawtypes", "unchecked"
            })
            @Override
            public NetResult<List<CommentTeacher>> parse(String resultStr) throws JsonSyntaxException {

                if (resultStr != null && resultStr.length() > 0) {
                    AppLog.d("NetInterface", "parseResult,resultStr:" +  resultStr);
                    NetResult netResult = mGson.fromJson(resultStr,
                            new TypeToken<NetResult<List<CommentTeacher>>>(){}.getType());
                    AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
                    return netResult;
                }
                return null;
            }
        };
        String url = "https://api.service.example/user/evaluatelist";
        NetRequest.GetEvaluateTeacherContent getEvaluateTeacherContent = new NetRequest.GetEvaluateTeacherContent(callback, parser, null);
        getEvaluateTeacherContent.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        getEvaluateTeacherContent.request();
		
	}
    /**
     * Sends the push registration id to the server as reg_id, with device_type "2" and the given
     * token.
     */
    @Override
    public void sendJPushId(String accessToken, String registrationId, NetCallback.IRegisterJCallback callback) {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<BasicNameValuePair> bodies = new ArrayList<BasicNameValuePair>();
        bodies.add(new BasicNameValuePair("token",accessToken));
        bodies.add(new BasicNameValuePair("reg_id",registrationId));
        bodies.add(new BasicNameValuePair("device_type",
                "2"));
        AppLog.d("NetInterface", "sendJPushId..regId:" + registrationId);
        AppLog.d("NetInterface", "sendJPushId..devicetype:2");
        RequestParams params = new RequestParams();
        params.addBodyParameter(bodies);
        params = addHeaderParam(params);
        String url = "https://api.service.example/user/pushinfo";
        AppLog.d("NetInterface", "sendJPushId..url:" + url);
        IParser<Object> parser = new IParser<Object>() {

            @SuppressWarnings({
                "rawtypes", "unchecked"
            })
            @Override
            public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
                if (resultStr != null && resultStr.length() > 0) {
                AppLog.d("NetInterface", "sendJPushId parse,resultStr:" +  resultStr);
                NetResult<Object> netResult = mGson.fromJson(resultStr,
                        new TypeToken<NetResult<Object>>(){}.getType());
                AppLog.d("NetInterface", "sendJPushId parse,netResult:" + netResult);
                return netResult;
            }
            return null;
            }
        };
        NetRequest.SendJPushId registerPushServerRequest = new NetRequest.SendJPushId(callback, parser, null);
        registerPushServerRequest.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        registerPushServerRequest.request();
    }
    
    
    /**
     * Deletes call records. Ids are joined with commas the same way deletePics joins pictures,
     * skipping null and empty ids; for example ["11", null, "12"] becomes "11,12". A null or empty
     * list sends call_id as "".
     */
    @Override
    public void deleteCallLogs(String accessToken,List<String> callIdList,NetCallback.IDeleteCallLogsCallback callback) {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<BasicNameValuePair> bodies = new ArrayList<BasicNameValuePair>();
        bodies.add(new BasicNameValuePair("token",accessToken));
        AppLog.d("NetInterface", "deleteCallLogs,callLogs:" + callIdList);
        StringBuilder sb = new StringBuilder();
        String callIdsStr = "";
        if ((callIdList != null) && (callIdList.size() > 0)) {
			for (String callId : callIdList) {
				if ((callId != null)
						&& (callId.length() > 0)) {
					sb.append(callId).append(",");
				}
			}
			callIdsStr = sb.toString();
			// drop the trailing separator
			int index = callIdsStr.lastIndexOf(",");
			// The lastIndexOf result is -1 only when nothing was appended; any appended id brings
			// a comma, so the cut always removes exactly the last one.
			if ((index > -1) && (index < callIdsStr.length())) {
				callIdsStr = callIdsStr.substring(0, index);
			}
		}
        AppLog.d("NetInterface", "deleteCallLogs...callIdsStr="+callIdsStr);
        bodies.add(new BasicNameValuePair("call_id",callIdsStr));
        RequestParams params = new RequestParams();
        params.addBodyParameter(bodies);
        params = addHeaderParam(params);
        String url = "https://api.service.example/user/delcall";
        AppLog.d("NetInterface", "deleteCallLogs..url:" + url);
        IParser<Object> parser = new IParser<Object>() {

            @SuppressWarnings({
                "rawtypes", "unchecked"
            })
            @Override
            public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
                if (resultStr != null && resultStr.length() > 0) {
                AppLog.d("NetInterface", "startLogin parse,resultStr:" +  resultStr);
                NetResult<Object> netResult = mGson.fromJson(resultStr,
                        new TypeToken<NetResult<Object>>(){}.getType());
                AppLog.d("NetInterface", "startLogin parse,netResult:" + netResult);
                return netResult;
            }
            return null;
            }
        };
        NetRequest.DeleteCallLogs registerPushServerRequest = new NetRequest.DeleteCallLogs(callback, parser, null);
        registerPushServerRequest.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        registerPushServerRequest.request();
        
    }




	/**
	 * Lists the teachers the user has collected. is_online comes from ifOnline.toString(). keyword
	 * is sent as q only when non-null and, unlike in the private getTeachers, without URL
	 * encoding. The page is converted to TeacherItemsInfo like the other teacher lists.
	 */
	@Override
	public void getCollectTeachers(String token, OnlineState ifOnline, String keyword, int page, int pageSize, NetCallback.IGetTeachersCallback httpBack) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token",token));
		params.add(new BasicNameValuePair("is_online", ifOnline.toString()));
		if (null != keyword){
			params.add(new BasicNameValuePair("q",keyword));
		}
		params.add(new BasicNameValuePair("page",page+""));
		params.add(new BasicNameValuePair("page_size",pageSize+""));
		params.add(new BasicNameValuePair("time",System.currentTimeMillis()+""));
		
		RequestParams pm = new RequestParams();
		pm = addHeaderParam(pm);
		pm.addBodyParameter(params);

		final String strUrl = "https://api.service.example/user/collects";
		AppLog.d("NetInterface", "getTeachers..url:" + strUrl);

		IParser<FZPageDate<TeacherlInfo>>  parser = new IParser<FZPageDate<TeacherlInfo>>() {

			@Override
			public NetResult<FZPageDate<TeacherlInfo>> parse(String strResult) throws JsonSyntaxException {
				if (null != strResult && strResult.length() > 0){
					AppLog.d("NetInterface", "parseResult,resultStr:" + strResult);
					NetResult<FZPageDate<TeacherlInfo>> netResult = mGson.fromJson(strResult, new TypeToken<NetResult<FZPageDate<TeacherlInfo>>>(){}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
					return netResult;
				}

				return null;
			}
		};

		IDataChanger<FZPageDate<TeacherlInfo>, TeacherItemsInfo> dataChanger = new IDataChanger<FZPageDate<TeacherlInfo>, TeacherItemsInfo>() {

			@Override
			public TeacherItemsInfo change(String token, FZPageDate<TeacherlInfo> data) {
				return TeacherDataHelper.getTeacherItemsInfo(data);
			}
		};

		NetRequest.GetTeacherReq req = new NetRequest.GetTeacherReq(httpBack, parser, dataChanger);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, pm, fzHttpUtils);

		req.request();
	}

	/**
	 * Adds a teacher to, or removes one from, the user's collection. is_collect is
	 * ifCollect.toString(), and the token comes from Prefs.
	 */
	@Override
	public void collectTeacher(String teacherId, IfCollect ifCollect, NetCallback.ICollectTeacherCallback httpBack) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		params.add(new BasicNameValuePair("tch_id", teacherId));
		params.add(new BasicNameValuePair("is_collect", ifCollect.toString()));

		RequestParams pm = new RequestParams();
		pm.addBodyParameter(params);
		pm = addHeaderParam(pm);

		final String strUrl = "https://api.service.example/user/collect";
		AppLog.d("NetInterface", "collectTeacher..url:" + strUrl);

		IParser<Object> parser = new IParser<Object>() {

			@Override
			public NetResult<Object> parse(String strResult) throws JsonSyntaxException {
				if (null != strResult && strResult.length() > 0){
					AppLog.d("NetInterface", "parseResult,resultStr:" + strResult);
					NetResult<Object> netResult = mGson.fromJson(strResult, new TypeToken<NetResult<Object>>(){}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
					return netResult;
				}

				return null;
			}
		};
		NetRequest.CollectTeacherReq req = new NetRequest.CollectTeacherReq(httpBack, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, pm, fzHttpUtils);

		req.request();
	}

	/**
	 * Loads the teacher level types. No body fields are added, only the client headers. An empty
	 * response is logged at error level before null is returned.
	 */
	@Override
	public void getMatchTypes(NetCallback.IGetMatchTypesCallback httpBack) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		RequestParams pm = new RequestParams();
		pm = addHeaderParam(pm);

		final String strUrl = "https://api.service.example/user/teacherlevels";
		AppLog.d("NetInterface", "getMatchTypes..url:" + strUrl);

		IParser<MatchTypeData> parser = new IParser<MatchTypeData>() {

			@Override
			public NetResult<MatchTypeData> parse(String strResult) throws JsonSyntaxException {
				if (null != strResult && strResult.length() > 0){
					AppLog.d("NetInterface", "parseResult,resultStr:" + strResult);
					NetResult<MatchTypeData> netResult = mGson.fromJson(strResult, new TypeToken<NetResult<MatchTypeData>>(){}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
					return netResult;
				}

				AppLog.e("NetInterface", "parseResult,resultStr:" + strResult);
				return null;
			}
		};
		NetRequest.GetMatchTypesReq req = new NetRequest.GetMatchTypesReq(httpBack, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, pm, fzHttpUtils);

		req.request();
	}

	/**
	 * Pages through system messages for the token. The parsed SyatemMsgsInfo goes to the callback
	 * as is.
	 */
	@Override
	public void getSystemMsgs(String token, int page, int pageSize, NetCallback.IGetSystemMsgsCallback httpBack) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("page",page+""));
		params.add(new BasicNameValuePair("page_size",pageSize+""));
		params.add(new BasicNameValuePair("token",token));

		RequestParams pm = new RequestParams();
		pm = addHeaderParam(pm);
		pm.addBodyParameter(params);

		final String strUrl = "https://api.service.example/user/sysmsgs";
		AppLog.d("NetInterface", "getSystemMsgs..url:" + strUrl);

		IParser<SyatemMsgsInfo> parser = new IParser<SyatemMsgsInfo>() {

			@Override
			public NetResult<SyatemMsgsInfo> parse(String strResult) throws JsonSyntaxException {
				if (null != strResult && strResult.length() > 0){
					AppLog.d("NetInterface", "parseResult,resultStr:" + strResult);
					NetResult<SyatemMsgsInfo> netResult = mGson.fromJson(strResult, new TypeToken<NetResult<SyatemMsgsInfo>>(){}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
					return netResult;
				}

				return null;
			}
		};
		NetRequest.GetSysMsgsReq req = new NetRequest.GetSysMsgsReq(httpBack, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, pm, fzHttpUtils);

		req.request();
	}

	/**
	 * Fetches the user's invite code, sending only the token.
	 */
	@Override
	public void getInviteCode(String token, NetCallback.IGetInviteCodeCallback httpBack) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token",token));

		RequestParams pm = new RequestParams();
		pm = addHeaderParam(pm);
		pm.addBodyParameter(params);

		final String strUrl = "https://api.service.example/user/getinvitecode";
		AppLog.d("NetInterface", "getInviteCode..url:" + strUrl);

		IParser<InviteCodeInfo> parser = new IParser<InviteCodeInfo>() {

			@Override
			public NetResult<InviteCodeInfo> parse(String strResult) throws JsonSyntaxException {
				if (null != strResult && strResult.length() > 0){
					AppLog.d("NetInterface", "parseResult,resultStr:" + strResult);
					NetResult<InviteCodeInfo> netResult = mGson.fromJson(strResult, new TypeToken<NetResult<InviteCodeInfo>>(){}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
					return netResult;
				}

				return null;
			}
		};

		NetRequest.GetInviteCodeReq req = new NetRequest.GetInviteCodeReq(httpBack, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, pm, fzHttpUtils);

		req.request();
	}

	/**
	 * Redeems a coupon code.
	 */
	@Override
	public void useCoupon(String token, String code, NetCallback.IUseCouponCallback httpBack) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token",token));
		params.add(new BasicNameValuePair("code",code));

		RequestParams pm = new RequestParams();
		pm.addBodyParameter(params);
		pm = addHeaderParam(pm);

		final String strUrl = "https://api.service.example/user/coupon";
		AppLog.d("NetInterface", "useCoupon..url:" + strUrl);

		IParser<Object> parser = new IParser<Object>() {

			@Override
			public NetResult<Object> parse(String strResult) throws JsonSyntaxException {
				if (null!=strResult && strResult.length()>0){
					AppLog.d("NetInterface", "parseResult,resultStr:"+strResult);
					NetResult<Object> netResult = mGson.fromJson(strResult, new TypeToken<NetResult<Object>>(){}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:"+netResult);
					return netResult;
				}
				return null;
			}
		};
		// Passes on the String argument it receives from the request object and ignores the parsed
		// data, so the callback gets that string rather than a payload. requestWithdraw uses the
		// same pattern.
		IDataChanger<Object, String> dataChanger = new IDataChanger<Object, String>() {

			@Override
			public String change(String strResult, Object data) {
				return strResult;
			}
		};

		NetRequest.UseCouponReq req = new NetRequest.UseCouponReq(httpBack, parser, dataChanger);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, pm, fzHttpUtils);

		req.request();
	}

	/**
	 * Loads share information for call callId, sent as cid.
	 */
	@Override
	public void getCallShareInfo(String token, long callId, NetCallback.IGetCallShareCallback httpBack) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token",token));
		params.add(new BasicNameValuePair("cid",callId+""));

		RequestParams pm = new RequestParams();
		pm = addHeaderParam(pm);
		pm.addBodyParameter(params);

		final String strUrl = "https://api.service.example/user/callshare";
		AppLog.d("NetInterface", "getCallShareInfo..url:" + strUrl);

		IParser<CallShareInfo> parser = new IParser<CallShareInfo>() {

			@Override
			public NetResult<CallShareInfo> parse(String strResult) throws JsonSyntaxException {
				if (null!=strResult && strResult.length()>0){
					AppLog.d("NetInterface", "parseResult,resultStr:"+strResult);
					NetResult<CallShareInfo> netResult = mGson.fromJson(strResult, new TypeToken<NetResult<CallShareInfo>>(){}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:"+netResult);
					return netResult;
				}
				return null;
			}
		};
		NetRequest.GetCallShareReq req = new NetRequest.GetCallShareReq(httpBack, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, pm, fzHttpUtils);

		req.request();
	}

	/**
	 * Loads home-screen advertising for this device. The width and height returned by AppUtils are
	 * sent as text with the token.
	 */
	@Override
	public void getAdvertiseInfo(String token, NetCallback.IGetAdvertiseInfoCallback iCallback) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token",token));

		int width = AppUtils.getScreenWidth(FunChatApplication.getInstance().getApplicationContext());
		int height = AppUtils.getScreenHeight(FunChatApplication.getInstance().getApplicationContext());
		AppLog.d("NetInterface", "getAdvertiseInfo,width:" + width);
		AppLog.d("NetInterface", "getAdvertiseInfo,height:" + height);


		params.add(new BasicNameValuePair("width", "" + width));
		params.add(new BasicNameValuePair("height", "" + height));

		RequestParams pm = new RequestParams();
		pm = addHeaderParam(pm);
		pm.addBodyParameter(params);

		final String strUrl = "https://api.service.example/user/homeload";
		AppLog.d("NetInterface", "getAdvertiseInfo..url:" + strUrl);

		IParser<AdvertiseInfo> parser = new IParser<AdvertiseInfo>() {

			@Override
			public NetResult<AdvertiseInfo> parse(String strResult) throws JsonSyntaxException {
				if (null!=strResult && strResult.length()>0){
					AppLog.d("NetInterface", "parseResult,resultStr:"+strResult);
					NetResult<AdvertiseInfo> netResult = mGson.fromJson(strResult, new TypeToken<NetResult<AdvertiseInfo>>(){}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:"+netResult);
					return netResult;
				}
				return null;
			}
		};
		NetRequest.GetHomeAdvanceInfo req = new NetRequest.GetHomeAdvanceInfo(iCallback, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, pm, fzHttpUtils);

		req.request();
	}

	/**
	 * Uploads a log file. A null or missing file logs an error and returns without calling the
	 * callback.
	 */
	@Override
	public void uploadLog(String token, File file, NetCallback.IUploadLogCallback iCallback) {
		if (null == file || !file.exists()){
			AppLog.e("NetInterface", "uploadLog,param error.");
			return;
		}

		RequestParams params = new RequestParams();
		// The token goes in the URL query string, not in the multipart body; log_file and device
		// "2" are body fields.
		params.addQueryStringParameter("token",token);
		params.addBodyParameter("log_file", file);
		params.addBodyParameter("device", "2");

		params = addHeaderParam(params);

		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		final String strUrl = "https://api.service.example/user/uploadlog";
		AppLog.d("NetInterface", "uploadLog,url:" + strUrl);

		IParser<Object> parser = new IParser<Object>() {

			@Override
			public NetResult<Object> parse(String strResult) throws JsonSyntaxException {
				if (null != strResult && strResult.length() > 0){
					AppLog.d("NetInterface", "parseResult,resultStr:" + strResult);
					NetResult<Object> netResult = mGson.fromJson(strResult, new TypeToken<NetResult<Object>>(){}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:" + netResult);
					return netResult;
				}

				return null;
			}
		};
		NetRequest.UploadLog req = new NetRequest.UploadLog(iCallback, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, params, fzHttpUtils);

		req.request();
	}

	/**
	 * Pages through account records and converts the AccountInfo with
	 * AccountDataHelper.getAccountDetailInfo before delivery.
	 */
	@Override
	public void getAccountInfos(String token, int page, int pageSize, NetCallback.IGetAccountInfosCallback httpBack) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token",token));
		params.add(new BasicNameValuePair("page",page+""));
		params.add(new BasicNameValuePair("page_size",pageSize+""));
		params.add(new BasicNameValuePair("time",System.currentTimeMillis()+""));

		RequestParams pm = new RequestParams();
		pm = addHeaderParam(pm);
		pm.addBodyParameter(params);

		final String strUrl = "https://api.service.example/user/myaccount";
		AppLog.d("NetInterface", "getAccountInfos..url:" + strUrl);

		IParser<AccountInfo> parser = new IParser<AccountInfo>() {

			@Override
			public NetResult<AccountInfo> parse(String strResult) throws JsonSyntaxException {
				if (null != strResult && strResult.length() > 0){
					AppLog.d("NetInterface", "getAccountInfos,parseResult,resultStr:" + strResult);
					NetResult<AccountInfo> netResult = mGson.fromJson(strResult, new TypeToken<NetResult<AccountInfo>>(){}.getType());
					AppLog.d("NetInterface", "getAccountInfos,parseResult,netResult:" + netResult);
					return netResult;
				}

				return null;
			}
		};

		IDataChanger<AccountInfo, AccountDetailInfo> dataChanger = new IDataChanger<AccountInfo, AccountDetailInfo>() {

			@Override
			public AccountDetailInfo change(String token, AccountInfo data) {
				return AccountDataHelper.getAccountDetailInfo(data);
			}
		};
		NetRequest.GetAccountInfoReq req = new NetRequest.GetAccountInfoReq(httpBack, parser, dataChanger);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, pm, fzHttpUtils);

		req.request();
	}

	/**
	 * Fetches the account balance with the token and a time value. BalanceInfo is delivered as
	 * parsed.
	 */
	@Override
	public void getBalanceInfo(String token, NetCallback.IGetBalanceInfosCallback httpBack) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token",token));
		params.add(new BasicNameValuePair("time",System.currentTimeMillis()+""));

		RequestParams pm = new RequestParams();
		pm = addHeaderParam(pm);
		pm.addBodyParameter(params);

		final String strUrl = "https://api.service.example/user/getaccount";
		AppLog.d("NetInterface", "getBalanceInfo..url:" + strUrl);

		IParser<BalanceInfo> parser = new IParser<BalanceInfo>() {

			@Override
			public NetResult<BalanceInfo> parse(String strResult) throws JsonSyntaxException {
				if (null != strResult && strResult.length() > 0){
					AppLog.d("NetInterface", "getBalanceInfo,parseResult,resultStr:" + strResult);
					NetResult<BalanceInfo> netResult = mGson.fromJson(strResult, new TypeToken<NetResult<BalanceInfo>>(){}.getType());
					AppLog.d("NetInterface", "getBalanceInfo,parseResult,netResult:" + netResult);
					return netResult;
				}

				return null;
			}
		};
		NetRequest.GetBalanceInfoReq req = new NetRequest.GetBalanceInfoReq(httpBack, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, pm, fzHttpUtils);

		req.request();
	}

	/**
	 * Fetches the recharge amount options as RechargeActivities, with the token and a time value.
	 */
	@Override
	public void getRechargeActivities(String token, NetCallback.IGetRechargeActivitiesCallback httpBack) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token",token));
		params.add(new BasicNameValuePair("time",System.currentTimeMillis()+""));

		RequestParams pm = new RequestParams();
		pm = addHeaderParam(pm);
		pm.addBodyParameter(params);

		final String strUrl = "https://api.service.example/user/depositamount";
		AppLog.d("NetInterface", "getRechargeActivities..url:" + strUrl);

		IParser<RechargeActivities> parser = new IParser<RechargeActivities>() {

			@Override
			public NetResult<RechargeActivities> parse(String strResult) throws JsonSyntaxException {
				if (null != strResult && strResult.length() > 0){
					AppLog.d("NetInterface", "getRechargeActivities,parseResult,resultStr:" + strResult);
					NetResult<RechargeActivities> netResult = mGson.fromJson(strResult, new TypeToken<NetResult<RechargeActivities>>(){}.getType());
					AppLog.d("NetInterface", "getRechargeActivities,parseResult,netResult:" + netResult);
					return netResult;
				}

				return null;
			}
		};
		NetRequest.GetRechargeActivitiesReq req = new NetRequest.GetRechargeActivitiesReq(httpBack, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, pm, fzHttpUtils);

		req.request();
	}


    /**
     * Pages through the user's bills.
     */
    @Override
    public void getBills(String token, final int page, final int pageSize,
                         final NetCallback.IGetBillsCallback callback)
    {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", token));
        nameValuePairs.add(new BasicNameValuePair("page", "" + page));
        nameValuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));
        nameValuePairs.add(new BasicNameValuePair("time", "" + System.currentTimeMillis()));
        String url = "https://api.chatservice.example/user/mybills";
        RequestParams params = addHeaderParam(new RequestParams());
        params.addBodyParameter(nameValuePairs);
        AppLog.d("NetInterface", "getBills..url:" + url);
        IParser<FZPageDate<Bill>> parser = new IParser<FZPageDate<Bill>>()
        {
            @Override
            public NetResult<FZPageDate<Bill>> parse(String jsonStr) throws JsonSyntaxException
            {
                if (null != jsonStr && 0 < jsonStr.length())
                {
                    AppLog.d("NetInterface", "getBills,parseResult,resultStr:" + jsonStr);
                    NetResult<FZPageDate<Bill>> result = mGson.fromJson(jsonStr,
                            new TypeToken<NetResult<FZPageDate<Bill>>>() {}.getType());
                    AppLog.d("NetInterface", "getBills,parseResult,netResult:" + result);
                    return result;
                }
                return null;
            }
        };
        // Maps the page of Bill into a page of BillItem through
        // AccountDataHelper.getBillItemPageData. The String argument is not read.
        IDataChanger<FZPageDate<Bill>, FZPageDate<BillItem>> changer
                = new IDataChanger<FZPageDate<Bill>, FZPageDate<BillItem>>()
        {
            @Override
            public FZPageDate<BillItem> change(String errorWrapCode, FZPageDate<Bill> data)
            {
                return AccountDataHelper.getBillItemPageData(data);
            }
        };
        NetRequest.GetBillsReq request = new NetRequest.GetBillsReq(callback, parser, changer);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    /**
     * Reads the bound withdrawal account.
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
        // Reduces the response to its with_account string. Null data gives null, so the callback
        // gets null when nothing was parsed.
        IDataChanger<BindAliPayAccount, String> changer
                = new IDataChanger<BindAliPayAccount, String>()
        {
            @Override
            public String change(String errorWrapCode, BindAliPayAccount data)
            {
                return null == data ? null : data.with_account;
            }
        };
        NetRequest.GetBindAliPayAccountReq request
                = new NetRequest.GetBindAliPayAccountReq(callback, parser, changer);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    /**
     * Binds a withdrawal account to mobile using the SMS verifyCode. The resulting with_account is
     * delivered the same way as in getBindAiPayAccount.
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
                return null == data ? null : data.with_account;
            }
        };
        NetRequest.BindAliPayAccountReq request
                = new NetRequest.BindAliPayAccountReq(callback, parser, changer);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    /**
     * Removes the withdrawal-account binding. The reply is NetResult<Object>, and there is no
     * conversion step.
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
     * Requests a withdrawal of amount, posted as the caller's string with the token and a time
     * value.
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
        // Like useCoupon's changer, it returns the String it is given and ignores the parsed data.
        IDataChanger<Object, String> changer = new IDataChanger<Object, String>()
        {
            @Override
            public String change(String errorWrapCode, Object data)
            {
                return errorWrapCode;
            }
        };
        NetRequest.AskToCashReq request
                = new NetRequest.AskToCashReq(callback, parser, changer);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    /**
     * Looks up a call id for handlerId, which is sent as justalkid.
     */
    @Override
    public void getCallId(String token, String handlerId, NetCallback.IGetCallIdCallback callback)
    {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", token));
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
        // Reduces CallId to its cid. Null data gives null, so the callback may receive a null
        // Long.
        IDataChanger<CallId, Long> changer = new IDataChanger<CallId, Long>()
        {
            @Override
            public Long change(String errorWrapCode, CallId data)
            {
                return null == data ? null : data.cid;
            }
        };
        NetRequest.GetCallIdReq request
                = new NetRequest.GetCallIdReq(callback, parser, changer);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    /**
     * Loads details for call callId, sent as cid. CallInfo is delivered as parsed.
     */
    @Override
    public void getCallInfo(String token, long callId, NetCallback.IGetCallInfoCallback callback)
    {
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", token));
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
        // Loads the list of adverts for position, sent as text together with the token and time.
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
        // Pages through courses filtered by sch_id, cat_id, pid and section_id. Each int is sent
        // as text even when it is zero, so the server receives cat_id=0, for example, rather than
        // a missing field.
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token", token));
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
        // Loads one course's detail by course_id as CourseInfoDetail, with no conversion.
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
        NetRequest.GetCourseIfoReq request
                = new NetRequest.GetCourseIfoReq(callback, parser, null);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        request.request();
    }

    @Override
    public void getCourseComments(String token, int courseId, int page, int pageSize,
                                  NetCallback.IGetCourseCommentCallback callback)
    {
        // Pages through the reviews of course courseId as FZPageDate<CourseComment>.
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




    // 获取七牛token
    @Override
    public void getQiniuToken(String token, NetCallback.IGetQiniuTokenCallback callback) {
        // Requests an upload token, sending only the stored token. The endpoint is written
        // straight into setHttpUtils rather than held in a variable.
        FZHttpUtils httpUtil = new FZHttpUtils(15000);
        httpUtil.configCurrentHttpCacheExpiry(5000L);

        List<NameValuePair> pList = new ArrayList<NameValuePair>();
        NameValuePair nameValuePair = new BasicNameValuePair("token", token);
        pList.add(nameValuePair);

        RequestParams params = new RequestParams();
        params.addBodyParameter(pList);
        params = addHeaderParam(params);

        IParser<QiuniuToken> parser = new IParser<QiuniuToken>() {
            @Override
            public NetResult<QiuniuToken> parse(String arg0) throws JsonSyntaxException {
                if (arg0 != null && arg0.length() > 0) {
                    AppLog.d("NetInterface", "getQiniuToken,parseResult,resultStr:" + arg0);
                    NetResult<QiuniuToken> netResult = mGson.fromJson(arg0, new TypeToken<NetResult<QiuniuToken>>() {}.getType());
                    AppLog.d("NetInterface", "getCourseList,parseResult,netResult:" + netResult);
                    return netResult;
                }
                return null;
            }
        };

        NetRequest.GetQiniuTokenReq request = new NetRequest.GetQiniuTokenReq(callback, parser, null);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.chatlessons.example/user/qiniutoken", params, httpUtil);
        request.request();
    }

    /**
     * 上传音频
     */
    @Override
    public void uploadVideo(int cid, String token, String audioUrl, NetCallback.IUploadAudioCallback callback) {
        // Posts audio_url for call cid with the token.
        FZHttpUtils httpUtil = new FZHttpUtils(15000);
        httpUtil.configCurrentHttpCacheExpiry(5000L);

        List<NameValuePair> pList = new ArrayList<NameValuePair>();
        NameValuePair nameValuePair = new BasicNameValuePair("token", token);
        pList.add(nameValuePair);
        nameValuePair = new BasicNameValuePair("cid", cid + "");
        pList.add(nameValuePair);
        nameValuePair = new BasicNameValuePair("audio_url", audioUrl);
        pList.add(nameValuePair);

        RequestParams params = new RequestParams();
        params.addBodyParameter(pList);
        params = addHeaderParam(params);

        IParser<UploadAudioRes> parser = new IParser<UploadAudioRes>() {
            @Override
            public NetResult<UploadAudioRes> parse(String arg0) throws JsonSyntaxException {
                if (arg0 != null && arg0.length() > 0) {
                    AppLog.d("NetInterface", "uploadVideo,parseResult,resultStr:" + arg0);
                    NetResult<UploadAudioRes> netResult = mGson.fromJson(arg0, new TypeToken<NetResult<UploadAudioRes>>() {}.getType());
                    AppLog.d("NetInterface", "uploadVideo,parseResult,netResult:" + netResult);
                    return netResult;
                }
                return null;
            }
        };

        // Returns the audio_url from the parsed response, or null when nothing was parsed.
        IDataChanger<UploadAudioRes, String> changer = new IDataChanger<UploadAudioRes, String>() {
            @Override
            public String change(String token, UploadAudioRes src) {
                if (src != null) {
                    return src.audio_url;
                }
                return null;
            }
        };

        NetRequest.AudioUrlReq request = new NetRequest.AudioUrlReq(callback, parser, changer);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.chatlessons.example/user/uploadvideo", params, httpUtil);
        request.request();
    }

    // 获取所有标签
    @Override
    public void getAllTags(String token, NetCallback.IGetTagsCallback callback) {
        // Loads all tags as a List<TagInfo>, sending only the token.
        FZHttpUtils httpUtil = new FZHttpUtils(15000);
        httpUtil.configCurrentHttpCacheExpiry(5000L);

        List<NameValuePair> pList = new ArrayList<NameValuePair>();
        NameValuePair nameValuePair = new BasicNameValuePair("token", token);
        pList.add(nameValuePair);

        RequestParams params = new RequestParams();
        params.addBodyParameter(pList);
        params = addHeaderParam(params);

        IParser<List<TagInfo>> parser = new IParser<List<TagInfo>>() {
            @Override
            public NetResult<List<TagInfo>> parse(String arg0) throws JsonSyntaxException {
                if (arg0 != null && arg0.length() > 0) {
                    AppLog.d("NetInterface", "getAllTags,parseResult,resultStr:" + arg0);
                    NetResult<List<TagInfo>> netResult = mGson.fromJson(arg0, new TypeToken<NetResult<List<TagInfo>>>() {}.getType());
                    AppLog.d("NetInterface", "getCourseList,parseResult,netResult:" + netResult);
                    return netResult;
                }
                return null;
            }
        };

        NetRequest.GetTagsReq request = new NetRequest.GetTagsReq(callback, parser, null);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.chatlessons.example/user/gettags", params, httpUtil);
        request.request();
    }

	/**
	 * Loads a lesson's detail. The argument named uid is sent as token, and a time value makes
	 * each body unique.
	 */
	@Override
	public void getLessonDetail(String uid, int lid,
			final NetCallback.IGetLessonDetailCallback callback) {
		// 课程详情信息
    	FZHttpUtils httpUtil = new FZHttpUtils(15000);
    	httpUtil.configCurrentHttpCacheExpiry(5000L);
    	
    	List<NameValuePair> pList = new ArrayList<NameValuePair>();
    	NameValuePair nameValuePair = new BasicNameValuePair("token",uid);
    	pList.add(nameValuePair);
    	nameValuePair = new BasicNameValuePair("lid",lid+"");
    	pList.add(nameValuePair);
    	nameValuePair = new BasicNameValuePair("time",System.currentTimeMillis()+"");
    	pList.add(nameValuePair);
    	
    	RequestParams params = new RequestParams();
    	params = addHeaderParam(params);
    	params.addBodyParameter(pList);

    	AppLog.d("NetInterface", "getLessonDetail..url:" + "https://api.chatlessons.example/user/courselesson");
    	
        IParser<LessonInfo> parser = new IParser<LessonInfo>() {
            @Override
            public NetResult<LessonInfo> parse(String arg0) throws JsonSyntaxException {
                if (arg0 != null && arg0.length() > 0) {
                    AppLog.d("NetInterface", "getLessonDetail,parseResult,resultStr:" + arg0);
                	NetResult<LessonInfo> netResult = mGson.fromJson(arg0, new TypeToken<NetResult<LessonInfo>>(){}.getType());
                	AppLog.d("NetInterface", "getLessonDetail,parseResult,netResult:" + netResult);
                    return netResult;
                }
                return null;
            }
        };
        
        // Copies LessonInfo into a new LessonDetail field by field, renaming course_time to time.
        // A null LessonInfo gives null.
        IDataChanger<LessonInfo, LessonDetail> changer = new IDataChanger<LessonInfo, LessonDetail>(){
        	public LessonDetail change(String token, LessonInfo src){
        		if(null == src){
        			return null;
        		}
        		LessonDetail dst = new LessonDetail();
        		dst.lid = src.lid;
        		dst.title = src.title;
        		dst.title_en = src.title_en;
        		dst.pic = src.pic;
        		dst.file_sum = src.file_sum;
        		dst.file_prev = src.file_prev;
        		dst.time = src.course_time;
        		dst.sort = src.sort;
        		dst.share_title = src.share_title;
        		dst.share_content = src.share_content;
        		dst.share_pic = src.share_pic;
        		dst.share_url = src.share_url;
        		dst.file = src.file;
        		// The teacher list is converted rather than copied, with the same
        		// TeacherDataHelper.getTeacherItemsInfo used by the teacher-list calls in this
        		// class.
        		dst.tch_list = TeacherDataHelper.getTeacherItemsInfo(src.tch_list);
        		
        		return dst;
        	}
        };
        
        NetRequest.GetLessonDetailReq request = new NetRequest.GetLessonDetailReq(callback, parser, changer);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.chatlessons.example/user/courselesson", params, httpUtil);
        request.request();
	}

	/**
	 * Pages through the teachers of lesson lid. The uid argument is sent as token, and the page is
	 * converted to TeacherItemsInfo like the other teacher lists.
	 */
	@Override
	public void getLessonTeachers(String uid, int lid, int curpage, int pageSize,
			final NetCallback.IGetTeachersCallback callback) {
		// 课程老师信息
    	FZHttpUtils httpUtil = new FZHttpUtils(15000);
    	httpUtil.configCurrentHttpCacheExpiry(5000L);
    	
    	List<NameValuePair> pList = new ArrayList<NameValuePair>();
    	NameValuePair nameValuePair = new BasicNameValuePair("token",uid);
    	pList.add(nameValuePair);
    	nameValuePair = new BasicNameValuePair("lid",lid+"");
    	pList.add(nameValuePair);
    	nameValuePair = new BasicNameValuePair("page",curpage+"");
    	pList.add(nameValuePair);
    	nameValuePair = new BasicNameValuePair("page_size",pageSize+"");
    	pList.add(nameValuePair);
    	nameValuePair = new BasicNameValuePair("time",System.currentTimeMillis()+"");
    	pList.add(nameValuePair);
    	
    	RequestParams params = new RequestParams();
    	params = addHeaderParam(params);
    	params.addBodyParameter(pList);

    	AppLog.d("NetInterface", "getLessonTeachers..url:" + "https://api.chatlessons.example/user/coursetch");
    	
        IParser<FZPageDate<TeacherlInfo>> parser = new IParser<FZPageDate<TeacherlInfo>>() {
            @Override
            public NetResult<FZPageDate<TeacherlInfo>> parse(String arg0) throws JsonSyntaxException {
                if (arg0 != null && arg0.length() > 0) {  
                    AppLog.d("NetInterface", "getLessonTeachers parseResult,resultStr:" + arg0);
                	NetResult<FZPageDate<TeacherlInfo>> netResult = mGson.fromJson(arg0, new TypeToken<NetResult<FZPageDate<TeacherlInfo>>>(){}.getType());
                	AppLog.d("NetInterface", "getLessonTeachers parseResult,netResult:" + netResult);
                    return netResult;
                }
                return null;
            }
        };

        IDataChanger<FZPageDate<TeacherlInfo>, TeacherItemsInfo> changer = new IDataChanger<FZPageDate<TeacherlInfo>, TeacherItemsInfo>(){
        	public TeacherItemsInfo change(String uid, FZPageDate<TeacherlInfo> src){
            	return TeacherDataHelper.getTeacherItemsInfo(src);
        	}
        };
        
        NetRequest.GetTeacherReq request = new NetRequest.GetTeacherReq(callback, parser, changer);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.chatlessons.example/user/coursetch", params, httpUtil);
        request.request();
	}

	/**
	 * Records time spent. cid, minute and cyvabex_name are posted, with the uid argument sent as
	 * token.
	 */
	@Override
	public void recordinfo(String uid, int cid, long minute, String cyvabex_name,
			final NetCallback.IRecordinfoCallback callback) {
        FZHttpUtils httpUtil = new FZHttpUtils(15000);
        httpUtil.configCurrentHttpCacheExpiry(5000L);

        List<NameValuePair> pList = new ArrayList<NameValuePair>();
        NameValuePair nameValuePair = new BasicNameValuePair("token",uid);
        pList.add(nameValuePair);
        nameValuePair = new BasicNameValuePair("cid",cid+"");
        pList.add(nameValuePair);
        nameValuePair = new BasicNameValuePair("minute",minute+"");
        pList.add(nameValuePair);
        // String concatenation turns a null cyvabex_name into the literal text "null" instead of
        // omitting the field.
        nameValuePair = new BasicNameValuePair("cyvabex_name",cyvabex_name+"");
        pList.add(nameValuePair);

        RequestParams params = new RequestParams();
        params = addHeaderParam(params);
        params.addBodyParameter(pList);

        AppLog.d("NetInterface", "recordinfo..url:" + "https://api.chatlessons.example/web/recordinfo");
        
        IParser<Object> parser = new IParser<Object>() {
            @Override
            public NetResult<Object> parse(String arg0) throws JsonSyntaxException {
                if (arg0 != null && arg0.length() > 0) {
                    AppLog.d("NetInterface", "getLessonTeachers parseResult,resultStr:" + arg0);
                	NetResult<Object> netResult = mGson.fromJson(arg0, new TypeToken<NetResult<Object>>(){}.getType());
                	AppLog.d("NetInterface", "getLessonTeachers parseResult,netResult:" + netResult);
                    return netResult;
                }
                return null;
            }
        };
        
        NetRequest.RecordInfoReq request = new NetRequest.RecordInfoReq(callback, parser, null);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.chatlessons.example/web/recordinfo", params, httpUtil);
        request.request();
	}

	/**
	 * Loads the user's current packages as PackageDealInfo. The uid argument is sent as token.
	 */
	@Override
    public void getPackageDeals(String uid, final NetCallback.IGetPackagesCallback callback) {
        FZHttpUtils httpUtil = new FZHttpUtils(15000);
        httpUtil.configCurrentHttpCacheExpiry(5000L);

        List<NameValuePair> pList = new ArrayList<NameValuePair>();
        NameValuePair nameValuePair = new BasicNameValuePair("token", uid);
        pList.add(nameValuePair);

        RequestParams params = new RequestParams();
        params = addHeaderParam(params);
        params.addBodyParameter(pList);

        AppLog.d("NetInterface", "getPackageDeals..url:" + "https://api.chatlessons.example/user/mypackage");

        IParser<PackageDealInfo> parser = new IParser<PackageDealInfo>() {
            @Override
            public NetResult<PackageDealInfo> parse(String arg0) throws JsonSyntaxException {
                if (arg0 != null && arg0.length() > 0) {
                    AppLog.d("NetInterface", "getPackageDeals parseResult,resultStr:" + arg0);
                    NetResult<PackageDealInfo> netResult = mGson.fromJson(arg0, new TypeToken<NetResult<PackageDealInfo>>(){}.getType());
                    AppLog.d("NetInterface", "getPackageDeals parseResult,netResult:" + netResult);
                    return netResult;
                }
                return null;
            }
        };

        NetRequest.GetPackageDetailInfoReq request = new NetRequest.GetPackageDetailInfoReq(callback, parser, null);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.chatlessons.example/user/mypackage", params, httpUtil);
        request.request();
    }

    @Override
	public void getMorePackages(String uid, int curpage, int pageSize,
			NetCallback.IGetMorePackagesCallback callback) {
		// The current package list goes through the shared private pager; only the URL chosen here
		// differs.
		getMorePackages("https://api.chatlessons.example/user/packagelist", uid, curpage, pageSize, callback);
	}

	/**
	 * 按页请求套餐列表
	 * 
	 * @param url 请求地址
	 */
	private void getMorePackages(String url, String uid, int curpage,
			int pageSize, final NetCallback.IGetMorePackagesCallback callback) {
		// Shared pager for package lists. It posts token, page and page_size to url and parses a
		// page of PackageDeal. getMorePackages and getHistoryPackages differ only in the url they
		// pass.
		FZHttpUtils httpUtil = new FZHttpUtils(15000);
		httpUtil.configCurrentHttpCacheExpiry(5000L);

		List<NameValuePair> pList = new ArrayList<NameValuePair>();
		NameValuePair nameValuePair = new BasicNameValuePair("token", uid);
		pList.add(nameValuePair);
		nameValuePair = new BasicNameValuePair("page", curpage + "");
		pList.add(nameValuePair);
		nameValuePair = new BasicNameValuePair("page_size", pageSize + "");
		pList.add(nameValuePair);

		RequestParams params = new RequestParams();
		params = addHeaderParam(params);
		params.addBodyParameter(pList);

		AppLog.d("NetInterface", "getMorePackages..url:" + url);

		IParser<FZPageDate<PackageDeal>> parser = new IParser<FZPageDate<PackageDeal>>() {
			@Override
			public NetResult<FZPageDate<PackageDeal>> parse(String arg0)
					throws JsonSyntaxException {
				if (arg0 != null && arg0.length() > 0) {
					AppLog.d("NetInterface", "getMorePackages parseResult,resultStr:"
							+ arg0);
					NetResult<FZPageDate<PackageDeal>> netResult = mGson
							.fromJson(
									arg0,
									new TypeToken<NetResult<FZPageDate<PackageDeal>>>() {
									}.getType());
					AppLog.d("NetInterface", "getMorePackages parseResult,netResult:"
							+ netResult);
					return netResult;
				}
				return null;
			}
		};

		NetRequest.GetMorePackageListInfoReq request = new NetRequest.GetMorePackageListInfoReq(
				callback, parser, null);
		request.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtil);
		request.request();
	}

	@Override
	public void getHistoryPackages(String uid, int curpage, int pageSize,
			NetCallback.IGetMorePackagesCallback callback) {
		// The package history uses the same pager with a different endpoint, so its pages arrive
		// in the same shape as getMorePackages.
		getMorePackages("https://api.chatlessons.example/user/historypackage", uid, curpage, pageSize, callback);
	}

	/**
	 * Loads search filter conditions as a nested map of strings and converts them into
	 * FilterGroupItem groups for the callback.
	 */
	@Override
	public void getFilterContions(String uid, final NetCallback.IGetFilterContionsCallback callback) {
		FZHttpUtils httpUtil = new FZHttpUtils(15000);
		httpUtil.configCurrentHttpCacheExpiry(5000L);

		List<NameValuePair> pList = new ArrayList<NameValuePair>();
		NameValuePair nameValuePair = new BasicNameValuePair("token", uid);
		pList.add(nameValuePair);

		RequestParams params = new RequestParams();
		params = addHeaderParam(params);
		params.addBodyParameter(pList);

		AppLog.d("NetInterface", "getFilterContions..url:" + "https://api.chatlessons.example/user/schconditon");

		IParser<Map<String, Map<String, String>>> parser = new IParser<Map<String, Map<String, String>>>() {
			@Override
			public NetResult<Map<String, Map<String, String>>> parse(String arg0) throws JsonSyntaxException {
				if (arg0 != null && arg0.length() > 0) {
					AppLog.d("NetInterface", "getFilterContions parseResult,resultStr:" + arg0);
					NetResult<Map<String, Map<String, String>>> netResult = mGson.fromJson(arg0, 
							new TypeToken<NetResult<Map<String, Map<String, String>>>>() {}.getType());
					AppLog.d("NetInterface", "getFilterContions parseResult,netResult:"
							+ netResult);
					return netResult;
				}
				return null;
			}
		};
		
		IDataChanger<Map<String, Map<String, String>>, List<FilterGroupItem>> ichanger = new IDataChanger<Map<String, Map<String, String>>, List<FilterGroupItem>>(){
			
			@Override
			public List<FilterGroupItem> change(String uid,
					Map<String, Map<String, String>> src) {
				// Each outer key becomes a group named after the key. Each inner pair becomes a
				// child whose id string is the inner key and whose count string is the inner
				// value, all unselected. Example: {"level": {"3": "12", "1": "5"}} gives one group
				// "level" with children (3, 12) and (1, 5) before sorting. Groups follow the map's
				// iteration order.
				List<FilterGroupItem> list = new ArrayList<FilterGroupItem>();
				Iterator<Map.Entry<String, Map<String, String>>> it = src.entrySet().iterator();
				while(it.hasNext()){
					FilterGroupItem groupItem = new FilterGroupItem();
					Map.Entry<String, Map<String, String>> item = it.next();
					String rawName = item.getKey();
					AppLog.d("NetInterface", "QgetFilterContions parseResult,netResult:"
							+ rawName);
					groupItem.setName(rawName);
					Iterator<Map.Entry<String, String>> subItemIt = item.getValue().entrySet().iterator();
					ArrayList<FilterChildItem> girdList = new ArrayList<FilterChildItem>();
					while(subItemIt.hasNext()){
						FilterChildItem gridItem = new FilterChildItem();
						Map.Entry<String, String> subItem = subItemIt.next();
						String rawKey = subItem.getKey();
						AppLog.d("NetInterface", "QQgetFilterContions parseResult,netResult:"
								+ rawKey);
						String rawValue = subItem.getValue().toString();
						AppLog.d("NetInterface", "QQQgetFilterContions parseResult,netResult:"
								+ rawValue);
						gridItem.setIdString(rawKey);
						gridItem.setCountString(rawValue);
						gridItem.setSelected(false);
						girdList.add(gridItem);
					}

					// A FilterChildItem instance is passed as the Comparator, so the order of
					// children inside each group comes from its compare method, not from the JSON
					// order.
					Collections.sort(girdList, new FilterChildItem());
					AppLog.d("NetInterface", "QQgetFilterContions parseResult,girdList:"
							+ girdList);
					groupItem.setList(girdList);
					list.add(groupItem);
				}
				AppLog.d("NetInterface", "QwwwgetFilterContions parseResult,netResult:"
						+ list.size());
				return list;
			}
			
		};

		NetRequest.GetFilterContionsReq request = new NetRequest.GetFilterContionsReq(
				callback, parser, ichanger);
		request.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.chatlessons.example/user/schconditon", params,
				httpUtil);
		request.request();
	}

	/**
	 * Loads the complaint reasons as a list of strings, sending the uid argument as token.
	 */
	@Override
	public void getComplaintsTeacher(String uid,final NetCallback.IGetComplaintsTeacherCallback callback) {
		FZHttpUtils httpUtil = new FZHttpUtils(15000);
		httpUtil.configCurrentHttpCacheExpiry(5000L);

		List<NameValuePair> pList = new ArrayList<NameValuePair>();
		NameValuePair nameValuePair = new BasicNameValuePair("token", uid);
		pList.add(nameValuePair);

		RequestParams params = new RequestParams();
		params = addHeaderParam(params);
		params.addBodyParameter(pList);

		AppLog.d("NetInterface", "getFilterContions..url:" + "https://api.chatlessons.example/user/reasonlist");

		IParser<ArrayList<String>> parser = new IParser<ArrayList<String>>() {
			@Override
			public NetResult<ArrayList<String>> parse(String arg0)
					throws JsonSyntaxException {
				if (arg0 != null && arg0.length() > 0) {
					AppLog.d("NetInterface", "parseResult,resultStrSDF:" + arg0);
					NetResult<ArrayList<String>> netResult = mGson
							.fromJson(
									arg0,
									new TypeToken<NetResult<ArrayList<String>>>() {
									}.getType());
					AppLog.d("NetInterface", "parseResult,netResultwer:" + netResult);
					return netResult;
				}
				return null;
			}
		};

		NetRequest.GetComplaintsTeacher request = new NetRequest.GetComplaintsTeacher(
				callback, parser, null);
		request.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.chatlessons.example/user/reasonlist", params,
				httpUtil);
		request.request();
	
}

	@Override
	public void getFilterTeacher(String uid, String parm, int curpage,
			int pageSize, NetCallback.IGetTeachersCallback callback) {
		// Goes through the private getTeachers with parm as type and "" as query, so the body
		// carries q="" and query=parm but no is_online field.
		AppLog.d("NetInterface", "getFilterTeacher..query:" + parm);
		getTeachers("https://api.chatlessons.example/user/schteacher", uid, parm, "", curpage, pageSize, callback);
	}

	@Override
	public void noticeTeacherOffline(String uid, int tch_id, final NetCallback.INoticeTeacherOfflineCallback callback) {
		// Reports teacher tch_id as offline, sending the uid argument as token; the reply is
		// NetResult<Object>.
		FZHttpUtils httpUtil = new FZHttpUtils(15000);
		httpUtil.configCurrentHttpCacheExpiry(5000L);

		List<NameValuePair> pList = new ArrayList<NameValuePair>();
		NameValuePair nameValuePair = new BasicNameValuePair("token", uid);
		pList.add(nameValuePair);
		nameValuePair = new BasicNameValuePair("tch_id", tch_id + "");
		pList.add(nameValuePair);

		RequestParams params = new RequestParams();
		params.addBodyParameter(pList);
		params = addHeaderParam(params);

		IParser<Object> parser = new IParser<Object>() {
			@Override
			public NetResult<Object> parse(String arg0)
					throws JsonSyntaxException {
				if (arg0 != null && arg0.length() > 0) {
					AppLog.d("NetInterface",
							"noticeTeacherOffline.parseResult,resultStr:"
									+ arg0);
					NetResult<Object> netResult = mGson.fromJson(arg0,
							new TypeToken<NetResult<Object>>() {
							}.getType());
					AppLog.d("NetInterface",
							"noticeTeacherOffline.parseResult,netResult:"
									+ netResult);
					return netResult;
				}
				return null;
			}
		};

		NetRequest.TeacherOfflineReq request = new NetRequest.TeacherOfflineReq(
				callback, parser, null);
		request.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.chatlessons.example/user/tchoffline", params,
				httpUtil);
		request.request();
	}


	@Override
	public void setTags(String token, String tags,
			NetCallback.ISetTagsCallback callback) {
		// Saves the user's tags, posting the whole tags string as a single tag field with the
		// token.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("tag", tags));
	    RequestParams param = new RequestParams();
	    param.addBodyParameter(nameValuePairs);
	    param = addHeaderParam(param);
	    
	    IParser parser = new IParser(){
				@Override
				public NetResult parse(String jsonText)
						throws JsonSyntaxException {
					if (jsonText == null || jsonText.length() <= 0) {
						return null;
					}
					AppLog.d("NetInterface", "setTags,parseResult,resultStr:" + jsonText);
					NetResult netResult = mGson.fromJson(jsonText, 
							new TypeToken<NetResult<Object>>(){}.getType());
					AppLog.d("NetInterface", "setTags,parseResult,netResult:" + netResult);
					return netResult;
				}
	    };

	    NetRequest.SetTagsReq req = new NetRequest.SetTagsReq(callback, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.example/user/settags", param, httpUtils);
		req.request();
	}

	@Override
	public void getSelectTags(String token,
			NetCallback.IGetSelectTagsCallback callback) {
		// Loads the user's selected tags, parsed as an ArrayList of SelectTagInfo through a raw
		// IParser.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
	    RequestParams param = new RequestParams();
	    param.addBodyParameter(nameValuePairs);
	    param = addHeaderParam(param);
	    
	    IParser parser = new IParser(){
				@Override
				public NetResult parse(String jsonText)
						throws JsonSyntaxException {
					if (jsonText == null || jsonText.length() <= 0) {
						return null;
					}
					AppLog.d("NetInterface", "getAllTags,parseResult,resultStr:" + jsonText);
					NetResult netResult = mGson.fromJson(jsonText, 
							new TypeToken<NetResult<ArrayList<SelectTagInfo>>>(){}.getType());
					AppLog.d("NetInterface", "getCourseList,parseResult,netResult:" + netResult);
					return netResult;
				}
	    };

	    NetRequest.GetSelectTagsReq req = new NetRequest.GetSelectTagsReq(callback, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.example/user/gettaginfo", param, httpUtils);
		req.request();
	}
	
	@Override
	public void getOriginalBuyerList(String lessonId, int page, int pageSize,
			NetCallback.ICommonCallback<FZPageDate<OriginalCourseBuyer>, FZPageDate<OriginalCourseBuyer>> callback) {
		// Pages through the buyers of lesson lessonId. The token is read from Prefs instead of
		// being passed in. Both type arguments of the ICommonCallback are the same page type, and
		// there is no changer.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		nameValuePairs.add(new BasicNameValuePair("lesson_id", lessonId));
		nameValuePairs.add(new BasicNameValuePair("page", "" + page));
		nameValuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));

	    RequestParams param = addHeaderParam(new RequestParams());
	    param.addBodyParameter(nameValuePairs);
	    AppLog.d("NetInterface", "getMyOriginalCourseList..url:" + "https://api.example/user/lesson_join_lists");
	    
	    IParser parser = new IParser(){
			@Override
			public NetResult parse(String jsonText)
					throws JsonSyntaxException {
				if (jsonText == null || jsonText.length() <= 0) {
					return null;
				}
				AppLog.d("NetInterface", "getMyOriginalCourseList,parseResult,resultStr:" + jsonText);
				NetResult netResult = mGson.fromJson(jsonText, 
						new TypeToken<NetResult<FZPageDate<OriginalCourseBuyer>>>(){}.getType());
				AppLog.d("NetInterface", "getMyOriginalCourseList,parseResult,netResult:" + netResult);
				return netResult;
			}
	    };

	    NetRequest.GetOriginalBuyerList req = new NetRequest.GetOriginalBuyerList(callback, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.example/user/lesson_join_lists", param, httpUtils);
		req.request();
	}

	@Override
	public void getOriginalCommentList(String lessonId, int page, int pageSize,
			NetCallback.ICommonCallback<FZPageDate<OriginalCourseComment>, FZPageDate<OriginalCourseComment>> callback){
		// Pages through the comments on lesson lessonId, the same way getOriginalBuyerList pages
		// its buyers.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		nameValuePairs.add(new BasicNameValuePair("lesson_id", lessonId));
		nameValuePairs.add(new BasicNameValuePair("page", "" + page));
		nameValuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));

	    RequestParams param = addHeaderParam(new RequestParams());
	    param.addBodyParameter(nameValuePairs);
	    AppLog.d("NetInterface", "getMyOriginalCourseList..url:" + "https://api.example/user/lesson_comment_lists");
	    
	    IParser parser = new IParser(){
			@Override
			public NetResult parse(String jsonText)
					throws JsonSyntaxException {
				if (jsonText == null || jsonText.length() <= 0) {
					return null;
				}
				AppLog.d("NetInterface", "getMyOriginalCourseList,parseResult,resultStr:" + jsonText);
				NetResult netResult = mGson.fromJson(jsonText, 
						new TypeToken<NetResult<FZPageDate<OriginalCourseComment>>>(){}.getType());
				AppLog.d("NetInterface", "getMyOriginalCourseList,parseResult,netResult:" + netResult);
				return netResult;
			}
	    };

	    NetRequest.GetOriginalCommentList req = new NetRequest.GetOriginalCommentList(callback, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.example/user/lesson_comment_lists", param, httpUtils);
		req.request();
	}
	
	@Override
	public void getOriginalCourseInfo(String lessonId,
			NetCallback.ICommonCallback<OriginalCourseInfo, OriginalCourseInfo> callback) {
		// Loads one lesson's OriginalCourseInfo by lesson_id, with the token taken from Prefs.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		nameValuePairs.add(new BasicNameValuePair("lesson_id", lessonId));

	    RequestParams param = addHeaderParam(new RequestParams());
	    param.addBodyParameter(nameValuePairs);
	    AppLog.d("NetInterface", "getOriginalCourseInfo..url:" + "https://api.example/user/lesson_info");
	    
	    IParser parser = new IParser(){
			@Override
			public NetResult parse(String jsonText)
					throws JsonSyntaxException {
				if (jsonText == null || jsonText.length() <= 0) {
					return null;
				}
				AppLog.d("NetInterface", "getOriginalCourseInfo,parseResult,resultStr:" + jsonText);
				NetResult netResult = mGson.fromJson(jsonText, 
						new TypeToken<NetResult<OriginalCourseInfo>>(){}.getType());
				AppLog.d("NetInterface", "getOriginalCourseInfo,parseResult,netResult:" + netResult);
				return netResult;
			}
	    };

	    NetRequest.GetOriginalCourseInfo req = new NetRequest.GetOriginalCourseInfo(callback, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.example/user/lesson_info", param, httpUtils);
		req.request();
	}
	
	@Override
	public void getMyOriginalCourseList(int page, int pageSize,
			NetCallback.ICommonCallback<FZPageDate<MyOriginalCourse>, FZPageDate<MyOriginalCourse>> callback) {
		// Pages through the current user's own lessons, identified only by the Prefs token.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		nameValuePairs.add(new BasicNameValuePair("page", "" + page));
		nameValuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));

	    RequestParams param = addHeaderParam(new RequestParams());
	    param.addBodyParameter(nameValuePairs);
	    AppLog.d("NetInterface", "getMyOriginalCourseList..url:" + "https://api.example/user/my_lessons");
	    
	    IParser parser = new IParser(){
			@Override
			public NetResult parse(String jsonText)
					throws JsonSyntaxException {
				if (jsonText == null || jsonText.length() <= 0) {
					return null;
				}
				AppLog.d("NetInterface", "getMyOriginalCourseList,parseResult,resultStr:" + jsonText);
				NetResult netResult = mGson.fromJson(jsonText, 
						new TypeToken<NetResult<FZPageDate<MyOriginalCourse>>>(){}.getType());
				AppLog.d("NetInterface", "getMyOriginalCourseList,parseResult,netResult:" + netResult);
				return netResult;
			}
	    };

	    NetRequest.GetMyOriginalCourseList req = new NetRequest.GetMyOriginalCourseList(callback, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.example/user/my_lessons", param, httpUtils);
		req.request();
	}

	@Override
	public void getTeacherOriginalCourseList(String teacherId, int page, int pageSize,
			NetCallback.ICommonCallback<FZPageDate<FZOrgCourse>, FZPageDate<FZOrgCourse>> callback) {
		// Pages through the lessons of teacher teacherId as FZOrgCourse items. It reuses
		// GetOriginalCourseList, the request class of getOriginalCourseList.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		nameValuePairs.add(new BasicNameValuePair("tch_id", teacherId));
		nameValuePairs.add(new BasicNameValuePair("page", "" + page));
		nameValuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));

	    RequestParams param = addHeaderParam(new RequestParams());
	    param.addBodyParameter(nameValuePairs);
	    AppLog.d("NetInterface", "getTeacherOriginalCourseList..url:" + "https://api.example/user/tch_lesson_lists");
	    
	    IParser parser = new IParser(){
			@Override
			public NetResult parse(String jsonText)
					throws JsonSyntaxException {
				if (jsonText == null || jsonText.length() <= 0) {
					return null;
				}
				AppLog.d("NetInterface", "getTeacherOriginalCourseList,parseResult,resultStr:" + jsonText);
				NetResult netResult = mGson.fromJson(jsonText, 
						new TypeToken<NetResult<FZPageDate<FZOrgCourse>>>(){}.getType());
				AppLog.d("NetInterface", "getTeacherOriginalCourseList,parseResult,netResult:" + netResult);
				return netResult;
			}
	    };

	    NetRequest.GetOriginalCourseList req = new NetRequest.GetOriginalCourseList(callback, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.example/user/tch_lesson_lists", param, httpUtils);
		req.request();
	}
	
	@Override
	public void getOriginalCourseList(String sectionId, String categoryId, int page, int pageSize,
			NetCallback.ICommonCallback<FZPageDate<FZOrgCourse>, FZPageDate<FZOrgCourse>> callback) {
		// Pages through lessons filtered by section_id and cat_id, both passed as strings exactly
		// as given.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		nameValuePairs.add(new BasicNameValuePair("section_id", sectionId));
		nameValuePairs.add(new BasicNameValuePair("cat_id", categoryId));
		nameValuePairs.add(new BasicNameValuePair("page", "" + page));
		nameValuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));

	    RequestParams param = addHeaderParam(new RequestParams());
	    param.addBodyParameter(nameValuePairs);
	    AppLog.d("NetInterface", "getOriginalCourseList..url:" + "https://api.example/user/lesson_lists");
	    
	    IParser parser = new IParser(){
			@Override
			public NetResult parse(String jsonText)
					throws JsonSyntaxException {
				if (jsonText == null || jsonText.length() <= 0) {
					return null;
				}
				AppLog.d("NetInterface", "getOriginalCourseList,parseResult,resultStr:" + jsonText);
				NetResult netResult = mGson.fromJson(jsonText, 
						new TypeToken<NetResult<FZPageDate<FZOrgCourse>>>(){}.getType());
				AppLog.d("NetInterface", "getOriginalCourseList,parseResult,netResult:" + netResult);
				return netResult;
			}
	    };

	    NetRequest.GetOriginalCourseList req = new NetRequest.GetOriginalCourseList(callback, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.example/user/lesson_lists", param, httpUtils);
		req.request();
	}

	@Override
	public void getOriginalCourseCategories(String sectionId,
			NetCallback.ICommonCallback<List<OriginalCourseCategory>, List<OriginalCourseCategory>> callback) {
		// Loads the lesson categories for sectionId as a plain list, with no paging.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		nameValuePairs.add(new BasicNameValuePair("section_id", sectionId));

	    RequestParams param = addHeaderParam(new RequestParams());
	    param.addBodyParameter(nameValuePairs);
	    AppLog.d("NetInterface", "getOriginalCourseCategories..url:" + "https://api.example/user/lesson_category");
	    
	    IParser parser = new IParser(){
			@Override
			public NetResult parse(String jsonText)
					throws JsonSyntaxException {
				if (jsonText == null || jsonText.length() <= 0) {
					return null;
				}
				AppLog.d("NetInterface", "getOriginalCourseCategories,parseResult,resultStr:" + jsonText);
				NetResult netResult = mGson.fromJson(jsonText, 
						new TypeToken<NetResult<List<OriginalCourseCategory>>>(){}.getType());
				AppLog.d("NetInterface", "getOriginalCourseCategories,parseResult,netResult:" + netResult);
				return netResult;
			}
	    };

	    NetRequest.GetOriginalCourseCategory req = new NetRequest.GetOriginalCourseCategory(callback, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.example/user/lesson_category", param, httpUtils);
		req.request();
	}

	@Override
	public void getMyCourseList(String token, int page, int pageSize, NetCallback.IGetCourseListCallback callback) {
		// Pages through the user's courses. It reuses GetCourseListReq and the CourseInfo page
		// type of getCourseList, so both feed the same callback interface.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("page", "" + page));
		nameValuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));
		nameValuePairs.add(new BasicNameValuePair("time", "" + System.currentTimeMillis()));

	    RequestParams param = addHeaderParam(new RequestParams());
	    param.addBodyParameter(nameValuePairs);
	    AppLog.d("NetInterface", "getMyCourseList..url:" + "https://api.example/user/mycourse");
	    
	    IParser parser = new IParser(){
			@Override
			public NetResult parse(String jsonText)
					throws JsonSyntaxException {
				if (jsonText == null || jsonText.length() <= 0) {
					return null;
				}
				AppLog.d("NetInterface", "getMyCourseList,parseResult,resultStr:" + jsonText);
				NetResult netResult = mGson.fromJson(jsonText, 
						new TypeToken<NetResult<FZPageDate<CourseInfo>>>(){}.getType());
				AppLog.d("NetInterface", "getMyCourseList,parseResult,netResult:" + netResult);
				return netResult;
			}
	    };

	    NetRequest.GetCourseListReq req = new NetRequest.GetCourseListReq(callback, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.example/user/mycourse", param, httpUtils);
		req.request();
	}
	
	/**
	 * 多个课程保存时，用逗号分隔
	 */
	@Override
	public void saveCourse(List<String> courseIds, int saveFlag, NetCallback.ICommonCallback<Object, Object> callback) {
		// Saves courses or removes them from the saved list; status carries saveFlag as text, and
		// the ids are joined into course_ids.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		
        String courses = "";
        // Every entry is appended without filtering, unlike in deletePics, so a null id becomes
        // "null" and an empty id leaves an empty slot. The final comma is then removed. Example:
        // ["12", "15"] gives "12,15". A null or empty list keeps courses as "".
        if(courseIds != null && courseIds.size() > 0){
        	StringBuilder sb = new StringBuilder();
        	for(String item : courseIds){
        		sb.append(item).append(",");
        	}
        	courses = sb.toString();
        	int index = courses.lastIndexOf(",");
        	// A non-empty list always appends at least one comma, so index is never -1 at this
        	// point.
        	courses = sb.toString().substring(0, index);
        }
        
        AppLog.d("NetInterface", "saveCourse,courses:" + courses);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		nameValuePairs.add(new BasicNameValuePair("course_ids", courses));
		nameValuePairs.add(new BasicNameValuePair("status", "" + saveFlag));
	    RequestParams param = addHeaderParam(new RequestParams());
	    param.addBodyParameter(nameValuePairs);
	    AppLog.d("NetInterface", "saveCourse..url:" + "https://api.example/user/savecourse");
	    
	    IParser parser = new IParser(){
			@Override
			public NetResult parse(String jsonText) throws JsonSyntaxException {
				if (jsonText == null || jsonText.length() <= 0) {
					return null;
				}
				AppLog.d("NetInterface", "saveCourse,parseResult,resultStr:" + jsonText);
				NetResult netResult = mGson.fromJson(jsonText, 
						new TypeToken<NetResult<Object>>(){}.getType());
				AppLog.d("NetInterface", "saveCourse,parseResult,netResult:" + netResult);
				return netResult;
			}
	    };

	    NetRequest.SaveCoursesReq req = new NetRequest.SaveCoursesReq(callback, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.example/user/savecourse", param, httpUtils);
		req.request();
	}
	




	@Override
	public void recommendTeachers(final int page, int pageSize, final NetCallback.IRecommendTeacherCB cb) {
		// Pages through recommended teachers using the Prefs token. The page of
		// RecommendTeacherlInfo is delivered without conversion.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000);

        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
        param.add(new BasicNameValuePair("page", page+""));
        param.add(new BasicNameValuePair("page_size", pageSize+""));
        
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter(param);
        RequestParams headerParams = addHeaderParam(requestParams);
        
		IParser<FZPageDate<RecommendTeacherlInfo>> parser = new IParser<FZPageDate<RecommendTeacherlInfo>>() {
			@Override
			public NetResult<FZPageDate<RecommendTeacherlInfo>> parse(String resultStr) throws JsonSyntaxException {
				NetResult<FZPageDate<RecommendTeacherlInfo>> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "uploadVideo,parseResult,resultStr:" + resultStr);
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<FZPageDate<RecommendTeacherlInfo>>>() {}.getType());
					AppLog.d("NetInterface", "uploadVideo,parseResult,netResult:" + result);
				}
				return result;
			}
		};
		
		final NetRequest.RecommendTeachersReq recommendTeachersReq = new NetRequest.RecommendTeachersReq(cb, parser, null);
		recommendTeachersReq.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.service.example/user/recommendtch", headerParams, httpUtils);
		recommendTeachersReq.request();
	}

	/**
	 * 获取课程分类
	 * 
	 * @param token
	 * @param isSquare
	 * @param callback
	 */
	@Override
	public void getCourseCategory(String token, int isSquare, NetCallback.IGetCourseCategoryCallback callback) {
		// Loads course categories, sending is_square as text with the token.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", token));
		param.add(new BasicNameValuePair("is_square", isSquare + ""));

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter(param);
		RequestParams headerParams = addHeaderParam(requestParams);

		IParser<List<CourseCategoryInfo>> parseParser = new IParser<List<CourseCategoryInfo>>() {
			@Override
			public NetResult<List<CourseCategoryInfo>> parse(String resultStr) throws JsonSyntaxException {
				NetResult<List<CourseCategoryInfo>> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "getAllTags,parseResult,resultStr:" + resultStr);
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<List<CourseCategoryInfo>>>() {
					}.getType());
					AppLog.d("NetInterface", "getCourseList,parseResult,netResult:" + result);
				}
				return result;
			}
		};

		final NetRequest.GetCourseCategoryReq req = new NetRequest.GetCourseCategoryReq(callback, parseParser,
				null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.service.example/user/coursecategory", headerParams, httpUtils);
		req.request();
	}

	@Override
	public void getCourseSection(String token, int page, int pageSize, NetCallback.IGetCourseSectionCallback callback) {
		// Pages through course sections. The token argument is not sent; the token comes from
		// Prefs.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		param.add(new BasicNameValuePair("page", "" + page));
		param.add(new BasicNameValuePair("page_size", "" + pageSize));

		RequestParams requestParams = addHeaderParam(new RequestParams());
		requestParams.addBodyParameter(param);

		IParser<FZPageDate<CourseSectionInfo>> parseParser = new IParser<FZPageDate<CourseSectionInfo>>() {
			@Override
			public NetResult<FZPageDate<CourseSectionInfo>> parse(String resultStr) throws JsonSyntaxException {
				NetResult<FZPageDate<CourseSectionInfo>> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "getCourseSection,parseResult,resultStr:" + resultStr);
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<FZPageDate<CourseSectionInfo>>>() {
					}.getType());
					AppLog.d("NetInterface", "getCourseSection,parseResult,netResult:" + result);
				}
				return result;
			}
		};

		final NetRequest.GetCourseSectionListReq req = new NetRequest.GetCourseSectionListReq(callback,
				parseParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.service.example/user/coursesection", requestParams, httpUtils);
		req.request();
	}

	/**
	 * 获取购买课程
	 * 
	 * @param token
	 * @param courseId
	 * @param callback
	 */
	@Override
	public void getBuyCourseDetail(String token, int courseId, NetCallback.IGetBuyCourseDetailCallback callback) {
		// Loads the purchase detail of course courseId as BuyCourseInfo.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", token));
		param.add(new BasicNameValuePair("course_id", courseId + ""));

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter(param);
		RequestParams headerParams = addHeaderParam(requestParams);

		IParser<BuyCourseInfo> parseParser = new IParser<BuyCourseInfo>() {
			@Override
			public NetResult<BuyCourseInfo> parse(String resultStr) throws JsonSyntaxException {
				NetResult<BuyCourseInfo> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "getBuyCourseDetail,parseResult,resultStr:" + resultStr);
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<BuyCourseInfo>>() {
					}.getType());
					AppLog.d("NetInterface", "getBuyCourseDetail,parseResult,netResult:" + result);
				}
				return result;
			}
		};

		final NetRequest.GetBuyCourseDetailReq req = new NetRequest.GetBuyCourseDetailReq(callback, parseParser,
				null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.service.example/user/buycoursedetail", headerParams, httpUtils);
		req.request();
	}

	/**
	 * 获取老师的预约列表，并记录是否为付费用户
	 * 
	 * @param token
	 * @param tchId
	 * @param callback
	 */
	@Override
	public void getMyPreTeacher(String token, int tchId, NetCallback.IGetMyPreTeacherCallback callback) {
		// Loads the appointment list for teacher tchId.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", token));
		param.add(new BasicNameValuePair("tch_id", tchId + ""));

		RequestParams requestParams = addHeaderParam(new RequestParams());
		requestParams.addBodyParameter(param);
		AppLog.d("NetInterface", "getMyCourseList..url:" + "https://api.service.example/user/invitelist");
		IParser<List<MyAppointment>> parseParser = new IParser<List<MyAppointment>>() {
			@Override
			public NetResult<List<MyAppointment>> parse(String resultStr) throws JsonSyntaxException {
				NetResult<List<MyAppointment>> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "getMyCourseList,parseResult,resultStr:" + resultStr);
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<List<MyAppointment>>>() {
					}.getType());
					AppLog.d("NetInterface", "getMyCourseList,parseResult,netResult:" + result);
					// The parser also stores is_buyuser in Prefs: exactly 1 sets the flag true and
					// any other value sets it false. This happens during parsing, before the
					// request object receives the result.
					if (result.getIs_buyuser() == 1) {
						Prefs.getInstance().setIsBuyUser(true);
					} else {
						Prefs.getInstance().setIsBuyUser(false);
					}

				}
				return result;
			}
		};

		final NetRequest.GetMyPreTeacherReq req = new NetRequest.GetMyPreTeacherReq(callback, parseParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.service.example/user/invitelist", requestParams, httpUtils);
		req.request();
	}

	/**
	 * 获取我的预约
	 * 
	 * @param token
	 * @param callback
	 */
	@Override
	public void getMyPreList(String token, NetCallback.IGetMyPreListCallback callback) {
		// Loads the user's own appointments as a list of MyAppointment, using the token argument.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", token));

		RequestParams requestParams = addHeaderParam(new RequestParams());
		requestParams.addBodyParameter(param);
		AppLog.d("NetInterface", "getMyCourseList..url:" + "https://api.service.example/user/myappointment");
		IParser<List<MyAppointment>> parseParser = new IParser<List<MyAppointment>>() {
			@Override
			public NetResult<List<MyAppointment>> parse(String resultStr) throws JsonSyntaxException {
				NetResult<List<MyAppointment>> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "getMyCourseList,parseResult,resultStr:" + resultStr);
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<List<MyAppointment>>>() {
					}.getType());
					AppLog.d("NetInterface", "getMyCourseList,parseResult,netResult:" + result);
				}
				return result;
			}
		};

		final NetRequest.GetMyPreListReq req = new NetRequest.GetMyPreListReq(callback, parseParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.service.example/user/myappointment", requestParams, httpUtils);
		req.request();
	}

	/**
	 * @param type
	 * @param lsnOpenId
	 * @param callback
	 */
	@Override
	public void getCanlePre(int type, int lsnOpenId, NetCallback.ICanlePreCallback callback) {
		// Posts type and lsn_open_id with the Prefs token. The reply is NetResult<Object>, and its
		// parser does no logging.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		param.add(new BasicNameValuePair("type", type + ""));
		param.add(new BasicNameValuePair("lsn_open_id", lsnOpenId + ""));

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter(param);
		RequestParams headParams = addHeaderParam(requestParams);

		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		IParser<Object> parseParser = new IParser<Object>() {
			@Override
			public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
				NetResult<Object> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<Object>>() {
					}.getType());
				}
				return result;
			}
		};

		final NetRequest.CanlePreReq req = new NetRequest.CanlePreReq(callback, parseParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.service.example/user/appointments", headParams, httpUtils);
		req.request();
	}

	/**
	 * 获取排行榜列表
	 * 
	 * @param type
	 *            榜单类型
	 * @param page
	 *            页码
	 * @param pageSize
	 *            一页数据条数
	 * @param callback
	 */
	@Override
	public void getRankingsList(int type, int page, int pageSize, NetCallback.IRankingsListCallback callback) {

		// Loads one page of ranking type type, parsed as RankingsBean<RankList>.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		param.add(new BasicNameValuePair("type", type + ""));
		param.add(new BasicNameValuePair("page", page + ""));
		param.add(new BasicNameValuePair("page_size", pageSize + ""));

		RequestParams requestParams = addHeaderParam(new RequestParams());
		requestParams.addBodyParameter(param);

		IParser<RankingsBean<RankList>> parseParser = new IParser<RankingsBean<RankList>>() {
			@Override
			public NetResult<RankingsBean<RankList>> parse(String resultStr) throws JsonSyntaxException {
				NetResult<RankingsBean<RankList>> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "getrankngsList,parseResult,resultStr:" + resultStr);
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<RankingsBean<RankList>>>() {
					}.getType());
					AppLog.d("NetInterface", "getRankingsList,parseResult,netResult:" + result);
				}
				return result;
			}
		};

		final NetRequest.GetRankingListReq req = new NetRequest.GetRankingListReq(callback, parseParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.service.example/user/ranking_list", requestParams, httpUtils);
		req.request();
	}
	
	/**
	 * 获取赞
	 * @param likeType 赞类型
	 * @param fromType 赞人类别
	 * @param toType 被赞类别
	 * @param toId 被赞的对象id
	 * @param callback
	 */
	@Override
	public void getPraise(int likeType,int fromType,int toType,String toId,NetCallback.IPraiseCallback callback){
		// Sends a like. like_type, from_type and to_type go as decimal text and to_id as given.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		param.add(new BasicNameValuePair("like_type", likeType + ""));
		param.add(new BasicNameValuePair("from_type", fromType + ""));
		param.add(new BasicNameValuePair("to_type", toType + ""));
		param.add(new BasicNameValuePair("to_id", toId));

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter(param);
		RequestParams headParams = addHeaderParam(requestParams);
		
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		IParser<Object> parseParser = new IParser<Object>() {
			@Override
			public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
				NetResult<Object> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<Object>>() {
					}.getType());
				}
				return result;
			}
		};

		final NetRequest.PraisePreReq req = new NetRequest.PraisePreReq(callback, parseParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.service.example/user/like", headParams, httpUtils);
		req.request();
	}
	
	/**
	 * 兑换
	 * @param exchangeMoney 兑换金额
	 * @param callback
	 */
	@Override
	public void getExchangeMoney(int exchangeMoney,NetCallback.IExchangeCallback callback){
		// Requests an exchange of exchange_money, sent as decimal text with the Prefs token.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		param.add(new BasicNameValuePair("exchange_money", exchangeMoney + ""));

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter(param);
		RequestParams headParams = addHeaderParam(requestParams);
		
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		IParser<Object> parseParser = new IParser<Object>() {
			@Override
			public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
				NetResult<Object> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<Object>>() {
					}.getType());
				}
				return result;
			}
		};

		final NetRequest.ExchangePreReq req = new NetRequest.ExchangePreReq(callback, parseParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.service.example/user/exchange", headParams, httpUtils);
		req.request();
	}

	/**
	 * 获取兑换数据
	 * @param callback
	 */
	@Override
	public void getExchangeData(NetCallback.IGetExchangeDataCallback callback){

		// Loads the exchange data (ExchangeData), sending only the Prefs token.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter(param);
		RequestParams headParams = addHeaderParam(requestParams);
		
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		IParser<ExchangeData> parseParser = new IParser<ExchangeData>() {
			@Override
			public NetResult<ExchangeData> parse(String resultStr) throws JsonSyntaxException {
				NetResult<ExchangeData> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<ExchangeData>>() {
					}.getType());
					AppLog.d("NetInterface", "parseResult,netResult:" + result);
				}
				return result;
			}
		};

		final NetRequest.GetExchangeDataReq req = new NetRequest.GetExchangeDataReq(callback, parseParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.service.example/user/timetomoney", headParams, httpUtils);
		req.request();
	}

	@Override
	public void sivePicData(String pics, NetCallback.ISivePicDataCallback callback) {
		// Posts the pics string to the same profile-edit endpoint that startEditUserInfo uses,
		// with the Prefs token.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		param.add(new BasicNameValuePair("pics", pics));

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter(param);
		RequestParams headParams = addHeaderParam(requestParams);
		
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		IParser<Object> parseParser = new IParser<Object>() {
			@Override
			public NetResult<Object> parse(String resultStr) throws JsonSyntaxException {
				NetResult<Object> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<Object>>() {
					}.getType());
				}
				return result;
			}
		};

		final NetRequest.SivePicDataReq req = new NetRequest.SivePicDataReq(callback, parseParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.service.example/user/edit", headParams, httpUtils);
		req.request();
	}

	
	/**
	 * 是否在黑名单中
	 * @param tchId 老师id
	 * @param callback
	 */
	@Override
	public void isBlocked(String tchId, NetCallback.IIsBlockedCallback callback) {
		// Asks whether teacher tchId is on the blocked list, returning IsBlocked.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		param.add(new BasicNameValuePair("tch_id", tchId));

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter(param);
		RequestParams headParams = addHeaderParam(requestParams);
		
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		IParser<IsBlocked> parseParser = new IParser<IsBlocked>() {
			@Override
			public NetResult<IsBlocked> parse(String resultStr) throws JsonSyntaxException {
				NetResult<IsBlocked> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<IsBlocked>>() {
					}.getType());
				}
				return result;
			}
		};

		final NetRequest.IsBlockedReq req = new NetRequest.IsBlockedReq(callback, parseParser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.service.example/user/isblocked", headParams, httpUtils);
		req.request();
	}
	
	@Override
	public void getCommonData(NetCallback.IGetCommonData data) {
		// Loads common data. Only the client headers are sent, with no body fields and no token.
		RequestParams requestParams = addHeaderParam(new RequestParams());

		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);
		// The only request in this class that sets a retry count on its client; it configures 5.
		httpUtils.configRequestRetryCount(5);

		IParser<CommonData> parseParser = new IParser<CommonData>() {
			@Override
			public NetResult<CommonData> parse(String resultStr) throws JsonSyntaxException {
				NetResult<CommonData> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<CommonData>>(){}
                                    .getType());
				}
				return result;
			}
		};
		final NetRequest.GetCommonData getCommonData = new NetRequest.GetCommonData(data, parseParser, null);
		getCommonData.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.service.example/user/common", requestParams, httpUtils);
		getCommonData.request();
	}
}
