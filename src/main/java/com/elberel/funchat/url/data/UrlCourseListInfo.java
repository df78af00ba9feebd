/*
 * Course-list jump parameters: the course_id from the link plus the version and src_type inherited
 * from CommonUrlInfo.
 */
package com.elberel.funchat.url.data;

/**
 * @Description: 课程列表转跳参数
 */
public class UrlCourseListInfo extends CommonUrlInfo {
    public String course_id;//"课程包id"
    @Override
    public String toString() {
        return "UrlCourseListInfo{" +
                "course_id='" + course_id + '\'' +
                "} " + super.toString();
    }
}
