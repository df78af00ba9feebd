/*
 * Shows the user's wallet: a header with the total and withdrawable amounts above a paged bill
 * list with sticky headers, plus entry points to recharge, withdraw and coupons. Amounts first
 * come from the local user-info database. Then onResume calls startReflashData, which fetches the
 * amounts and the first page of bills, writes the amounts back to the database and rebuilds the
 * adapter. Scrolling to the end calls loadMoreData for later pages. The flags mIsReflashing and
 * mIsLoading keep the two requests apart, and mLoadMoreSeq lets a refresh invalidate a pending
 * page request. Tapping an unpaid recharge bill reopens payment through a chooser dialog.
 */
package com.elberel.funchat.tabmine.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.base.utils.UIUtils;
import com.base.view.stickylistheaders.StickyListHeadersListView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.view.CustomDialogHelper;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.IUserInfoDbHelper;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.net.INetInterface;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.Bill;
import com.elberel.funchat.tabmine.CouponActivity;
import com.elberel.funchat.tabmine.account.data.AccountDetailInfo;
import com.elberel.funchat.tabmine.account.data.BillItem;
import com.elberel.funchat.wxapi.WXPayEntryActivity;
import com.third.pay.PayCommonResult;
import com.third.pay.RechargeInfo;
import com.third.pay.alipay.AlipayTool;
import com.third.pay.wxpay.WxpayTool;

import refactor.service.net.FZPageDate;

/**
 * 钱包详情(包含账单)
 */
