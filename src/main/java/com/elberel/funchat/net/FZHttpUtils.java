package com.elberel.funchat.net;

import com.lidroid.xutils.HttpUtils;

/**
 * The app's HTTP client: xUtils' HttpUtils with a connect timeout in milliseconds.
 */
public class FZHttpUtils extends HttpUtils {

    public FZHttpUtils() {
        super();
    }

    public FZHttpUtils(int connTimeout) {
        super(connTimeout);
    }
}
