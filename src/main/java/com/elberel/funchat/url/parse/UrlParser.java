/*
 * Parses an app deep link on a background thread and reports the result to a callback through the
 * application's handler. HeadParser splits the URL into protocol, host and action. A URL with a
 * different non-empty protocol fails with ERROR_NOT_NICETALKSTUDENTAPI; otherwise host plus action
 * select a data class that ParamParser fills from the query string. Every outcome is posted to the
 * handler, so callbacks run on that handler's thread and not on the parsing thread; nothing is
 * reported when the callback is null.
 */
package com.elberel.funchat.url.parse;

import android.text.TextUtils;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.url.UrlRes;
import com.elberel.funchat.url.data.CommonUrlInfo;
import com.elberel.funchat.url.data.UrlCourseListInfo;
import com.elberel.funchat.url.data.UrlCourseSchoolInfo;
import com.elberel.funchat.url.data.UrlLessonInfo;
import com.elberel.funchat.url.data.UrlOriginalInfo;
import com.elberel.funchat.url.data.UrlTeacherInfo;
import com.elberel.funchat.url.head.HeadParser;
import com.elberel.funchat.url.head.UrlHeadData;
import com.elberel.funchat.url.param.IParamParser;
import com.elberel.funchat.url.param.ParamParser;

/**
 * 富聊url解析入口
 */
public class UrlParser {
    private static final String TAG = "UrlParser";

    /**
     * An empty parsed protocol also passes the check, so a URL without this scheme still goes on
     * to action matching.
     */
    public static final String HEAD_PROTOCOL = "nicetalkstudentapi";//头部 url协议标识
    //中外教中心相关
    public static final String ACTION_FOREIGN_TEACHERINFO = "foreign/teacherInfo";
    //课程相关
    public static final String ACTION_COURSE_COURSELIST = "course/courselist";
    public static final String ACTION_COURSE_COURSESCHOOL = "course/courseSchool";
    public static final String ACTION_COURSE_COURSEINFO = "course/courseInfo";
    public static final String ACTION_ORIGINAL_COURSE_INFO = "course/lessonInfo";
    //消息相关
    public static final String ACTION_MESSAGE_FUNCHATTEAM = "message/funchatteam";
    //个人中心相关
    public static final String ACTION_CENTER_RECHARGEINFO = "mycenter/rechargeInfo";
    public static final String ACTION_CENTER_PACKAGEINFO = "mycenter/packageInfo";
    public static final String ACTION_CENTER_INVITEINFO = "mycenter/inviteInfo";
    public static final String ACTION_CENTER_FEEDBACKINFO = "mycenter/feedbackInfo";

