/*
 * Drives the VIP purchase screen. It shows a loading state until the presenter delivers the price
 * list, balance and privileges, then lets the user pick a price row and a payment way, and calls
 * the presenter's pay with that choice. The chosen way lives in mPayWay as a contract code, where
 * a value of 10 or more means balance combined with Alipay or WeChat. Picking a row or a way
 * re-derives mPayWay from the presenter's balance check, updates the three check marks and
 * rewrites the pay button text. On success the stored user is marked VIP, an event is posted and
 * the activity finishes with RESULT_OK.
 */
package refactor.business.me.vipPay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.tabmine.userinfo.data.UserDetailInfo;
import com.zhl.commonadapter.BaseViewHolder;
import com.zhl.commonadapter.CommonRecyclerAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import refactor.business.event.FZEventVipPaySuccess;
import refactor.business.me.myVip.FZVipPrivilegeGridVH;
import refactor.business.me.myVip.bean.FZPrivilegeWrapper;
import refactor.common.base.FZBaseFragment;
import refactor.common.baseUi.FZEmptyView;
import refactor.common.baseUi.refreshView.FZIEmptyView;
import refactor.common.baseUi.widget.FZObservableScrollView;
import refactor.common.utils.FZScreenUtils;
import refactor.common.utils.FZSystemBarHelper;
import refactor.common.utils.FZTimeUtils;
import refactor.thirdParty.image.FZImageLoadHelper;

