package com.elberel.funchat.net;

import com.base.log.AppLog;
import com.elberel.funchat.net.data.LessonDetail;
import com.elberel.funchat.net.data.LessonInfo;
import com.elberel.funchat.net.data.PackageDeal;
import com.elberel.funchat.net.data.PackageDealInfo;
import com.elberel.funchat.net.data.QiuniuToken;
import com.elberel.funchat.net.data.TagInfo;
import com.elberel.funchat.net.data.TeacherlInfo;
import com.elberel.funchat.net.data.UploadAudioRes;
import com.elberel.funchat.tabteacher.TeacherDataHelper;
import com.elberel.funchat.tabteacher.TeacherItemsInfo;
import com.elberel.funchat.tabteacher.filter.FilterChildItem;
import com.elberel.funchat.tabteacher.filter.FilterGroupItem;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import refactor.service.net.FZPageDate;

/**
 * Each method builds one POST request to a fixed endpoint. The caller's token or uid goes in the
 * form body. The JSON response is parsed into NetResult, optionally converted by an IDataChanger,
 * and delivered through the given callback.
 */
public class NetInterface implements INetInterface {

    /**
     * Shared by every parser here and public to other classes. The naming policy maps camelCase
     * Java fields to snake_case JSON keys, so a field named fileSum reads the key "file_sum".
     * Fields already written in snake_case, such as audio_url, keep their names. Dates must match
     * the 24-hour pattern, or parsing throws JsonSyntaxException.
     */
    public static final Gson mGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    // 获取七牛token
    @Override
    public void getQiniuToken(String token, NetCallback.IGetQiniuTokenCallback callback) {
        // A new FZHttpUtils is built for every call, so the 5000 ms cache expiry set on it affects
        // only this request.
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
                // Each parser returns null for a null or empty response body. Malformed JSON is
                // not caught here; the JsonSyntaxException from Gson propagates to the caller of
                // parse.
                if (arg0 != null && arg0.length() > 0) {
                    AppLog.d("NetInterface", "getQiniuToken,parseResult,resultStr:" + arg0);
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // QiuniuToken objects inside NetResult instead of raw maps.
                    NetResult<QiuniuToken> netResult = mGson.fromJson(arg0, new TypeToken<NetResult<QiuniuToken>>() {}.getType());
                    AppLog.d("NetInterface", "getCourseList,parseResult,netResult:" + netResult);
                    return netResult;
                }
                return null;
            }
        };

        // No changer is passed, so no conversion step is supplied for the parsed token.
        NetRequest.GetQiniuTokenReq request = new NetRequest.GetQiniuTokenReq(callback, parser, null);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.chatlessons.example/user/qiniutoken", params, httpUtil);
        request.request();
    }

    /**
     * 上传音频
     */
    @Override
    public void uploadVideo(int cid, String token, String audioUrl, NetCallback.IUploadAudioCallback callback) {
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

        // Reduces the upload response to its audio_url string. A null response yields null rather
        // than throwing.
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
                    // The list type is captured the same way, so each element becomes a TagInfo.
                    NetResult<List<TagInfo>> netResult = mGson.fromJson(arg0, new TypeToken<NetResult<List<TagInfo>>>() {}.getType());
                    AppLog.d("NetInterface", "getCourseList,parseResult,netResult:" + netResult);
                    return netResult;
                }
                return null;
            }
        };

        // Also built without a changer, like the token request.
        NetRequest.GetTagsReq request = new NetRequest.GetTagsReq(callback, parser, null);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.chatlessons.example/user/gettags", params, httpUtil);
        request.request();
    }

	@Override
	public void getLessonDetail(String uid, int lid,
			final NetCallback.IGetLessonDetailCallback callback) {
		// 课程详情信息
    	FZHttpUtils httpUtil = new FZHttpUtils(15000);
    	httpUtil.configCurrentHttpCacheExpiry(5000L);
    	
    	List<NameValuePair> pList = new ArrayList<NameValuePair>();
    	// The uid argument is sent under the "token" field name, as in the other uid-based calls
    	// in this class.
    	NameValuePair nameValuePair = new BasicNameValuePair("token",uid);
    	pList.add(nameValuePair);
    	nameValuePair = new BasicNameValuePair("lid",lid+"");
    	pList.add(nameValuePair);
    	// Adds the current epoch-millisecond time, so two otherwise identical calls never send the
    	// same body.
    	nameValuePair = new BasicNameValuePair("time",System.currentTimeMillis()+"");
    	pList.add(nameValuePair);
    	
    	RequestParams params = new RequestParams();
    	// The result of addHeaderParam is reassigned before the body is added. The body fields
    	// therefore land on whichever object it returns.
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
        
        // Copies the parsed lesson into the display type. course_time is renamed to time, and
        // tch_list is rebuilt through TeacherDataHelper rather than copied. A null lesson yields a
        // null detail.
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
        		dst.tch_list = TeacherDataHelper.getTeacherItemsInfo(src.tch_list);
        		
        		return dst;
        	}
        };
        
        NetRequest.GetLessonDetailReq request = new NetRequest.GetLessonDetailReq(callback, parser, changer);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.chatlessons.example/user/courselesson", params, httpUtil);
        request.request();
	}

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
    	// Same millisecond timestamp as the lesson detail request. The page number and page size
    	// are sent as decimal strings.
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

        // Hands the page to TeacherDataHelper unchecked, so a null page reaches the helper as
        // null.
        IDataChanger<FZPageDate<TeacherlInfo>, TeacherItemsInfo> changer = new IDataChanger<FZPageDate<TeacherlInfo>, TeacherItemsInfo>(){
        	public TeacherItemsInfo change(String uid, FZPageDate<TeacherlInfo> src){
            	return TeacherDataHelper.getTeacherItemsInfo(src);
        	}
        };
        
        NetRequest.GetTeacherReq request = new NetRequest.GetTeacherReq(callback, parser, changer);
        request.setHttpUtils(HttpRequest.HttpMethod.POST, "https://api.chatlessons.example/user/coursetch", params, httpUtil);
        request.request();
	}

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
                	// Object as the payload type means Gson fills data with plain maps, lists,
                	// strings, doubles or booleans, whatever the JSON holds.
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
		// Shares the paging request with getHistoryPackages. Only the endpoint differs between the
		// two.
		getMorePackages("https://api.chatlessons.example/user/packagelist", uid, curpage, pageSize, callback);
	}

	/**
	 * 按页请求套餐列表
	 * 
	 * @param url 请求地址
	 */
	private void getMorePackages(String url, String uid, int curpage,
			int pageSize, final NetCallback.IGetMorePackagesCallback callback) {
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
		// Same request and parser as getMorePackages, so history pages come back as
		// FZPageDate<PackageDeal> too.
		getMorePackages("https://api.chatlessons.example/user/historypackage", uid, curpage, pageSize, callback);
	}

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
					// The payload must be a JSON object whose values are themselves objects of
					// string values. Any other shape fails to parse.
					NetResult<Map<String, Map<String, String>>> netResult = mGson.fromJson(arg0, 
							new TypeToken<NetResult<Map<String, Map<String, String>>>>() {}.getType());
					AppLog.d("NetInterface", "getFilterContions parseResult,netResult:"
							+ netResult);
					return netResult;
				}
				return null;
			}
		};
		
		// Turns the nested map into one FilterGroupItem per outer key and one FilterChildItem per
		// inner entry. For example, {"level":{"3":"12","1":"40"}} gives one group named "level"
		// with children 1→40 and 3→12 once sorted. Groups keep the map's iteration order. src must
		// be non-null, and an empty map yields an empty list.
		IDataChanger<Map<String, Map<String, String>>, List<FilterGroupItem>> ichanger = new IDataChanger<Map<String, Map<String, String>>, List<FilterGroupItem>>(){
			
			@Override
			public List<FilterGroupItem> change(String uid,
					Map<String, Map<String, String>> src) {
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
						// Each inner value must be non-null. A null value throws here and ends the
						// whole conversion.
						String rawValue = subItem.getValue().toString();
						AppLog.d("NetInterface", "QQQgetFilterContions parseResult,netResult:"
								+ rawValue);
						gridItem.setIdString(rawKey);
						gridItem.setCountString(rawValue);
						// Every child starts unselected, so selection state never carries over
						// from a previous fetch.
						gridItem.setSelected(false);
						girdList.add(gridItem);
					}

					// Only the children are sorted, and a fresh FilterChildItem serves as the
					// comparator. The groups keep the order they were added in.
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
					// The payload must be a JSON array of strings.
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
		AppLog.d("NetInterface", "getFilterTeacher..query:" + parm);
		// The filter query parm is passed through unchanged, with an empty string for the
		// following argument.
		getTeachers("https://api.chatlessons.example/user/schteacher", uid, parm, "", curpage, pageSize, callback);
	}

	@Override
	public void noticeTeacherOffline(String uid, int tch_id, final NetCallback.INoticeTeacherOfflineCallback callback) {
		FZHttpUtils httpUtil = new FZHttpUtils(15000);
		httpUtil.configCurrentHttpCacheExpiry(5000L);

		List<NameValuePair> pList = new ArrayList<NameValuePair>();
		NameValuePair nameValuePair = new BasicNameValuePair("token", uid);
		pList.add(nameValuePair);
		// The teacher id is sent as a decimal string under tch_id.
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
}
