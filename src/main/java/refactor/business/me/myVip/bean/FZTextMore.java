/*
 * An item holding a fixed text string; the fragment gives it view type 4 and the full row width.
 */
package refactor.business.me.myVip.bean;

public class FZTextMore {
    public String more = "期待更多配音会员特权...";
}