public class FZVipPayFragment extends FZBaseFragment<FZVipPayContract.Presenter> implements
        FZVipPayContract.View {
    /**
     * WeChat is selected at start, and it is the fallback when a balance payment for a newly
     * picked row can't be covered.
     */
    private static final int DEFAULT_PAY_WAY = FZVipPayContract.PAY_WAY_WECHAT;

    @BindView(R.id.img_head)
    ImageView mImgHead;
    @BindView(R.id.img_help)
    ImageView mImgHelp;
    @BindView(R.id.layout_cover)
    View mLayoutCover;
    @BindView(R.id.img_back)
    ImageView mImgBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.layout_title)
    View mLayoutTitle;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.rv_pay_price)
    RecyclerView mRvPayPrice;
    @BindView(R.id.img_check_balance)
    ImageView mImgCheckBalance;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.tv_my_balance)
    TextView mTvMyBalance;
    @BindView(R.id.layout_balance_pay)
    LinearLayout mLayoutBalancePay;
    @BindView(R.id.img_check_alipay)
    ImageView mImgCheckAlipay;
    @BindView(R.id.layout_alipay_pay)
    LinearLayout mLayoutAlipayPay;
    @BindView(R.id.img_check_wechat)
    ImageView mImgCheckWechat;
    @BindView(R.id.layout_wechat_pay)
    LinearLayout mLayoutWechatPay;
    @BindView(R.id.line_balance)
    View mLineBalance;
    @BindView(R.id.line_alipay)
    View mLineAlipay;
    @BindView(R.id.tv_agreement)
    TextView mTvAgreement;
    @BindView(R.id.scroll_view)
    FZObservableScrollView mScrollView;
    @BindView(R.id.tv_pay)
    TextView mTvPay;
    @BindView(R.id.tv_privilege_title)
    TextView mTvPrivilegeTitle;
    @BindView(R.id.view_privilege_split)
    View mViewPrivilegeSplit;
    @BindView(R.id.rv_vip_privilege)
    RecyclerView mRvVipPrivilege;
    @BindView(R.id.view_line)
    View mViewLine;

    private CommonRecyclerAdapter<FZVipPayPrice> mPriceAdapter;
    private AlertDialog mDlgBalance;
    /**
     * True while the title bar has its opaque color after scrolling past the status bar height; it
     * keeps the recoloring from running on every scroll event.
     */
    private boolean mIsShowTitle;
    /**
     * Current payment-way code from the contract; 10 or more means balance combined with an
     * external way.
     */
    private int mPayWay;
    /**
     * Amount of the selected price row, used for the balance check and the pay button text.
     */
    private float mSelectedPrice;
    /**
     * Position of the selected row in the price list; it is sent to pay as the index.
     */
    private int mIndex;
    private FZIEmptyView mEmptyView;
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fz_fragment_vip_pay, container, false);
        ButterKnife.bind(this, root);
        // On KitKat and later the activity draws under an immersive status bar, so the title bar
        // is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutTitle
                    .getLayoutParams();
            layoutParams.topMargin = FZSystemBarHelper.getStatusBarHeight(mActivity);
            mLayoutTitle.setLayoutParams(layoutParams);
        }
        mProgressDialog = new ProgressDialog(mActivity);
        // Built once; confirming calls pay with whatever mPayWay and mIndex hold when the button
        // is tapped, not when the dialog was built.
        mDlgBalance = new AlertDialog.Builder(mActivity)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.pay(mPayWay, mIndex);
                    }
                })
                .create();
        mEmptyView = new FZEmptyView(mActivity);
        mEmptyView.attach((ViewGroup) root);
        // Retry hides the content, shows loading and asks the presenter to load again through
        // subscribe.
        mEmptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScrollView.setVisibility(View.GONE);
                mEmptyView.showLoading();
                mPresenter.subscribe();
            }
        });

        // Pay stays disabled until showPriceList delivers data.
        mTvPay.setEnabled(false);
        mPriceAdapter = new CommonRecyclerAdapter<FZVipPayPrice>() {

            @Override
            public BaseViewHolder<FZVipPayPrice> createViewHolder(int type) {
                // Each row holder is given the presenter's current price count.
                return new FZVipPayPriceVH(mPresenter.getPriceCount());
            }
        };
        mRvPayPrice.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvPayPrice.setAdapter(mPriceAdapter);
        // Nested scrolling is off so the list moves with the outer scroll view instead of
        // scrolling on its own.
        mRvPayPrice.setNestedScrollingEnabled(false);

        mPriceAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Single selection: only the tapped row is marked selected, every other row is
                // cleared, then the whole list is redrawn.
                for (int i = 0; i < mPriceAdapter.getItemCount(); i++) {
                    mPriceAdapter.getItem(i).setSelected(i == position);
                }
                mPriceAdapter.notifyDataSetChanged();
                //设定价格、选定支付方式
                setSelectedPrice(mPriceAdapter.getItem(position), position);
            }
        });

        // Runs before any row can be picked, so mPayWay starts as WeChat.
        setDefaultPayWay();

        // The agreement text is expected to contain '《'; the colored span runs from its last
        // occurrence to the end of the text.
        int start = mTvAgreement.getText().toString().lastIndexOf("《");
        Spannable spannable = new SpannableString(mTvAgreement.getText());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.c1));
        spannable.setSpan(colorSpan, start, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAgreement.setText(spannable);

        ViewGroup.LayoutParams layoutParams = mLayoutCover.getLayoutParams();
        // The cover keeps a 75:29 width-to-height ratio with integer division, e.g. a 1080 px wide
        // screen gives 1080 * 29 / 75 = 417 px.
        layoutParams.height = FZScreenUtils.getScreenWidth(mActivity) * 29 / 75;
        mLayoutCover.setLayoutParams(layoutParams);

        mScrollView.setScrollViewListener(new FZObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(FZObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // At or past one status bar height the title bar turns opaque; scrolling back
                // above it makes it transparent again. mIsShowTitle makes each switch happen once
                // per crossing.
                if (y >= FZSystemBarHelper.getStatusBarHeight(mActivity)) {
                    if (!mIsShowTitle) {
                        mLayoutTitle.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.vip_color));
                        // Where a light status bar is not available, the status bar is tinted
                        // black instead of the VIP color.
                        if (!FZSystemBarHelper.isCanLightStatusBar()) {
                            FZSystemBarHelper.tintStatusBar(mActivity, Color.BLACK, 0);
                        } else {
                            FZSystemBarHelper.tintStatusBar(mActivity, ContextCompat.getColor(mActivity, R.color
                                    .vip_color), 0);
                        }
                        mIsShowTitle = true;
                    }
                } else if (mIsShowTitle) {
                    mLayoutTitle.setBackgroundColor(Color.TRANSPARENT);
                    FZSystemBarHelper.tintStatusBar(mActivity, Color.TRANSPARENT, 0);
                    mIsShowTitle = false;
                }
            }
        });
        // The header shows the application's current user: name, round avatar, and either a VIP
        // badge with the expiry time or a gray badge with a not-opened tip.
        UserDetailInfo user = FunChatApplication.getInstance().getUser_2();
        mTvName.setText(user.getDisplayName());
        FZImageLoadHelper.getImageLoader().loadCircleImage(mActivity, mImgHead, user.getAvatar());
        if (user.isVip()) {
            mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_icon_vip_big, 0);
            mTvTip.setText(getString(R.string.vip_end_time, FZTimeUtils.formatVipExpireTime(user.getVipEndTime())

            ));
        } else {
            mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_icon_vip_big_gray, 0);
            mTvTip.setText(R.string.not_yet_opened);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Content stays hidden behind the loading view until showPriceList or showError arrives.
        mScrollView.setVisibility(View.GONE);
        mEmptyView.showLoading();
    }

    /**
     * Only the WeChat mark is set here; the other two marks keep their current state.
     */
    private void setDefaultPayWay() {
        mPayWay = DEFAULT_PAY_WAY;
        mImgCheckWechat.setSelected(true);
    }

    /**
     * When disabled, the three pay rows are dimmed to 0.2 alpha, made untappable and all marks
     * cleared. When enabled, the balance row is tappable only while mTvBalance is enabled, which
     * showMyBalance turns off for a balance of zero or less. Only a single-way code sets a mark; a
     * combined code (10 or 30) matches no case and leaves the marks as they are.
     */
    private void setPayWayEnable(boolean enable) {
        mLayoutBalancePay.setAlpha(enable ? 1f : 0.2f);
        mLayoutAlipayPay.setAlpha(enable ? 1f : 0.2f);
        mLayoutWechatPay.setAlpha(enable ? 1f : 0.2f);
        mLayoutBalancePay.setEnabled(enable && mTvBalance.isEnabled());
        mLayoutAlipayPay.setEnabled(enable);
        mLayoutWechatPay.setEnabled(enable);
        if (enable) {
            switch (mPayWay){
                case FZVipPayContract.PAY_WAY_BALANCE:
                    mImgCheckBalance.setSelected(true);
                    break;
                case FZVipPayContract.PAY_WAY_ALIPAY:
                    mImgCheckAlipay.setSelected(true);
                    break;
                case FZVipPayContract.PAY_WAY_WECHAT:
                    mImgCheckWechat.setSelected(true);
                    break;
            }
        }
        else {
            mImgCheckWechat.setSelected(false);
            mImgCheckAlipay.setSelected(false);
            mImgCheckBalance.setSelected(false);
        }
    }

    /**
     * Records the row, then re-derives the pay way. If balance was involved, alone or combined, it
     * becomes balance only when the presenter says the balance covers the price, otherwise WeChat
     * alone. Example: balance 20, price 30, mPayWay 30 gives WeChat (3), and the button shows the
     * full 30.
     */
    private void setSelectedPrice(FZVipPayPrice price, int index) {
        mIndex = index;

        mSelectedPrice = price.amount;

        setPayWayEnable(true);

        if (mPayWay == FZVipPayContract.PAY_WAY_BALANCE || isGroupPay()) {
            if (mPresenter.isBalanceEnough(mSelectedPrice)) {
                mPayWay = FZVipPayContract.PAY_WAY_BALANCE;
            }
            else {
                mPayWay = DEFAULT_PAY_WAY;
            }
            mImgCheckWechat.setSelected(mPayWay == FZVipPayContract.PAY_WAY_WECHAT);
            mImgCheckBalance.setSelected(mPayWay == FZVipPayContract.PAY_WAY_BALANCE);
            mImgCheckAlipay.setSelected(mPayWay == FZVipPayContract.PAY_WAY_ALIPAY);
        }

        // A single code below 10: balance alone gets the fixed balance label, an external way
        // shows the full selected price.
        if (mPayWay < FZVipPayContract.PAY_WAY_BALANCE_ALIPAY) {
            if (mPayWay == FZVipPayContract.PAY_WAY_BALANCE) {
                mTvPay.setText(R.string.confirm_pay_balance);
            } else {
                mTvPay.setText(getString(R.string.confirm_pay_f, mSelectedPrice));
            }
        }
        else {
            mTvPay.setText(getString(R.string.confirm_pay_f, mSelectedPrice - mPresenter.getBalance()));
        }
    }

    @Override
    public void showPriceList(List<FZVipPayPrice> list) {
        // Enables pay, swaps loading for content and fills the list. The first row that arrives
        // already selected is applied; if none is, mIndex and mSelectedPrice keep their earlier
        // values, which start at 0.
        mTvPay.setEnabled(true);
        mEmptyView.showNothing();
        mScrollView.setVisibility(View.VISIBLE);
        mPriceAdapter.setDatas(list);
        for (FZVipPayPrice payPrice : list) {
            if (payPrice.isSelected()) {
                setSelectedPrice(payPrice, list.indexOf(payPrice));
                break;
            }
        }
        mTvPay.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVipPrivilege(List<FZPrivilegeWrapper.Privilege> list) {
        // The privilege grid, four per row, is shown only to users who are not VIP yet; for VIP
        // users its title and split line keep their layout state.
        if (!FunChatApplication.getInstance().getUser_2().isVip()) {
            mTvPrivilegeTitle.setVisibility(View.VISIBLE);
            mViewPrivilegeSplit.setVisibility(View.VISIBLE);

            CommonRecyclerAdapter<FZPrivilegeWrapper.Privilege> privilegeAdapter = new
                    CommonRecyclerAdapter<FZPrivilegeWrapper.Privilege>(list) {

                @Override
                public BaseViewHolder<FZPrivilegeWrapper.Privilege> createViewHolder(int type) {
                    return new FZVipPrivilegeGridVH();
                }
            };

            mRvVipPrivilege.setLayoutManager(new GridLayoutManager(mActivity, 4));
            mRvVipPrivilege.setAdapter(privilegeAdapter);
            mRvVipPrivilege.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void showMyBalance(float balance) {
        // A balance of zero or less disables the balance row and its labels and half-dims its
        // mark; mTvBalance's enabled state is later read by setPayWayEnable.
        if (balance <= 0) {
            mLayoutBalancePay.setEnabled(false);
            mTvBalance.setEnabled(false);
            mTvMyBalance.setEnabled(false);
            mImgCheckBalance.setAlpha(0.5f);
        }
        mTvMyBalance.setText(getString(R.string.float_yuan, balance));
    }

    @Override
    public void showError() {
        mEmptyView.showError();
        mTvPay.setVisibility(View.GONE);
    }

    /**
     * Only closes the progress dialog; the message is not shown to the user.
     */
    @Override
    public void showGetOrderFail(String message) {
        mProgressDialog.dismiss();
    }

    @Override
    public void showPaySuccess() {
        // Saves isVip = 1 in the stored user record, posts FZEventVipPaySuccess on the default
        // bus, then returns RESULT_OK to the caller and closes the screen.
        mProgressDialog.dismiss();

        UserInfoDb userInfoDb = FunChatApplication.getInstance().getUserDb();
        userInfoDb.isVip = 1;
        FunChatApplication.getInstance().saveUserDb(userInfoDb);

        EventBus.getDefault().post(new FZEventVipPaySuccess());
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    @Override
    public void showBalancePaySuccess() {
        // Shows a success toast first, then runs the same success path as any other payment.
        showToast(R.string.toast_pay_success);
        showPaySuccess();
    }

    @Override
    public void showBalancePayProgress() {
        // Only changes the dialog's message; showProgress is what displays the dialog.
        mProgressDialog.setMessage(getString(R.string.paying));
    }

    @Override
    public Activity getCurActivity() {
        return mActivity;
    }

    @Override
    public void showProgress() {
        // Message is set before show so the dialog opens with the order request text.
        mProgressDialog.setMessage(getString(R.string.request_order));
        mProgressDialog.show();
    }

    @OnClick({R.id.img_back, R.id.img_help, R.id.layout_balance_pay, R.id.layout_alipay_pay, R.id
            .layout_wechat_pay, R.id.tv_agreement, R.id.tv_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                mActivity.finish();
                break;
            case R.id.img_help:
                startActivity(WebViewActivity.createIntent(mActivity, FunChatApplication.getInstance()
                        .getHtmlUrl().vip_help_url));
                break;
            case R.id.layout_balance_pay:
                onPayWaySelected(FZVipPayContract.PAY_WAY_BALANCE);
                break;
            case R.id.layout_alipay_pay:
                onPayWaySelected(FZVipPayContract.PAY_WAY_ALIPAY);
                break;
            case R.id.layout_wechat_pay:
                onPayWaySelected(FZVipPayContract.PAY_WAY_WECHAT);
                break;
            case R.id.tv_agreement:
                startActivity(WebViewActivity.createIntent(mActivity, FunChatApplication.getInstance().getHtmlUrl
                        ().vip_agreement_url));
                break;
            case R.id.tv_pay:
                // Pays at once with the current way and row; the confirmation dialog is not used
                // on this path.
                mPresenter.pay(mPayWay, mIndex);
                break;
        }
    }

    /**
     * Turns a tap on a pay row into a new mPayWay and then redraws the marks and button. Example:
     * mPayWay 3, balance 20, price 30, tap balance: the balance is not enough, so mPayWay becomes
     * 30 (balance plus WeChat) and the button shows 30 - 20 = 10.
     */
    private void onPayWaySelected(int payWay) {
        // In a combined payment, tapping balance drops it (30 / 10 = 3, WeChat alone), and tapping
        // WeChat or Alipay keeps balance and swaps the external way.
        if (isGroupPay()) {
            if (payWay == FZVipPayContract.PAY_WAY_BALANCE) {
                mPayWay /= 10;
            } else if (payWay == FZVipPayContract.PAY_WAY_WECHAT){
                mPayWay = FZVipPayContract.PAY_WAY_BALANCE_WECHAT;
            } else if (payWay == FZVipPayContract.PAY_WAY_ALIPAY) {
                mPayWay = FZVipPayContract.PAY_WAY_BALANCE_ALIPAY;
            }
        }
        else {
            // Starting from balance alone: if the balance covers the price the tapped way replaces
            // it; if not, the tapped external way is combined with balance, e.g. tapping Alipay
            // gives 10.
            if (mPayWay == FZVipPayContract.PAY_WAY_BALANCE) {
                if (mPresenter.isBalanceEnough(mSelectedPrice)) {
                    if (payWay == FZVipPayContract.PAY_WAY_ALIPAY) {
                        mPayWay = FZVipPayContract.PAY_WAY_ALIPAY;
                    } else if (payWay == FZVipPayContract.PAY_WAY_WECHAT) {
                        mPayWay = FZVipPayContract.PAY_WAY_WECHAT;
                    } else {
                        mPayWay = FZVipPayContract.PAY_WAY_BALANCE;
                    }
                } else{
                    if (payWay == FZVipPayContract.PAY_WAY_ALIPAY) {
                        mPayWay = FZVipPayContract.PAY_WAY_BALANCE_ALIPAY;
                    } else if (payWay == FZVipPayContract.PAY_WAY_WECHAT){
                        mPayWay = FZVipPayContract.PAY_WAY_BALANCE_WECHAT;
                    } else {
                        mPayWay = FZVipPayContract.PAY_WAY_BALANCE;
                    }
                }
            } else {
                // Starting from an external way, tapping balance switches to balance alone when it
                // covers the price, otherwise combines balance with the current external way.
                if (payWay == FZVipPayContract.PAY_WAY_BALANCE) {
                    if (mPresenter.isBalanceEnough(mSelectedPrice)) {
                        mPayWay = FZVipPayContract.PAY_WAY_BALANCE;
                    } else {
                        if (mPayWay == FZVipPayContract.PAY_WAY_WECHAT) {
                            mPayWay = FZVipPayContract.PAY_WAY_BALANCE_WECHAT;
                        } else if (mPayWay == FZVipPayContract.PAY_WAY_ALIPAY){
                            mPayWay = FZVipPayContract.PAY_WAY_BALANCE_ALIPAY;
                        } else if (mPayWay == FZVipPayContract.PAY_WAY_BALANCE_ALIPAY) {
                            mPayWay = FZVipPayContract.PAY_WAY_ALIPAY;
                        } else if (mPayWay == FZVipPayContract.PAY_WAY_BALANCE_WECHAT) {
                            mPayWay = FZVipPayContract.PAY_WAY_WECHAT;
                        }
                    }
                } else {
                    // Tapping an external way while on an external way simply replaces it.
                    mPayWay = payWay;
                }
            }
        }
        // Combined: the balance mark is always on, the external mark is picked by the tens digit,
        // and the button shows price minus balance.
        if (isGroupPay()) {
            int realPayway = mPayWay / 10;
            mImgCheckBalance.setSelected(true);
            mImgCheckWechat.setSelected(realPayway == FZVipPayContract.PAY_WAY_WECHAT);
            mImgCheckAlipay.setSelected(realPayway == FZVipPayContract.PAY_WAY_ALIPAY);
            mTvPay.setText(getString(R.string.confirm_pay_f, mSelectedPrice - mPresenter.getBalance()));
        }
        else {
            // Single way: exactly one mark matches mPayWay, and the button shows either the
            // balance label or the full selected price.
            if (mPayWay == FZVipPayContract.PAY_WAY_BALANCE) {
                mTvPay.setText(R.string.confirm_pay_balance);
            } else {
                mTvPay.setText(getString(R.string.confirm_pay_f, mSelectedPrice));
            }
            mImgCheckWechat.setSelected(mPayWay == FZVipPayContract.PAY_WAY_WECHAT);
            mImgCheckBalance.setSelected(mPayWay == FZVipPayContract.PAY_WAY_BALANCE);
            mImgCheckAlipay.setSelected(mPayWay == FZVipPayContract.PAY_WAY_ALIPAY);
        }
    }

    /**
     * Codes 10 and 30 are combined payments; 0, 1 and 3 are single ways.
     */
    private boolean isGroupPay() {
        return mPayWay >= FZVipPayContract.PAY_WAY_BALANCE_ALIPAY;
    }
}
