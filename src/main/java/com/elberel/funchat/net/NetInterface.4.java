package com.elberel.funchat.net;
import android.text.TextUtils;

import com.base.log.AppLog;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.net.data.AppVersion;
import com.elberel.funchat.net.data.CallId;
import com.elberel.funchat.net.data.CommentTeacher;
import com.elberel.funchat.net.data.RemainChatTime;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each method posts a form body with the token and call-specific fields to one endpoint and adds
 * the common headers. An anonymous IParser reads the JSON reply into a NetResult. The parser and
 * the callback are then handed to a NetRequest subclass that sends the request.
 */
public class NetInterface implements INetInterface {

    
	/**
	 * Shared by every parser in this class. The naming policy maps camelCase fields to snake_case
	 * JSON keys, e.g. a field callId is read from "call_id". Date fields are only parsed when they
	 * match "yyyy-MM-dd HH:mm:ss". Gson keeps no per-call state, so one static instance can serve
	 * requests running at the same time.
	 */
	public static final Gson mGson = new GsonBuilder()
	.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
	.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	
    @Override
    public void noticeChattingEnd(String accessToken,
    		String uId,
    		String chatRoomName,
    		String callId,
            NetCallback.INoticeChattingEndCallback callback) {
        // Each call builds its own FZHttpUtils instead of sharing one, so the cache expiry set
        // next applies to this request only.
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<BasicNameValuePair> bodies = new ArrayList<BasicNameValuePair>();
        bodies.add(new BasicNameValuePair("token",accessToken));
        bodies.add(new BasicNameValuePair("uid",uId));
        bodies.add(new BasicNameValuePair("room_id",chatRoomName));
        bodies.add(new BasicNameValuePair("cid",callId));
        RequestParams params = new RequestParams();
        params.addBodyParameter(bodies);
        // addHeaderParam returns the params to send, so its result must replace the local
        // variable. It is called after the body fields are set.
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
                // A null or empty body yields null rather than a NetResult. Malformed JSON throws
                // JsonSyntaxException out of parse to the caller.
                if (resultStr != null && resultStr.length() > 0) {
                AppLog.d("NetInterface", "parseResult,resultStr:" +  resultStr);
                // The anonymous TypeToken subclass keeps the generic argument at runtime. With
                // Object as the payload type, Gson builds plain maps, lists, strings, doubles or
                // booleans, so callers get no typed fields.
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

    @Override
    public void getRemainChatTime(String accessToken,int tchId, int lessonId,
    		NetCallback.IGetChatTimeCallback callback) {
        // Passing a null callId makes the overload below always send lessonId as lid.
        getRemainChatTime(accessToken,tchId,lessonId,null,callback);
    }

    @Override
    public void getRemainChatTime(String accessToken, int tchId, int lessonId,
            String callId, NetCallback.IGetChatTimeCallback callback) {
        String url = "https://api.service.example/user/chattime" + "";
        FZHttpUtils httpUtils = new FZHttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        List<BasicNameValuePair> bodies = new ArrayList<BasicNameValuePair>();
        bodies.add(new BasicNameValuePair("token",accessToken));
        bodies.add(new BasicNameValuePair("tch_id","" + tchId));
        // TextUtils.isEmpty treats null and "" alike. A non-empty callId is sent as lesson_id and
        // lessonId is then left out. Otherwise lessonId goes out as lid, even when it is 0.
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
                    // The TypeToken subclass passes NetResult<RemainChatTime> to Gson at runtime,
                    // so the payload is built as RemainChatTime. The raw NetResult and the
                    // suppressed warnings only bridge to the declared return type.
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
         // callType is sent as its decimal string, e.g. 3 becomes "3".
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
                     // The payload is built as CallId only because the full generic type is
                     // passed; a plain NetResult.class would leave it as a map.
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
    
    @Override
    public void getNewestVersion(final NetCallback.IGetNewestVersionCallback callback) {
        List<BasicNameValuePair> bodies = new ArrayList<BasicNameValuePair>();
        // "2" is sent as device_type here and in sendJPushId. The two literals are separate, so a
        // change must be made in both.
        String deviceType = "2";
        bodies.add(new BasicNameValuePair("device_type", deviceType));
        // The token is read from Prefs when the request is built rather than passed in, so it is
        // whatever is stored at that moment.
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

    @Override
    public void evaluateTeacher(int callType, long callId, int teacherId, String commentContent,
            int netStar,int teachStar, String type, NetCallback.IEvaluateTeacherCallback callback) {

        List<BasicNameValuePair> bodies = new ArrayList<BasicNameValuePair>();
        String accessToken = Prefs.getInstance().getAccessToken();
        bodies.add(new BasicNameValuePair("token", accessToken));
        
        // The lid field is only added for a positive callType; zero or a negative value omits it
        // entirely.
        if (callType > 0) {
        	bodies.add(new BasicNameValuePair("lid", callType + ""));
		}
        bodies.add(new BasicNameValuePair("cid", callId + ""));
        bodies.add(new BasicNameValuePair("tch_id", teacherId + ""));
        bodies.add(new BasicNameValuePair("content", commentContent));
        bodies.add(new BasicNameValuePair("net_star", netStar + ""));
        bodies.add(new BasicNameValuePair("teach_star", teachStar + ""));

        // connect_type is passed through as given; no check is made on its value.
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

	@Override
	public void originalEvaluateTeacher(String teacherId, String commentContent,
			String callId, long roomId, int netStar, int teachStar,
			NetCallback.IEvaluateTeacherCallback callback) {
		List<BasicNameValuePair> bodies = new ArrayList<BasicNameValuePair>();
        String accessToken = Prefs.getInstance().getAccessToken();
        bodies.add(new BasicNameValuePair("token", accessToken));
        // Unlike evaluateTeacher, this posts to lesson_comment. It sends callId under lesson_id
        // and roomId under cid, and has no connect_type field.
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
        // This reuses the EvaluateTeacher request class, so results arrive through the same
        // IEvaluateTeacherCallback as evaluateTeacher.
        NetRequest.EvaluateTeacher evaluateTeacher = new NetRequest.EvaluateTeacher(callback, parser, null);
        evaluateTeacher.setHttpUtils(HttpRequest.HttpMethod.POST, url, params, httpUtils);
        evaluateTeacher.request();
		
	}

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
                    // The nested type argument makes Gson build a list of CommentTeacher objects
                    // instead of a list of maps.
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
     * Several call ids go out together as one comma-separated call_id value rather than as
     * repeated fields.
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
        // Null or empty ids are skipped. A null or empty list leaves callIdsStr as "", so the
        // request still goes out with an empty call_id.
        if ((callIdList != null) && (callIdList.size() > 0)) {
			for (String callId : callIdList) {
				if ((callId != null)
						&& (callId.length() > 0)) {
					sb.append(callId).append(",");
				}
			}
			// Each kept id is followed by a comma, e.g. ["12", "", null, "7"] builds "12,7,".
			callIdsStr = sb.toString();
			// drop the trailing separator
			int index = callIdsStr.lastIndexOf(",");
			// For "12,7," lastIndexOf gives 4, and substring(0, 4) yields "12,7". If every entry
			// was skipped, the string is "" and the index is -1, so nothing is cut.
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
                // The log tag text differs from the method name, so search for "startLogin parse"
                // to find these lines in the log.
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

}
