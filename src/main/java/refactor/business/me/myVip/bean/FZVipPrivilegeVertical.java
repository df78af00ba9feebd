/*
 * Wraps one privilege so that the fragment shows it as a one-column tile with the vertical holder.
 */
package refactor.business.me.myVip.bean;

public class FZVipPrivilegeVertical{
    public FZPrivilegeWrapper.Privilege privilege;

    public FZVipPrivilegeVertical(FZPrivilegeWrapper.Privilege privilege) {
        this.privilege = privilege;
    }
}
