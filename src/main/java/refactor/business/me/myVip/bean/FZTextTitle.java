/*
 * The section header item that the presenter adds before each section's privileges; it spans the
 * full grid row.
 */
package refactor.business.me.myVip.bean;

public class FZTextTitle {
    public String title;

    public FZTextTitle(String title) {
        this.title = title;
    }
}
