/*
 * Shows the signed-in user's VIP status: avatar, name and expiry date when the user is VIP,
 * otherwise it immediately opens the VIP pay screen for a result. It hosts a
 * FZVipPrivilegeFragment in layout_content, reusing one the fragment manager already holds, and
 * pairs it with a new FZVipPrivilegePresenter backed by a new FZMeModel. While alive it listens on
 * the default EventBus for FZEventVipPaySuccess, then refetches user info, refreshes the expiry
 * text and saves the user record. When a launched screen returns, it closes unless the stored user
 * is now VIP, and a null stored user closes it at once.
 */
package refactor.business.me.myVip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aptintent.lib.AptIntent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragmentActivity;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.net.INetInterface;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.UserInfo;
import com.elberel.funchat.tabmine.userinfo.data.UserDetailInfo;
import com.elberel.funchat.tabmine.userinfo.data.UserInfoDataHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import refactor.business.FZIntentCreator;
import refactor.business.event.FZEventVipPaySuccess;
import refactor.business.me.model.FZMeModel;
import refactor.common.utils.FZActivityUtils;
import refactor.common.utils.FZSystemBarHelper;
import refactor.common.utils.FZTimeUtils;
import refactor.common.utils.FZUtils;
import refactor.thirdParty.FZLog;
import refactor.thirdParty.image.FZImageLoadHelper;

public class FZMyVipActivity extends BaseFragmentActivity {

    /**
     * Request code for every pay-screen launch from this screen.
     */
    public static final int REQ_VIP_PAY = 1;

    @BindView(R.id.layout_title) View mLayoutTitle;
    @BindView(R.id.img_help) ImageView mImgHelp;
    @BindView(R.id.img_head) ImageView mImgHead;
    @BindView(R.id.tv_name) TextView mTvName;
    @BindView(R.id.tv_vip_type) TextView mTvTitle;
    @BindView(R.id.tv_expire_time) TextView mTvExpireTime;

    private UserDetailInfo mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fz_activity_my_vip);
        ButterKnife.bind(this);
        FZSystemBarHelper.immersiveStatusBar(this, 1f);
        FZSystemBarHelper.tintStatusBar(this, Color.TRANSPARENT, 0f);
        FZSystemBarHelper.setStatusBarLightMode(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The title bar gets a top margin equal to the status bar height so it sits below the
            // transparent status bar set above; the cast requires the title's parent to be a
            // LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutTitle
                    .getLayoutParams();
            params.topMargin = FZSystemBarHelper.getStatusBarHeight(mActivity);
            mLayoutTitle.setLayoutParams(params);
        }
        mUser = FunChatApplication.getInstance().getUser_2();
        if (mUser != null) {
            if (mUser.isVip()) {
                FZImageLoadHelper.getImageLoader().loadCircleImage(this, mImgHead,
                        mUser.getAvatar());
                mTvName.setText(mUser.getDisplayName());
                mTvExpireTime.setText(getString(R.string.vip_end_time, FZTimeUtils
                        .formatVipExpireTime(mUser.getVipEndTime())));
            } else {
                // Non-VIP users go straight to the pay screen and the VIP fields stay unfilled;
                // onActivityResult decides whether this screen stays open afterwards.
                startActivityForResult(AptIntent.create(FZIntentCreator.class).vipPayActivity(mActivity), REQ_VIP_PAY);
            }
            // Looks up an existing fragment first, so a recreated activity reuses the one the
            // fragment manager restored instead of adding a second copy.
            FZVipPrivilegeFragment mFragment = (FZVipPrivilegeFragment) getSupportFragmentManager
                    ().findFragmentById(R.id.layout_content);
            if (mFragment != null) {
                FZLog.e(getClass().getSimpleName(), "mFragment is: " + mFragment.getClass()
                        .getSimpleName());
            }
            if (mFragment == null) {
                // Create the fragment
                mFragment = new FZVipPrivilegeFragment();

                FZUtils.checkNotNull(mFragment, "fragment is NULL");
                FZActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mFragment, R
                        .id.layout_content);
            }
            // The presenter is not kept in a field; a new one is made on every onCreate with the
            // fragment as its view, including a reused fragment.
            new FZVipPrivilegePresenter(mFragment, new FZMeModel());

            // Registration happens only once a user is loaded, so payment events reach
            // onEventVipPaySuccess only in that case.
            EventBus.getDefault().register(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back closes; help opens the VIP help page from the application's URL config in a web view;
     * renew opens the pay screen with the same request code as the first-time launch.
     */
    @OnClick({R.id.img_back, R.id.img_help, R.id.tv_vip_renew})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_help:
                startActivity(WebViewActivity.createIntent(mActivity, FunChatApplication
                        .getInstance().getHtmlUrl().vip_help_url));
                break;
            case R.id.tv_vip_renew:
                startActivityForResult(AptIntent.create(FZIntentCreator.class).vipPayActivity(mActivity), REQ_VIP_PAY);
                break;
        }
    }

    /**
     * Runs on the main thread, so the callback may touch views; it asks the network layer for
     * fresh user info with the stored user's id and the saved access token, and does nothing if
     * NetInterface.getInstance() returns null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventVipPaySuccess(FZEventVipPaySuccess event) {
        INetInterface netInterface = NetInterface.getInstance();
        if (netInterface != null) {
            netInterface.startGetUserInfo(mUser.getUserId(),
                    Prefs.getInstance().getAccessToken(),
                    new NetCallback.IGetUserInfoCallback() {

                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            // Builds the record to save from the stored database record for
                            // userInfo.id together with the fetched info.
                            UserInfoDb infoDb = UserInfoDataHelper.getUserInfoDb(
                                    DataBaseHelperManager.getInstance().getUserInfoDbHelper
                                            ().getUserInfoDb(userInfo.id), userInfo);

                            // vip_endtime is concatenated into a String before being formatted
                            // into the expiry text.
                            mTvExpireTime.setText(getString(R.string.vip_end_time,
                                    FZTimeUtils.formatVipExpireTime("" + userInfo.vip_endtime)));
                            FunChatApplication.getInstance().saveUserDb(infoDb);
                        }

                        @Override
                        public void onRequestFail(int errorCode) {
                        }

                        @Override
                        public void onResponseError(boolean hasNetwork, int statusCode, String
                                respString) {
                        }
                    });
        }
    }

    /**
     * Any returned result closes the screen if the stored user is still not VIP, whatever the
     * request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the user from the application instead of using the old mUser, so an account
        // updated by the payment flow is seen here.
        mUser = FunChatApplication.getInstance().getUser_2();
        if (!mUser.isVip()) {
            finish();
        }
    }
}
