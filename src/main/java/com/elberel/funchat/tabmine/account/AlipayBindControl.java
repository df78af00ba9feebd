/*
 * Drives the Alipay binding panels of the withdraw activity. The notice panel's button moves to
 * the input panel, where a phone number and an SMS code are entered. Getting a code starts a
 * 60-step countdown on the link. A successful bind hands the returned account to the activity's
 * withdraw control and switches the activity to its withdraw layout. The activity calls the two
 * visibility setters from switchLayout, and hiding the input panel empties both fields.
 */
package com.elberel.funchat.tabmine.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.dialog.WaitDialog;
import com.base.utils.CountDownUtils;
import com.base.utils.REUtils;
import com.base.utils.UIUtils;
import com.base.view.ClearEditText;
import com.base.viewUtil.BtnEnableUtil;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;

public class AlipayBindControl implements View.OnClickListener {
	
	private AlipayBindWithdrawActivity mActivity;
	
	private LinearLayout mBindNoticeLl;
	private Button mBindGotoBindBtn;
	private LinearLayout mBindInputLl;
	private ClearEditText mBindPhoneCe;
	private ClearEditText mBindSmsCe;
	private TextView mBindGetSmsTv;
	private Button mBindBtn;
	
	/**
	 * Must be built after the activity has set its content view, because initView looks up every
	 * widget through the activity's findViewById.
	 */
	public AlipayBindControl(AlipayBindWithdrawActivity activity){
		mActivity = activity;
		
		initView();
	}
	
	private void initView(){
		mBindNoticeLl = (LinearLayout) mActivity.findViewById(R.id.bind_notice_ll);
		mBindGotoBindBtn = (Button) mActivity.findViewById(R.id.bind_goto_bind_btn);
		mBindGotoBindBtn.setOnClickListener(this);
		
		mBindInputLl = (LinearLayout) mActivity.findViewById(R.id.bind_input_ll);
		mBindPhoneCe = (ClearEditText) mActivity.findViewById(R.id.bind_phone_ce);
		mBindSmsCe = (ClearEditText) mActivity.findViewById(R.id.bind_smscode_ce);
		mBindGetSmsTv = (TextView) mActivity.findViewById(R.id.bind_get_sms);
		mBindBtn = (Button) mActivity.findViewById(R.id.bind_bind_btn);
		mBindGetSmsTv.setOnClickListener(this);
		mBindBtn.setOnClickListener(this);
		
		// The SMS link is registered with BtnEnableUtil against the phone field alone, and the
		// bind button against both the phone and code fields.
		BtnEnableUtil.setBtnClickableListener(mBindGetSmsTv, mBindPhoneCe);
		BtnEnableUtil.setBtnClickableListener(mBindBtn,mBindPhoneCe,mBindSmsCe);
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by identity against the stored widgets, and a click from any other
		// view is ignored.
		if(v == mBindGotoBindBtn){
			mActivity.switchLayout(AlipayBindWithdrawActivity.LAYOUT_TYPE.BIND_INPUT);
			
		}else if(v == mBindGetSmsTv){
			clickGetSmsBtnAction();
			
		}else if(v == mBindBtn){
			clickBindAction();
		}
	}
	
