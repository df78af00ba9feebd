/*
 * Shows a paged list of package deals, either ones the user can buy or the user's past ones
 * depending on an intent extra, and lets the user pay for a deal. Pages of 20 rows are fetched
 * through NetInterface. Pull-to-refresh restarts at page 1, while load-more asks for mCurPage,
 * which advances only when the server echoes the expected page and size. Tapping a row opens a
 * detail web page for a result, and tapping a price opens a dialog that picks a payment channel,
 * requests order info and starts that payment. A successful payment reloads the list and sets res
 * to RESULT_OK, which is handed back when the user leaves by the back key or the title's left
 * icon.
 */
package com.elberel.funchat.tabmine.packageDeal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.base.utils.UIUtils;
import com.base.view.xlistview.XListView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.view.CustomDialogHelper;
import com.elberel.funchat.base.view.NoDataRefreshView;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.PackageDeal;
import com.elberel.funchat.wxapi.WXPayEntryActivity;
import com.third.pay.PayCommonResult;
import com.third.pay.RechargeInfo;
import com.third.pay.alipay.AlipayTool;
import com.third.pay.wxpay.WxpayTool;

import refactor.service.net.FZPageDate;

public class MorePackageDealsActivity extends TitleActivity implements View.OnClickListener, XListView.IXListViewListener {

    private static final String TAG = MorePackageDealsActivity.class.getSimpleName();

    private XListView mPackageListView;
    private NoDataRefreshView mNodataView;
    private PackageDealsAdapter mPackageDealsAdapter;

    /**
     * Next page to request, starting at 1. onRefresh resets it to 1, and it is incremented only
     * after a reply passes the page check in onSuccess.
     */
    private int mCurPage = 1;
    private static final int PER_PAGE_SIZE = 20;
    /**
     * Keeps onRefresh and onLoadMore from overlapping. Both set it, and stopRefreshOrLoad clears
     * it on every outcome of a request.
     */
    private boolean isReflashing;

    private CustomDialogHelper mPopDialog;

    /**
     * Request codes for the detail screen. Only REQUEST_CODE_GO_PAY with RESULT_OK causes a reload
     * in onActivityResult.
     */
    public static final int REQUEST_CODE_GO_PAY = 1000;
    public static final int REQUEST_CODE_GO_DETAIL = 1001;

    /**
     * Intent extra read in init. It holds MODE_HISTROY or MODE_NORMAL, and MODE_NORMAL is used
     * when the extra is absent.
     */
    public static final String KEY_MODE = "mode";
    public static final int MODE_HISTROY = 1;
    public static final int MODE_NORMAL = 2;

    private int mode;

    /**
     * Result returned to the caller on exit. It stays RESULT_CANCELED unless a payment in this
     * screen reports success.
     */
    private int res = RESULT_CANCELED;

