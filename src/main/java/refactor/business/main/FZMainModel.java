/*
 * Exposes the page URL request of the inherited mApi as an rx Observable.
 */
package refactor.business.main;

import refactor.business.commonBean.FZHtmlUrl;
import refactor.common.base.FZBaseModel;
import refactor.service.net.FZResponse;

import rx.Observable;

public class FZMainModel extends FZBaseModel {
    public Observable<FZResponse<FZHtmlUrl>> getHtmlUrls() {
       return mApi.getHtmlUrls();
    }
}
