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
import com.elberel.funchat.net.data.HtmlUrlInfo;
import com.elberel.funchat.net.data.LoginInfo;
import com.elberel.funchat.net.data.LoginInputParam;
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

public class NetInterface implements INetInterface {
    private static final String TAG = "NetInterface";

    /**
     * 15 * 1000 = 15000, a 15 second connect timeout in milliseconds.
     */
    static final int CONNECT_TIME_OUT = 15 * 1000;
    /**
     * 5 * 1000 = 5000, so cached responses expire after 5 seconds.
     */
    static final int CACHE_EXPIRY = 5 * 1000; 

    /**
     * Shared by every parser in this class. Java fields map to lower_case_with_underscores JSON
     * names, so inviteCode reads "invite_code". Dates must look like "2020-01-31 13:05:00".
     */
    public static final Gson mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).
            setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private static NetInterface mInstance;

    private NetInterface() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static INetInterface getInstance() {
        if (mInstance == null){
            mInstance = new NetInterface();
        }
        return mInstance;
    }

    /**
     * Adds the client description headers that every request in this class carries: OS release,
     * app version name and code, locale language and channel name. A null param is returned as
     * null without touching the app context.
     */
    private RequestParams addHeaderParam(RequestParams param) {
        if(param==null){
            return param;
        }
        String sysmodel = "Android " + Build.VERSION.RELEASE;
        String version = AppUtils.getAppVersionName(FunChatApplication.getInstance());
        int versionCode = AppUtils.getAppVersionCode(FunChatApplication.getInstance());;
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
        // The int code becomes text, so 42 is sent as "42".
        param.addHeader("App-Version-Code", versionCode + "");
        param.addHeader("Language", language);
        param.addHeader("channelName", channelName);
        return param;
    }

    /**
     * Registers a new account by POSTing the phone, password, nickname, SMS code and invite code
     * as form fields.
     */
    @Override
    public void startRegister(String phone, String password, String verify, String nickname,
            String invite_code, final NetCallback.IRegisterCallback mRegisterCallback) {
        // Each call builds its own FZHttpUtils, so the timeout and cache expiry apply only to this
        // request.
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
        param = addHeaderParam(param);
        
        String url = "https://api.chatservice.example/user/regist";
        AppLog.d(TAG, "startRegister..url:" + url);
        // Each parser returns null for a null or empty body without calling Gson. Malformed JSON
        // throws JsonSyntaxException to whoever calls parse.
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
        
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, param, httpUtils);
        req.request();
        
    }
    
    /**
     * Asks the server to send an SMS code to the phone. tplId picks the template and also decides
     * which extra fields go in the body.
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
        // With tplId 6 the body also carries the UID and the mobile from the locally stored user
        // record as old_mobile. With tplId 2 only the UID is added. Any other tplId sends just
        // mobile and tpl_id.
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
        // Unlike the other requests, headers are added here before the body. The order makes no
        // difference because both go into the same RequestParams object.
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
     * Binds a new phone to the logged-in account. The UID and access token come from Prefs, so
     * they must be stored before this is called.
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
     * Moves the account from oldPhone to newPhone using the SMS code. The access token from Prefs
     * identifies the session.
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
     * Password login with the phone number sent as "mobile". The password is masked in the log,
     * but the account is logged in full.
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
        
        // Holds the credentials that were sent so the success handler can store them with the
        // login result.
        LoginInputParam inparam = new LoginInputParam();
        inparam.account = account;
        inparam.password = password;
        // After a successful response, the handler gets the inputs together with the parsed
        // LoginInfo and passes them to saveLoginInfo.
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
     * POSTs with an empty form body, so the request carries only the common headers.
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
    			// This fallback runs only when no prefix is stored. It reads the current user's
    			// record by the UID in Prefs and keeps the prefix unchanged if the avatar is empty
    			// or has no "/".
    			String avatar = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID()).getAvatar();
    			if(!TextUtils.isEmpty(avatar) && avatar.contains("/")){
    				imgUrlPreStr = avatar.substring(0, avatar.lastIndexOf("/")-1);
    			}
    		}
    		url = imgUrlPreStr + url;
    	}
    	return url;
    }

    /**
     * Sends the image URL to the censor endpoint with a GET. The empty body list only gives
     * addHeaderParam a params object to attach headers to.
     */
    @Override
    public void checkImage(String url, final NetCallback.IImageCallback mImageCallback) {
    	FZHttpUtils httpUtils = new FZHttpUtils(CONNECT_TIME_OUT);
        httpUtils.configCurrentHttpCacheExpiry(CACHE_EXPIRY);
        
        List<NameValuePair> paramas = new ArrayList<NameValuePair>();

        RequestParams param = new RequestParams();
        param.addBodyParameter(paramas);
        param = addHeaderParam(param);
        
        // The resolved image URL is appended to the query as it is, so the key sent is the full
        // URL, not the relative value passed in.
        String requestUrl = "http://imageapi.example/image/censor?key=" + getImgUrl(url);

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
        // This uses request2 rather than request. The Boolean result is passed straight to the
        // caller's callback as true or false.
        req.request2(new NetCallback.ICommonCallback<Object, Boolean>(){
        	
			@Override
			public void onSuccess(Boolean entity) {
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
     * A null context gives an empty string. Otherwise the value comes from TelephonyManager, which
     * needs the phone-state permission and can return null, for example on devices without
     * telephony.
     */
    public static String getDeviceId(Context ctx){ 
        if(ctx==null)return "";  
        TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE); 
        return tm.getDeviceId(); 
    } 
    
    /**
     * Logs in with an SMS code instead of a password and sends the device id as "devicetoken".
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
        // The "" + prefix turns a null device id into the text "null" instead of leaving the field
        // null.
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
        
        LoginInputParam inparam = new LoginInputParam();
        inparam.mobile = account;
        inparam.code = code;
        // This is the same device id as the one in the body, read a second time so the success
        // handler gets the value that was sent.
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
     * Third-party login. The int type and sex are sent as decimal text, and the device id is sent
     * as returned, without the "" + prefix used in codeLogin.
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
        
        IBackResHandler<LoginInputParam, LoginInfo> mHandler = new IBackResHandler<LoginInputParam, LoginInfo>() {
            @Override
            public void doAfterSuccess(LoginInputParam param, LoginInfo info) {
                saveLoginInfo(param, info);
            }
        };
        // No input parameters are kept for third-party login. LoginReq is given null where the
        // other logins pass a LoginInputParam.
        NetRequest.LoginReq req = new NetRequest.LoginReq(mLoginCallback, parser, null, mHandler,null);
        
        req.setHttpUtils(HttpRequest.HttpMethod.POST, url, param, httpUtils);
        req.request();
    }
    
}
