/*
 * Abstract host activity that inflates a shared layout with a title bar and a status-bar spacer,
 * and places one fragment of type T into its content container. onCreate binds views, runs the
 * initData hook and then addFragment, and wires the left image to back navigation. On KitKat and
 * later it also makes the status bar immersive and sizes the spacer to match it. Subclasses supply
 * the fragment through createFragment.
 */
package refactor.common.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.base.view.AlwaysMarqueeTextView;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragmentActivity;

import refactor.common.utils.FZActivityUtils;
import refactor.common.utils.FZSystemBarHelper;
import refactor.common.utils.FZUtils;
import refactor.thirdParty.FZLog;

public abstract class FZBaseFragmentActivity<T extends Fragment> extends BaseFragmentActivity {

    protected T mFragment;
    protected Button mBtnLeft;
    protected AlwaysMarqueeTextView mTitle;
    protected Button mBtnRight;
    protected ImageView mImgLeft;
    protected ImageView mImgRight;
    RelativeLayout mActionBar;
    View viewStatusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fz_activity_base_fragment);
        // Binding must come before initData and the listener below, since both may touch the bound
        // view fields.
        ButterKnife.bind(this);

        initData();
        addFragment();

        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FZSystemBarHelper.immersiveStatusBar(this, 1);
            FZSystemBarHelper.tintStatusBar(this, Color.TRANSPARENT, 0f);
            FZSystemBarHelper.setStatusBarLightMode(this);
            // 修改状态栏颜色的view的高度为状态栏的高度
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewStatusBar.getLayoutParams();
            params.height = FZSystemBarHelper.getStatusBarHeight(mActivity);
            viewStatusBar.setLayoutParams(params);
        }
    }

    protected void initData() {}

    protected void hideActionBar() {
        mActionBar.setVisibility(View.GONE);
        viewStatusBar.setVisibility(View.GONE);
    }

    protected void showStatusBar() {
        viewStatusBar.setVisibility(View.VISIBLE);
    }

    protected void showTitle(String title) {
        mTitle.setText(title == null ? "" : title);
    }

    protected void addFragment() {
        // After a configuration change the fragment manager restores the earlier fragment in the
        // container, so it is reused and createFragment is skipped. Only when none is found is a
        // new one created and added.
        mFragment = (T) getSupportFragmentManager().findFragmentById(R.id.layout_content);
        if (mFragment != null) FZLog.e(getClass().getSimpleName(), "mFragment is: " + mFragment.getClass().getSimpleName());
        if (mFragment == null) {
            mFragment = createFragment();
            FZUtils.checkNotNull(mFragment, "fragment is NULL");
            FZActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mFragment, R.id.layout_content);
        }
    }

    protected abstract T createFragment();
}
