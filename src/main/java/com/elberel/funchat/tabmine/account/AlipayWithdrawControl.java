/*
 * Runs the withdraw panel: it shows the bound account, takes an amount and submits it, and offers
 * unbinding behind a confirmation dialog. The amount field is guarded twice. An input filter
 * shapes what may be typed (one dot, two decimals), and a text watcher makes the commit button
 * clickable only for a well-formed, non-zero amount. A successful withdrawal closes the activity,
 * while a successful unbind switches the activity back to the bind notice.
 */
package com.elberel.funchat.tabmine.account;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.dialog.SimpleDialog;
import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.base.utils.UIUtils;
import com.base.view.ClearEditText;
import com.base.viewUtil.BtnEnableUtil;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;

public class AlipayWithdrawControl implements View.OnClickListener {
	public static final String TAG = "AlipayWithdrawControl";

	private AlipayBindWithdrawActivity mActivity;
	
	private LinearLayout mWithdrawLl;
	private TextView mAlipayAccountTv;
	private TextView mAlipayUnBindBtnTv;
	private ClearEditText mAlipayWithdrawSumCe;
	private Button mAlipayWithdrawCommitBtn;
	
	public AlipayWithdrawControl(AlipayBindWithdrawActivity activity){
		mActivity = activity;
		
		initView();
		initUI();
	}
	
	private void initView(){
		mWithdrawLl = (LinearLayout) mActivity.findViewById(R.id.withdraw_ll);
		mAlipayAccountTv = (TextView) mActivity.findViewById(R.id.withdraw_alipay_account_tv);
		mAlipayUnBindBtnTv = (TextView) mActivity.findViewById(R.id.withdraw_alipay_unbind_btn);
		mAlipayWithdrawSumCe = (ClearEditText) mActivity.findViewById(R.id.withdraw_alipay_sum_ce);
		mAlipayWithdrawCommitBtn = (Button) mActivity.findViewById(R.id.withdraw_alipay_commit_btn);
		
		mAlipayUnBindBtnTv.setOnClickListener(this);
		mAlipayWithdrawCommitBtn.setOnClickListener(this);
		
		// The button starts unclickable because the field begins empty and the watcher only runs
		// on changes.
		BtnEnableUtil.setViewClickable(mAlipayWithdrawCommitBtn, false);
		
		InputFilter[] filters = { new RechargeInputFilter() };
		mAlipayWithdrawSumCe.setFilters(filters);
		
		addTextChangeWatcher(mAlipayWithdrawSumCe, mAlipayWithdrawCommitBtn);
	}
	
