/*
 * Jump parameters for a teacher's share link: one public String per query parameter, covering the
 * teacher id, the lesson id, course and lesson names in two languages, and a download url.
 * Declaring version and src_type here, not through CommonUrlInfo, keeps all of them visible to
 * lookups of the class's own declared fields; toString lists every field for logging.
 */
package com.elberel.funchat.url.data;

/**
 * @Description: 老师分享的转跳参数
 */
public class UrlTeacherInfo {
    public String version;//版本
    public String src_type;//是由哪个手机类型点击分享的链接
    public String tch_id;//教师id,
    public String lesson_id;//"课程id",
    public String course_name;//"课程名字",
    public String course_name_en;//"课程英文名字",
    public String lesson_name;//"课时名",
    public String lesson_name_en;//"课时英文名",
    public String download_url;//"下载的url",

    @Override
    public String toString() {
        return "UrlTeacherInfo{" +
                "version='" + version + '\'' +
                ", src_type='" + src_type + '\'' +
                ", tch_id='" + tch_id + '\'' +
                ", lesson_id='" + lesson_id + '\'' +
                ", course_name='" + course_name + '\'' +
                ", course_name_en='" + course_name_en + '\'' +
                ", lesson_name='" + lesson_name + '\'' +
                ", lesson_name_en='" + lesson_name_en + '\'' +
                ", download_url='" + download_url + '\'' +
                '}';
    }
}