public class AccountActivity extends TitleActivity implements
        AdapterView.OnItemClickListener, StickyListHeadersListView.LoadMoreListener {

    private static final String TAG = "AccountActivity";

    /**
     * Request code shared by the recharge screen and the bill detail screen; onActivityResult does
     * not branch on it.
     */
    private static final int REQ_CODE_RECHARGE = 0;

    /**
     * Read once in initDataFromLocal and sent with both the refresh request and the paging
     * request.
     */
    private String authToken;
    private int mUserId;
    private Prefs configurePreference;
    private AccountOnClickListener mAccountOnClickListener;
    /**
     * 头部布局
     */
    private LinearLayout mHeadLayout;
    /**
     * 钱包总金额
     */
    private TextView mTotalSumTextView;
    /**
     * 可提现金额总和
     */
    private TextView mAvailableCashTextView;
    /**
     * 充值按钮
     */
    private TextView mRechargeBtn;
    /**
     * 余额,提现
     */
    private TextView mCashBtn;
    /**
     * 使用优惠券
     */
    private TextView mCouponBtn;
    /**
     * 账单列表
     */
    private StickyListHeadersListView mCostListView;
    /**
     * Payment chooser dialog; showRePayDialog replaces it with a new instance on every call.
     */
    private CustomDialogHelper mPopDialog;

    /**
     * 没有账单图
     */
    private TextView mNoBillImg;
    /**
     * 无网络图片（显示）
     */
    private TextView mNoNetworkImg;

    private BillAdapter mAdapter;
    /**
     * 账单总金额
     */
    private String mTotalSum;
    /**
     * 账单可提现金额
     */
    private String mAvailableCash;
    /**
     * 当前账单的页码
     */
    private int mCurPage = 1;
    
    /**
     * Obtained in initDataFromLocal; the refresh success path writes the fetched amounts through
     * it.
     */
    private IUserInfoDbHelper mUserInfoDbHelper;
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * True while a first-page refresh is in flight. It blocks a second refresh and any page load
     * until a callback or the offline branch clears it.
     */
    private boolean mIsReflashing;
    private boolean mLoadedData;//防止init后未load data的情况
    private boolean mIsLoading;//加载更多数据中
    /**
     * Generation counter for page loads. Each page request captures the current value. A refresh
     * increments it, so callbacks of a superseded request see a different value and return without
     * touching state.
     */
    private int mLoadMoreSeq;
    /**
     * The single pay-result receiver still waiting, if any; kept so it can be replaced or
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mWxPayReceiver;

    /**
     * Cleared just before the bill detail screen opens, so returning from that screen skips one
     * reload; onResume sets it back to true after checking it.
     */
    private boolean needRefreshOnResume = true;
/**
 * Page size sent with both requests. A response with exactly this page size and more pages than
 * its page number enables further loading.
 */
private static final int PER_PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before setupView, because setupView shows the amounts loaded by
        // initDataFromLocal and attaches the listener created in init; setTitleBar also needs that
        // listener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        init();
        setTitleBar();
        setupView();
    }

    private void init() {
        initDataFromLocal();
        mAccountOnClickListener = new AccountOnClickListener();
    }

    /**
     * 初始化members
     */
    private void initDataFromLocal() {
        // If prefs are missing, mUserId stays 0 and authToken stays null, and the database lookup
        // below then asks for user 0.
        configurePreference = Prefs.getInstance();
        if (configurePreference != null) {
            mUserId = configurePreference.getUID();
            authToken = configurePreference.getAccessToken();
        }
        
        DataBaseHelperManager dataBaseHelperManager = DataBaseHelperManager.getInstance();
        if (dataBaseHelperManager != null) {
            mUserInfoDbHelper = dataBaseHelperManager.getUserInfoDbHelper();
            // Cached amounts from the last successful refresh, so the header has values before the
            // network answers. If no row exists they stay null and showAmount prints 0.00.
            UserInfoDb userInfoDb = mUserInfoDbHelper.getUserInfoDb(mUserId);
            if (userInfoDb != null) {
                mTotalSum = userInfoDb.getAccount();
                mAvailableCash = userInfoDb.getAvailableCash();
            }
        }
    }

    private void setTitleBar() {
        mLeftIv.setImageResource(R.drawable.back_selector);
        mLeftIv.setOnClickListener(mAccountOnClickListener);
        mRightBtn.setVisibility(View.GONE);
        mTitleTv.setText(R.string.account_main_title);
    }

    private void setupView() {
        // The adapter must exist before the first refresh callback, which is started by onResume
        // right after onCreate.
        mAdapter = new BillAdapter(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Pull-to-refresh takes the same path as onResume; a pull while a refresh is running is
        // dropped by the mIsReflashing guard.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startReflashData();
            }
        });
        mCostListView = (StickyListHeadersListView) findViewById(R.id.cost_list);
        // The header is added as the list's first row, so list positions are shifted by one for
        // bill rows (see onItemClick).
        mHeadLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.account_head_lay, null);
        mTotalSumTextView = (TextView) mHeadLayout
                .findViewById(R.id.all_account);
        mAvailableCashTextView = (TextView) mHeadLayout
                .findViewById(R.id.cash_value);
        // Shows the database values now; the refresh overwrites them later.
        showAmount(mTotalSumTextView, mTotalSum);
        showAmount(mAvailableCashTextView, mAvailableCash);
        mRechargeBtn = (TextView) mHeadLayout.findViewById(R.id.recharge);
        mRechargeBtn.setOnClickListener(mAccountOnClickListener);
        mCashBtn = (TextView) mHeadLayout.findViewById(R.id.cash_btn);
        mCashBtn.setOnClickListener(mAccountOnClickListener);
        mCouponBtn = (TextView) mHeadLayout.findViewById(R.id.use_coupon);
        mCouponBtn.setOnClickListener(mAccountOnClickListener);
        mNoBillImg = (TextView) findViewById(R.id.empty);
        mNoBillImg.setVisibility(View.GONE);
        mNoNetworkImg = (TextView) findViewById(R.id.no_net);
        mNoNetworkImg.setVisibility(View.GONE);
        mCostListView.addHeaderView(mHeadLayout);
        mCostListView.setOnItemClickListener(this);
        mCostListView.setLoadMoreLinster(this);
        mCostListView.setDrawingListUnderStickyHeader(true);
        mCostListView.setAreHeadersSticky(true);
        mCostListView.setAdapter(mAdapter);
        mCostListView.setStickyHeaderTopOffset(0);
        // Paging stays off until a first page reports that further pages exist.
        mCostListView.setPullLoadEnable(false);
    }

    /**
     * 点击账单处理：
     * 按账单类型和状态打开账单详情，或对状态为0的类型1账单弹出重新支付
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Position 0 is the header row, so one is subtracted to index the adapter; a null item
        // returns without action.
        final BillItem billItem = (BillItem) mAdapter.getItem(position - 1);
        if (billItem == null) {
            return;
        }
        int type = billItem.type;
        int state = billItem.state;
        // Call bills ignore taps. Failed awards, rejected or failed withdrawals and failed
        // recharges open the detail screen with the bill's state text and title. A recharge in
        // RECHARGE_STATE_NULL offers repayment. Every other type and state does nothing.
        if (type == Bill.TYPE_CALL) {
            // 该类型不处理点击
        } else if (type == Bill.TYPE_AWARD && state == Bill.AWARD_STATE_FAIL) {
            // Suppresses the reload that onResume would otherwise run when the detail screen
            // closes.
            needRefreshOnResume = false;
            gotoBillDetailActivity(billItem.state_str, billItem.title);
        } else if (type == Bill.TYPE_CASH && (state == Bill.CASH_STATE_APPROVE_FAIL || state == Bill.CASH_STATE_FAIL)) {
            needRefreshOnResume = false;
            gotoBillDetailActivity(billItem.state_str, billItem.title);
        } else if (type == Bill.TYPE_RECHARGE) {
            if (state == Bill.RECHARGE_STATE_FAIL) {
                needRefreshOnResume = false;
                gotoBillDetailActivity(billItem.state_str, billItem.title);
            } else if (state == Bill.RECHARGE_STATE_NULL){
                // 重新支付
                showRePayDialog(billItem);
            }
        }
    }
    
    /**
     * 显示重新支付dialog（支付宝或微信）
     * 
     * @param billItem 要重新支付的账单
     */
    private void showRePayDialog(final BillItem billItem) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View menuView = inflater.inflate(
                R.layout.trade_repay_pop_dialog_lay, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A fresh dialog is built on each call. Both options close it first, then request pay data
        // for the same bill: alipayBtn with isAli true, wxpayBtn with false.
        mPopDialog = new CustomDialogHelper(this, R.style.MyDialogStyle);
        mPopDialog.setContentView(menuView, layoutParams);
        final LinearLayout alipayBtn = (LinearLayout) menuView
                .findViewById(R.id.recharge_alipay_ll);
        final LinearLayout wxpayBtn = (LinearLayout) menuView
                .findViewById(R.id.recharge_wxpay_ll);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopDialog.dismiss();
                if (alipayBtn == v) {
                    // 支付宝
                    requestPayInfo(true, billItem);
                } else if (wxpayBtn == v) {
                    // 微信
                    requestPayInfo(false, billItem);
                }
            }
        };

        alipayBtn.setOnClickListener(clickListener);
        wxpayBtn.setOnClickListener(clickListener);

        if (mPopDialog.isShowing()) {
            mPopDialog.dismiss();
        } else {
            mPopDialog.show();
        }
    }
    
    /**
     * Asks the server for payment data for an existing bill id (tid) and shows a wait dialog that
     * each of the three callbacks dismisses. On success the response's isAlipay flag, not the
     * isAli argument, picks the payment route. A confirmed payment calls rechargeOk, which
     * restyles the bill row in place without reloading the list.
     */
    private void requestPayInfo(boolean isAli, final BillItem billItem) {
        if (null == billItem) {
            return;
        }
        final WaitDialog waitDialog = WaitDialog.showProgressDialog(this,
                getString(R.string.payRequesting));
        NetInterface
                .getInstance()
                .requestPayInfo(
                        isAli,
                        Prefs.getInstance().getAccessToken(),
                        billItem.tid,
                        "",
                        "",
                        new NetCallback.IRechargeCallback() {

                            @Override
                            public void onRequestFail(int errorCode) {
                                waitDialog.dismiss();
                                String showStr = NetErrorManage
                                        .getErrStr(errorCode);
                                UIUtils.showToast(AccountActivity.this, showStr);
                            }

                            @Override
                            public void onResponseError(boolean isSessionFailure, int errorCode,
                                    String errorMsg) {
                                waitDialog.dismiss();
                                UIUtils.showToast(AccountActivity.this, errorMsg);
                            }

                            @Override
                            public void onSuccess(RechargeInfo rechargeInfo) {
                                waitDialog.dismiss();
                                if(rechargeInfo.isAlipay){
                                    AlipayTool tool = AlipayTool.newInstance();                   
                                    // The pay tool reports back through the listener. Its message
                                    // is always toasted, and only resultCode 1 marks the bill as
                                    // paid.
                                    tool.pay(rechargeInfo, AccountActivity.this,
                                            new AlipayTool.PayResultListner() {
                                                @Override
                                                public void onResult(int resultCode, String message) {
                                                    UIUtils.showToast(AccountActivity.this, message);
                                                    // 更新界面
                                                    if(1 == resultCode){
                                                        rechargeOk(billItem);
                                                    }
                                                }
                                            });
                                } else {
                                    // 微信支付
                                    WXPayEntryActivity.wx_app_id = rechargeInfo.getWx_app_id();
                                    // The app id from the response is stored in a static field on
                                    // WXPayEntryActivity before the tool starts payment.
                                    WxpayTool tool = WxpayTool.newInstance();
                                    PayCommonResult payResult = tool.pay(AccountActivity.this, rechargeInfo);
                                    // For resultCode 0 the outcome is awaited as an
                                    // action_wx_pay_result broadcast. Code 1 shows the install
                                    // prompt, and any other code shows a failure toast.
                                    if (payResult.resultCode == 0) {
                                        BroadcastReceiver receiver = new BroadcastReceiver() {

                                            @Override
                                            public void onReceive(Context context,Intent intent) {
                                                // A broadcast without the extra reads as 100, which
                                                // matches neither branch: no toast appears, but the
                                                // receiver is still removed. 0 marks the bill paid,
                                                // while -1 and -2 show the failure text.
                                                final int wx_pay_result = intent.getIntExtra(
                                                        "wx_pay_result", 100);
                                                if (wx_pay_result == 0) {
                                                    UIUtils.showToast(
                                                            AccountActivity.this,
                                                            getString(R.string.paySuccess));
                                                    // 更新界面
                                                    rechargeOk(billItem);
                                                } else if (-1 == wx_pay_result
                                                        || -2 == wx_pay_result) {
                                                    UIUtils.showToast(
                                                            AccountActivity.this,
                                                            getString(R.string.payFail));
                                                }
                                                // Each receiver handles one broadcast and then
                                                // unregisters itself. The field is cleared only if
                                                // it still points at this receiver, so a newer
                                                // receiver stays tracked.
                                                unregisterReceiver(this);
                                                if (mWxPayReceiver == this) { mWxPayReceiver = null; }
                                            }
                                        };
                                        // At most one receiver is registered at a time; any
                                        // earlier one still waiting is unregistered before the new
                                        // one takes its place.
                                        if (mWxPayReceiver != null) { unregisterReceiver(mWxPayReceiver); }
                                        mWxPayReceiver = receiver;
                                        registerReceiver(
                                                receiver,
                                                new IntentFilter(
                                                        "action_wx_pay_result"));
                                    } else if (payResult.resultCode == 1) {
                                        UIUtils.showToast(
                                                AccountActivity.this,
                                                getResources()
                                                        .getString(
                                                                R.string.ToastToInstallWeiXin));
                                    } else {
                                        UIUtils.showToast(
                                                AccountActivity.this,
                                                getResources().getString(
                                                        R.string.payPreferenceFail));
                                    }
                                }
                            }
                        });
    }
    
    private void rechargeOk(BillItem billItem) {
    	// Finds the view in the list whose tag equals this bill item and gives it a fixed text
    	// color. If no such view is currently in the list, nothing changes.
    	TextView tv = (TextView) mCostListView.findViewWithTag(billItem);
    	if(tv != null){
    		tv.setTextColor(Color.parseColor("#888888"));
    	}
    }
    
    private void gotoBillDetailActivity(String state_str, String title){
        // Only the state text and title are passed; the detail screen receives no bill id.
        Intent intent = new Intent(this, BillDetailActivity.class);
        intent.putExtra("stateStr", state_str);
        intent.putExtra("title", title);
        startActivityForResult(intent, REQ_CODE_RECHARGE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first display, since onResume follows onCreate, so the first bill page
        // loads here and not in onCreate.
        if (needRefreshOnResume) {
            // 加载用户信息，及第一页账单
            startReflashData();
        }
        // Reset after the check, so only the single resume following a detail visit is skipped.
        needRefreshOnResume = true;
    }

    /**
     * 显示账单钱
     * 
     * @param textView
     * @param amountStr
     * @return void
     */
    private void showAmount(TextView textView, String amountStr) {
        // Example: null or an empty string shows the currency symbol followed by 0.00, and "12.50"
        // shows the symbol followed by 12.50. The string itself is not reformatted.
        if (amountStr != null && amountStr.length() > 0) {
            textView.setText(getString(R.string.rmb_symbol)+amountStr);
        } else {
            textView.setText(getString(R.string.rmb_symbol)+"0.00");
        }
    }

    private Toast mToast;

    /**
     * 弹Toast，先取消上一个
     * 
     * @param str
     *            显示内容
     * @return void
     */
    private void showToast(String str) {
        // Cancels the previous toast, so quick successive messages replace each other instead of
        // queuing.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 刷新数据（包括账单总金额等，第1页账单信息）
     * 
     * @return void
     */
    private void startReflashData() {
        // Only one refresh runs at a time. A second call returns at once and leaves the spinner to
        // the request already running.
        if (mIsReflashing) {
            AppLog.d(TAG, "startReflashData,busy reflashing,please just waitting..");
            return;
        }
        mIsReflashing = true;

        // A refresh wins over paging. Bumping mLoadMoreSeq makes the pending page callbacks return
        // early, so the footer is stopped here because they will no longer stop it.
        if (mIsLoading) {
            AppLog.d(TAG, "startReflashData,busy loading more,force cancel more,and continue reflash");
            mLoadMoreSeq++;
            mIsLoading = false;
            mCostListView.stopLoadMore();
        }

        // Offline before any successful load, the no-network view is shown; after one, the loaded
        // list stays and a toast appears. Both paths clear the refresh flag and spinner here,
        // because no callback will.
        if (!NetworkUtils.isNetWorkConnected(false)) {
            AppLog.d(TAG, "onItemClick,网络不给力");
            if (!mLoadedData) {
                ifShowNoneNotice(true, true);
            } else {
                showToast(FunChatApplication.getInstance().getString(R.string.common_net_unavailable));
            }
            mIsReflashing = false;
            refreshLayout.setRefreshing(false);
            return;
        }

        INetInterface netInterface = NetInterface.getInstance();
        if (netInterface != null) {
            // Always asks for page 1 with PER_PAGE_SIZE items; the response carries both the
            // amounts and that first page.
            netInterface.getAccountInfos(authToken, 1, PER_PAGE_SIZE, new NetCallback.IGetAccountInfosCallback() {
                @Override
                public void onSuccess(AccountDetailInfo accountDetailInfo) {
                    AppLog.d(TAG,"onSuccess,accountDetailInfo:" + accountDetailInfo);
                    // The list is emptied before the new page goes in, so a refresh never appends
                    // to old rows.
                    mAdapter.clear();
                    if (accountDetailInfo == null) {
                        // A null result is treated as zero balances, and these zeros are still
                        // written to the database.
                        mTotalSum = "0.00";
                        mAvailableCash = "0.00";
                    } else {
                        mTotalSum = accountDetailInfo.getTotalAmount();
                        mAvailableCash = accountDetailInfo.getPrize();
                    }
                    // Persisting lets the next opening of this screen show these amounts through
                    // initDataFromLocal before the network answers.
                    mUserInfoDbHelper.updateTotalAmount(mUserId, mTotalSum);
                    mUserInfoDbHelper.updateAvailableCash(mUserId, mAvailableCash);
                    showAmount(mAvailableCashTextView, mAvailableCash);
                    showAmount(mTotalSumTextView, mTotalSum);
                    // 账单
                    if(accountDetailInfo != null && accountDetailInfo.getFirstPageBills() != null 
                            && accountDetailInfo.getFirstPageBills().data != null 
                            && accountDetailInfo.getFirstPageBills().data.size() != 0
                            && accountDetailInfo.getFirstPageBills().page == 1
                            && accountDetailInfo.getFirstPageBills().page_size != 0){
                    	AppLog.d(TAG, "onSuccess,accountDetailInfo.getFirstPageBills().page_size:" + accountDetailInfo.getFirstPageBills().page_size);
                        // The first page counts only if it is non-empty, reports page 1 and has a
                        // non-zero page size. Example: page_size 20, pages 3, page 1 sets mCurPage
                        // to 2 and enables paging. With pages 1, or a page size other than 20,
                        // mCurPage stays 1 and paging is off.
                        if (accountDetailInfo.getFirstPageBills().page_size == PER_PAGE_SIZE
                                && accountDetailInfo.getFirstPageBills().pages > accountDetailInfo.getFirstPageBills().page) {
                            mCurPage = accountDetailInfo.getFirstPageBills().page + 1;
                            mCostListView.setPullLoadEnable(true);
                        } else {
                            mCurPage = 1;
                            mCostListView.setPullLoadEnable(false);
                        }
                        mAdapter.restoreBillItems(accountDetailInfo.getFirstPageBills().data);
                        // Scrolls back to the top, which is the header row.
                        mCostListView.setSelection(0);
                        ifShowNoneNotice(false, false);
                    }else{
                        // A missing, empty or non-first page shows the no-bill notice and turns
                        // paging off.
                        mCurPage = 1;
                        mCostListView.setPullLoadEnable(false);
                        ifShowNoneNotice(true, false);
                    }
                    mIsReflashing = false;
                    // Only this path sets mLoadedData. The failure paths leave it unchanged, so
                    // before the first success they fall back to the no-bill notice.
                    mLoadedData = true;
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onRequestFail(int errorCode) {
                    String showStr = NetErrorManage.getErrStr(errorCode);
                    AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                    showToast(showStr);
                    // A failed refresh also empties the list; the no-bill notice appears only if
                    // nothing had loaded before.
                    mAdapter.clear();
                    if (!mLoadedData) {
                        ifShowNoneNotice(true, false);
                    }
                    mIsReflashing = false;
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponseError(boolean isSessionFailure, int responseCode,
                        String errorStr) {
                    // Same handling as onRequestFail, but the toast uses the server's own message.
                    showToast(errorStr);
                    if (!mLoadedData) {
                        ifShowNoneNotice(true, false);
                    }
                    mAdapter.clear();
                    mIsReflashing = false;
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * 当数据为空或加载错误，显示相应的错误界面
     * 
     * @param isShow
     *            true则显示，具体显示无数据还是无网络，看isNetWorkErr
     * @param isNetWorkErr
     *            若isShow为true，当此标志为true，显示无网络详情；为false，显示无数据详情
     * @return void
     */
    private void ifShowNoneNotice(boolean isShow, boolean isNetWorkErr) {
        // At most one of the two notices is visible, and isShow false hides both.
        if (isShow) {
            if(isNetWorkErr){
                mNoBillImg.setVisibility(View.GONE);
                mNoNetworkImg.setVisibility(View.VISIBLE);
            }else{
                mNoBillImg.setVisibility(View.VISIBLE);
                mNoNetworkImg.setVisibility(View.GONE);
            }
        } else {
            mNoBillImg.setVisibility(View.GONE);
            mNoNetworkImg.setVisibility(View.GONE);
        }
    }

    /**
     * 充值
     * 
     * @return void
     */
    private void gotoRechargeActivity() {
        // The result returns through onActivityResult, which only calls super. The balance is
        // updated by the refresh that the following onResume runs.
        startActivityForResult(new Intent(this, RechargeActivity.class), REQ_CODE_RECHARGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 去可用优惠券界面
     * 
     * @return void
     */
    private void goToCouponActivity() {
        startActivity(new Intent(this, CouponActivity.class));
    }

    /**
     * 去提现界面
     * 
     * @return void
     */
    private void goToWithdrawActivity() {
        // Passes the withdrawable amount as the raw string last loaded. It is null if neither the
        // database nor the network supplied a value.
        Intent intent = new Intent(this, AlipayBindWithdrawActivity.class);
        // 可提现金额
        intent.putExtra("key_bonus_can_withdraw",
                mAvailableCash);
        startActivity(intent);
    }

    /**
     * Handles the title back icon and the three header buttons by view id. Each header action
     * records an app event with its own code before opening its screen.
     */
    private class AccountOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.base_left_iv: {
                finish();
            }
                break;
            case R.id.recharge: {
                // 充值
                FunChatApplication.getInstance()
                        .umengEvent("43");
                gotoRechargeActivity();
            }
                break;
            case R.id.cash_btn:
                // 余额提现
                FunChatApplication.getInstance()
                        .umengEvent("42");
                goToWithdrawActivity();
                break;
            case R.id.use_coupon: {
                // 查看可用优惠券
                FunChatApplication.getInstance()
                        .umengEvent("44");
                goToCouponActivity();
            }
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes a receiver still waiting for a pay result, so it does not stay registered after
        // the activity is gone.
        if (mWxPayReceiver != null) { unregisterReceiver(mWxPayReceiver); mWxPayReceiver = null; }
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {// 后续数据
        AppLog.d(TAG, "onLoadMore..");
        loadMoreData();
    }

    /**
     * 后续数据
     * 
     * @return void
     */
    private void loadMoreData() {
        // mCurPage 1 means the last response reported no further page. Without a first load there
        // is no page number to continue from.
        if (mCurPage == 1 || !mLoadedData) {
            AppLog.e(TAG, "loadMoreData,dosent load firstData.");
            mCostListView.stopLoadMore();
            return;
        }

        // A running refresh will replace the whole list, so a page loaded now would be thrown
        // away.
        if (mIsReflashing) {
            AppLog.e(TAG, "loadMoreData,busy reflashing,please just give up load more..");
            mCostListView.stopLoadMore();
            return;
        }

        if (mIsLoading) {
            AppLog.e(TAG, "loadMoreData,busy mIsLoading,please just waitting..");
            mCostListView.stopLoadMore();
            return;
        }

        // The flag is set before the network check. Every early return, every current callback
        // below and a refresh that supersedes the request clear it and call stopLoadMore, so the
        // list footer never stays busy.
        mIsLoading = true;
        if (!NetworkUtils.isNetWorkConnected(true)) {
            AppLog.d(TAG, "onItemClick,网络不给力,just notice.");
            mIsLoading = false;
            mCostListView.stopLoadMore();
            return;
        }

        INetInterface netInterface = NetInterface.getInstance();
        if (netInterface != null) {
            // Captures the generation. If a refresh starts before the response arrives, it
            // increments mLoadMoreSeq, and each callback then returns at its check.
            final int loadSeq = mLoadMoreSeq;
            netInterface.getBills(authToken, mCurPage, PER_PAGE_SIZE, new NetCallback.IGetBillsCallback() {
                @Override
                public void onSuccess(FZPageDate<BillItem> billItemPageDate) {
                    if (loadSeq != mLoadMoreSeq) { return; }
                    AppLog.d(TAG, "onSuccess,billItemPageDate:" + billItemPageDate);
                    if (billItemPageDate != null 
                            && billItemPageDate.data != null
                            && billItemPageDate.data.size() != 0) {
                        // Example: mCurPage 2 with a response of page 2 of 3 and page_size 20 sets
                        // mCurPage to 3 and keeps paging on. A response of page 3 of 3 turns
                        // paging off and leaves mCurPage at 3.
                        if (billItemPageDate.page_size == PER_PAGE_SIZE
                                && billItemPageDate.pages > billItemPageDate.page) {
                            mCurPage++;
                            mCostListView.setPullLoadEnable(true);
                        } else {
                            mCostListView.setPullLoadEnable(false);
                        }
                        // Appends to the rows already shown, unlike restoreBillItems in the
                        // refresh path.
                        mAdapter.addBillItems(billItemPageDate.data);
                    } else {
                        // An empty or missing page shows the no-more toast and disables paging.
                        AppLog.e(TAG, "onSuccess,billItemPageDate none");
                        showToast(getString(R.string.haveNotMore));
                        mCostListView.setPullLoadEnable(false);
                    }
                    mIsLoading = false;
                    mCostListView.stopLoadMore();
                }

                @Override
                public void onRequestFail(int errorCode) {
                    // The error text is built before the generation check, but a superseded
                    // request still shows no toast.
                    String showStr = NetErrorManage.getErrStr(errorCode);
                    AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                    if (loadSeq != mLoadMoreSeq) { return; }
                    showToast(showStr);
                    mIsLoading = false;
                    mCostListView.stopLoadMore();
                }

                @Override
                public void onResponseError(boolean isSessionFailure, int responseCode,
                        String errorStr) {
                    if (loadSeq != mLoadMoreSeq) { return; }
                    showToast(errorStr);
                    mIsLoading = false;
                    mCostListView.stopLoadMore();
                }
            });
        }
    }
}
