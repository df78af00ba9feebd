/*
 * Hosts a two-page rankings screen: a ViewPager with the day-ranking fragment at index 0 and the
 * week-ranking fragment at index 1, plus two header tabs kept in step with it. Tab clicks move the
 * pager, and page changes flip the selected state of the day tab and of the layout around the week
 * tab. The share button builds one ShareControl from the day fragment's share info on first use
 * and reuses it afterwards. Results returning from the share flows are passed to the Tencent or
 * Weibo helper, chosen by the share type the ShareControl last recorded.
 */
package com.elberel.funchat.tabmine.rankings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragmentActivity;
import com.elberel.funchat.base.utils.ShareControl;
import com.elberel.funchat.base.utils.ToastUtils;
import com.third.loginshare.TencentHelper;
import com.third.loginshare.WeiboHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class RankingsActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Equals one of the three request codes that onActivityResult forwards to the share helpers.
     */
    public static int KEY_SHARE_REQUEST_CODE = 10103;
    private ImageView mLeftBtn;
    private TextView mRightBtn, mDayTab, mWeekTab;
    private RelativeLayout mWeekTabLayout;
    private ViewPager mViewPager;
    /**
     * Order sets the pager index: day is 0 and week is 1, which onPageSelected and onClick both
     * rely on.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private DayTabFragment fragment_d;
    private WeekTabFragment fragment_w;
    private ShareControl mShareControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rankings);
        initView();
    }

    private void initView() {
        mLeftBtn = (ImageView) findViewById(R.id.base_left_iv);
        mRightBtn = (TextView) findViewById(R.id.base_right_iv);
        mDayTab = (TextView) findViewById(R.id.day_tab);
        mWeekTab = (TextView) findViewById(R.id.weekTab);
        mWeekTabLayout = (RelativeLayout) findViewById(R.id.teacher_tag_collect);
        // Matches the pager opening on page 0, since onPageSelected does not fire for the initial
        // page.
        mDayTab.setSelected(true);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mDayTab.setOnClickListener(this);
        mWeekTab.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        fragment_d = new DayTabFragment();
        fragment_w = new WeekTabFragment();
        fragmentList.add(fragment_d);
        fragmentList.add(fragment_w);
        RankingsAdapter mAdapter = new RankingsAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps the tabs in step when the user swipes; only onPageSelected does any work.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mDayTab.setSelected(true);
                    // Selection is applied to the week tab's enclosing layout, not to the mWeekTab
                    // text view itself.
                    mWeekTabLayout.setSelected(false);
                } else {
                    mDayTab.setSelected(false);
                    mWeekTabLayout.setSelected(true);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left_iv:
                finish();
                break;
            case R.id.base_right_iv:
                // Logs a tracking event on every share-button press, before any share info is
                // checked.
                FunChatApplication.getInstance().umengEvent("87");

                // Built once and reused, so later changes to the day fragment's share info are not
                // picked up. If that info is still null, for example because the day list has not
                // loaded, a network-error toast is shown and nothing is cached, so the next click
                // tries again.
                if (mShareControl == null) {
                    ShareInfo shareInfo = fragment_d.getShareInfo();
                    if (shareInfo == null) {
                        ToastUtils.show(this, getString(R.string.net_error));
                        return;
                    }
                    mShareControl = new ShareControl(this, shareInfo.share_pic, shareInfo.share_title, shareInfo.share_content, shareInfo.share_url);
                }
                mShareControl.showShareDialog();
                break;

            case R.id.day_tab:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.weekTab:
                mViewPager.setCurrentItem(1);
                // Sets the tab states at once instead of relying only on onPageSelected, which
                // sets the same states.
                mDayTab.setSelected(false);
                mWeekTabLayout.setSelected(true);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Results are ignored unless they carry one of these three request codes and a share
        // dialog has already been created.
        if ((requestCode == 10103 || requestCode == 10104 || requestCode == 765) && mShareControl != null) {
            // Types 4 and 5 go to the Tencent helper and type 1 goes to the Weibo helper; any
            // other type is dropped.
            switch (mShareControl.getCurrentShareType()) {
                case 4:
                case 5:
                    TencentHelper.getInstance().onActivityResultData(requestCode, responseCode, data);
                    break;
                case 1:
                    WeiboHelper.getInstance().handleWeiboResponse(data);
                    break;
            }
        }
    }
}
