/*
 * Shows a WebView screen that loads either a URL or raw HTML taken from the launching Intent. Page
 * scripts drive native actions through an object injected under FZJSEXPORTOBJECT. Scripts pass a
 * JSON string to jsCallback, and its action code chooses between sending user details back into
 * the page, opening phone-binding, login or VIP screens, setting up or starting a share, or
 * closing. The share fields and mUrl start from Intent extras, but scripts can overwrite them
 * before share() builds its ShareControl. Subclasses can add a bottom view, load HTML later and
 * start Alipay or WeChat payments; a WeChat result arrives by broadcast to a receiver that is
 * unregistered when it fires or in onDestroy.
 */
package com.elberel.funchat.base.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import aptintent.lib.AptIntent;

import com.base.dialog.WaitDialog;
import com.base.utils.UIUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.ShareControl;
import com.elberel.funchat.login.BindPhoneActivity;
import com.elberel.funchat.login.LoginActivity;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.UserInfo;
import com.elberel.funchat.tabmine.settings.BindDetailActivity;
import com.elberel.funchat.tabmine.userinfo.data.UserDetailInfo;
import com.elberel.funchat.wxapi.WXPayEntryActivity;
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.third.pay.PayCommonResult;
import com.third.pay.RechargeInfo;
import com.third.pay.alipay.AlipayTool;
import com.third.pay.wxpay.WxpayTool;

import refactor.business.FZIntentCreator;
import refactor.thirdParty.FZLog;

/**
 * WebView页面基类，封装了webview的一些默认操作
 * */
public class WebViewActivity extends TitleActivity implements View.OnClickListener
{
	private static final String TAG = "WebViewActivity";

	/**
	 * Page scripts reach the JavaScriptJump object under this global name, e.g.
	 * fZJSExportObject.jsCallback(json).
	 */
	protected static final String FZJSEXPORTOBJECT = "fZJSExportObject";

	protected WebView mWebview;

	/**
	 * Loaded first when non-empty. It is also the link handed to ShareControl, and action 5 can
	 * replace it, which changes what gets shared but not the page shown.
	 */
	private String mUrl;
	/**
	 * Loaded only when mUrl is empty; loadData also replaces it.
	 */
	private String mData;
	/**
	 * When non-empty it fixes the title bar; when empty, WebChromeClientDemo shows the page's own
	 * title instead.
	 */
	private String mTitle;
	private String mShareTitle;
	private String mShareText;
	private String mShareIconUrl;
	private boolean mIsShowRightBtn;// 是否显示右侧分享按钮

	private SwipeRefreshLayout swipeRefreshLayout;// 下拉刷新

	/**
	 * Hook run when the user taps the refresh text on the fail page; initData installs a plain
	 * reload, and subclasses can assign their own because the field is protected.
	 */
	public interface IWebViewReLoad
	{
		void onReload();
	}

	protected IWebViewReLoad mWebViewReload;// 重新加载webview

	private TextView mRefreshPageTv;// 刷新页面
	/**
	 * Every parsed script callback sets this from its backRefresh field (1 sets it, anything else
	 * clears it), so the page reloads on the next resume, e.g. after returning from the login
	 * screen.
	 */
	private boolean backRefresh;

	// KEY
	public static final String KEY_URL = "url";
	/**
	 * No factory here sets KEY_DATA or KEY_TITLE; callers put those extras on the Intent
	 * themselves.
	 */
	public static final String KEY_DATA = "data";
	public static final String KEY_TITLE = "title";
	public static final String KEY_SHARE_TEXT = "share_text";
	public static final String KEY_SHARE_TITLE = "share_title";
	public static final String KEY_SHARE_ICONURL = "share_iconurl";
	public static final String KEY_RIGHT_BTN_VISIBLE = "right_btn_visible";

	public static Intent createIntent(Context __context, String __url)
	{
		Intent intent = new Intent(__context, WebViewActivity.class);
		intent.putExtra(KEY_URL, __url);
		return intent;
	}

