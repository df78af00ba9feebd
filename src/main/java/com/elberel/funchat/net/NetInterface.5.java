package com.elberel.funchat.net;

import com.base.log.AppLog;
import com.base.utils.AppUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.net.data.AccountInfo;
import com.elberel.funchat.net.data.AdvertiseInfo;
import com.elberel.funchat.net.data.BalanceInfo;
import com.elberel.funchat.net.data.CallShareInfo;
import com.elberel.funchat.net.data.InviteCodeInfo;
import com.elberel.funchat.net.data.MatchTypeData;
import com.elberel.funchat.net.data.OnlineState;
import com.elberel.funchat.net.data.RechargeActivities;
import com.elberel.funchat.net.data.TeacherlInfo;
import com.elberel.funchat.tabmine.account.AccountDataHelper;
import com.elberel.funchat.tabmine.account.data.AccountDetailInfo;
import com.elberel.funchat.tabmine.msgcenter.data.SyatemMsgsInfo;
import com.elberel.funchat.tabteacher.TeacherDataHelper;
import com.elberel.funchat.tabteacher.TeacherItemsInfo;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.message.BasicNameValuePair;
import refactor.service.net.FZPageDate;

/**
 * Implements each endpoint the same way: build POST form parameters, add the shared headers, parse
 * the JSON reply into a NetResult, then hand both to a NetRequest subclass that calls back.
 */
public class NetInterface implements INetInterface {

	/**
	 * One Gson instance shared by every parser; Gson is thread-safe, so concurrent callbacks may
	 * use it. Java field pageSize maps to JSON key "page_size", and dates must look like
	 * "2020-01-31 08:05:00" or parsing throws JsonSyntaxException.
	 */
	public static final Gson mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	@Override
	public void getCollectTeachers(String token, OnlineState ifOnline, String keyword, int page, int pageSize, NetCallback.IGetTeachersCallback httpBack) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token",token));
		params.add(new BasicNameValuePair("is_online", ifOnline.toString()));
		// A null keyword leaves "q" out entirely rather than sending an empty search.
		if (null != keyword){
			params.add(new BasicNameValuePair("q",keyword));
		}
		params.add(new BasicNameValuePair("page",page+""));
		params.add(new BasicNameValuePair("page_size",pageSize+""));
		// The current millisecond value makes every request body different from the previous one,
		// even for the same page.
		params.add(new BasicNameValuePair("time",System.currentTimeMillis()+""));
		
		RequestParams pm = new RequestParams();
		// The object returned by addHeaderParam is the one sent, so the reassignment must stay.
		pm = addHeaderParam(pm);
		pm.addBodyParameter(params);

		final String strUrl = "https://api.service.example/user/collects";
		AppLog.d("NetInterface", "getTeachers..url:" + strUrl);

		IParser<FZPageDate<TeacherlInfo>>  parser = new IParser<FZPageDate<TeacherlInfo>>() {

			@Override
			public NetResult<FZPageDate<TeacherlInfo>> parse(String strResult) throws JsonSyntaxException {
				// A null or empty reply gives a null NetResult instead of an exception; malformed
				// JSON still throws JsonSyntaxException to the caller.
				if (null != strResult && strResult.length() > 0){
					AppLog.d("NetInterface", "parseResult,resultStr:" + strResult);
					// The anonymous TypeToken subclass keeps the full generic type at runtime,
					// which erasure would otherwise lose, so the nested page items are built as
					// TeacherlInfo.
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
				// Converts the raw page into the list model the teacher screens consume.
				return TeacherDataHelper.getTeacherItemsInfo(data);
			}
		};

		NetRequest.GetTeacherReq req = new NetRequest.GetTeacherReq(httpBack, parser, dataChanger);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, pm, fzHttpUtils);

