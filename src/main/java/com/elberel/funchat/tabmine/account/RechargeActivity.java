/*
 * Recharge screen that lets the user pick or type an amount and pay it through Alipay or WeChat
 * Pay. On create it wires the views, sets the title bar, then fetches preset amounts and offers
 * from the server. Whatever the outcome, the amount field and both pay buttons are shown; any
 * returned choices become selectable text views, one of them preselected. A text watcher enables
 * the pay buttons only for a well-formed non-zero amount, and an input filter keeps at most one
 * dot and two decimals. A pay button requests order info, hands it to the matching payment tool,
 * and on success notifies RechargeControl listeners or returns RESULT_OK, depending on the extra
 * set by createIntent.
 */
package com.elberel.funchat.tabmine.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.base.utils.UIUtils;
import com.base.viewUtil.BtnEnableUtil;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.RechargeActivities;
import com.elberel.funchat.net.data.RechargeActivityInfo;
import com.elberel.funchat.tabmine.packageDeal.MorePackageDealsActivity;
import com.elberel.funchat.wxapi.WXPayEntryActivity;
import com.third.pay.PayCommonResult;
import com.third.pay.RechargeInfo;
import com.third.pay.alipay.AlipayTool;
import com.third.pay.wxpay.WxpayTool;

import java.util.ArrayList;

public class RechargeActivity extends TitleActivity implements View.OnClickListener{

	private static final String EXTRA_FROM_CALLACTIVITY = "FROM_CALLACTIVITY";
	private static final String EXTRA_REQUEST_CODE = "RESULT_CODE";
	private LinearLayout  mRechargeActivityLl;
	private LinearLayout mRechargeEditLayput;
	private EditText mRechargeEditText;
	private LinearLayout mAlipayBtnLl;
	private LinearLayout mWxpayBtnLl;
	private TextView mPackageTextView;
	/**
	 * Holds every amount and offer view built by showRechargeActivityLayout, so
	 * clearTextViewSelected can deselect them all before one is marked selected.
	 */
	ArrayList<TextView> mTextViewList=new ArrayList<>();
	private Toast mToast;
	/**
	 * At most one WeChat result receiver is kept here: it is replaced on each new WeChat payment,
	 * set to null once a result arrives, and unregistered in onDestroy if still set.
	 */
	private BroadcastReceiver mWxResultReceiver;
	//判断textview按钮是否被点击
	private boolean isTextViewClick=false;
	
	private static final String TAG="RechargeActivity";
	
	/**
	 * The boolean decides how rechargeOk reports success: true notifies RechargeControl listeners,
	 * false sets RESULT_OK for the caller. The int is stored under the RESULT_CODE key and read
	 * back by getResultCode.
	 */
	public static Intent createIntent(Activity activity, boolean isFormCallActivity,int requestCode){
		Intent intent = new Intent(activity,RechargeActivity.class);
		intent.putExtra(EXTRA_FROM_CALLACTIVITY, isFormCallActivity);
		intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initView();
		initUI();
		// initView must run first, because the request callbacks show and fill the views it looks
		// up.
		requestRechargeActivitiesInfo();
	}

	private void requestRechargeActivitiesInfo() {
		// Without a connection no choices are fetched, and the user can still type an amount by
		// hand.
		if(!NetworkUtils.isNetWorkConnected(true)){
			showEditBtnLayout();
			return;
		}
		final WaitDialog mWaitDialog = WaitDialog.showProgressDialog(this, getString(R.string.waitting),false,true);
		NetInterface.getInstance().getRechargeActivities(Prefs.getInstance().getAccessToken(), new NetCallback.IGetRechargeActivitiesCallback() {
			@Override
			public void onSuccess(RechargeActivities mRechargeActivities) {
				if(mWaitDialog.isShowing()){
					mWaitDialog.dismiss();
				}
				// The field and buttons are shown before the empty-response checks, so manual
				// entry stays available even when the server returns nothing usable.
				showEditBtnLayout();
				if(mRechargeActivities==null){
					return;
				}
				// Returns only when both arrays are null or empty; if either one has entries the
				// choice area is built.
				if((mRechargeActivities.amount==null || mRechargeActivities.amount.length<1) 
						&& (mRechargeActivities.activity==null || mRechargeActivities.activity.length<1)){
					return;
				}
				showEditBtnLayout();
				showRechargeActivityLayout(mRechargeActivities.amount,mRechargeActivities.activity);
			}
			
			@Override
			public void onResponseError(boolean isCodempty, int code, String errorMsg) {
				mWaitDialog.dismiss();
				UIUtils.showToast(RechargeActivity.this, errorMsg);
				showEditBtnLayout();
			}
			
			@Override
			public void onRequestFail(int errorId) {
				mWaitDialog.dismiss();
				String strErr=NetErrorManage.getErrStr(errorId);
				UIUtils.showToast(RechargeActivity.this, strErr);
				showEditBtnLayout();
			}
		});
	}

