package com.elberel.funchat.net;

import com.base.log.AppLog;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.net.data.BuyCourseInfo;
import com.elberel.funchat.net.data.CommonData;
import com.elberel.funchat.net.data.CourseCategoryInfo;
import com.elberel.funchat.net.data.CourseSectionInfo;
import com.elberel.funchat.net.data.IsBlocked;
import com.elberel.funchat.net.data.RankingsBean;
import com.elberel.funchat.net.data.RecommendTeacherlInfo;
import com.elberel.funchat.tabmine.rankings.ExchangeData;
import com.elberel.funchat.tabmine.rankings.RankList;
import com.elberel.funchat.tabteacher.Preteacher.MyAppointment;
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

public class NetInterface implements INetInterface {

	/**
	 * Builds and sends every request to the user API: a body of form parameters plus whatever
	 * addHeaderParam adds, and a parser that turns the response text into a NetResult for the
	 * request's callback.
	 */
	public static final Gson mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
			.setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	@Override
	public void recommendTeachers(final int page, int pageSize, final NetCallback.IRecommendTeacherCB cb) {
		// Each call builds its own FZHttpUtils, so the cache expiry and other settings here affect
		// only this request.
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000);

        List<NameValuePair> param = new ArrayList<NameValuePair>();
        // The token is read from Prefs when the call is made, not passed in. A token that changes
        // later does not affect a request already built.
        param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
        // Numbers go out as decimal text, e.g. page 2 becomes "2".
        param.add(new BasicNameValuePair("page", page+""));
        param.add(new BasicNameValuePair("page_size", pageSize+""));
        
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter(param);
        // The object returned by addHeaderParam is the one handed to setHttpUtils and sent, so the
        // body parameters must already sit on whatever it returns.
        RequestParams headerParams = addHeaderParam(requestParams);
        
		IParser<FZPageDate<RecommendTeacherlInfo>> parser = new IParser<FZPageDate<RecommendTeacherlInfo>>() {
			@Override
			public NetResult<FZPageDate<RecommendTeacherlInfo>> parse(String resultStr) throws JsonSyntaxException {
				NetResult<FZPageDate<RecommendTeacherlInfo>> result = null;
				// A null or empty response yields a null NetResult instead of an exception.
				// Malformed JSON throws JsonSyntaxException out of parse. Every parser in this
				// class follows the same rule.
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "uploadVideo,parseResult,resultStr:" + resultStr);
					// The anonymous TypeToken subclass keeps the full generic type at runtime.
					// Passing a plain class here would lose the element types to erasure, and list
					// items would come back as Gson maps instead of beans.
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<FZPageDate<RecommendTeacherlInfo>>>() {}.getType());
					AppLog.d("NetInterface", "uploadVideo,parseResult,netResult:" + result);
				}
				return result;
			}
		};
		
		// The third constructor argument is null for every request in this class.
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
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// Unlike recommendTeachers, this endpoint sends the caller's token argument rather than
		// the stored access token.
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
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// The body carries the stored access token from Prefs.
		param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		param.add(new BasicNameValuePair("page", "" + page));
		param.add(new BasicNameValuePair("page_size", "" + pageSize));

		// Here the header step runs first on a fresh RequestParams, and the body is added to the
		// returned object afterwards. That object is the one sent.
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
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// Sends the token given by the caller. courseId is sent as decimal text.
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
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// Sends the caller's token, and tchId as decimal text.
		param.add(new BasicNameValuePair("token", token));
		param.add(new BasicNameValuePair("tch_id", tchId + ""));

		RequestParams requestParams = addHeaderParam(new RequestParams());
		requestParams.addBodyParameter(param);
		// Logs the target address before the request is sent.
		AppLog.d("NetInterface", "getMyCourseList..url:" + "https://api.service.example/user/invitelist");
		// The parsed appointments and the buy-user flag come from the same response, so both
		// reflect one server answer.
		IParser<List<MyAppointment>> parseParser = new IParser<List<MyAppointment>>() {
			@Override
			public NetResult<List<MyAppointment>> parse(String resultStr) throws JsonSyntaxException {
				NetResult<List<MyAppointment>> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					AppLog.d("NetInterface", "getMyCourseList,parseResult,resultStr:" + resultStr);
					result = mGson.fromJson(resultStr, new TypeToken<NetResult<List<MyAppointment>>>() {
					}.getType());
					AppLog.d("NetInterface", "getMyCourseList,parseResult,netResult:" + result);
					// Side effect inside parsing: every non-empty response updates the stored
					// buy-user flag before the callback sees the result. Only the value 1 sets it
					// true; 0 or any other number sets it false.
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
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// The body holds only the caller's token.
		param.add(new BasicNameValuePair("token", token));

		RequestParams requestParams = addHeaderParam(new RequestParams());
		requestParams.addBodyParameter(param);
		AppLog.d("NetInterface", "getMyCourseList..url:" + "https://api.service.example/user/myappointment");
		// Same response shape as getMyPreTeacher, but this parser does not touch the buy-user
		// flag.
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
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// type and lsnOpenId are sent as decimal text alongside the stored access token.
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
					// NetResult<Object> leaves the payload untyped. Gson fills it with maps,
					// lists, strings, doubles or booleans, so callers should rely on the status
					// fields, not on a bean.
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

		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		// type selects the list; page and pageSize are sent as given, with no range check here.
		param.add(new BasicNameValuePair("type", type + ""));
		param.add(new BasicNameValuePair("page", page + ""));
		param.add(new BasicNameValuePair("page_size", pageSize + ""));

		RequestParams requestParams = addHeaderParam(new RequestParams());
		requestParams.addBodyParameter(param);

		// The payload is a RankingsBean of RankList. Both type arguments must match the server's
		// nesting or the items decode as maps.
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
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		param.add(new BasicNameValuePair("like_type", likeType + ""));
		param.add(new BasicNameValuePair("from_type", fromType + ""));
		param.add(new BasicNameValuePair("to_type", toType + ""));
		// toId is already a String and is sent unchanged.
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
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		// The amount is sent as decimal text with no range or sign check here; 0 or a negative
		// value goes out as is.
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

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// The only body field is the stored access token.
		param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter(param);
		RequestParams headParams = addHeaderParam(requestParams);
		
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		// Parses into ExchangeData and logs the result only when the body was non-empty.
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
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		// pics is sent unchanged as a single form field.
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
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		// tchId is a String here, unlike the int tchId in getMyPreTeacher, and is sent unchanged.
		param.add(new BasicNameValuePair("tch_id", tchId));

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter(param);
		RequestParams headParams = addHeaderParam(requestParams);
		
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);

		// A non-empty body decodes into IsBlocked; an empty one gives a null result.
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
	
	/**
	 * Fetches shared data with no body fields: no token is sent, only what addHeaderParam adds.
	 */
	@Override
	public void getCommonData(NetCallback.IGetCommonData data) {
		RequestParams requestParams = addHeaderParam(new RequestParams());

		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000);
		// The only request in this class that sets a retry count.
		httpUtils.configRequestRetryCount(5);

		IParser<CommonData> parseParser = new IParser<CommonData>() {
			@Override
			public NetResult<CommonData> parse(String resultStr) throws JsonSyntaxException {
				NetResult<CommonData> result = null;
				if (resultStr != null && resultStr.length() > 0) {
					// A null or empty response gives a null result, as in the other parsers.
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