	/**
	 * The share extras only matter when __isShowRightBtn is true; otherwise the share icon stays
	 * hidden until a script's action 5 shows it or shares directly.
	 */
	public static Intent createIntent(Context __context, String __url, boolean __isShowRightBtn,
			String __shareIconUrl, String __shareTitle, String __shareText)
	{
		Intent intent = new Intent(__context, WebViewActivity.class);
		intent.putExtra(KEY_URL, __url);
		intent.putExtra(KEY_SHARE_TITLE, __shareTitle);
		intent.putExtra(KEY_SHARE_TEXT, __shareText);
		intent.putExtra(KEY_SHARE_ICONURL, __shareIconUrl);
		intent.putExtra(KEY_RIGHT_BTN_VISIBLE, __isShowRightBtn);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		// Order matters: initView reads mTitle and mIsShowRightBtn set by initData, and initView
		// must run before initWebView starts loading, because onPageStarted touches
		// swipeRefreshLayout.
		initData();
		initView();
		initWebView();

	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// The flag is cleared before scheduling so that later resumes don't reload again; the
		// reload runs 800 ms after resume, posted on the WebView.
		if(backRefresh){
			backRefresh = false;
			if(mWebview != null){
				mWebview.postDelayed(new Runnable() {
					@Override
					public void run() {
						mWebview.reload();
					}
				}, 800);
			}
		}
	}
	@Override
	protected void onDestroy()
	{
		// The WeChat receiver is still registered if no result broadcast arrived; unregistering
		// here stops it from outliving the activity.
		if (mWxPayReceiver != null)
		{
			unregisterReceiver(mWxPayReceiver);
			mWxPayReceiver = null;
		}
		super.onDestroy();
	}
	private void initData()
	{
		mUrl = getIntent().getStringExtra(KEY_URL);
		mData = getIntent().getStringExtra(KEY_DATA);
		mTitle = getIntent().getStringExtra(KEY_TITLE);

		mIsShowRightBtn = getIntent().getBooleanExtra(KEY_RIGHT_BTN_VISIBLE, false);
		mShareTitle = getIntent().getStringExtra(KEY_SHARE_TITLE);
		mShareText = getIntent().getStringExtra(KEY_SHARE_TEXT);
		mShareIconUrl = getIntent().getStringExtra(KEY_SHARE_ICONURL);
		// Default reload hook. It checks mWebview because initData runs before initWebView assigns
		// it.
		mWebViewReload = new IWebViewReLoad() {
			@Override
			public void onReload() {
				if(mWebview != null){
					mWebview.reload();
				}
			}
		};
		
	}
	private void initView()
	{
		mTitleTv.setText(mTitle);
		mLeftIv.setImageResource(R.drawable.back_selector);
		mLeftIv.setOnClickListener(this);
		// The text button stays hidden; sharing uses the image button mRightIv instead.
		mRightBtn.setVisibility(View.GONE);

		if (mIsShowRightBtn)
		{
			mRightIv.setImageResource(R.drawable.share_btn_selector);
			mRightIv.setVisibility(View.VISIBLE);
			mRightIv.setOnClickListener(this);
		}

		mRefreshPageTv = (TextView) findViewById(R.id.web_refresh_tv);
		mRefreshPageTv.setVisibility(View.GONE);
		mRefreshPageTv.setOnClickListener(this);

		// setBottomLay and hideBottomLay rely on this assignment, so subclasses call them after
		// super.onCreate.
		mBottomLay = (FrameLayout) findViewById(R.id.bottom_layout);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
		swipeRefreshLayout.setColorSchemeResources(R.color.c1);
		// Pull-to-refresh reloads the page and hides the spinner after a fixed 500 ms, whether or
		// not loading has finished.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mWebview.reload();
                swipeRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(false);
					}
				},500);
			}
		});
	}
	/*设置分享按钮显示与否*/
	private void showShareBtn(boolean isShow){
		// Matches initView's share-icon setup, so a script's action 5 can show or hide the icon
		// after launch.
		if (isShow)
		{
			mRightIv.setImageResource(R.drawable.share_btn_selector);
			mRightIv.setVisibility(View.VISIBLE);
			mRightIv.setOnClickListener(this);
		}else{
			mRightIv.setVisibility(View.GONE);
		}
	}

	private FrameLayout mBottomLay;

	/**
	 * webView可以被包裹再其他布局中，增加webView的交互性
	 * */
	protected void setBottomLay(View bottomView)
	{
		// A null view is ignored. Each call adds another child, so repeated calls stack views in
		// the layout.
		if (bottomView != null)
		{
			mBottomLay.setVisibility(View.VISIBLE);
			mBottomLay.addView(bottomView);
		}
	}

	protected void hideBottomLay()
	{
		mBottomLay.setVisibility(View.GONE);
	}

	private void initWebView()
	{
		mWebview = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = mWebview.getSettings();
		// JavaScript must be on for the injected object and for the javascript: URLs used by
		// showFailPage and action 1.
		webSettings.setJavaScriptEnabled(true);// 支持使用js
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);// 显示缩放按钮

		mWebview.setWebViewClient(new WebViewClientDemo());// js
		mWebview.setWebChromeClient(new WebChromeClientDemo());// js

		// The activity and the WebView are passed in so callbacks can close the screen and call
		// back into the page.
		mWebview.addJavascriptInterface(new JavaScriptJump(this,mWebview), FZJSEXPORTOBJECT);// 注入js交互对象

		// 1.url加载网页
		if (!TextUtils.isEmpty(mUrl))
		{
			mWebview.loadUrl(mUrl);
		}
		// 2.data加载网页
		else if (!TextUtils.isEmpty(mData))
		{
			mWebview.getSettings().setDefaultTextEncodingName("UTF-8");
			mWebview.loadDataWithBaseURL(null, mData, "text/html", "UTF-8", null);
		}
	}

	/**
	 * Entry point for HTML that arrives after onCreate; it also updates mData.
	 */
	protected void loadData(String htmlData)
	{
		this.mData = htmlData;
		mWebview.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebview.loadDataWithBaseURL(null, mData, "text/html", "UTF-8", null);
	}

	/*失败页*/
	protected void showFailPage()
	{
		mRefreshPageTv.setVisibility(View.VISIBLE);
		mWebview.setVisibility(View.GONE);
		// Clears the page body by script so old content is gone when the refresh text makes the
		// WebView visible again.
		mWebview.loadUrl("javascript:document.body.innerHTML=\"\"");
	}

	/**
	 * Page scripts call these methods on a WebView background thread, not the UI thread, which is
	 * why view work below is posted with runOnUiThread.
	 */
	public class JavaScriptJump{
		private WebView webView;
		private Activity activity;

		public JavaScriptJump(Activity act,WebView webView){
			this.activity = act;
			this.webView = webView;
		}

		/**
		 * Closes the screen without calling onJsFinish, unlike action 7.
		 */
		@JavascriptInterface
		public void back(){
			activity.finish();
		}

		/*JS回调，根据action执行对应操作*/
		@JavascriptInterface
		public void jsCallback(final String text){
			FZLog.json(TAG,text);
			final FZJsAction jsAction = new Gson().fromJson(text, FZJsAction.class);
			if(jsAction != null){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// refresh 1 turns pull-to-refresh on; otherwise only action 0 turns it
						// off, and other actions leave it as it is.
						if(jsAction.refresh == 1){
							swipeRefreshLayout.setEnabled(true);
						}else{
							if(jsAction.action == 0){
								swipeRefreshLayout.setEnabled(false);
							}
						}
					}
				});
				// Written on the script thread and read in onResume on the UI thread.
				backRefresh = jsAction.backRefresh == 1;
				switch (jsAction.action){
					// Sends the user's details to the page's global nativeCallJs, passing the JSON
					// as one single-quoted string argument.
					case 1:
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The user's details go only to a page on the host this screen was opened with.
								if (!TextUtils.equals(Uri.parse(String.valueOf(webView.getUrl())).getHost(),
										Uri.parse(String.valueOf(activity.getIntent().getStringExtra(KEY_URL))).getHost())) {
									return;
								}
								webView.loadUrl("javascript:nativeCallJs('"+getUserInfo(text)+"')");
							}
						});
						break;
					// Users who already have a mobile number get the bind-detail screen; others
					// get phone binding with type 1. Unlike cases 1 and 5, this runs on the script
					// thread.
					case 2:
						if(!TextUtils.isEmpty(FunChatApplication.getInstance().getUserDb().getMobile())){
							startActivity(new Intent(activity,BindDetailActivity.class));
						}else{
							startActivity(new Intent(activity,BindPhoneActivity.class)
									.putExtra("type",1));
						}
						break;
					// mShareControl is cleared so the next share() rebuilds it from the new
					// fields. app_share 1 shows the icon, 0 shares at once, and any other value
					// hides the icon; a null url keeps the previous mUrl.
					case 5:
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mShareControl = null;
								if (jsAction.app_share == 1){ // 弹出列表式,设置为双分享 右上
									mShareIconUrl = jsAction.pic;
									mShareText = jsAction.desc;
									mShareTitle = jsAction.title;
									if(jsAction.url != null){
										mUrl = jsAction.url;
									}
									showShareBtn(true);
								}else if(jsAction.app_share == 0){ // 不弹出列表分享 直接分享
									showShareBtn(false);
									mShareIconUrl = jsAction.pic;
                                    mShareText = jsAction.desc;
                                    mShareTitle = jsAction.title;
                                    if(jsAction.url != null){
										mUrl = jsAction.url;
									}
                                    share();
								}else{ // 不加分享按钮
									showShareBtn(false);
								}
							}
						});
						break;
					case 10:
						activity.startActivity(AptIntent.create(FZIntentCreator.class).vipPayActivity(activity));
						break;
					case 6:
						activity.startActivity(new Intent(activity,LoginActivity.class));
						break;
					case 7:
						// Gives subclasses a hook before the screen closes.
						onJsFinish();
						activity.finish();
						break;
					default:
						break;
				}
			}
		}

		/**
		 * With no current user it serializes an empty UserInfo, so the page still receives a JSON
		 * object.
		 */
		private String getUserInfo(String data) {
			UserInfo userInfo = new UserInfo();
			UserDetailInfo user = FunChatApplication.getInstance().getUser_2();
			if (null != user) {
				userInfo.id = user.getUserId();
				userInfo.nickname = user.getDisplayName();
				userInfo.account = user.getAccountBalance();
				userInfo.avatar = user.getAvatar();
				userInfo.birthday = user.getBirthDate();
				userInfo.chat_time = user.getChatTotalTime();
				userInfo.city = user.getCity();
				userInfo.country = user.getCountry();
				userInfo.is_vip = user.is_vip;
				userInfo.vip_endtime = user.vip_endtime;
				userInfo.fill_rate = user.getCompleteRate();
				userInfo.invite_url = user.getInviteUrl();
				userInfo.mobile = user.getMobile();
				userInfo.newpk_ids = user.getNewPkIds();
				userInfo.sex = user.getSex();
				userInfo.sign = user.getSignature();
			}
			return new Gson().toJson(userInfo);
		}

	}

	/**
	 * Empty by default; only action 7 calls it, not back() or the back key.
	 */
	protected void onJsFinish(){}

	/**
	 * Reuses the cached ShareControl unless action 5 cleared it; the first call builds it from the
	 * current share fields and mUrl.
	 */
	private void share()
	{	
		if (mShareControl == null){
			mShareControl = new ShareControl(this, mShareIconUrl, mShareTitle, mShareText, mUrl);
		}
		mShareControl.showShareDialog();
	}

	@Override
	public void onClick(View v)
	{
		if (v == mLeftIv)
		{
			finish();
		}
		else if (v == mRightIv)
		{
			share();
		}else if(v == mRefreshPageTv){
			// Makes the WebView hidden by showFailPage visible again before reloading through the
			// hook.
			mRefreshPageTv.setVisibility(View.GONE);
			mWebview.setVisibility(View.VISIBLE);
			if (mWebViewReload!=null)
			{
				mWebViewReload.onReload();	
			}
		}
	}

	private ShareControl mShareControl;

	/**
	 * At most one WeChat pay receiver is registered at a time; requestPayInfo replaces any earlier
	 * one.
	 */
	private BroadcastReceiver mWxPayReceiver;

	private class WebViewClientDemo extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Web links load inside this WebView; any other scheme goes to Routers, and returning
			// true stops the WebView from handling the URL itself.
			if (url.startsWith("http") || url.startsWith("https")){
				view.loadUrl(url);
			}else{
				Routers.open(mCurrentActivity,url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// Any error reported through this callback switches to the fail page.
			showFailPage();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each page start turns pull-to-refresh off; the page must send refresh 1 through
			// jsCallback to turn it back on.
			swipeRefreshLayout.setEnabled(false);
		}
	}

	private class WebChromeClientDemo extends WebChromeClient
	{
		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);

			// Applies only when no title came with the Intent.
			if (TextUtils.isEmpty(mTitle))
			{
				mTitleTv.setText(title);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press (no repeats) is handled: it steps back through the page
		// history and closes the screen only when there is none left.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
		{
			if (mWebview.canGoBack())
			{
				mWebview.goBack();
			}
			else
			{
				finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 购买商品
	 * 
	 * @param __isAlipay 是否支付宝充值
	 */
	protected void requestPayInfo(final boolean __isAlipay, int __productId,String payCodeInfo)
	{
		// The server's RechargeInfo decides the branch through its isAlipay, not the argument.
		// Alipay status 1 sets RESULT_OK and closes. For WeChat, resultCode 0 means the payment
		// started and the result arrives later by broadcast; 1 shows an install prompt, and any
		// other code shows a failure toast.
		final WaitDialog waitDialog = WaitDialog.showProgressDialog(this, getString(R.string.MyPackageDealsActivity_connting));
		// The product id is sent as a string, e.g. 12 becomes "12".
		NetInterface.getInstance().requestPayInfo(__isAlipay, Prefs.getInstance().getAccessToken(), "", __productId + "",
				payCodeInfo,new NetCallback.IRechargeCallback()
				{

					@Override
					public void onRequestFail(int __errType)
					{
						waitDialog.dismiss();
						String err = NetErrorManage.getErrStr(__errType);
						FunChatApplication.getInstance().showToast(err);
					}

					@Override
					public void onResponseError(boolean __is_hot_error, int __err_code, String __err_msg)
					{
						waitDialog.dismiss();
						FunChatApplication.getInstance().showToast(__err_msg);
					}

					@Override
					public void onSuccess(RechargeInfo __info)
					{
						waitDialog.dismiss();

						if (__info.isAlipay)
						{
							AlipayTool.newInstance().pay(__info, WebViewActivity.this, new AlipayTool.PayResultListner() {

								@Override
								public void onResult(int __resultStatus, String __msg)
								{
									FunChatApplication.getInstance().showToast(__msg);
									if (1 == __resultStatus)
									{
										WebViewActivity.this.setResult(Activity.RESULT_OK);
										WebViewActivity.this.finish();
									}
								}
							});
						}
						else
						{
							WXPayEntryActivity.wx_app_id = __info.getWx_app_id();
							PayCommonResult result = WxpayTool.newInstance().pay(WebViewActivity.this, __info);
							if (result.resultCode == 0)
							{
								BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {

									@Override
									public void onReceive(Context context, Intent intent)
									{
										// A missing extra gives 100, which falls to the default
										// case: no toast, but the receiver is still unregistered.
										// 0 sets RESULT_OK and closes; -1 and -2 show the failure
										// toast.
										int wxResult = intent.getIntExtra("wx_pay_result", 100);
										switch (wxResult)
										{
											case 0:
												UIUtils.showToast(WebViewActivity.this, getResources().getString(R.string.paySuccess));
												WebViewActivity.this.setResult(Activity.RESULT_OK);
												finish();
												break;
											case -1:
											case -2:
												UIUtils.showToast(WebViewActivity.this, getResources().getString(R.string.payFail));
												break;
										default:
											break;
										}
										// One-shot receiver: it removes itself after the first
										// result.
										unregisterReceiver(this);
										mWxPayReceiver = null;
									}
								};
								// Drops the receiver from an earlier attempt so only the newest
								// payment listens.
								if (mWxPayReceiver != null)
								{
									unregisterReceiver(mWxPayReceiver);
								}
								mWxPayReceiver = wxPayReceiver;
								registerReceiver(wxPayReceiver, new IntentFilter("action_wx_pay_result"));
							}
							else if (result.resultCode == 1)
							{
								UIUtils.showToast(WebViewActivity.this, getResources().getString(R.string.ToastToInstallWeiXin));
							}
							else
							{
								UIUtils.showToast(WebViewActivity.this, getResources().getString(R.string.payPreferenceFail));
							}
						}
					}
				});
	}
}
