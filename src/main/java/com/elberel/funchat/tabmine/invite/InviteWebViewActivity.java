package com.elberel.funchat.tabmine.invite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.log.AppLog;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.ShareControl;
import com.elberel.funchat.url.UrlCallback;
import com.elberel.funchat.url.UrlInterface;
import com.elberel.funchat.url.data.InviteShareInfo;
import com.third.loginshare.TencentHelper;
import com.third.loginshare.WeiboHelper;

public class InviteWebViewActivity extends TitleActivity implements
		OnClickListener {
	private static final String TAG = "InviteWebViewActivity";
	public static final String KEY_URL = "url";

	private String mTitle;

	private WebView webview;

	// 没有网络时显示的刷新提示
	private TextView noNetImg;

	/**
	 * Starting URL from the intent; it is null when the extra is absent, and loadData treats that
	 * the same as an empty string.
	 */
	private String mainUrl;

	/**
	 * Set by the latest successful share click and read by onActivityResult; null until a share
	 * link has been parsed.
	 */
	private ShareControl mShareControl;
	
	/**
	 * Builds the intent that starts this screen; init reads url back from KEY_URL.
	 */
	public static Intent createIntent(Context context, String url) {
		Intent intent = new Intent(context, InviteWebViewActivity.class);
		intent.putExtra(KEY_URL, url);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		init();
		findView();
		initWebView();
		loadData();
	}

	private void init() {
		mainUrl = getIntent().getStringExtra(KEY_URL);
		AppLog.d(TAG, "init,mainUrl:" + mainUrl);
	}

	private void findView() {
		setTitleBar();
		webview = (WebView) findViewById(R.id.webview);
		noNetImg = (TextView) findViewById(R.id.web_refresh_tv);
		noNetImg.setVisibility(View.GONE);
		noNetImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Retry: hide the notice, show the WebView again and reload its current page.
				noNetImg.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				webview.reload();
			}
		});
	}

	protected void setTitleBar() {
		mLeftIv.setImageResource(R.drawable.back_selector);
		mLeftIv.setOnClickListener(this);
		mRightBtn.setVisibility(View.GONE);
		mTitleTv.setText(mTitle);
	}

	private void loadData() {
		// An empty or missing URL never reaches the WebView; the retry notice is shown instead, as
		// after a load error.
		if (TextUtils.isEmpty(mainUrl)) {
			webview.setVisibility(View.GONE);
			noNetImg.setVisibility(View.VISIBLE);
		} else {
			webview.loadUrl(mainUrl);
		}
	}

	private void initWebView() {
		if (webview == null) {
			AppLog.e(TAG, "webview is null!");
			return;
		}
		WebSettings webSettings = webview.getSettings();
		if (webSettings == null) {
			AppLog.e(TAG, "webSettings is null!");
			return;
		}
		// JavaScript must be on for the javascript: URL that errorWebSet uses to blank the page.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		WebChromeClient client = getWebChromeClient();
		if (client != null) {
			webview.setWebChromeClient(client);
		}
		WebViewClient viewClient = getWebViewClient();
		if (viewClient != null) {
			webview.setWebViewClient(viewClient);
		}
	}

	private WebChromeClient getWebChromeClient() {
		WebChromeClient client = new WebChromeClientDemo();
		return client;
	}

	private WebViewClient getWebViewClient() {
		WebViewClient client = new WebViewClientDemo();
		return client;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_left_iv:
			goBack();
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of the back key is handled, so holding the key does not step
		// back through several pages; other keys get the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Steps back through the WebView's history while there is any, and closes the activity only
	 * from the first page.
	 */
	private void goBack() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}

	private class WebViewClientDemo extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			AppLog.d(TAG, "onReceivedError,errorCode:" + errorCode
					+ ",description:" + description);
			// Stops the failed load and clears the view before errorWebSet hides it and shows the
			// retry notice.
			view.stopLoading();
			view.clearView();
			errorWebSet(view);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns true for every URL, so the WebView never navigates by itself: share links go
			// to the parser and all other URLs are loaded into this same view instead of an
			// outside browser.
			AppLog.d(TAG, "shouldOverrideUrlLoading,url:" + url);
			if (needOnclickShareAction(url)) {
				UrlInterface.getInstance().parseShareOnclick(url,
						new UrlCallback.IShareOnclickParseCallback() {

							@Override
							public void onSuccess(InviteShareInfo info) {
								// Each successful parse replaces the previous ShareControl, so
								// onActivityResult follows the most recent share.
								mShareControl = new ShareControl(
										InviteWebViewActivity.this,
										info.share_pic, info.share_title,
										info.share_content, info.share_url);
								FunChatApplication.getInstance().umengEvent(
										"65");
								mShareControl.showShareDialog();
							}

							@Override
							public void onParseError() {

							}
						});
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		private boolean needOnclickShareAction(String url) {
			// nicetalk://onclick_share?
			Uri uri = Uri.parse(url);
			String protocol = uri.getScheme();
			String host = uri.getHost();
			AppLog.d(TAG, "needOnclickShareAction,protocol:" + protocol
					+ ",host:" + host);
			return (uri == null || TextUtils.isEmpty(protocol) || TextUtils
					.isEmpty(host)) ? false : "nicetalk".equals(protocol)
					&& "onclick_share".equals(host);
		}

		private void errorWebSet(WebView wv) {
			if (wv == null) {
				AppLog.e(TAG, "wv is null!");
				return;
			}
			AppLog.e(TAG, "errorWebSet..");
			// 加载错误的界面
			wv.loadUrl("javascript:document.body.innerHTML=\"" + "" + "\"");

			// Hides the blanked WebView and shows the retry notice, whose click listener undoes
			// this.
			wv.setVisibility(View.GONE);
			noNetImg.setVisibility(View.VISIBLE);
			wv.getSettings().setDefaultFontSize(10);
		}
	}

	private class WebChromeClientDemo extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Each loaded page's title replaces the title bar text, back navigation included.
			mTitleTv.setText(title);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results go by the type of the last share: types 4 and 5 go to TencentHelper, type 1 to
		// WeiboHelper, and any other type, or no share yet, is ignored.
		if (mShareControl != null) {
            switch (mShareControl.getCurrentShareType()) {
            case 4:
            case 5:
                TencentHelper.getInstance().onActivityResultData(requestCode, resultCode, intent);
                break;
            case 1:
                WeiboHelper.getInstance().handleWeiboResponse(intent);
                break;
            }
        }
	}

}
