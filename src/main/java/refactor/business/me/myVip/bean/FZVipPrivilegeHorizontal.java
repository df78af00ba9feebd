/*
 * Wraps one privilege so that the fragment shows it as a full-width row with the horizontal
 * holder.
 */
package refactor.business.me.myVip.bean;

public class FZVipPrivilegeHorizontal {
    public FZPrivilegeWrapper.Privilege privilege;

    public FZVipPrivilegeHorizontal(FZPrivilegeWrapper.Privilege privilege) {
        this.privilege = privilege;
    }
}