    /**
     * 解析标准url
     *
     * @param url
     * @param urlParseCallback
     */
    public static synchronized void parse(final String url,
                                          final IUrlParseCallback urlParseCallback) {
        // synchronized covers only creating and starting this thread; the parsing runs outside the
        // lock, so overlapping calls can report in any order.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // A null result, isParseOk false or null data all lead to ERROR_DEFAULT in the
                // final else.
                final UrlRes<UrlHeadData> urlRes = new HeadParser().parse(url);
                if (urlRes != null
                        && urlRes.isParseOk
                        && urlRes.data != null) {

                    // The comparison with HEAD_PROTOCOL is case-sensitive.
                    if (!TextUtils.isEmpty(urlRes.data.protocol)
                            && !HEAD_PROTOCOL.equals(urlRes.data.protocol)
                            ) {
                        if (urlParseCallback != null) {
                            FunChatApplication.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    urlParseCallback.onFail(IUrlParseCallback.ERROR_NOT_NICETALKSTUDENTAPI,
                                            url);
                                }
                            });
                        }
                        return;
                    }

                    // Host and action are joined with no separator, and the result must equal one
                    // ACTION constant exactly, case included.
                    final String action = urlRes.data.host + urlRes.data.action;
                    UrlRes finalUrlDataRes = null;
                    IParamParser paramParser = new ParamParser();
                    if (ACTION_FOREIGN_TEACHERINFO.equals(action)) {//西外教中心相关
                        UrlTeacherInfo foreignTeacherCenterInfo = new UrlTeacherInfo();
                        finalUrlDataRes = paramParser.parse(url, foreignTeacherCenterInfo);
                    } else if (ACTION_COURSE_COURSELIST.equals(action)) {//课程相关
                        UrlCourseListInfo courseListInfo = new UrlCourseListInfo();
                        finalUrlDataRes = paramParser.parse(url, courseListInfo);
                    }

                    // Starts a second if-chain; because action equals at most one constant, at
                    // most one branch across both chains assigns finalUrlDataRes.
                    if (ACTION_COURSE_COURSESCHOOL.equals(action)) {
                        UrlCourseSchoolInfo courseSchoolInfo = new UrlCourseSchoolInfo();
                        finalUrlDataRes = paramParser.parse(url, courseSchoolInfo);
                    } else if (ACTION_COURSE_COURSEINFO.equals(action)) {
                        UrlLessonInfo lessonInfo = new UrlLessonInfo();
                        finalUrlDataRes = paramParser.parse(url, lessonInfo);
                    } else if (ACTION_ORIGINAL_COURSE_INFO.equals(action)) {
                        UrlOriginalInfo originalCourseInfo = new UrlOriginalInfo();
                        finalUrlDataRes = paramParser.parse(url, originalCourseInfo);
                    } else if (ACTION_MESSAGE_FUNCHATTEAM.equals(action)) {//消息相关
                        CommonUrlInfo urlInfo = new CommonUrlInfo();
                        finalUrlDataRes = paramParser.parse(url, urlInfo);
                    } else if (ACTION_CENTER_RECHARGEINFO.equals(action)) {//中心相关
                        CommonUrlInfo urlInfo = new CommonUrlInfo();
                        finalUrlDataRes = paramParser.parse(url, urlInfo);
                    } else if (ACTION_CENTER_PACKAGEINFO.equals(action)) {
                        CommonUrlInfo urlInfo = new CommonUrlInfo();
                        finalUrlDataRes = paramParser.parse(url, urlInfo);
                    } else if (ACTION_CENTER_INVITEINFO.equals(action)) {
                        CommonUrlInfo urlInfo = new CommonUrlInfo();
                        finalUrlDataRes = paramParser.parse(url, urlInfo);
                    } else if (ACTION_CENTER_FEEDBACKINFO.equals(action)) {
                        CommonUrlInfo urlInfo = new CommonUrlInfo();
                        finalUrlDataRes = paramParser.parse(url, urlInfo);
                    }

                    // finalUrlDataRes stays null for any action without a branch above.
                    // That reports ERROR_DEFAULT, the same as a
                    // failed parameter parse.
                    if (finalUrlDataRes != null && finalUrlDataRes.isParseOk) {
                        if (urlParseCallback != null) {
                            // Copied into a final local so the anonymous Runnable can capture it.
                            final UrlRes finalUrlDataRes1 = finalUrlDataRes;
                            FunChatApplication.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // data is handed over as Object, so the receiver must cast it
                                    // according to the action string.
                                    urlParseCallback.onSuccess(action, finalUrlDataRes1.data);
                                }
                            });
                        }

                    } else {
                        if (urlParseCallback != null) {
                            FunChatApplication.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    urlParseCallback.onFail(IUrlParseCallback.ERROR_DEFAULT, url);
                                }
                            });
                        }
                    }
                } else { // 整体url解析失败
                    if (urlParseCallback != null) {
                        FunChatApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                urlParseCallback.onFail(IUrlParseCallback.ERROR_DEFAULT, url);
                            }
                        });
                    }
                }


            }
        };

        // parse returns right after this; the callback runs later, once the thread has posted to
        // the handler.
        thread.start();

    }
}
