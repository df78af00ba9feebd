/*
 * Base for models that gives each instance the request API from the shared network manager when it
 * is constructed.
 */
package refactor.common.base;

import refactor.service.net.FZNetManager;
import refactor.service.net.FZRequestApi;

public class FZBaseModel {
    protected FZRequestApi mApi = FZNetManager.shareInstance().getApi();
}
