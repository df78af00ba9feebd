/*
 * Plain course section bean with a numeric id, a name and a picture string.
 */
package refactor.business.main.course.model.bean;

import refactor.common.base.FZBean;

public class FZCourseSection implements FZBean {
    public int id;
    public String name;
    public String pic;
}
