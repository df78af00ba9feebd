/*
 * Shows the user's bought and recommended package deals and their study time, and lets them pay
 * for a recommended package. On create, init builds the two adapters, setupView attaches them, and
 * a posted startRefreshData fetches a PackageDealInfo that showView renders. A price click on a
 * recommended item opens showRePayDialog, which calls requestPayInfo with the chosen channel.
 * Alipay answers through a listener, while WeChat answers through a broadcast receiver kept in
 * mWxPayReceiver. Every successful payment, and every RESULT_OK return under CODE_RECHARGE,
 * refreshes the page and broadcasts the REFRESH_COURSE action.
 */
package com.elberel.funchat.tabmine.packageDeal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.base.utils.UIUtils;
import com.base.view.linearListView.LinearListView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.utils.TextShowUtils;
import com.elberel.funchat.base.view.CustomDialogHelper;
import com.elberel.funchat.base.view.NoDataRefreshView;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.PackageDeal;
import com.elberel.funchat.net.data.PackageDealInfo;
import com.elberel.funchat.wxapi.WXPayEntryActivity;
import com.third.pay.PayCommonResult;
import com.third.pay.RechargeInfo;
import com.third.pay.alipay.AlipayTool;
import com.third.pay.wxpay.WxpayTool;

/**
 * 套餐界面
 * 
 */

public class MyPackageDealsActivity extends TitleActivity implements View.OnClickListener {
	private static final String TAG = MyPackageDealsActivity.class.getSimpleName();
	/**
	 * Request code whose RESULT_OK result makes onActivityResult reload the data. Results under
	 * CODE_DETAIL are ignored there, so returning from a bought package's detail page never
	 * reloads.
	 */
	static public int CODE_RECHARGE = 1;
	static public int CODE_DETAIL = 2;
	/**
	 * Intent extra key that init reads as a long, defaulting to 0 when it is absent.
	 */
	public static final String KEY_REMAIN_TIME = "dayRemainTime";
	/**
	 * Both adapters are created in init before setupView attaches them. The buy adapter is
	 * switched to ALREADY_BUY mode and the recommend adapter to RECOMMEND mode in showView.
	 */
	private PackageDealsAdapter mPackageBuyAdapter, mPackageRecommendAdapter;

	private TextView mRemainTimeTv, mLearnedTimeTv;
	private LinearListView mPackageBuyListView, mPackageRecommendListView;
	private TextView mPackageBuyTitleTv, mPackageRecommendTitleTv;
	private LinearLayout mBuyMoreBtn;// 购买更多套餐
	private TextView mBuyMoreText;// 购买更多套餐text
	private TextView mHistoryBtn;

	/**
	 * Comes from the KEY_REMAIN_TIME extra and is only used once, in setupView, to fill the time
	 * panel before network data arrives.
	 */
	private long dayRemainTime;

