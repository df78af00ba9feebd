/*
 * Parameters for jumping to a school's course sign-up order page: sch_id and name, plus the common
 * version and src_type.
 */
package com.elberel.funchat.url.data;

/**
 * @Description: 机构(学校)课程报名下单转跳信息
 */
public class UrlCourseSchoolInfo extends CommonUrlInfo {
    public String sch_id; //"机构id
    public String name;//机构名字
    @Override
    public String toString() {
        return "UrlCourseSchoolInfo{" +
                "sch_id=" + sch_id +
                ", name='" + name + '\'' +
                "} " + super.toString();
    }
}
