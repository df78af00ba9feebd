package refactor.service.net;

import java.util.Map;

/**
 * Function:  网络请求配置
 */

public interface FZINetConfig {
    /**
     * 是否自带参数。
     * <p>
     * 如果为 true，则需实现 getParams()接口方法
     **/
    boolean isAddCommonParams();

    /**
     * 是否自带通用请求头。
     * <p>
     * 如果为 true，则需实现 getHeaders()接口方法
     **/
    boolean isAddCommonHeaders();

    /**
     * The root against which request paths such as "user/bill" are resolved.
     */
    String getBaseUrl();

    /**
     * 通用的Header 会自带上。
     */
    Map<String, String> getHeaders();

    /**
     * 通用的参数会自带上, 如： token，uid
     */
    Map<String, String> getParams();
}