	private void clickBindAction(){
		// When the connectivity check fails the method returns before any validation, so no wait
		// dialog is opened and nothing is sent.
		if(!NetworkUtils.isNetWorkConnected(true)){
			return;
		}
		
		// 校验电话号码
		String phonenumber = mBindPhoneCe.getText().toString().trim();
		// Spaces are stripped before validation, so the number that is checked is the same one
		// sent to the server.
		phonenumber = REUtils.filterSpace(phonenumber);
		if(!REUtils.isPhoneNumberValid(phonenumber)){
			UIUtils.showToast(mActivity, mActivity.getString(R.string.intoPhoneNumber));
			return;
		}
		
		// 校验验证码
		String smscode = mBindSmsCe.getText().toString().trim();
		if(TextUtils.isEmpty(smscode)){
			UIUtils.showToast(mActivity, mActivity.getString(R.string.theCodeNotNull));
			return;
		}
		
		// Each of the three callbacks dismisses this dialog before doing anything else.
		final WaitDialog waitDialog = WaitDialog.showProgressDialog(mActivity, mActivity.getString(R.string.waitting), false, true);
		NetInterface.getInstance().bindAiPayAccount(Prefs.getInstance().getAccessToken(), 
				phonenumber, smscode, new NetCallback.IBindAliPayAccountCallback() {
					
					@Override
					public void onSuccess(String account) {
						waitDialog.dismiss();
						// The bound account is pushed into the withdraw control before the layout
						// switch, so the withdraw panel already shows it when it becomes visible.
						mActivity.getAlipayWithdrawControl().setWithdrawAlipayAccount(account);
						mActivity.switchLayout(AlipayBindWithdrawActivity.LAYOUT_TYPE.WITHDRAW);
					}
					
					@Override
					public void onRequestFail(int errorCode) {
						waitDialog.dismiss();
						String errMsg = NetErrorManage.getErrStr(errorCode);
						UIUtils.showToast(mActivity,errMsg );
					}
					
					@Override
					public void onResponseError(boolean hasCookie, int recode,
							String errorInfo) {
						waitDialog.dismiss();
						UIUtils.showToast(mActivity,errorInfo );
					}
				});
	}
	
	private void clickGetSmsBtnAction(){
		if(!NetworkUtils.isNetWorkConnected(true)){
			return;
		}
		
		String phonenumber = mBindPhoneCe.getText().toString().trim();
		if(!REUtils.isPhoneNumberValid(phonenumber)){
			UIUtils.showToast(mActivity, mActivity.getString(R.string.numberFail));
			return;
		}
		
		phonenumber = REUtils.filterSpace(phonenumber);
		
		// 发送验证码
		NetInterface.getInstance().startGetVerify(phonenumber, 3, new NetCallback.IGetVerifyCallback() {
			
			@Override
			public void onSuccess(Object obj) {
				//请求成功 提示
				UIUtils.showToast(mActivity, mActivity.getString(R.string.codeSend));
				
				//开始倒计时
                CountDownUtils cDownUtils = new CountDownUtils();
                // A new countdown of 60 is started on each successful send. For example, a tick of
                // 59 makes the link unclickable and shows the label followed by "(59)". The tick
                // of 0 makes the link clickable again and restores the plain label.
                cDownUtils.startCountDownTimer(60, new CountDownUtils.ICountDownListener() {
                            @Override
                            public void onCountDownChanged(int times) {
                                final String textStr = mActivity.getString(R.string.kGetVerifyCode);
                                if (times > 0) {
                                	BtnEnableUtil.setViewClickable(mBindGetSmsTv, false);
                                	mBindGetSmsTv.setText(textStr + "(" + times + ")");
                                	
                                } else {
                                	BtnEnableUtil.setViewClickable(mBindGetSmsTv, true);
                                	mBindGetSmsTv.setText(textStr);
                                }
                            }
                        }
                );
			}
			
			@Override
			public void onRequestFail(int errorCode) {
				//请求失败 提示
				String error = NetErrorManage.getErrStr(errorCode);
				UIUtils.showToast(mActivity, error);
			}
			
			@Override
			public void onResponseError(boolean hasCookie, int recode, String errorInfo) {
				//后台返回错误
				UIUtils.showToast(mActivity, errorInfo);
			}
		});
	}
	
	public void setBindNoticeLayoutVisiable(boolean isVisiable){
		if(isVisiable){
			mBindNoticeLl.setVisibility(View.VISIBLE);
		}else{
			mBindNoticeLl.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Since switchLayout hides every panel before showing one, the clearing here means the input
	 * panel always opens with empty fields.
	 */
	public void setBindInputLayoutVisiable(boolean isVisiable){
		if(isVisiable){
			mBindInputLl.setVisibility(View.VISIBLE);
		}else{
			mBindInputLl.setVisibility(View.GONE);
			mBindPhoneCe.setText("");
			mBindSmsCe.setText("");
		}
	}
}
