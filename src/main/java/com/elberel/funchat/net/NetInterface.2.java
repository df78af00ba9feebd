package com.elberel.funchat.net;
import android.text.TextUtils;
import android.util.Log;

import com.base.log.AppLog;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.IUserInfoDbHelper;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.net.data.LoginInfo;
import com.elberel.funchat.net.data.LoginInputParam;
import com.elberel.funchat.net.data.MatchedTeacherInfo;
import com.elberel.funchat.net.data.OnlineState;
import com.elberel.funchat.net.data.TeacherlInfo;
import com.elberel.funchat.net.data.UserInfo;
import com.elberel.funchat.net.data.UserInfoItem;
import com.elberel.funchat.tabmine.userinfo.data.UserInfoDataHelper;
import com.elberel.funchat.tabteacher.TeacherDataHelper;
import com.elberel.funchat.tabteacher.TeacherItemsInfo;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import refactor.service.net.FZPageDate;

/**
 * Implements the network calls as form-encoded POST requests. Each call parses the JSON reply into
 * NetResult through the shared Gson below and hands it to a NetRequest subclass that drives the
 * callback.
 */
public class NetInterface implements INetInterface {
	/**
	 * Shared by every parser here. Java field names are mapped to lower case with underscores, so
	 * a field isPwdSeted reads the key is_pwd_seted, and names already written with underscores
	 * stay as they are. Date fields must arrive in the given pattern or parsing throws
	 * JsonSyntaxException.
	 */
	public static final Gson mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/**
	 * Saves a login result to the user database and then to Prefs. A null result or uid 0 stores
	 * nothing, so earlier saved values stay in place.
	 */
	private void saveLoginInfo(LoginInputParam param, LoginInfo info) {
		if (info == null || info.uid == 0) {
			AppLog.e("NetInterface", "saveLoginInfo,loginInfo:" + info + ",param error.");
			return;
		}
		AppLog.d("NetInterface", "saveLoginInfo,loginInfo:" + info);
		DataBaseHelperManager dbManager = DataBaseHelperManager.getInstance();
		IUserInfoDbHelper userInfoDbHelper = dbManager != null ? dbManager.getUserInfoDbHelper() : null;
		if (userInfoDbHelper != null) {
			// The stored record for this uid is passed in along with the new info, so an existing
			// row is updated rather than replaced by a blank one.
			UserInfoDb userInfoDb = UserInfoDataHelper.getUserInfoDb(userInfoDbHelper.getUserInfoDb(info.uid), info);
			AppLog.d("NetInterface", "saveLoginInfo,userInfoDb:" + userInfoDb);
			userInfoDbHelper.saveOrUpdateUserInfo(userInfoDb);
		}
		Prefs prefs = Prefs.getInstance();
		if (prefs != null) {
			AppLog.d("NetInterface", "saveLoginInfo,loginInfo.refresh_token present:" + (info.refresh_token != null));
			// With no param the saved account becomes null.
			prefs.saveLoginAccount(param == null ? null : param.account);
			prefs.saveUID(info.uid);
			prefs.saveUCID(info.uc_id);
			prefs.setImgUrlPreStr(info.avatar_prefix);
			prefs.saveRefreshToken(info.refresh_token);
			// The server value is written first so that the password check below can override it.
			prefs.saveIspwdSeted(info.is_pwd_seted);
			// a login with a password means the password is already set
			if (param != null && param.password != null) {
				prefs.saveIspwdSeted(1);
			}
			prefs.saveIsNew(info.is_new);
			prefs.saveLoginType(info.type);
			prefs.saveAccessToken(info.token);
		}
	}

	/**
	 * Resets the password from mobile, new password and verify code. No uid or token is sent.
	 */
	@Override
	public void startResetpassword(String mobile, String pwd, String code, NetCallback.IResetPasswordCallback callback) {
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("mobile", mobile));
		data.add(new BasicNameValuePair("password", pwd));
		data.add(new BasicNameValuePair("verify", code));

		RequestParams params = new RequestParams();
		params.addBodyParameter(data);
		// The instance returned with headers is the one sent, so it must replace params.
		params = addHeaderParam(params);
		String url = "https://api.service.example/user/resetpassword";
		AppLog.d("NetInterface", "getUserInfo.." + "url:" + url);
		// An empty or null reply gives a null result instead of a parse. Malformed JSON throws
		// JsonSyntaxException out of parse.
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
	 * Uses the same endpoint as the reset but also sends the uid stored in Prefs.
	 */
	@Override
	public void startModifypassword(String mobile, String pwd, String code, NetCallback.IResetPasswordCallback callback) {
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("mobile", mobile));
		data.add(new BasicNameValuePair("password", pwd));
		data.add(new BasicNameValuePair("verify", code));
		// Prefs.getInstance() is used without the null check that saveLoginInfo makes.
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
	 * Sends the uid and access token held in Prefs, not values passed by the caller.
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