	private SwipeRefreshLayout refreshLayout;
	private NoDataRefreshView noDataRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The call order matters: init creates the adapters that setupView attaches, and setupView
		// creates refreshLayout, which the posted runnable uses.
		setContentView(R.layout.activity_package_deal);
		init();
		setTitleBar();
		setupView();
		// Posting defers the first load until refreshLayout's message queue runs it after onCreate
		// returns, so the spinner is turned on for an attached view.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				startRefreshData();
			}
		});
	}

	/**
	 * mLeftIv, mTitleTv and mRightBtn are inherited from TitleActivity. Both buttons route to
	 * onClick.
	 */
	private void setTitleBar() {
		mLeftIv.setImageResource(R.drawable.back_selector);
		mLeftIv.setOnClickListener(this);
		mTitleTv.setText(R.string.package_deal_main_title);
		mTitleTv.setText(R.string.package_deal_main_title);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.MyPackageDealsActivity_menuDeails);
		mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mRightBtn.setTextColor(Color.WHITE);
		mRightBtn.setOnClickListener(this);
	}

	private void setupView() {
		mRemainTimeTv = (TextView) findViewById(R.id.remain_time);
		mLearnedTimeTv = (TextView) findViewById(R.id.learned_time);

		mPackageBuyListView = (LinearListView) findViewById(R.id.package_buy_deals);
		mPackageBuyListView.setAdapter(mPackageBuyAdapter);
		mPackageRecommendListView = (LinearListView) findViewById(R.id.package_recommend_deals);
		mPackageRecommendListView.setAdapter(mPackageRecommendAdapter);
		mPackageBuyTitleTv = (TextView) findViewById(R.id.packages_buy_title);
		mPackageBuyTitleTv.setVisibility(View.GONE);
		mPackageRecommendTitleTv = (TextView) findViewById(R.id.packages_recommend_title);
		mPackageRecommendTitleTv.setVisibility(View.GONE);

		mBuyMoreBtn = (LinearLayout) findViewById(R.id.buy_more_btn);
		mBuyMoreBtn.setOnClickListener(this);
		mBuyMoreText = (TextView) findViewById(R.id.buy_more_text);
		mHistoryBtn = (TextView) findViewById(R.id.history_btn);
		mHistoryBtn.setOnClickListener(this);
		mHistoryBtn.setVisibility(View.GONE);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				startRefreshData();
			}
		});

		noDataRefreshView = (NoDataRefreshView) findViewById(R.id.no_data_refresh_view);
		noDataRefreshView.setBackgroundColor(Color.TRANSPARENT);
		noDataRefreshView.setOnRefreshClickListener(new NoDataRefreshView.OnRefreshClickListener() {
			@Override
			public void onRefresh() {
				refreshLayout.setRefreshing(true);
				startRefreshData();
			}
		});

		mNoPackageParent = findViewById(R.id.no_package_parent);
		mPackageTimeParent = findViewById(R.id.package_time_parent);
		mPackageBuyListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@Override
			public void onItemClick(LinearListView parent, View view, int position, long id) {
				// Checks the position against the adapter's current list, so a stale or
				// out-of-range index returns quietly instead of failing in get().
				if (position < 0 || position >= mPackageBuyAdapter.getPackageDeals().size()) {
					return;
				}
				if (!NetworkUtils.isNetWorkConnected(true)) {
					AppLog.d(TAG, "onItemClick,网络不给力");
					return;
				}
				PackageDeal packageDeal = mPackageBuyAdapter.getPackageDeals().get(position);
				AppLog.d(TAG, "onItemClick,packageDeal:" + packageDeal);
				// Bought packages open the detail page with the false flag and CODE_DETAIL, while
				// recommended ones use true and CODE_RECHARGE, so only the recommended flow
				// reloads on return.
				startActivityForResult(
						PackageDetailWebViewActivity.createIntent(MyPackageDealsActivity.this, packageDeal.desc, packageDeal.title, packageDeal.pk_id, false, packageDeal.price),
						CODE_DETAIL);
			}
		});
		mPackageRecommendListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@Override
			public void onItemClick(LinearListView parent, View view, int position, long id) {
				if (position < 0 || position >= mPackageRecommendAdapter.getPackageDeals().size()) {
					return;
				}
				if (!NetworkUtils.isNetWorkConnected(true)) {
					AppLog.d(TAG, "onItemClick,网络不给力");
					return;
				}
				PackageDeal packageDeal = mPackageRecommendAdapter.getPackageDeals().get(position);
				AppLog.d(TAG, "onItemClick,packageDeal:" + packageDeal);
				startActivityForResult(PackageDetailWebViewActivity.createIntent(MyPackageDealsActivity.this, packageDeal.desc, packageDeal.title, packageDeal.pk_id, true, packageDeal.price), CODE_RECHARGE);
			}
		});

		// dayRemainTime defaults to 0, so the time panel is shown unless the caller passed a
		// negative value. For example, an extra of 30 puts 30 into both the learned and remaining
		// views until showView replaces them.
		if (dayRemainTime >= 0) {
			isShowNoPackageView(false);
			setLearnAndRemainTime(dayRemainTime, dayRemainTime);
		} else {
			isShowNoPackageView(true);
		}

	}

	/**
	 * Payment-channel dialog. At most one is kept, and it is set to null once a channel is picked.
	 */
	private CustomDialogHelper mPopDialog;
	/**
	 * The WeChat result receiver that is currently registered, or null. Each new WeChat payment
	 * replaces it, and onDestroy unregisters it.
	 */
	private BroadcastReceiver mWxPayReceiver;

	/**
	 * Shows a wait dialog, asks the server for payment parameters for the package, and hands the
	 * returned RechargeInfo to the Alipay or WeChat tool. The wait dialog is dismissed on every
	 * callback.
	 */
	private void requestPayInfo(boolean isAlipay, int packageId, String price) {
		final WaitDialog waitDialog = WaitDialog.showProgressDialog(this, getString(R.string.MyPackageDealsActivity_connting));
		NetInterface.getInstance().requestPayInfo(isAlipay, Prefs.getInstance().getAccessToken(), "", packageId + "", price, new NetCallback.IRechargeCallback() {

			@Override
			public void onSuccess(RechargeInfo rechargeInfo) {
				waitDialog.dismiss();
				// The SDK is chosen by the flag in the server's reply, not by the isAlipay
				// argument that was sent.
				if (rechargeInfo.isAlipay) {
					AlipayTool.newInstance().pay(rechargeInfo, MyPackageDealsActivity.this, new AlipayTool.PayResultListner() {
						@Override
						public void onResult(int resultCode, String msg) {
							FunChatApplication.getInstance().showToast(msg);
							// Only result code 1 reloads the page and broadcasts. Every other code
							// just shows the tool's message.
							if (1 == resultCode) {
								refreshLayout.post(new Runnable() {
									@Override
									public void run() {
										refreshLayout.setRefreshing(true);
										startRefreshData();
										AppLog.d(TAG, "sendBroadcast 添加收费课程");
										sendBroadcast(new Intent("com.elberel.funchat.action.REFRESH_COURSE"));
									}
								});
							}
						}
					});
				} else {
					// The app id from the reply is stored before pay() is called.
					WXPayEntryActivity.wx_app_id = rechargeInfo.getWx_app_id();

					PayCommonResult result = WxpayTool.newInstance().pay(MyPackageDealsActivity.this, rechargeInfo);
					// Result 0 means the request was handed to WeChat, and the outcome arrives
					// later as an action_wx_pay_result broadcast. Result 1 asks the user to
					// install WeChat, and any other value shows a failure toast.
					if (result.resultCode == 0) {
						BroadcastReceiver br = new BroadcastReceiver() {

							@Override
							public void onReceive(Context context, Intent intent) {
								// A missing extra yields 100, which matches no branch, so no toast
								// is shown but the receiver is still unregistered.
								int wxCode = intent.getIntExtra("wx_pay_result", 100);
                                if (wxCode == 0) {
                                    UIUtils.showToast(MyPackageDealsActivity.this, MyPackageDealsActivity.this.getResources().getString(R.string.paySuccess));
                                    refreshLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshLayout.setRefreshing(true);
                                            startRefreshData();
                                            AppLog.d(TAG, "sendBroadcast 添加收费课程");
                                            sendBroadcast(new Intent("com.elberel.funchat.action.REFRESH_COURSE"));
                                        }
                                    });
                                }else if(-1==wxCode||-2==wxCode){
                                    UIUtils.showToast(MyPackageDealsActivity.this, MyPackageDealsActivity.this.getResources().getString(R.string.payFail));
                                }
								// The receiver removes itself after its first result, so each
								// payment gets one callback. It clears the field only if it is
								// still the current receiver, so a newer registration is not lost.
								unregisterReceiver(this);
								if (mWxPayReceiver == this) {
									mWxPayReceiver = null;
								}
							}
						};
						IntentFilter intentFilter = new IntentFilter("action_wx_pay_result");
						// Unregisters any earlier pending receiver first, so at most one WeChat
						// receiver is registered at a time.
						if (mWxPayReceiver != null) {
							unregisterReceiver(mWxPayReceiver);
						}
						mWxPayReceiver = br;
						registerReceiver(br, intentFilter);

					} else if (result.resultCode == 1) {
						UIUtils.showToast(MyPackageDealsActivity.this, MyPackageDealsActivity.this.getResources().getString(R.string.ToastToInstallWeiXin));
					} else {
						UIUtils.showToast(MyPackageDealsActivity.this, MyPackageDealsActivity.this.getResources().getString(R.string.payPreferenceFail));
					}
				}
			}

			@Override
			public void onResponseError(boolean isError, int i, String desc) {
				waitDialog.dismiss();
				FunChatApplication.getInstance().showToast(desc);
			}

			@Override
			public void onRequestFail(int i) {
				waitDialog.dismiss();
				String toast = NetErrorManage.getErrStr(i);
				FunChatApplication.getInstance().showToast(toast);
			}
		});
	}

	/**
	 * Closes any open channel dialog, then inflates a new one. Tapping either channel dismisses it
	 * before requestPayInfo starts, which keeps the payment dialog and the wait dialog from
	 * showing together.
	 */
	private void showRePayDialog(final int packageId, final String price) {
		AppLog.d(TAG, "showRePayDialog,packageId:" + packageId);
		if (mPopDialog != null) {
			if (mPopDialog.isShowing()) {
				mPopDialog.dismiss();
			}
		}
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popupView = inflater.inflate(R.layout.trade_repay_pop_dialog_lay, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopDialog = new CustomDialogHelper(MyPackageDealsActivity.this, R.style.MyDialogStyle);
		mPopDialog.setContentView(popupView, params);
		final LinearLayout alipayBtn = (LinearLayout) popupView.findViewById(R.id.recharge_alipay_ll);
		final LinearLayout wxpayBtn = (LinearLayout) popupView.findViewById(R.id.recharge_wxpay_ll);
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopDialog.dismiss();
				mPopDialog = null;
				if (alipayBtn == v) {
					requestPayInfo(true, packageId, price);
				} else if (wxpayBtn == v) {
					requestPayInfo(false, packageId, price);
				}

			}
		};
		alipayBtn.setOnClickListener(l);
		wxpayBtn.setOnClickListener(l);
		if (mPopDialog.isShowing()) {
			mPopDialog.dismiss();
		} else {
			mPopDialog.show();
		}
	}

	/**
	 * Loads the package data for the current access token. Every path turns the spinner off.
	 * Failures go through showNonNotice, and success goes through showView.
	 */
	private void startRefreshData() {
		if (!NetworkUtils.isNetWorkConnected(true)) {
			AppLog.d(TAG, "onItemClick,网络不给力");
			refreshLayout.setRefreshing(false);
			showNonNotice(true);
			return;
		}
		NetInterface.getInstance().getPackageDeals(Prefs.getInstance().getAccessToken(), new NetCallback.IGetPackagesCallback() {
			@Override
			public void onSuccess(PackageDealInfo packageDealInfo) {
				showView(packageDealInfo);
				refreshLayout.setRefreshing(false);
				// Marking data as loaded makes later failures hide the retry view and keep the
				// shown content, instead of replacing it.
				noDataRefreshView.setDataHasLoaded(true);
			}

			@Override
			public void onResponseError(boolean isError, int i, String desc) {
				UIUtils.showToast(MyPackageDealsActivity.this, desc);
				refreshLayout.setRefreshing(false);

				showNonNotice(true);
			}

			@Override
			public void onRequestFail(int i) {
				String toast = NetErrorManage.getErrStr(i);
				UIUtils.showToast(MyPackageDealsActivity.this, toast);
				refreshLayout.setRefreshing(false);

				showNonNotice(true);
			}
		});
	}

	/**
	 * The retry view appears only while nothing has loaded yet. In that case the buy-more button
	 * and its text are disabled until a successful showView enables them again.
	 */
	private void showNonNotice(boolean isShow) {
		if (isShow) {
			if (!noDataRefreshView.hasDataLoaded()) {
				noDataRefreshView.setVisibility(View.VISIBLE);

				mBuyMoreBtn.setEnabled(false);
				mBuyMoreText.setEnabled(false);

			} else {
				noDataRefreshView.setVisibility(View.GONE);
			}
		} else {
			noDataRefreshView.setVisibility(View.GONE);
		}

	}

	/**
	 * Shown when the user has no package. isShowNoPackageView toggles it against
	 * mPackageTimeParent, so exactly one of the two is visible.
	 */
	private View mNoPackageParent;// 无套餐界面
	private View mPackageTimeParent;// 套餐时间界面

	/**
	 * A null reply is treated as an empty PackageDealInfo. is_buy == 1 shows the time panel, with
	 * already_study as learned time and total_all as remaining time, and loads bought_pk; any
	 * other value shows the no-package panel.
	 */
	private void showView(PackageDealInfo packageDealInfo) {
		mBuyMoreBtn.setEnabled(true);
		mBuyMoreText.setEnabled(true);

		AppLog.d(TAG, "showView,packageDealInfo:" + packageDealInfo);
		if (packageDealInfo == null)
			packageDealInfo = new PackageDealInfo();
		if (packageDealInfo.is_buy == 1) {
			isShowNoPackageView(false);
			setLearnAndRemainTime(packageDealInfo.already_study, packageDealInfo.total_all);
			mPackageBuyAdapter.setMode(PackageDealsAdapter.MODE.ALREADY_BUY);
			mPackageBuyAdapter.restorePackageDealItems(packageDealInfo.bought_pk);
			if (packageDealInfo.bought_pk != null && packageDealInfo.bought_pk.size() > 0) {
				mPackageBuyTitleTv.setVisibility(View.VISIBLE);
				mPackageBuyListView.setClickable(true);
			} else {
				mPackageBuyTitleTv.setVisibility(View.GONE);
			}
		} else {
			isShowNoPackageView(true);
		}
		// Each section title is shown only when its list is non-empty.
		if (packageDealInfo.recomd_pk != null && packageDealInfo.recomd_pk.size() > 0) {
			mPackageRecommendTitleTv.setVisibility(View.VISIBLE);
			mPackageRecommendListView.setClickable(true);
			mPackageRecommendAdapter.setMode(PackageDealsAdapter.MODE.RECOMMEND);
			mPackageRecommendAdapter.restorePackageDealItems(packageDealInfo.recomd_pk);
		} else {
			mPackageRecommendTitleTv.setVisibility(View.GONE);
		}
		// The history button is shown only when is_history is 1.
		if (packageDealInfo.is_history == 1) {
			mHistoryBtn.setVisibility(View.VISIBLE);
		} else {
			mHistoryBtn.setVisibility(View.GONE);
		}
		// Both adapters are notified at the end, so one pass redraws whichever lists were changed
		// above.
		mPackageBuyAdapter.notifyDataSetChanged();
		mPackageRecommendAdapter.notifyDataSetChanged();
	}

	/**
	 * A null intent leaves dayRemainTime at 0.
	 */
	private void init() {
		Intent intent = getIntent();
		if (intent != null) {
			dayRemainTime = intent.getLongExtra(KEY_REMAIN_TIME, 0);
		}
		mPackageBuyAdapter = new PackageDealsAdapter(this);

		mPackageRecommendAdapter = new PackageDealsAdapter(this);
		// Only the recommend adapter gets a price listener. It passes pk_id and price to the repay
		// dialog and ignores a null deal.
		mPackageRecommendAdapter.setOnPriceClickListener(new PackageDealsAdapter.OnPriceClickListener() {
			@Override
			public void OnPriceClick(PackageDeal packageDeal) {
				if (packageDeal != null) {
					showRePayDialog(packageDeal.pk_id, packageDeal.price);
				}
			}
		});
	}

	/**
	 * Each number is turned into its text form plus the minute unit, and the number part is passed
	 * to difColorText with size 40 and white. For example, 120 becomes the number "120" followed
	 * by the unit string, with "120" given as the part to style.
	 */
	private void setLearnAndRemainTime(long learnedTime, long remainTime) {
		String t = learnedTime + getString(R.string.MyPackageDealsActivity_minue);
		TextShowUtils.difColorText(t, learnedTime + "", 40, mLearnedTimeTv, "#ffffff");
		t = remainTime + getString(R.string.MyPackageDealsActivity_minue);
		TextShowUtils.difColorText(t, remainTime + "", 40, mRemainTimeTv, "#ffffff");
	}

	/**
	 * true shows the no-package view and hides the time panel, and false does the reverse.
	 */
	private void isShowNoPackageView(boolean isShow) {
		if (isShow) {
			mNoPackageParent.setVisibility(View.VISIBLE);
			mPackageTimeParent.setVisibility(View.GONE);
		} else {
			mNoPackageParent.setVisibility(View.GONE);
			mPackageTimeParent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 启动购买更多套餐页面
	 */
	private void goToMorePackagesActivity() {
		Intent intent = new Intent(this, MorePackageDealsActivity.class);
		// Mode 2 opens the buy-more list and mode 1 opens history. This one is started for a
		// result under CODE_RECHARGE, so a RESULT_OK return reloads the page.
		intent.putExtra("mode", 2);
		startActivityForResult(intent, CODE_RECHARGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result under CODE_RECHARGE reloads and broadcasts. The work is posted
		// so the spinner is set from the view's queue, as in onCreate.
		if (requestCode == CODE_RECHARGE && resultCode == Activity.RESULT_OK) {
			refreshLayout.post(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(true);
					startRefreshData();
					AppLog.d(TAG, "sendBroadcast 添加收费课程");
					sendBroadcast(new Intent("com.elberel.funchat.action.REFRESH_COURSE"));
				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Removes a WeChat receiver whose result never arrived before the activity closes.
		if (mWxPayReceiver != null) {
			unregisterReceiver(mWxPayReceiver);
			mWxPayReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 启动历史套餐页面
	 */
	private void goToHistoryActivity() {
		// Started without a result, so returning from history never reloads.
		Intent intent = new Intent(this, MorePackageDealsActivity.class);
		intent.putExtra("mode", 1);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view by identity against the title and page buttons. Each branch
		// except back records a fixed event id first.
		if (v == mLeftIv) {
			finish();
		} else if (v == mBuyMoreBtn) {
			FunChatApplication.getInstance().umengEvent("57");
			goToMorePackagesActivity();
		} else if (v == mHistoryBtn) {
			FunChatApplication.getInstance().umengEvent("56");
			goToHistoryActivity();
		} else if (v == mRightBtn) {
			FunChatApplication.getInstance().umengEvent("55");
			// The right title button opens the help page in WebViewActivity.
			Intent intent = WebViewActivity.createIntent(this, "https://help.example/user/help?type=3");
			startActivity(intent);
		}
	}
}
