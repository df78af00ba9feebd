package com.elberel.funchat.net;

import com.base.log.AppLog;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.net.data.CourseInfo;
import com.elberel.funchat.net.data.SelectTagInfo;
import com.elberel.funchat.tabmicrocourse.OriginalCourseBuyer;
import com.elberel.funchat.tabmicrocourse.OriginalCourseCategory;
import com.elberel.funchat.tabmicrocourse.OriginalCourseComment;
import com.elberel.funchat.tabmicrocourse.OriginalCourseInfo;
import com.elberel.funchat.tabmine.MyOriginalCourse;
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

import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.service.net.FZPageDate;

/**
 * Each method builds a fresh client, a form body, a parser for that endpoint's payload and a
 * request object, then sends a POST through the request object. setTags, getSelectTags and
 * getMyCourseList use the token the caller passes in. The other methods read the access token from
 * Prefs at the time of the call.
 */
public class NetInterface implements INetInterface {
	/**
	 * Every parser in this class shares this Gson. The naming policy maps camelCase fields to
	 * snake_case keys, so a field pageSize is read from page_size. Date fields must arrive as
	 * "yyyy-MM-dd HH:mm:ss". Changing either setting changes how every response here is read.
	 */
	public static final Gson mGson = new GsonBuilder()
			.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();

	@Override
	public void setTags(String token, String tags,
			NetCallback.ISetTagsCallback callback) {
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		// Each call gets its own client, so this expiry of 5000 ms applies only to this request.
		httpUtils.configCurrentHttpCacheExpiry(5000L);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("tag", tags));
	    RequestParams param = new RequestParams();
	    param.addBodyParameter(nameValuePairs);
	    // Only the object returned by addHeaderParam is sent, so the result must be assigned back
	    // to param.
	    param = addHeaderParam(param);
	    
	    IParser parser = new IParser(){
				@Override
				public NetResult parse(String jsonText)
						throws JsonSyntaxException {
					// A null or empty body yields a null result instead of an exception. Malformed
					// JSON throws JsonSyntaxException out of parse to its caller.
					if (jsonText == null || jsonText.length() <= 0) {
						return null;
					}
					AppLog.d("NetInterface", "setTags,parseResult,resultStr:" + jsonText);
					// The anonymous TypeToken subclass keeps the generic argument at runtime.
					// Without it, Gson cannot know the payload type and builds plain maps and
					// lists. Each parser names its own payload type, so a new endpoint needs its
					// own TypeToken.
					NetResult netResult = mGson.fromJson(jsonText, 
							new TypeToken<NetResult<Object>>(){}.getType());
					AppLog.d("NetInterface", "setTags,parseResult,netResult:" + netResult);
					return netResult;
				}
	    };

	    // This pairs the endpoint's parser with the caller's callback. The TypeToken in the parser
	    // decides the payload type the result carries.
	    NetRequest.SetTagsReq req = new NetRequest.SetTagsReq(callback, parser, null);
		// The request must be configured with method, URL, params and client before request() is
		// called, because request() sends what has been set.
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.example/user/settags", param, httpUtils);
		req.request();
	}

	@Override
	public void getSelectTags(String token,
			NetCallback.IGetSelectTagsCallback callback) {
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
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		nameValuePairs.add(new BasicNameValuePair("lesson_id", lessonId));
		// Paging values go as decimal strings, so page 2 becomes "2". Nothing here checks the
		// range, so zero or negative values reach the server as given.
		nameValuePairs.add(new BasicNameValuePair("page", "" + page));
		nameValuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));

	    // Here the body is added to the object that addHeaderParam returned, not to the one passed
	    // in.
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
		// This URL is written out again in the log line above. Both must be kept in step when the
		// endpoint changes.
		req.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.example/user/lesson_join_lists", param, httpUtils);
		req.request();
	}

	@Override
	public void getOriginalCommentList(String lessonId, int page, int pageSize,
			NetCallback.ICommonCallback<FZPageDate<OriginalCourseComment>, FZPageDate<OriginalCourseComment>> callback){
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
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		// Only the lesson id and token are sent, so the response is a single OriginalCourseInfo
		// and not a page.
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
				// The page wrapper is parsed with MyOriginalCourse items, which must match the
				// callback's generic types.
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
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		// The teacher id goes out under tch_id. The server key differs from the parameter name.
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
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		// Section and category ids are sent as given. A null id produces a pair with a null value
		// instead of being left out.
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
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("page", "" + page));
		nameValuePairs.add(new BasicNameValuePair("page_size", "" + pageSize));
		// This adds the send time in epoch milliseconds. Bodies sent at different moments
		// therefore differ even when the paging values are equal.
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
		FZHttpUtils httpUtils = new FZHttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5000L);
		
        // A null or empty list skips the join, so course_ids is sent as an empty string and the
        // request still goes out.
        String courses = "";
        if(courseIds != null && courseIds.size() > 0){
        	StringBuilder sb = new StringBuilder();
        	for(String item : courseIds){
        		sb.append(item).append(",");
        	}
        	courses = sb.toString();
        	// The loop leaves one comma after the last id, and this cuts the string there. For ids
        	// "12" and "34" the builder holds "12,34," and the result is "12,34".
        	int index = courses.lastIndexOf(",");
        	courses = sb.toString().substring(0, index);
        }
        
        AppLog.d("NetInterface", "saveCourse,courses:" + courses);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", Prefs.getInstance().getAccessToken()));
		nameValuePairs.add(new BasicNameValuePair("course_ids", courses));
		// saveFlag goes out unchanged as the status field. This method does not check its value.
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
	

}