    /**
     * At most one pending WeChat result receiver. It is replaced before each new registration and
     * unregistered when it fires or in onDestroy.
     */
    private BroadcastReceiver mWxPayReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_package_deals);

        // init comes first because setTitleBar branches on mode and setupView attaches the adapter
        // that init creates. The first fetch comes last because its callback uses the views that
        // setupView finds.
        init();

        setTitleBar();

        setupView();

        startRefreshData(true);
    }

    private void setTitleBar() {
        mLeftIv.setImageResource(R.drawable.back_selector);
        mLeftIv.setOnClickListener(this);
        if (mode == MODE_HISTROY) {
            mTitleTv.setText(R.string.histroy_packages_main_title);
        } else {
            mTitleTv.setText(R.string.more_packages_main_title);
        }
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(R.string.MorePadkageDealsActivity_menu_deals);
        mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightBtn.setTextColor(Color.WHITE);
        mRightBtn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Hands res to the caller so it learns whether a payment succeeded while this screen was
        // open.
        setResult(res);
        super.onBackPressed();
    }

    private void setupView() {
        mPackageListView = (XListView) findViewById(R.id.more_packages);
        mPackageListView.setAdapter(mPackageDealsAdapter);
        mPackageListView.setXListViewListener(this, 0);
        // Load-more stays off until onSuccess sees a full page.
        mPackageListView.setPullLoadEnable(false);
        mPackageListView.setPullRefreshEnable(true);
        // 刷新时间
        mPackageListView.setRefreshTime();

        mNodataView = (NoDataRefreshView) findViewById(R.id.no_data_refresh_view);
        mNodataView.setOnRefreshClickListener(new NoDataRefreshView.OnRefreshClickListener() {

            @Override
            public void onRefresh() {
                startRefreshData(true);
            }
        });

        mPackageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows, so the header count is subtracted and taps outside
                // the adapter's range are ignored. For example, with one header view, position 1
                // maps to deal 0.
                if (position - mPackageListView.getHeaderViewsCount() >= 0 && position - mPackageListView.getHeaderViewsCount() < mPackageDealsAdapter.getPackageDeals().size()) {
                    if (!NetworkUtils.isNetWorkConnected(true)) {
                        AppLog.d(TAG, "onItemClick,网络不给力");
                        return;
                    }

                    PackageDeal packageDeal = mPackageDealsAdapter.getPackageDeals().get(
                            position - mPackageListView.getHeaderViewsCount());

                    AppLog.d(TAG, "onItemClick,packageDeal:" + packageDeal);

                    if (packageDeal != null) {
                        // In normal mode the detail screen opens under REQUEST_CODE_GO_PAY, so an
                        // OK result reloads the list. History mode uses REQUEST_CODE_GO_DETAIL,
                        // whose result is ignored.
                        startActivityForResult(PackageDetailWebViewActivity.createIntent(MorePackageDealsActivity.this,
                                packageDeal.desc, packageDeal.title, packageDeal.pk_id, mode == MODE_NORMAL, packageDeal.price),
                                mode == MODE_NORMAL?REQUEST_CODE_GO_PAY:REQUEST_CODE_GO_DETAIL);
                    }
                }
            }
        });
    }

    /**
     * Ends both pull animations and clears the busy flag. Every completion path of a request
     * reaches this.
     */
    private void stopRefreshOrLoad() {
        isReflashing = false;
        mPackageListView.stopRefresh();
        mPackageListView.stopLoadMore();
    }

    private void handleFail(int errCode) {
        // Transport failure: the code is mapped to a message through NetErrorManage, then cleanup
        // shows the retry view only if no page has loaded yet.
        String showStr = NetErrorManage.getErrStr(errCode);
        AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
        FunChatApplication.getInstance().showToast(showStr);
        stopRefreshOrLoad();
        showNonNotice(true);
    }

    private void handleResponseError(String errorDesc) {
        // Server-side error: the given description is shown as is, followed by the same cleanup as
        // handleFail.
        AppLog.d(TAG, "onResponseError,errorDec:" + errorDesc);
        FunChatApplication.getInstance().showToast(errorDesc);
        stopRefreshOrLoad();
        showNonNotice(true);
    }

    /**
     * Fetches page mCurPage with the stored access token. If ifReflash is true the reply replaces
     * the adapter's rows, and if false it is appended. The mode picks the history endpoint or the
     * purchasable one.
     */
    private void startRefreshData(final boolean ifReflash) {
        AppLog.d(TAG, "startRefreshData..");

        // Offline: ends any pull state and shows the retry view, if nothing has loaded, without
        // sending a request.
        if (!NetworkUtils.isNetWorkConnected(true)) {
            AppLog.d(TAG, "onItemClick,网络不给力");
            cancelWaittingDialog();
            stopRefreshOrLoad();
            showNonNotice(true);
            return;
        }

        NetCallback.IGetMorePackagesCallback mCallback = new NetCallback.IGetMorePackagesCallback() {

            @Override
            public void onSuccess(FZPageDate<PackageDeal> packageDealInfo) {
                AppLog.d(TAG, "IGetMorePackagesCallback onSuccess..");
                // Marks data as loaded before any branch, so from now on showNonNotice(true) hides
                // the retry view instead of showing it.
                mNodataView.setDataHasLoaded(true);
                if (ifReflash) {
                    // Clearing before checking the payload means a refresh that returns nothing
                    // empties the list rather than keeping stale rows.
                    mPackageDealsAdapter.clear();
                }
                if (packageDealInfo == null || packageDealInfo.data == null || packageDealInfo.data.size() == 0) {

                    // Empty or missing data: only load-more tells the user there is nothing more,
                    // and either way paging stops. Because data was just marked loaded,
                    // showNonNotice(true) hides the retry view here.
                    if (!ifReflash) {
                        FunChatApplication.getInstance().showToast(getString(R.string.common_no_more));
                    }
                    mPackageListView.setPullLoadEnable(false);
                    stopRefreshOrLoad();
                    showNonNotice(true);
                    mPackageDealsAdapter.notifyDataSetChanged();


                    return;
                }

                //========正常情况下赋值,data不为null=========
                if (packageDealInfo.total != 0 && packageDealInfo.page == mCurPage && packageDealInfo.page_size == PER_PAGE_SIZE && packageDealInfo.pages != 0) {
                    // Only a reply that echoes the requested page and the 20-row size advances the
                    // page, so a mismatched reply is never appended. Example: mCurPage 1 with
                    // reply page 1, page_size 20, total 35 and pages 2 passes, and mCurPage
                    // becomes 2.
                    mCurPage++;

                    mPackageDealsAdapter.addPackageDealItems(packageDealInfo.data);

                    AppLog.d(TAG, "onSuccess,packageDealInfo:" + packageDealInfo.data);
                    AppLog.d(TAG, "onSuccess,packageDealInfo.size:" + packageDealInfo.data.size());
                    mPackageDealsAdapter.notifyDataSetChanged();

                    // 当有数据分页时候，才能进行加载
                    if (mCurPage > 1 && packageDealInfo.total >= PER_PAGE_SIZE) {
                        // Continuing the example: 20 rows on page 1 gives 20 % 20 == 0, so
                        // load-more turns on. Page 2 with 15 rows gives 15, so it turns off. When
                        // total is under 20 this block is skipped and load-more keeps its earlier
                        // state.
                        AppLog.d(TAG, "onSuccess,packageDealInfo.data.size():" + packageDealInfo.data.size());
                        if (packageDealInfo.data.size() % PER_PAGE_SIZE == 0) { //不是整页时不能加载更多
                            mPackageListView.setPullLoadEnable(true);
                        } else {
                            mPackageListView.setPullLoadEnable(false);
                        }
                    }
                    if (mPackageDealsAdapter.getPackageDeals() != null && mPackageDealsAdapter.getPackageDeals().size() > 0) {
                        if (ifReflash) {
                            // After a refresh, the list jumps back to its first row.
                            mPackageListView.setSelection(0);
                        }
                    }
                    stopRefreshOrLoad();
                } else {
                    //=====若获取数据并不能正常赋值,异常情况~======
                    AppLog.d(TAG, "onSuccess,param error.packageDealInfo:" + packageDealInfo);
                    // A rejected reply on the first page turns load-more off, while on later pages
                    // the earlier setting is kept. In both cases showNonNotice(false) shows the
                    // no-packages text and image.
                    if (mCurPage == 1) {
                        mPackageListView.setPullLoadEnable(false);
                    }
                    stopRefreshOrLoad();
                    showNonNotice(false);
                    mPackageDealsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponseError(boolean hasNetError, int code, String errorDesc) {
                handleResponseError(errorDesc);
            }

            @Override
            public void onRequestFail(int errCode) {
                handleFail(errCode);
            }
        };

        if (mode == MODE_HISTROY) {
            NetInterface.getInstance().getHistoryPackages(Prefs.getInstance().getAccessToken(), mCurPage, PER_PAGE_SIZE, mCallback);
        } else {
            NetInterface.getInstance().getMorePackages(Prefs.getInstance().getAccessToken(), mCurPage, PER_PAGE_SIZE, mCallback);
        }
    }

    private void showNonNotice(boolean ifNetError) {
        // If ifNetError is true, the retry view is shown only while no reply has succeeded and
        // hidden otherwise. If it is false, the view is always shown with the no-packages text and
        // image.
        if (ifNetError) {
            // 显示下拉刷新的noDatarefreshView
            if (!mNodataView.hasDataLoaded()) {
                mNodataView.setVisibility(View.VISIBLE);
            } else {

                mNodataView.setVisibility(View.GONE);
            }
        } else { // 显示暂无套系
            mNodataView.setVisibility(View.VISIBLE);
            mNodataView.setNoDataTvText(getString(R.string.MorePackageDealsActivity_have_not_more_menu));
            mNodataView.setNoDataImg(R.drawable.ic_network_response_no_data);
        }
    }

    private void init() {
        // Reads the mode from the launch intent and builds the adapter in the matching mode. A tap
        // on a deal's price opens the payment choice dialog for that deal's id and price.
        Intent intent = getIntent();
        if (intent != null) {
            mode = intent.getIntExtra(KEY_MODE, MODE_NORMAL);
        }

        mPackageDealsAdapter = new PackageDealsAdapter(this);
        if (mode == MODE_HISTROY) {
            mPackageDealsAdapter.setMode(PackageDealsAdapter.MODE.HISTORY);
        } else {
            mPackageDealsAdapter.setMode(PackageDealsAdapter.MODE.NORMAL);
        }
        mPackageDealsAdapter.setOnPriceClickListener(new PackageDealsAdapter.OnPriceClickListener() {

            @Override
            public void OnPriceClick(PackageDeal packageDeal) {
                if (packageDeal != null) {
                    showRePayDialog(packageDeal.pk_id, packageDeal.price);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The left icon returns res just as the back key does. The right button opens a help page
        // in the web view.
        if (v == mLeftIv) {
            setResult(res);
            finish();
        } else if (v == mRightBtn) {
            startActivity(WebViewActivity.createIntent(this, "https://api.example/user/help?type=3"));
        }
    }

    private void showRePayDialog(final int packageId, final String price) {
        // Builds a new dialog on each call and dismisses any earlier one still showing, so only
        // one is on screen. Either payment row dismisses the dialog, requests pay info for its
        // channel and logs an analytics event.
        if (mPopDialog != null && mPopDialog.isShowing()) {
            mPopDialog.dismiss();
            mPopDialog = null;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View repayPopDialogView = inflater.inflate(R.layout.trade_repay_pop_dialog_lay, null);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mPopDialog = new CustomDialogHelper(this, R.style.MyDialogStyle);
        mPopDialog.setContentView(repayPopDialogView, params);

        final LinearLayout alipayLl = (LinearLayout) repayPopDialogView.findViewById(R.id.recharge_alipay_ll);
        final LinearLayout wxpayLl = (LinearLayout) repayPopDialogView.findViewById(R.id.recharge_wxpay_ll);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopDialog.dismiss();

                if (alipayLl == v) {
                    // alipay
                    requestPayInfo(true, packageId, price);
                    FunChatApplication.getInstance().umengEvent("58");
                } else if (wxpayLl == v) {
                    // wxpay
                    requestPayInfo(false, packageId, price);
                    FunChatApplication.getInstance().umengEvent("59");
                }
            }
        };

        alipayLl.setOnClickListener(listener);
        wxpayLl.setOnClickListener(listener);

        if (mPopDialog.isShowing()) {
            mPopDialog.dismiss();
        } else {
            mPopDialog.show();
        }
    }

    private void requestPayInfo(boolean alipay, int packageId, String price) {
        // Shows a wait dialog and asks the server for order info for this package and price. Every
        // callback path dismisses the wait dialog first. The channel actually started is picked by
        // info.isAlipay from the reply, not by the alipay argument.
        final WaitDialog waitDia = WaitDialog.showProgressDialog(this, this.getString(R.string.MorePackageDealsActivity_connting));
        NetInterface
                .getInstance()
                .requestPayInfo(alipay, Prefs.getInstance().getAccessToken(), "", packageId + "", price,
                        new NetCallback.IRechargeCallback() {
                            @Override
                            public void onSuccess(RechargeInfo info) {
                                waitDia.dismiss();
                                if (info.isAlipay) {
                                    AlipayTool.newInstance().pay(info, MorePackageDealsActivity.this,
                                        new AlipayTool.PayResultListner() {

                                            @Override
                                            public void onResult(int resultStatus, String resultMemo) {
                                                FunChatApplication.getInstance().showToast(resultMemo);
                                                // Status 1 counts as success: the list reloads from
                                                // page 1 and RESULT_OK is reported on exit. Any
                                                // other status only shows the memo.
                                                if (1 == resultStatus) {
                                                    onRefresh(0);
                                                    res = RESULT_OK;
                                                }
                                            }
                                        });

                                } else {
									// The app id from the reply is stored in a static field of
									// WXPayEntryActivity before payment starts.
									WXPayEntryActivity.wx_app_id = info.getWx_app_id();

                                    PayCommonResult result = WxpayTool.newInstance()
                                            .pay(MorePackageDealsActivity.this,info);
                                    // resultCode 0 means the payment request was started, and the
                                    // outcome arrives later as a broadcast, so a receiver is
                                    // registered for it. A resultCode of 1 shows an install
                                    // prompt, and any other value shows a failure toast.
                                    if (result.resultCode == 0) {
                                        BroadcastReceiver receiver = new BroadcastReceiver() {
                                            @Override
                                            public void onReceive(Context context, Intent intent) {
                                                // A missing extra defaults to 100, which matches no
                                                // branch, so only the unregister below runs. A value
                                                // of 0 reloads the list and sets RESULT_OK, and -1
                                                // or -2 shows a failure toast.
                                                int resultCode = intent.getIntExtra("wx_pay_result", 100);
                                                if (resultCode == 0) {
                                                    UIUtils.showToast(
                                                            MorePackageDealsActivity.this,
                                                            MorePackageDealsActivity.this.getResources().getString(
                                                                    R.string.paySuccess));

                                                    onRefresh(0);
                                                    res = RESULT_OK;

                                                } else if (resultCode == -1 || resultCode == -2) {
                                                    UIUtils.showToast(
                                                            MorePackageDealsActivity.this,
                                                            MorePackageDealsActivity.this.getResources().getString(
                                                                    R.string.payFail));
                                                }
                                                // The receiver removes itself after one result, so a
                                                // later payment registers a fresh one.
                                                unregisterReceiver(this);
                                                mWxPayReceiver = null;
                                            }
                                        };
                                        // Any receiver left from an earlier payment is
                                        // unregistered before being replaced, keeping at most one
                                        // registered.
                                        if (mWxPayReceiver != null) {
                                            unregisterReceiver(mWxPayReceiver);
                                        }
                                        mWxPayReceiver = receiver;
                                        MorePackageDealsActivity.this.registerReceiver(receiver, new IntentFilter(
                                                "action_wx_pay_result"));
                                    } else if (result.resultCode == 1) {
                                        UIUtils.showToast(
                                                MorePackageDealsActivity.this,
                                                MorePackageDealsActivity.this.getResources().getString(
                                                        R.string.ToastToInstallWeiXin));
                                    } else {
                                        UIUtils.showToast(
                                                MorePackageDealsActivity.this,
                                                MorePackageDealsActivity.this.getResources().getString(
                                                        R.string.payPreferenceFail));
                                    }
                                }
                            }

                            @Override
                            public void onResponseError(boolean hasNetError, int code, String errorCode) {
                                waitDia.dismiss();
                                FunChatApplication.getInstance().showToast(errorCode);
                            }

                            @Override
                            public void onRequestFail(int errCode) {
                                waitDia.dismiss();
                                String showStr = NetErrorManage.getErrStr(errCode);
                                FunChatApplication.getInstance().showToast(showStr);
                            }
                        });
    }

    @Override
    public void onRefresh(int id) {
        // Called by pull-to-refresh and after a successful payment. It is skipped while
        // isReflashing is set; otherwise it restarts from page 1 and replaces the list.
        if (!NetworkUtils.isNetWorkConnected(false)) {
            stopRefreshOrLoad();
            showNonNotice(true);
            return;
        }
        if (isReflashing) {
            return;
        }

        AppLog.d(TAG, "onRefresh..");
        isReflashing = true;
        mPackageListView.setRefreshTime();
        mCurPage = 1;
        startRefreshData(true);
    }

    @Override
    public void onLoadMore(int id) {
        // Fetches page mCurPage and appends it, skipped while isReflashing is set.
        // startRefreshData does its own network check.
        if (isReflashing) {
            return;
        }

        AppLog.d(TAG, "onLoadMore..");
        isReflashing = true;
        startRefreshData(false);
    }


    @Override
    protected void onDestroy() {
        // A receiver still waiting for a WeChat result is dropped so it does not stay registered
        // with this destroyed activity.
        if (mWxPayReceiver != null) {
            unregisterReceiver(mWxPayReceiver);
            mWxPayReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results matter, and only the pay request code triggers a reload. Detail results
        // are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GO_PAY:
                onRefresh(0);
                break;
        }

    }
}
