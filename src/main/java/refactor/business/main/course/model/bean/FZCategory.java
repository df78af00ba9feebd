/*
 * Plain category bean with a string id and name.
 */
package refactor.business.main.course.model.bean;

import refactor.common.base.FZBean;

public class FZCategory implements FZBean {
    public String id;
    public String name;
}