	private boolean fromCallActivity(){
		return getIntent().getBooleanExtra(EXTRA_FROM_CALLACTIVITY, false);
	}
	
	private int getResultCode(){
		return getIntent().getIntExtra(EXTRA_REQUEST_CODE,-1);
	}
	
	private void showEditBtnLayout() {
		mRechargeEditLayput.setVisibility(View.VISIBLE);
		mAlipayBtnLl.setVisibility(View.VISIBLE);
		mWxpayBtnLl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds the choice area: plain amounts go into one TableLayout, three per row, and each offer
	 * becomes its own view after the table. Each view's tag holds the raw amount string that a
	 * click copies into the edit field, while offers show their own display text.
	 */
	private void showRechargeActivityLayout(String[] amount, RechargeActivityInfo[] activity) {
		mRechargeActivityLl.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		View.OnClickListener mRechargeActivityClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tells afterTextChanged that the coming text change comes from a choice click, so
				// the selection made just below is not cleared again.
				isTextViewClick=true;
				clearTextViewSelected();
				v.setSelected(true);
				try {
					// The parse only checks the tag: if it is not a number it throws, the field
					// keeps its old text and the view stays selected.
					Float.parseFloat((String)v.getTag());
					mRechargeEditText.setText(""+v.getTag());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		if(amount!=null && amount.length>0){
			TableLayout mTableLayout=new TableLayout(RechargeActivity.this);
			mTableLayout.setLayoutParams(params);
			mTableLayout.setStretchAllColumns(true);
			TableRow mTableRow=null;
			for(int i=0;i<amount.length;i++){
				// A new row starts at every third item; for example, five amounts start rows at
				// indexes 0 and 3, giving rows of 3 and 2, spread evenly by setStretchAllColumns.
				if(i%3==0){
					mTableRow=new TableRow(RechargeActivity.this);
					mTableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));
					mTableLayout.addView(mTableRow);
				}
				final String strAmount=amount[i];
				TextView mTextView=(TextView)LayoutInflater.from(RechargeActivity.this).inflate(R.layout.textview_selecter, mTableRow, false);
				mTextView.setText(strAmount+getString(R.string.recharge_unit));
				mTableRow.addView(mTextView);
				mTextView.setTag(strAmount);
				mTextView.setOnClickListener(mRechargeActivityClickListener);
				mTextViewList.add(mTextView);
			}
			
			mRechargeActivityLl.addView(mTableLayout);
		}
		
		if(activity!=null && activity.length>0){
			for(RechargeActivityInfo info:activity){
				String strAmount=info.amount;
				String strAmountShow=info.amount_str;
				TextView mTextView=(TextView)LayoutInflater.from(RechargeActivity.this).inflate(R.layout.textview_selecter, mRechargeActivityLl, false);
				mTextView.setText(strAmountShow);
				mTextView.setTag(strAmount);
				mTextView.setOnClickListener(mRechargeActivityClickListener);
				mTextViewList.add(mTextView);
				mRechargeActivityLl.addView(mTextView);
			}
		}
		//默认选中一项充值
		try {
			if(activity!=null && activity.length>0){
				FunChatApplication.getInstance().umengEvent("46");
				// When amounts exist the table is child 0, so the first offer is child 1; with no
				// amounts the first offer is child 0.
				int index=(amount==null || amount.length<=0)?0:1;
				// performClick runs the shared listener, so the preselected amount is also written
				// into the edit field.
				mRechargeActivityLl.getChildAt(index).performClick();
			}else if(amount!=null && amount.length>0){
				FunChatApplication.getInstance().umengEvent("45");
				// With no offers, the first view of the table's first row is preselected; any
				// failure in this lookup is caught and only printed.
				TableLayout mTableLayout=(TableLayout)mRechargeActivityLl.getChildAt(0);
				TableRow mTableRow=(TableRow)mTableLayout.getChildAt(0);
				((TextView)mTableRow.getChildAt(0)).performClick();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called both from a choice click and after a typed change, and logs an analytics event on
	 * each call.
	 */
	private void clearTextViewSelected(){
		FunChatApplication.getInstance().umengEvent("47");
		for(TextView mTextView:mTextViewList){
			mTextView.setSelected(false);
		}
	}
	
	private void initView() {
		mLeftIv.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mRechargeActivityLl=(LinearLayout)findViewById(R.id.recharge_info_ll);
		mRechargeEditLayput=(LinearLayout)findViewById(R.id.recharge_edit_lay);
		mRechargeEditText=(EditText)findViewById(R.id.account_recharge_value);
		mAlipayBtnLl=(LinearLayout)findViewById(R.id.recharge_alipay_ll);
		mWxpayBtnLl=(LinearLayout)findViewById(R.id.recharge_wxpay_ll);
		mPackageTextView = (TextView) findViewById(R.id.package_recharge_notice_text);
		mPackageTextView.setOnClickListener(this);
		
		mAlipayBtnLl.setOnClickListener(this);
		mWxpayBtnLl.setOnClickListener(this);
		// Both pay buttons start disabled; the text watcher enables them once a valid amount is
		// present.
		BtnEnableUtil.setViewClickable(mAlipayBtnLl, false);
		BtnEnableUtil.setViewClickable(mWxpayBtnLl, false);
		
		RechargeInputFilter mRechargeInputFilter=new RechargeInputFilter();
		InputFilter[] filters={mRechargeInputFilter};
		mRechargeEditText.setFilters(filters);
		mRechargeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				AppLog.d(TAG, "onTextChanged,s:"+s+",start:"+start+",before:"+before+",count:"+count);
				String price=null;
				if(mRechargeEditText!=null && mRechargeEditText.getText()!=null && mRechargeEditText.getText().toString()!=null){
					price=mRechargeEditText.getText().toString();
				}
				// Each rejecting branch below disables both buttons and returns, so the buttons
				// are enabled only after every check has passed.
				if(price==null || price.length()<=0){
					BtnEnableUtil.setViewClickable(mAlipayBtnLl, false);
					BtnEnableUtil.setViewClickable(mWxpayBtnLl, false);
					return;
				}
				// Rejects a leading dot and a leading zero not followed by a dot: "0.5" and "0"
				// pass here, ".5" and "05" do not; a lone "0" is then stopped by the zero check
				// below.
				if(price.startsWith(".") || (price.startsWith("0") && !price.startsWith("0.") && !price.equals("0"))){
					BtnEnableUtil.setViewClickable(mAlipayBtnLl, false);
					BtnEnableUtil.setViewClickable(mWxpayBtnLl, false);
					return;
				}
				// A trailing dot such as "12." is treated as unfinished input.
				if(price.endsWith(".")){
					BtnEnableUtil.setViewClickable(mAlipayBtnLl, false);
					BtnEnableUtil.setViewClickable(mWxpayBtnLl, false);
					return;
				}
				// If parsing fails the value stays 0, so unparsable text also leaves the buttons
				// disabled.
				double priceDouble=0;
				try {
					priceDouble=Double.parseDouble(price);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(priceDouble==0){
					BtnEnableUtil.setViewClickable(mAlipayBtnLl, false);
					BtnEnableUtil.setViewClickable(mWxpayBtnLl, false);
					return;
				}
				BtnEnableUtil.setViewClickable(mAlipayBtnLl, true);
				BtnEnableUtil.setViewClickable(mWxpayBtnLl, true);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				AppLog.d(TAG, "beforeTextChanged,s:"+s+",start:"+start+",count:"+count);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A change typed by the user deselects any chosen amount, while a change caused by
				// a choice click keeps it; the flag is then reset so the next edit counts as
				// manual.
				if(!isTextViewClick){
					clearTextViewSelected();
				}
				isTextViewClick=false;
			}
		});
		
	}
	
	private void initUI() {
		mLeftIv.setImageResource(R.drawable.back_selector);
		mRightBtn.setText(R.string.recharge_explain);
		mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mRightBtn.setVisibility(View.VISIBLE);
		mTitleTv.setText(R.string.account_recharge);
	}

	@Override
	public void onClick(View v) {
		if(v==mLeftIv){
			finish();
		}else if(v==mRightBtn){
			FunChatApplication.getInstance().umengEvent("50");
			startActivity(WebViewActivity.createIntent(this, "https://help-api.example/user/help?type=1"));
		}else if(v==mAlipayBtnLl){
			FunChatApplication.getInstance().umengEvent("48");
			requestPayInfo(true);
		}else if(v==mWxpayBtnLl){
			FunChatApplication.getInstance().umengEvent("49");
			requestPayInfo(false);
		}else if(v==mPackageTextView){
			goToPackageDealActivity();
		}
	}
	
	private void goToPackageDealActivity() {
		Intent mIntent=new Intent(RechargeActivity.this, MorePackageDealsActivity.class);
		// Passes the remaining package minutes from the stored user record of the current UID.
		mIntent.putExtra("dayRemainTime", DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID()).getPkTotalAvaliableMinute());
		startActivity(mIntent);
		Prefs.getInstance().setIsFirstUsePackage(false);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the finish override, so during a call it closes the floating
        // window instead of this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Sends the trimmed field text as the price with the chosen channel; in the reply, the
	 * isAlipay field, not this argument, picks which payment tool runs.
	 */
	private void requestPayInfo(boolean isAlipay){
		final WaitDialog mWaitDialog = WaitDialog.showProgressDialog(this, getString(R.string.payRequesting));
		String price=mRechargeEditText.getText().toString().trim();
		NetInterface.getInstance().requestPayInfo(isAlipay,Prefs.getInstance().getAccessToken(), "", "", price, new NetCallback.IRechargeCallback() {
			
			@Override
			public void onSuccess(RechargeInfo info) {
				mWaitDialog.dismiss();
				if(info.isAlipay){
					AlipayTool.newInstance().pay(info, RechargeActivity.this,new AlipayTool.PayResultListner() {
						@Override
						public void onResult(int code, String msg) {
							UIUtils.showToast(RechargeActivity.this, msg);
							// This listener treats code 1 as success; any other code only shows
							// the message.
							if(1==code){
								rechargeOk();
							}
						}
					});
				}else{
					// The WeChat app id from the reply is stored in the static field of
					// WXPayEntryActivity before the payment starts.
					WXPayEntryActivity.wx_app_id=info.getWx_app_id();
					PayCommonResult commonResult=WxpayTool.newInstance().pay(RechargeActivity.this, info);
					// Result 0 means the WeChat request was launched, and the outcome arrives
					// later as a broadcast; 1 shows the install-WeChat toast, and any other code
					// shows a generic failure.
					if (commonResult.resultCode==0) {
						BroadcastReceiver wxResultReceiver=new BroadcastReceiver() {
							
							@Override
							public void onReceive(Context context, Intent intent) {
								// A missing extra defaults to 100, which matches neither branch,
								// so no toast is shown, but the receiver is still removed.
								int result=intent.getIntExtra("wx_pay_result", 100);
								if (result==0) {
									UIUtils.showToast(RechargeActivity.this, getString(R.string.paySuccess));
									rechargeOk();
								}
								else if (-1==result || -2==result) {
									UIUtils.showToast(RechargeActivity.this, getString(R.string.payFail));
								}
								// The receiver removes itself after one result and clears the
								// field, so onDestroy will not unregister it a second time.
								unregisterReceiver(this);
								mWxResultReceiver=null;
							}
						};
						// A receiver left over from an earlier WeChat payment is removed first, so
						// only one stays registered.
						if(mWxResultReceiver!=null){
							unregisterReceiver(mWxResultReceiver);
						}
						registerReceiver(wxResultReceiver, new IntentFilter("action_wx_pay_result"));
						mWxResultReceiver=wxResultReceiver;
					}else if (commonResult.resultCode==1) {
						UIUtils.showToast(RechargeActivity.this, getResources().getString(R.string.ToastToInstallWeiXin));
					} else {
						UIUtils.showToast(RechargeActivity.this, getResources().getString(R.string.payPreferenceFail));
					}
				}
			}
			
			@Override
			public void onResponseError(boolean isCodempty, int code, String errorMsg) {
				mWaitDialog.dismiss();
				UIUtils.showToast(RechargeActivity.this, errorMsg);
				// Server-side errors and request failures reach RechargeControl listeners as
				// separate events.
				RechargeControl.getInstance().notifyRechargeError();
			}
			
			@Override
			public void onRequestFail(int errorId) {
				mWaitDialog.dismiss();
				String strErr=NetErrorManage.getErrStr(errorId);
				UIUtils.showToast(RechargeActivity.this, strErr);
				RechargeControl.getInstance().notifyRechargeFail();
			}
		});
	}
	
	/**
	 * Both branches end in finish, which during a call only closes the floating window.
	 */
	private void rechargeOk() {
		if(fromCallActivity()){
			RechargeControl.getInstance().notifyRechargeOk();
			finish();
		}else{
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if(mWxResultReceiver!=null){
			unregisterReceiver(mWxResultReceiver);
			mWxResultReceiver=null;
		}
		super.onDestroy();
	}

	/**
	 * Every exit from this screen (back key, title back button, rechargeOk) passes through this
	 * override.
	 */
	@Override
	public void finish() {
		//如果通话中，不关闭activity，只去关闭浮动界面
		if (FunChatApplication.getInstance().isTalking()) {
			sendBroadcast(new Intent("com.elberel.funchat.action.CLOASE_FLOAT_WINDOW"));
		} else {
			super.finish();
		}
	}
	
	/**
	 * Keeps the amount to one decimal point and two fraction digits by rewriting each insertion
	 * before it reaches the field.
	 */
	private class RechargeInputFilter implements InputFilter{

		@Override
		public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
			AppLog.d(TAG, "filter,src:"+src+",start:"+start+",end:"+end+",dest:"+dest.toString()+",sub:"+dest.subSequence(dstart, dend)+",dstart:"+dstart+",dend:"+dend);
			// An empty source is a deletion; returning null accepts it unchanged.
			if("".equals(src.toString())){
				return null;
			}
			// If the inserted text holds a dot, the field already has one, and start is not 0, the
			// dots are stripped from the insertion, and the text of the field being replaced is
			// kept in front of it.
			if((src!=null && src.toString()!=null && src.toString().contains("."))
					&& (mRechargeEditText.getText()!=null && mRechargeEditText.getText().toString()!=null && mRechargeEditText.getText().toString().contains("."))
					&& start!=0){
				CharSequence mCharSequence=src.toString().replace(".", "");
				AppLog.d(TAG, "filter,src:"+mCharSequence);
				return dest.subSequence(dstart, dend)+mCharSequence.toString();
			}
			// Builds the text the field would hold after this edit and splits it at dots, so
			// str[1] is the fraction part.
			String[] str = (dest.subSequence(0, dstart).toString()+src.subSequence(start, end)+dest.subSequence(dend, dest.length())).split("\\.");
            if(str.length>1){
            	//限制小数位数，截掉多出的输入
                if(str[1].length()-2>0){
                    // Example: with the field at "1.23", typing "45" at the end yields "1.2345";
                    // the fraction has 4 digits, 2 over the limit, so end-2 cuts the insertion to
                    // empty. Math.max keeps the end from passing below start.
                    return src.subSequence(start, Math.max(start, end-(str[1].length()-2)));
                }
                else{
                    return null;
                }
            }
            return null;
		}
	}
	
	
}
