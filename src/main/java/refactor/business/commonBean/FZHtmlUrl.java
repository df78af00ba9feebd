/*
 * Holds three page URL strings returned by the getHtmlUrls request.
 */
package refactor.business.commonBean;

public class FZHtmlUrl {
    public String target_url ;
    public String vip_agreement_url ;
    public String vip_help_url ;
}
