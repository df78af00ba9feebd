/*
 * Hosts the VIP payment fragment under a transparent, light-mode status bar with no action bar. It
 * builds a presenter on a fresh model and hands it the fragment as its view. Activity results are
 * passed on to the fragment so that its own result handling sees them.
 */
package refactor.business.me.vipPay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import refactor.business.me.model.FZMeModel;
import refactor.common.base.FZBaseFragmentActivity;
import refactor.common.utils.FZSystemBarHelper;

public class FZVipPayActivity extends FZBaseFragmentActivity<FZVipPayFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FZSystemBarHelper.immersiveStatusBar(this, 1f);
        FZSystemBarHelper.tintStatusBar(this, Color.TRANSPARENT, 0f);
        FZSystemBarHelper.setStatusBarLightMode(this);
        hideActionBar();
        // The presenter is not stored here. mFragment is read after super.onCreate, so it must
        // already be set by then.
        new FZVipPayPresenter(mFragment, new FZMeModel());
    }

    @Override
    protected FZVipPayFragment createFragment() {
        return new FZVipPayFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on explicitly so the fragment receives results delivered to this activity.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }
}
