/*
 * Lesson page jump parameters, one public String per expected query parameter, with version and
 * src_type declared directly in this class, where reflection over declared fields finds them.
 */
package com.elberel.funchat.url.data;

/**
 * @Description: 课程页面转跳参数
 */
public class UrlLessonInfo {
    public String version;//版本
    public String src_type;//是由哪个手机类型点击分享的链接
    public String lesson_id;//"课程id",
    public String course_name;//"课程名字",
    public String course_name_en;//"课程英文名字"
    @Override
    public String toString() {
        return "UrlLessonInfo{" +
                "version='" + version + '\'' +
                ", src_type='" + src_type + '\'' +
                ", lesson_id='" + lesson_id + '\'' +
                ", course_name='" + course_name + '\'' +
                ", course_name_en='" + course_name_en + '\'' +
                '}';
    }
}
