// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): only the method enum
// that HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