	private void addTextChangeWatcher(final EditText editText, final View needControlBtn){
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				AppLog.d(TAG, "onTextChanged,s:"+s+",start:"+start+",before:"+before+",count:"+count);
				// The current field text is read instead of s. Each rule below makes the button
				// unclickable and returns at the first failure.
				String str = null;
				if(editText != null && editText.getText() != null && editText.getText().toString() != null){
					str = editText.getText().toString();
				}
				if(str != null && str.length() > 0){
					if(str.startsWith(".")){
						BtnEnableUtil.setViewClickable(needControlBtn, false);
						return;
					}
					// Leading zeros are refused unless the text is exactly "0" or starts with
					// "0.". For example, "05" is refused, "0.5" goes on to the checks below, and
					// "0" is left for the zero check.
					if(str.startsWith("0") && !str.startsWith("0.") && !str.equals("0")){
						BtnEnableUtil.setViewClickable(needControlBtn, false);
						return;
					}
					// A trailing dot, as in "12.", keeps the button off until a digit follows it.
					if(str.endsWith(".")){
						BtnEnableUtil.setViewClickable(needControlBtn, false);
						return;
					}
					
				    // If parsing throws, amount stays 0 and the zero check turns the button off.
				    // "0.00" also parses to 0 and is refused.
				    double amount = 0;
					try {
					    amount = Double.parseDouble(str);
					} catch (Exception e) {
					    e.printStackTrace();
					}
					if(amount == 0){
						BtnEnableUtil.setViewClickable(needControlBtn, false);
						return;
					}
					
					BtnEnableUtil.setViewClickable(needControlBtn, true);
					
				}else{
					BtnEnableUtil.setViewClickable(needControlBtn, false);
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				AppLog.d(TAG, "beforeTextChanged,s:"+s+",start:"+start+",count:"+count);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void initUI(){
		String bonusCanWithdraw = mActivity.getIntent().getStringExtra("key_bonus_can_withdraw");
		// The intent extra is concatenated as it is, so if it is absent, string concatenation puts
		// the text "null" into the hint.
		mAlipayWithdrawSumCe.setHint(mActivity.getString(R.string.maxMoney) + bonusCanWithdraw + mActivity.getString(R.string.yuan));
	}

	public void setWithdrawLayoutVisiable(boolean isVisiable){
		if(isVisiable){
			mWithdrawLl.setVisibility(View.VISIBLE);
		}else{
			mWithdrawLl.setVisibility(View.GONE);
		}
	}

	public void setWithdrawAlipayAccount(String alipayAccount){
		mAlipayAccountTv.setText(alipayAccount);
	}
	
	@Override
	public void onClick(View v) {
		if(v == mAlipayUnBindBtnTv){
			clickUnbindBtnAction();
			
		}else if(v == mAlipayWithdrawCommitBtn){
			clickWithdrawBtnAction();
		}
	}

	private void clickWithdrawBtnAction(){
		// The field text is sent exactly as typed, with no trimming or parsing here.
		String cash_amount = mAlipayWithdrawSumCe.getText().toString();
		final WaitDialog waitDialog = WaitDialog.showProgressDialog(mActivity, mActivity.getString(R.string.waitting), false, true);
		NetInterface.getInstance().requestWithdraw(Prefs.getInstance().getAccessToken(), cash_amount, new NetCallback.IWithdrawCallback() {
			
			@Override
			public void onSuccess(String msg) {
				waitDialog.dismiss();
				
				if(!TextUtils.isEmpty(msg)){
					UIUtils.showToast(mActivity, msg);
				}
				// On success the whole activity is closed, after the server's message is shown if
				// one was returned.
				mActivity.finish();
			}
			
			@Override
			public void onRequestFail(int errorCode) {
				waitDialog.dismiss();
				
				String errorMsg = NetErrorManage.getErrStr(errorCode);
				UIUtils.showToast(mActivity, errorMsg);
			}
			
			@Override
			public void onResponseError(boolean hasCookie, int recode, String errorInfo) {
				waitDialog.dismiss();
				
				UIUtils.showToast(mActivity, errorInfo);
			}
		});
	}
	
	private void clickUnbindBtnAction(){
		new SimpleDialog(mActivity, mActivity.getString(R.string.isUnBind), new SimpleDialog.onButtonClick() {
			
			@Override
			public void onPosBtnClick() {
				// The request is sent only from the confirm button. The negative button does
				// nothing, and no wait dialog is shown while unbinding.
				NetInterface.getInstance().unbindAiPayAccount(Prefs.getInstance().getAccessToken(), new NetCallback.IUnBindAliPayAccountCallback() {
					
					@Override
					public void onSuccess(Object data) {
						UIUtils.showToast(mActivity, mActivity.getString(R.string.binded));
						mActivity.switchLayout(AlipayBindWithdrawActivity.LAYOUT_TYPE.BIND_NOTICE);
					}
					
					@Override
					public void onRequestFail(int errorCode) {
						String errMsg = NetErrorManage.getErrStr(errorCode);
						UIUtils.showToast(mActivity,errMsg );
					}
					
					@Override
					public void onResponseError(boolean hasCookie, int recode,
							String errorInfo) {
						UIUtils.showToast(mActivity,errorInfo );
					}
				});
			}
			
			@Override
			public void onNegBtnClick() {
			}
		}).show();
	}
	
	/**
	 * Android calls filter with src[start, end) about to replace dest[dstart, dend). Returning
	 * null accepts the change unchanged, and any other value is used in its place.
	 */
	private class RechargeInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
        	AppLog.d(TAG, "filter,src:"+src+",start:"+start+",end:"+end+",dest:"+dest.toString()
        			+",sub:"+dest.subSequence(dstart, dend)+",dstart:"+dstart+",dend:"+dend);
        	
        	// Pure deletions arrive with an empty source and are accepted unchanged.
        	if("".equals(src.toString())){
        		return null;
        	}
        	
        	// When the inserted text holds a dot, the field already holds one, and start is not 0,
        	// the dots are removed from the insert and it is returned after the replaced span of
        	// dest.
        	if (null != src && null != src.toString() && src.toString().contains(".")
        			&& null != mAlipayWithdrawSumCe.getText() && null != mAlipayWithdrawSumCe.getText().toString()
        			&& mAlipayWithdrawSumCe.getText().toString().contains(".") && 0 != start) {
        		// 只能保留一个"."
        		String insertResult = src.toString().replace(".", "");
        		AppLog.d(TAG, "filter,src:"+insertResult);
        		return dest.subSequence(dstart, dend) + insertResult;
        	}
        	
        	// 点后只能保留两位
        	String result = dest.subSequence(0, dstart) + src.subSequence(start, end).toString()
        			+ dest.subSequence(dend, dest.length());
        	int dot = result.indexOf('.');
        	if (dot >= 0) {
        		// For example, "3.14" with a "5" typed at the end gives delta 1, so the "5" is cut to
        		// nothing. Only inserted characters after the dot are cut.
        		int delta = result.length() - dot - 1 - 2; // 超出两位小数的位数
        		// The cut is capped at the number of inserted characters that land after the dot.
        		// For example, typing ".567" at the end of "12" gives "12.567", with delta 1 and
        		// three inserted characters after the dot, so one is cut and ".56" is kept.
        		int cut = Math.min(delta, dstart + end - start - Math.max(dot + 1, dstart));
        		if (cut > 0) {
        			return src.subSequence(start, end - cut);
        		}
        	}

            // Null keeps the insert unchanged whenever nothing needs to be cut.
            return null;
        }
    }
}
