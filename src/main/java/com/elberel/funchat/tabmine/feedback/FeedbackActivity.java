/*
 * Shows a feedback form and sends the typed text to the server. onCreate reads the access token
 * and uid from Prefs and the main handler from the application, then wires the title bar and views
 * to one click listener that routes by view id. Submitting blank text shows a toast; otherwise a
 * waiting dialog covers the startFeedback request, and its callbacks close that dialog and report
 * the outcome. On success the screen closes and uploadLog passes a log archive request, tagged
 * with the feedback text, to MtcAcv. The phone views open a dialog whose confirm button places a
 * call.
 */
package com.elberel.funchat.tabmine.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.dialog.SimpleDialog;
import com.base.log.AppLog;
import com.base.utils.UIUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.net.INetInterface;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.cyvabex.cloud.lemon.MtcAcv;
import com.cyvabex.cloud.lemon.MtcCli;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackActivity extends TitleActivity {
	
	private static final String TAG = "FeedbackActivity";
	private TextView recuriting, showPhone, phoneNumber;
	private Button mCommitBtn;
	private EditText mEditText;
	private FeedbackOnClickListener mFeedbackOclicLinstener;
	private Toast mToast;
	private String              mAuthToken;
	private int                 mUid;
	private INetInterface mNetInterface;//网络接口
	private Handler mMainHandler;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		context = this;
		// init must run before setTitleBar and setupView, because both attach
		// mFeedbackOclicLinstener, which init creates.
		parseIntent();
		init();
		setTitleBar();
		setupView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that reaches the activity, not consumed by any view, hides the soft
		// keyboard.
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			UIUtils.hideSoftInputFromWindow(this);
		}
		return super.onTouchEvent(event);
	}

	private void parseIntent() {
		getIntent();
	}

	private void init(){
		Prefs pres = Prefs.getInstance();
		// Without Prefs, mAuthToken stays null and mUid stays 0, and startFeedback receives those
		// values.
		if(pres != null){
			mAuthToken = pres.getAccessToken();
			mUid = pres.getUID();	
		}
		mFeedbackOclicLinstener = new FeedbackOnClickListener();
		FunChatApplication app = FunChatApplication.getInstance();
		if(app != null){
			mMainHandler = app.getHandler();	
		}
		
	}
	

	private void setTitleBar(){
		mLeftIv.setImageResource(R.drawable.back_selector);
		mLeftIv.setOnClickListener(mFeedbackOclicLinstener);
		mRightBtn.setVisibility(View.GONE);
		mTitleTv.setText(R.string.feedback_main_title);
		mRightBtn.setVisibility(View.GONE);
	}
	
	private void setupView(){
		recuriting = (TextView)findViewById(R.id.know_detail);
		showPhone = (TextView)findViewById(R.id.showPhone);
		phoneNumber = (TextView)findViewById(R.id.phoneNumber);
		mEditText = (EditText)findViewById(R.id.feedbaCK_edit_text);
		mCommitBtn = (Button)findViewById(R.id.feedback_commit_btn);
		mCommitBtn.setOnClickListener(mFeedbackOclicLinstener);
		recuriting.setVisibility(View.GONE);
		phoneNumber.setOnClickListener(mFeedbackOclicLinstener);
		showPhone.setOnClickListener(mFeedbackOclicLinstener);
	}

	private class FeedbackOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// Reports event "76" through the application and closes the screen.
			case R.id.base_left_iv:
				FunChatApplication.getInstance().umengEvent("76");
				FeedbackActivity.this.finish();
				break;
			case R.id.feedback_commit_btn:
				FunChatApplication.getInstance().umengEvent("77");
				final String content = mEditText.getText().toString();
				if(mMainHandler != null){
					// Text that is empty or only whitespace, such as "   ", shows a toast through
					// the main handler and returns before any dialog or request.
					if(content == null || content.trim().length() == 0){
						mMainHandler.post(new Runnable(){
						@Override
						public void run() {
							showToast(getString(R.string.feedback_can_not_null));							
						}
						});
						return;
					}
				}
				// The waiting dialog opens before the request; each of the three callbacks below
				// closes it before showing its toast.
				showWaittingDialog();

				mNetInterface = NetInterface.getInstance();
				if(mNetInterface != null){
					// Sends the token and uid read in init along with the raw, untrimmed text.
					mNetInterface.startFeedback(mAuthToken, mUid, content, new NetCallback.IFeedbackCallback() {
						@Override
						public void onRequestFail(int aResultCode) {
							cancelWaittingDialog();
							// Any request failure, whatever aResultCode is, shows the same
							// network-unavailable message.
							showToast(getString(R.string.common_net_unavailable));
						}
						
						@Override
						public void onResponseError(boolean aIsMsgCodeError, int aErrCode,
								final String aErrDesc) {
							cancelWaittingDialog();
							// Shows the error text from the response as is.
							showToast(aErrDesc);
							AppLog.d(TAG, "onBackError,errorDec:"+aErrDesc);
						}
						
						@Override
						public void onSuccess(Object aObj) {
							cancelWaittingDialog();
							showToast(getString(R.string.feedback_ok));
							// finish only marks the screen to close, so uploadLog still runs
							// afterwards, with this activity as context and the feedback text as
							// memo.
							FeedbackActivity.this.finish();
							uploadLog(FeedbackActivity.this, content);
							AppLog.d(TAG, "onSuccess..");
						}
					});
				}
				break;
			case R.id.know_detail:
				FeedbackActivity.this.startActivity(WebViewActivity.createIntent(FeedbackActivity.this,Prefs.getInstance().getAddUseUrl()));
				break;
			case R.id.showPhone:
				// Both phone views open the same confirmation dialog.
				showPhoneDialog();
				break;
			case R.id.phoneNumber:
				showPhoneDialog();
				break;
			default:
				break;
			}
			
		}
		
		
		
	}
	
	private void showToast(final String centerInfo){
		// Cancelling the previous toast makes a new message replace it at once instead of waiting
		// in line behind it.
		if(mToast != null){
			mToast.cancel();
		}
		mToast = Toast.makeText(FeedbackActivity.this, centerInfo,
				Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
	
	private void showPhoneDialog(){
		SimpleDialog.onButtonClick click = new SimpleDialog.onButtonClick() {
			
			@Override
			public void onPosBtnClick() {
				// ACTION_CALL dials straight away instead of opening the dialer, which Android
				// allows only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "4000000000"));
                startActivity(intent);
			}
			
			@Override
			public void onNegBtnClick() {
				
				
			}
		};
		new SimpleDialog(context, getString(R.string.userinfo_feedback_notice), click).show();
	}
	
	/**
	 * The archive name has the form package_versionCode_yyyyMMdd_HHmm_a.tgz. HH is a 24-hour field,
	 * so 02:30 and 14:30 give different time parts.
	 */
	public static void uploadLog(Context aCtx, String aMemo)
    {
        // getExternalCacheDir returns null when shared storage is unavailable, and the internal
        // cache directory is used instead.
        File sdcard = aCtx.getExternalCacheDir();
        String cachePath = (sdcard != null ? sdcard.getAbsolutePath() : aCtx.getCacheDir().getAbsolutePath());
        String path = cachePath + "/mtc/log/";
        // mkdirs creates any missing parent folders; its result is not checked, and it returns
        // false when the folder already exists.
        new File(path).mkdirs();

        SimpleDateFormat fmt;
        PackageManager pm;

        // Locale.US keeps the digits ASCII whatever the device language, so the file name has a
        // fixed form.
        fmt = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.US);
        pm = aCtx.getPackageManager();

        String verName = null;
        try
        {
            verName = Integer.toString(pm.getPackageInfo(aCtx.getPackageName(), 0).versionCode);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // If the version lookup fails, the segment is empty, giving package__yyyyMMdd_HHmm_a.tgz.
        if(verName == null)
        {
            verName = "";
        }
        // For example, versionCode 57 at 14:30 gives package_57_yyyyMMdd_1430_a.tgz, with the
        // current day in place of yyyyMMdd.
        String tar = aCtx.getPackageName() + "_" +
                verName + "_" +
                fmt.format(new Date()) +
                "_a.tgz";

        // The request names the archive, the device id from MtcCli, the memo and a one-entry Paths
        // array holding the log folder; any exception while building it returns before the commit.
        JSONObject json = new JSONObject();
        try
        {
            json.put("ArchiveName", tar);
            json.put("DeviceId", MtcCli.Mtc_CliGetDevId());
            json.put("Memo", aMemo);
            JSONArray paths = new JSONArray();
            paths.put(path);
            json.put("Paths", paths);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        MtcAcv.Mtc_AcvCommitJ(0L, json.toString());
    }
	
	
	
}
