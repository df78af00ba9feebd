/*
 * Generic envelope for every API reply, holding a status code, message text and a payload whose
 * type depends on the endpoint.
 */
package refactor.service.net;

import refactor.common.base.FZBean;

/**
 * Function: 网络请求封装使用的结构
 */
public class FZResponse<T> implements FZBean {
    /**
     * 0 -> success; 1 -> fail
     */
    public static final int STATUS_SUCCESS = 0, STATUS_FAIL = 1, STATUS_403 = 403, STATUS_OFFLINE = 404;
    public int status;
    public String msg;
    public T data;
}