		req.request();
	}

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
		// Body parameters are added before the headers here; the reassignment still decides which
		// object is sent.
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
		// A null data changer means the callback gets the parsed result without conversion.
		NetRequest.CollectTeacherReq req = new NetRequest.CollectTeacherReq(httpBack, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, pm, fzHttpUtils);

		req.request();
	}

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

				// Unlike the other parsers, an empty reply is logged as an error before returning
				// null.
				AppLog.e("NetInterface", "parseResult,resultStr:" + strResult);
				return null;
			}
		};
		NetRequest.GetMatchTypesReq req = new NetRequest.GetMatchTypesReq(httpBack, parser, null);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, pm, fzHttpUtils);

		req.request();
	}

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
		// Returns its first argument unchanged and ignores the parsed data, so the callback
		// receives a plain String.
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

	@Override
	public void getCallShareInfo(String token, long callId, NetCallback.IGetCallShareCallback httpBack) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token",token));
		// callId is sent as its decimal string, e.g. 1234567890123 becomes "1234567890123".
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

	@Override
	public void getAdvertiseInfo(String token, NetCallback.IGetAdvertiseInfoCallback iCallback) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token",token));

		// Dimensions are read through the application context, so this works without an Activity
		// on screen.
		int width = AppUtils.getScreenWidth(FunChatApplication.getInstance().getApplicationContext());
		int height = AppUtils.getScreenHeight(FunChatApplication.getInstance().getApplicationContext());
		AppLog.d("NetInterface", "getAdvertiseInfo,width:" + width);
		AppLog.d("NetInterface", "getAdvertiseInfo,height:" + height);


		// Both dimensions are sent as decimal strings, e.g. 1080 becomes "1080".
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

	@Override
	public void uploadLog(String token, File file, NetCallback.IUploadLogCallback iCallback) {
		// A null or missing file returns at once without calling iCallback, so the caller is never
		// told the upload did not happen.
		if (null == file || !file.exists()){
			AppLog.e("NetInterface", "uploadLog,param error.");
			return;
		}

		RequestParams params = new RequestParams();
		// Here the token goes in the query string rather than the body, unlike the other requests.
		params.addQueryStringParameter("token",token);
		// Adding a File as a body parameter makes xUtils send the request as multipart form data.
		params.addBodyParameter("log_file", file);
		params.addBodyParameter("device", "2");

		// Headers are added after the file and form fields; the returned object is the one passed
		// to the request.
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

	@Override
	public void getAccountInfos(String token, int page, int pageSize, NetCallback.IGetAccountInfosCallback httpBack) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token",token));
		params.add(new BasicNameValuePair("page",page+""));
		params.add(new BasicNameValuePair("page_size",pageSize+""));
		// As in the teacher list, the timestamp makes each paged request body unique.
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

		// Converts the raw account data into AccountDetailInfo before the callback sees it.
		IDataChanger<AccountInfo, AccountDetailInfo> dataChanger = new IDataChanger<AccountInfo, AccountDetailInfo>() {

			@Override
			public AccountDetailInfo change(String token, AccountInfo data) {
				// Whatever AccountDataHelper returns, including null, is passed on as is.
				return AccountDataHelper.getAccountDetailInfo(data);
			}
		};
		NetRequest.GetAccountInfoReq req = new NetRequest.GetAccountInfoReq(httpBack, parser, dataChanger);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, strUrl, pm, fzHttpUtils);

		req.request();
	}

	@Override
	public void getBalanceInfo(String token, NetCallback.IGetBalanceInfosCallback httpBack) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token",token));
		// The timestamp changes on every call, so repeated balance checks never send the same
		// body.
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

	@Override
	public void getRechargeActivities(String token, NetCallback.IGetRechargeActivitiesCallback httpBack) {
		FZHttpUtils fzHttpUtils = new FZHttpUtils(15000);
		fzHttpUtils.configCurrentHttpCacheExpiry(5000L);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token",token));
		// The timestamp changes on every call, so repeated requests for the activities never send
		// the same body.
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
}
