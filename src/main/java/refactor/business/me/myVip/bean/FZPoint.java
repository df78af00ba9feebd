/*
 * Holds one selected flag, a public field that starts false.
 */
package refactor.business.me.myVip.bean;

public class FZPoint {

    public boolean isSelected;
}
