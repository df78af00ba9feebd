/*
 * Hosts the withdraw flow. On creation it builds the bind and withdraw controls over its single
 * layout, then asks the server for the bound Alipay account to decide which panel to show. An
 * empty account leads to the bind notice, while a non-empty one is handed to the withdraw control
 * and shows the withdraw panel. Any error shows a toast and the no-data panel. switchLayout sets
 * the panels, title and right button and records the current layout, which the back handling reads
 * to step from the input panel back to the notice instead of closing.
 */
package com.elberel.funchat.tabmine.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.base.dialog.WaitDialog;
import com.base.utils.UIUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;

public class AlipayBindWithdrawActivity extends TitleActivity implements View.OnClickListener {
	
	private AlipayBindControl mAlipayBindControl;
	private AlipayWithdrawControl mAlipayWithdrawControl;
	
	private LinearLayout mResponseNoDataLayout;
	
	/**
	 * NULL is the no-data state used after a failed account request. It hides every panel and
	 * leaves the title and right button as they were.
	 */
	enum LAYOUT_TYPE{
		BIND_NOTICE,
		BIND_INPUT,
		WITHDRAW,
		NULL,
	}
	/**
	 * Stays null until the first switchLayout call, so a back press while the account request is
	 * pending finishes the activity.
	 */
	private LAYOUT_TYPE mCurrentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view has to be set before initControl, because both controls look up their
		// widgets through this activity.
		setContentView(R.layout.activity_alipay_bind_withdraw);
		
		initControl();
		initUI();
		
		requestAlipayAccountInfo();
	}
	
	private void initControl(){
		mAlipayBindControl = new AlipayBindControl(this);
		mAlipayWithdrawControl = new AlipayWithdrawControl(this);
	}
	
	private void initUI(){
		mLeftIv.setOnClickListener(this);
		
		mRightBtn.setOnClickListener(this);
		mRightBtn.setText(R.string.withdraw_explain);
		mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		
		mResponseNoDataLayout = (LinearLayout) findViewById(R.id.network_response_no_data_id);
	}

	private void requestAlipayAccountInfo(){
		// Each callback dismisses the dialog before it picks a layout.
		final WaitDialog waitDialog = WaitDialog.showProgressDialog(this, getString(R.string.waitting), false, true);
		NetInterface.getInstance().getBindAiPayAccount(Prefs.getInstance().getAccessToken(), new NetCallback.IGetAliPayBindAccountCallback() {
			
			@Override
			public void onSuccess(String account) {
				waitDialog.dismiss();
				
				if(TextUtils.isEmpty(account)){
					// 帐号不存在，跳转到绑定界面
					switchLayout(LAYOUT_TYPE.BIND_NOTICE);
				}else{
					// 帐号存在，进提现界面
					mAlipayWithdrawControl.setWithdrawAlipayAccount(account);
					switchLayout(LAYOUT_TYPE.WITHDRAW);
				}
			}
			
			@Override
			public void onResponseError(boolean hasCookie, int recode, String errorInfo) {
				waitDialog.dismiss();
				
				UIUtils.showToast(AlipayBindWithdrawActivity.this, errorInfo);
				switchLayout(LAYOUT_TYPE.NULL);
			}
			
			@Override
			public void onRequestFail(int errorCode) {
				waitDialog.dismiss();
				
				String errorMsg = NetErrorManage.getErrStr(errorCode);
				UIUtils.showToast(AlipayBindWithdrawActivity.this, errorMsg);
				switchLayout(LAYOUT_TYPE.NULL);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v == mLeftIv){
			clickBackAction();
			
		}else if(v == mRightBtn){
			// Logs the numbered analytics event before opening the help page in the web view.
			FunChatApplication.getInstance().umengEvent("53");
			startActivity(WebViewActivity.createIntent(this, "https://apis.app.example/user/help?type=2"));
		}
	}

	public void switchLayout(LAYOUT_TYPE type){
		mCurrentLayout = type;
		
		// Every panel, including the no-data layout, is hidden first, so exactly one ends up
		// visible after the switch. Hiding the input panel also clears its fields.
		mAlipayBindControl.setBindNoticeLayoutVisiable(false);
		mAlipayBindControl.setBindInputLayoutVisiable(false);
		mAlipayWithdrawControl.setWithdrawLayoutVisiable(false);
		mResponseNoDataLayout.setVisibility(View.GONE);
		
		switch(type){
		case BIND_NOTICE:
			mRightBtn.setVisibility(View.VISIBLE);
			
			mTitleTv.setText(R.string.takeMoney);
			
			mAlipayBindControl.setBindNoticeLayoutVisiable(true);
			break;
			
		case BIND_INPUT:
			mRightBtn.setVisibility(View.GONE);
			
			mTitleTv.setText(R.string.bandZHIFUBAO);
			
			mAlipayBindControl.setBindInputLayoutVisiable(true);
			// This event is logged each time the input panel is entered, including when returning
			// to it from the notice.
			FunChatApplication.getInstance().umengEvent("52");
			break;
			
		case WITHDRAW:
			mRightBtn.setVisibility(View.VISIBLE);
			
			mTitleTv.setText(R.string.takeMoney);
			
			mAlipayWithdrawControl.setWithdrawLayoutVisiable(true);
			break;
			
		case NULL:
			mResponseNoDataLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		clickBackAction();
	}
	
	private void clickBackAction(){
		// Only the input panel steps back, to the notice. Every other state, including null before
		// the first switch, closes the activity.
		if(LAYOUT_TYPE.BIND_INPUT == mCurrentLayout){
			switchLayout(LAYOUT_TYPE.BIND_NOTICE);
		}else {
			finish();
		}
	}

	public AlipayBindControl getAlipayBindControl() {
		return mAlipayBindControl;
	}
	public AlipayWithdrawControl getAlipayWithdrawControl() {
		return mAlipayWithdrawControl;
	}
}
