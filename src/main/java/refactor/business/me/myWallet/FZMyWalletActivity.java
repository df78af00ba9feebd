/*
 * Hosts the wallet screen. It inflates the layout, sets the title and puts a wallet fragment into
 * the content container. It then wires a presenter to that fragment and closes the screen when the
 * back image is tapped. The presenter is built after addFragment so that mFragment is already set
 * when it is passed in as the view.
 */
package refactor.business.me.myWallet;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.view.AlwaysMarqueeTextView;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragmentActivity;

import refactor.business.me.model.FZMeModel;
import refactor.common.utils.FZActivityUtils;
import refactor.common.utils.FZUtils;
import refactor.thirdParty.FZLog;

public class FZMyWalletActivity extends BaseFragmentActivity {

    @BindView(R.id.base_center_title)
    AlwaysMarqueeTextView mBaseCenterTitle;
    private FZMyWalletFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fz_activity_my_wallet);
        ButterKnife.bind(this);

        mBaseCenterTitle.setText(R.string.account_main_title);
        addFragment();
        new FZMyWalletPresenter(mFragment, new FZMeModel());
    }

    @OnClick(R.id.base_left_img)
    public void onViewClicked() {
        finish();
    }

    /**
     * 填充Fragment
     */
    private void addFragment() {
        // Reuses a fragment the manager already holds in the container, such as one restored after
        // the activity is recreated, instead of adding a second one on top.
        mFragment = (FZMyWalletFragment) getSupportFragmentManager().findFragmentById(R.id.layout_content);
        if (mFragment != null) {
            FZLog.e(getClass().getSimpleName(), "mFragment is: " + mFragment.getClass().getSimpleName());
        }
        if (mFragment == null) {
            mFragment = new FZMyWalletFragment();
            FZUtils.checkNotNull(mFragment, "fragment is NULL");
            FZActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mFragment, R.id.layout_content);
        }
    }
}
