/*
 * Shows a package's detail page inside the base WebViewActivity and, when the launching intent
 * asks for it, adds a bottom buy button. createIntent packs the url, title, package id, price and
 * button flag into the intent. onCreate reads them back and builds the button. A tap on the
 * button, routed through onClick, opens a dialog with two payment rows, each of which calls
 * requestPayInfo with the same package id and price.
 */
package com.elberel.funchat.tabmine.packageDeal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.log.AppLog;
import com.elberel.funchat.R;
import com.elberel.funchat.base.view.CustomDialogHelper;
import com.elberel.funchat.base.webview.WebViewActivity;

public class PackageDetailWebViewActivity extends WebViewActivity {
    private static final String TAG = "PackageDetailWebViewActivity";

    /**
     * These extra keys are shared by createIntent and onCreate, so the names used on both sides
     * must match.
     */
    public static final String KEY_PACKAGE_ID = "package_id";
    public static final String KEY_PRICE = "price";
    public static final String KEY_SHOW_BOTTOM_VIEW = "show_bottom_view";

    private boolean mIsShowBottomView;
    /**
     * Defaults to 0 when the intent carries no package id.
     */
    private int mPackageId;
    /**
     * Holds the open payment dialog, so a second open can dismiss it first. It is set to null once
     * a payment row is chosen.
     */
    private CustomDialogHelper mPopDialog;
    private String mPrice;
    private View mBottomBtn;
    private TextView mBottomText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //套餐id
        mPackageId = getIntent().getIntExtra(KEY_PACKAGE_ID,0);
        //套餐价格
        mPrice = getIntent().getStringExtra(KEY_PRICE);
        //是否显示套餐购买按钮
        mIsShowBottomView = getIntent().getBooleanExtra(KEY_SHOW_BOTTOM_VIEW,false);
        //显示底部套餐购买按钮布局
        initBottomLay();
        //套餐不能手动缩放
        mWebview.getSettings().setBuiltInZoomControls(false);
    }
//跳转
    public static Intent createIntent(Context context ,String url , String title ,
                                      int packageId , boolean showBottomView ,String price) {
        Intent settingIntent = new Intent(context, PackageDetailWebViewActivity.class);
        // The url and title go under the plain keys "data" and "title", which this class never
        // reads itself. Only the package extras use the constants above.
        settingIntent.putExtra("data", url);
        settingIntent.putExtra("title", title);
        settingIntent.putExtra(KEY_PACKAGE_ID,packageId);
        settingIntent.putExtra(KEY_SHOW_BOTTOM_VIEW,showBottomView);
        settingIntent.putExtra(KEY_PRICE,price);
        return settingIntent;
    }
//购买套餐窗口
    private void showPayDialog(final int packageId, final String price) {
        AppLog.d(TAG, "showRePayDialog,packageId:" + packageId);
        // Any dialog still showing is dismissed before the field is replaced, so this method
        // leaves at most one on screen.
        if (mPopDialog != null && mPopDialog.isShowing()) {
            mPopDialog.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.trade_repay_pop_dialog_lay, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height of the content.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(-1, -2);
        mPopDialog = new CustomDialogHelper(this, R.style.MyDialogStyle);

        mPopDialog.setContentView(view, layout);
        final LinearLayout ll_alipay = (LinearLayout) view.findViewById(R.id.recharge_alipay_ll);
        final LinearLayout ll_wxPay = (LinearLayout) view.findViewById(R.id.recharge_wxpay_ll);
        //设置监听
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request is made. The true flag goes with the
                // recharge_alipay_ll row and false with recharge_wxpay_ll.
                mPopDialog.dismiss();
                mPopDialog = null;
                if (ll_alipay == view) {
                    requestPayInfo(true, packageId, price);
                } else if (ll_wxPay == view) {
                    requestPayInfo(false, packageId, price);
                }
            }
        };
        ll_alipay.setOnClickListener(listener);
        ll_wxPay.setOnClickListener(listener);
        if (mPopDialog.isShowing()) {
            mPopDialog.dismiss();
        } else {
            mPopDialog.show();
        }
    }
//显示底部套餐购买按钮布局
    private void initBottomLay() {
        // Without the flag, mBottomBtn stays null, so onClick never matches it.
        if(!mIsShowBottomView) {
            return;
        }
        mBottomBtn = LayoutInflater.from(this).inflate(R.layout.common_bottom_layout, null);
        mBottomText = (TextView) mBottomBtn.findViewById(R.id.common_bottom_text);
        mBottomText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.img_bg_buy_package_selector),null,null,null);
        mBottomText.setText(R.string.buy_package);
        // The activity itself is the listener, so taps arrive in onClick below.
        mBottomBtn.setOnClickListener(this);
        // 加入底部
        setBottomLay(mBottomBtn);
    }
//套餐购买
    @Override
    public void onClick(View view) {
        // The base handler runs first for its own views. Only the bottom button opens the payment
        // dialog.
        super.onClick(view);
        if(view == mBottomBtn) {
            showPayDialog(mPackageId,mPrice);
        }
    }
}
