/*
 * Shows one course's purchase page in the web view, with a bottom bar that leads to buying the
 * course. onCreate reads the course id, title and purchase flag from the intent that createIntent
 * builds, creates the bar and requests the course package details. A successful response fills the
 * price and package fields and loads the description into the web view, while a failed request
 * hides the bar and shows the fail page. Tapping the bar opens CourseBuyActivity with the stored
 * fields, and RESULT_OK from there closes this screen with RESULT_OK too.
 */
package com.elberel.funchat.tabmicrocourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.log.AppLog;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BugTagsLog;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.BuyCourseInfo;

public class CoursePayWebViewActivity extends WebViewActivity {
    private static final String TAG = "CoursePayWebViewActivity";
    public static final String KEY_COURSE_ID = "course_id";
    /**
     * Purchase flag from the intent; zero or less means not bought, which keeps the buy button
     * active.
     */
    private int isBuy;
    private TextView mBottomText;
    private View mBottomBtn;
    /**
     * Falls back to 0 when the launching intent has no course id extra.
     */
    private int mCourseId;
    private String mCourseName;
    /**
     * These four fields are set only by a successful requestData; until then onClick passes their
     * defaults on to CourseBuyActivity.
     */
    private int mPackageId;
    private String mPrice;
    private float mVipPrice;
    private int mValidityDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBottomLay();
        mWebview.getSettings().setBuiltInZoomControls(false);
        mCourseId = getIntent().getIntExtra(KEY_COURSE_ID, 0);
        mCourseName = getIntent().getStringExtra("title");
        isBuy = getIntent().getIntExtra("isBuy", 0);
        // A web view reload re-runs the whole details request, so the bar text and the package
        // fields are refreshed along with the page.
        mWebViewReload = new IWebViewReLoad() {
            @Override
            public void onReload() {
                requestData();
            }
        };
        requestData();
    }

    private void requestData() {
        NetInterface.getInstance().getBuyCourseDetail(Prefs.getInstance().getAccessToken(),
                mCourseId, new NetCallback.IGetBuyCourseDetailCallback() {
                    @Override
                    public void onSuccess(BuyCourseInfo courseInfo) {
                        // On missing data the method returns before the bar is set up or the page
                        // is loaded, and no fail page is shown.
                        if (courseInfo == null || courseInfo.packagedetail == null) {
                            BugTagsLog.d (TAG, "requestData,getBuyCourseDetail,server back data error.");
                            return;
                        }
                        setBottomLay(mBottomBtn);
                        mPrice = courseInfo.packagedetail.price;
                        String text = null;
                        // With isBuy 0 the label is the formatted string with the package price
                        // filled in; with isBuy 1 the label is a fixed text and the button is
                        // disabled, so onClick can never start a purchase.
                        if (isBuy <= 0) {
                            text = String.format(getString(R.string.verify_buy_course),
                                    courseInfo.packagedetail.price);
                        } else {
                            text = "已经购买";
                            mBottomBtn.setEnabled(false);
                        }
                        mBottomText.setText(text);
                        mPackageId = courseInfo.pk_id;
                        mVipPrice = courseInfo.packagedetail.vip_price;
                        mValidityDay = courseInfo.packagedetail.days;
                        loadData(courseInfo.packagedetail.desc);
                    }

                    @Override
                    public void onResponseError(boolean isSystemError, int resultCode, String errorDec) {
                        AppLog.d(TAG, "isSystemError:" + isSystemError
                                + ",resultCode:" + resultCode + ",errorDec:" + errorDec);
                        hideBottomLay();
                        showFailPage();
                    }

                    @Override
                    public void onRequestFail(int errorCode) {
                        AppLog.d (TAG,"errorCode:" + errorCode);
                        hideBottomLay();
                        showFailPage();
                    }
                });

    }

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, String title,
                                      int courseId,int isBuy) {
        Intent intent = new Intent(context, CoursePayWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("isBuy", isBuy);
        intent.putExtra(KEY_COURSE_ID, courseId);
        return intent;
    }

    private void initBottomLay() {
        mBottomBtn = LayoutInflater.from(this).inflate(
                R.layout.common_bottom_layout,
                null);
        mBottomText = (TextView) mBottomBtn.findViewById(R.id.common_bottom_text);
        // Puts the lock drawable at the left of the label.
        mBottomText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.lock_blue),
                null, null, null);
        // Placeholder label until requestData replaces it with the formatted price.
        mBottomText.setText(R.string.verify_buy_course);
        // The activity is the listener, and onClick tells this bar apart from other views by
        // identity.
        mBottomBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code onClick uses, so only a finished purchase ends this screen and
        // reports success to its caller.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBottomBtn) {
            startActivityForResult(CourseBuyActivity.createIntent(this, mCourseName,
                    mPackageId, mPrice, mValidityDay, mVipPrice), 1001);
        }
    }

}
