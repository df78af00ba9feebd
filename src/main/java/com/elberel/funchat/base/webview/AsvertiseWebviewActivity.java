package com.elberel.funchat.base.webview;

import android.content.Context;
import android.content.Intent;

/**
 * 启动广告的网页: 显示广告链接, 标题用广告的标题
 */
public class AsvertiseWebviewActivity extends WebViewActivity {

    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, AsvertiseWebviewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }
}