	@Override
	public void startGetUserInfo(int uid, String token, NetCallback.IGetUserInfoCallback callback) {
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("uid", uid + ""));
		data.add(new BasicNameValuePair("token", token));
		// A millisecond timestamp is added, so no two calls send the same body.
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
	 * A null item returns at once and the callback is never called.
	 */
	@Override
	public void startEditUserInfo(String token, UserInfoItem uInfoItem, String value, NetCallback.IEditUserInfoCallback callback) {
		if (uInfoItem == null) {
			return;
		}
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("token", token));
		// The form field name is whatever uInfoItem.toString() returns, so changing that string
		// changes the key the server receives.
		data.add(new BasicNameValuePair(uInfoItem.toString(), value));
		AppLog.d("NetInterface", "startEditUserInfo," + "key:" + uInfoItem.toString() + ",value:" + value);
		startEditUserInfo(data, callback);
	}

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

	@Override
	public void payCourseWithBalanceCallback(String access_token, int pk_id, NetCallback.IPayCourseWithBalanceCallback callback) {
		payCourseWithBalanceCallback(access_token, pk_id, "", callback);
	}

	@Override
	public void payCourseWithBalanceCallback(String access_token, int pk_id, String lesson_id, NetCallback.IPayCourseWithBalanceCallback callback) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("token", access_token));
		data.add(new BasicNameValuePair("pk_id", pk_id + ""));
		// lesson_id is sent only when it is non-null and non-empty, so null and "" give the same
		// request.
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

	@Override
	public void complaintsTeacher(String access_token, int teacherId, String reason, String content, String imageHashIds, NetCallback.IComplaintsCallback callback) {
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("token", access_token));
		data.add(new BasicNameValuePair("tch_id", teacherId + ""));
		data.add(new BasicNameValuePair("reason", reason));
		data.add(new BasicNameValuePair("content", content));
		// The image ids are sent in one field exactly as given.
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
		// level is sent as its decimal text, so level 3 becomes level_id=3.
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

	@Override
	public void getTeachers(String token, OnlineState online, String query, int page, int page_size, NetCallback.IGetTeachersCallback callback) {
		String url = "https://api.service.example/user/teachers";
		getTeachers(url, token, "", query, page, page_size, callback);
	}

	/**
	 * Shared by teacher list requests. Sends paging fields and turns the page of TeacherlInfo into
	 * TeacherItemsInfo through the changer.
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
				// The query is encoded to UTF-8 here before it is added, so "a b" is sent as
				// "a+b". UTF-8 is a charset every Java runtime must support, so the catch only
				// guards the checked exception. If it did run, q would be left out.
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
			// is_online=ALL is sent only when type is null.
			data.add(new BasicNameValuePair("is_online", "" + OnlineState.ALL.toString()));
		}
		data.add(new BasicNameValuePair("token", token));
		data.add(new BasicNameValuePair("page", "" + currentPage));
		data.add(new BasicNameValuePair("page_size", "" + pageCount));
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
					// A reply body of JSON null parses to null, and this call would then throw
					// NullPointerException.
					Log.i("QQIILL", getTeacherInfo.toString());
					return getTeacherInfo;
				}
				return null;
			}
		};
		// Turns the parsed page into list items. The url argument is not used.
		IDataChanger<FZPageDate<TeacherlInfo>, TeacherItemsInfo> changer = new IDataChanger<FZPageDate<TeacherlInfo>, TeacherItemsInfo>() {

			@Override
			public TeacherItemsInfo change(String url,
					FZPageDate<TeacherlInfo> netResultData) {
				TeacherItemsInfo teacherItemsInfo = TeacherDataHelper.getTeacherItemsInfo(netResultData);
				return teacherItemsInfo;
			}
		};
		// This is the only request here given a changer. The others pass null and hand the parsed
		// NetResult to the callback as is.
		NetRequest.GetTeacherReq req = new NetRequest.GetTeacherReq(callback, iParser, changer);
		req.setHttpUtils(HttpRequest.HttpMethod.POST, URL, params, httpUtils);
		req.request();
	}

}
