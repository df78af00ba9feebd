/*
 * Models one section of the privilege response: a title, a type code that chooses how its
 * privileges are laid out, and the privileges themselves.
 */
package refactor.business.me.myVip.bean;

import java.io.Serializable;
import java.util.List;

import refactor.common.base.FZBean;

public class FZPrivilegeWrapper implements FZBean{
    /**
     * The presenter handles only these two type values and skips a section with any other type.
     */
    public static final int TYPE_VERTICAL = 1;
    public static final int TYPE_HORIZONTAL = 2;
    public String title;
    public int type;
    public List<Privilege> list;

    /**
     * Models one privilege entry; the holders here show only icon and desc.
     */
    public static class Privilege implements FZBean, Serializable{
        public String url;
        public String icon;
        public String desc;
        public String sub_title;
    }
}
