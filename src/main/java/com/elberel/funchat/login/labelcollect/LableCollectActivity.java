/*
 * Runs a multi-page tag-picking flow. It fetches all parent tags, shows one grid page per parent
 * and records the selected child ids for each parent in mSelectTagInfo, which is seeded from
 * earlier selections passed in the intent. Pages are switched with fragment transactions: every
 * page after the first goes on the back stack, so going back pops it. mPageStateIndex follows the
 * current page and steps one past the last page when the user finishes. That step triggers
 * commitTags, which sends every selected id as one comma-separated string and, on success, marks
 * the user's local record as having set tags.
 */
package com.elberel.funchat.login.labelcollect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragmentActivity;
import com.elberel.funchat.base.BugTagsLog;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.SelectTagInfo;
import com.elberel.funchat.net.data.TagInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 标签收集页面
 */
public class LableCollectActivity extends BaseFragmentActivity {

    private static final String TAG = LableCollectActivity.class.getSimpleName();

    /** 是否显示返回按钮的key */
    public static final String KEY_CAN_BACK = "can_back";
    /**
     * Argument keys that BaseLabelFragment reads when it builds a page.
     */
    public static final String KEY_PAGE_INDEX = "page_index";
    public static final String KEY_SELECT_IDS = "select_ids";
    public static final String KEY_LAST_PAGE = "last_page";

    private WaitDialog mWaittingDialog;
    /**
     * Parent tags from the server, one per page, in page order.
     */
    private List<TagInfo> mTagInfo;

    /**
     * One slot per page, filled with null placeholders until a page's fragment is created on
     * demand.
     */
    private ArrayList<LableFragment> mFragments;
    private TextView mNextStep;
    private ImageView mPreStep;
    private TextView mMainTitle;
    private TextView mSecondTitle;
    private int mTotalPageCount = 0;
    /**
     * Index of the page being shown. It ranges from 0 to mTotalPageCount, where mTotalPageCount
     * means the user pressed next on the last page.
     */
    private int mPageStateIndex = 0;

    private boolean mCanBack;
    /**
     * One entry per parent tag, in the same order as mTagInfo. The fragments add and remove ids in
     * these child lists directly.
     */
    private ArrayList<SelectTagInfo> mSelectTagInfo;
    private ArrayList<SelectTagInfo> mOldSelTagInfo;

    /**
     * Returns null before the tags have loaded; otherwise the index must be in range.
     */
    public TagInfo getTagInfo(int index) {
        if (mTagInfo == null || mTagInfo.isEmpty()) {
            return null;
        }
        return mTagInfo.get(index);
    }

    public TextView getBottomTextView() {
        return mNextStep;
    }

    /**
     * Returns the stored child list itself, so a fragment's edits change this activity's
     * selection. It returns null when no entry has that pid.
     */
    public ArrayList<Integer> getSelectLabByPid(int pid) {
        ArrayList<Integer> childList = null;
        for (SelectTagInfo item : mSelectTagInfo) {
            if (item.pid == pid) {
                childList = item.child;
                break;
            }
        }
        return childList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lable_collect);

        initData();
        initView();

        // The wait dialog stays up until one of the three getAllTags callbacks cancels it.
        showWaittingDialog();
        
        getAllTags();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initData() {
        mTagInfo = new ArrayList<TagInfo>();
        mSelectTagInfo = new ArrayList<SelectTagInfo>();
        mFragments = new ArrayList<LableFragment>();

        Intent intent = getIntent();
        if (intent != null) {
            mCanBack = intent.getBooleanExtra(KEY_CAN_BACK, false);
            // When the extra is absent, an empty list is used so that fillSelectTagInfo restores
            // nothing.
            mOldSelTagInfo = (ArrayList<SelectTagInfo>) intent.getSerializableExtra(KEY_SELECT_IDS);
            if (mOldSelTagInfo == null) {
                mOldSelTagInfo = new ArrayList<SelectTagInfo>();
            }
        }
    }

    private void getAllTags() {
        NetInterface.getInstance().getAllTags(Prefs.getInstance().getAccessToken(),
                new NetCallback.IGetTagsCallback() {

                    @Override
                    public void onSuccess(List<TagInfo> infos) {
                        // Page count equals the number of parent tags. For example, 3 tags give 3
                        // placeholder slots and 3 selection entries.
                        mTagInfo = infos;
                        mTotalPageCount = mTagInfo.size();

                        for (TagInfo item : mTagInfo) {
                            mFragments.add(null);
                        }
                        fillSelectTagInfo();

                        mPageStateIndex = 0;
                        upDateNextState();
                        // The first page is created without arguments, so it reads index 0 and
                        // last-page false from its defaults. It is not stored in mFragments.
                        LableFragment baseFragment = new LableFragment();
                        switchFragment(baseFragment);

                        cancelWaittingDialog();
                    }

                    @Override
                    public void onResponseError(boolean isServerError, int errorCode, String errorString) {
                        // Any failure to load tags closes the flow, since no page can be built
                        // without them.
                        cancelWaittingDialog();

                        finish();
                    }

                    @Override
                    public void onRequestFail(int errCode) {
                        cancelWaittingDialog();

                        finish();
                    }
                });
    }

    /**
     * Creates an empty selection list for each parent tag, then takes the earlier list for each
     * pid that still exists. Earlier entries whose pid is no longer among the tags are dropped.
     */
    private void fillSelectTagInfo() {
        for (TagInfo info : mTagInfo) {
            SelectTagInfo selTagInfo = new SelectTagInfo();
            selTagInfo.pid = info.id;
            selTagInfo.child = new ArrayList<Integer>();
            mSelectTagInfo.add(selTagInfo);
        }

        for (SelectTagInfo oldInfo : mOldSelTagInfo) {
            for (SelectTagInfo info : mSelectTagInfo) {
                if (oldInfo.pid == info.pid) {
                    info.child = oldInfo.child;
                    break;
                }
            }
        }
    }

    private void initView() {
        mNextStep = (TextView) findViewById(R.id.next_step);
        mNextStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onNextBtnClick();
            }
        });

        mPreStep = (ImageView) findViewById(R.id.lable_left_iv);
        mPreStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoPrePage();
            }
        });
        // Without back permission, the arrow stays hidden from the start.
        if(!mCanBack){
        	mPreStep.setVisibility(View.GONE);
        }

        mMainTitle = (TextView) findViewById(R.id.lable_title);
        mSecondTitle = (TextView) findViewById(R.id.lable_type);
    }

    /**
     * The index is advanced before use, so it now names the target page. For example, with 3 pages
     * and page 2 shown, next moves the index to 3, which equals the page count, and the tags are
     * submitted instead.
     */
    public void onNextBtnClick() {
        recordPageState(true);

        if (mPageStateIndex < mTotalPageCount) {
            LableFragment fragment = mFragments.get(mPageStateIndex);
            if (fragment == null) {
                fragment = new LableFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_PAGE_INDEX, mPageStateIndex);
                // Only the page at index count-1 gets the last-page flag, so its fragment never
                // advances on its own.
                if (mPageStateIndex == mTotalPageCount - 1) {
                    bundle.putBoolean(KEY_LAST_PAGE, true);
                }
                fragment.setArguments(bundle);
                // add inserts at this position, shifting the later placeholders one place right;
                // later lookups at this index find the new fragment.
                mFragments.add(mPageStateIndex, fragment);
            }

            switchFragment(fragment);
            upDateNextState();
        } else {
            commitTags();
        }
    }

    private void commitTags() {
        showWaittingDialog();
        // Joins the ids of every parent in order, each followed by a comma. For example,
        // [[3,5],[8]] builds "3,5,8,".
        StringBuilder builder = new StringBuilder();
        Iterator<SelectTagInfo> iterator = mSelectTagInfo.iterator();
        while (iterator.hasNext()) {
            for (Integer selInt : iterator.next().child) {
                builder.append(selInt);
                builder.append(",");
            }
        }
        // Drops the trailing comma, giving "3,5,8". This needs at least one id; the finish button
        // is enabled only when the last page has a selection.
        String selectStr = builder.substring(0, builder.length() - 1).toString();
        NetInterface.getInstance().setTags(Prefs.getInstance().getAccessToken(),
                selectStr, new NetCallback.ISetTagsCallback() {
                    @Override
                    public void onSuccess(Object resultObj) {
                        AppLog.d(TAG, "设置标签成功");
                        ToastUtils.show(LableCollectActivity.this, R.string.collect_tag_successful);

                        // Records locally that tags are set, so the user's stored record reflects
                        // the server state.
                        UserInfoDb userInfoDb = DataBaseHelperManager.getInstance()
                                .getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
                        userInfoDb.setIsSetTag(1);
                        DataBaseHelperManager.getInstance().getUserInfoDbHelper()
                                .saveOrUpdateUserInfo(userInfoDb);

                        cancelWaittingDialog();

                        LableCollectActivity.this.finish();
                    }

                    @Override
                    public void onResponseError(boolean isServerError, int errorCode,
                            String errorString) {
                        // On failure the activity stays open and the index stays past the last
                        // page; gotoPrePage steps it back first.
                        ToastUtils.show(LableCollectActivity.this, R.string.collect_tag_failure);

                        cancelWaittingDialog();
                    }

                    @Override
                    public void onRequestFail(int errCode) {
                        ToastUtils.show(LableCollectActivity.this, R.string.collect_tag_failure);

                        cancelWaittingDialog();
                    }
                });
    }

    /**
     * Returns early, with a log, before the tags load or while the index is past the last page,
     * because there is no page to describe.
     */
    public void upDateNextState() {
        if (mSelectTagInfo == null || mSelectTagInfo.size() == 0) {
            BugTagsLog.d(TAG, "upDateNextState,mSelectTagInfo null or size 0.");
            return;
        }
        if (mPageStateIndex < 0 || mPageStateIndex >= mSelectTagInfo.size()) {
            BugTagsLog.d(TAG,
                    "upDateNextState,mPageStateIndex:" + mPageStateIndex + ",mSelectTagInfo.size():"
                            + mSelectTagInfo.size());
            return;
        }

        ArrayList<Integer> curSelInfo = mSelectTagInfo.get(mPageStateIndex).child;

        mNextStep.setVisibility(View.VISIBLE);
        // The back arrow is hidden only on the first page without back permission; every later
        // page can go back.
        if (mPageStateIndex == 0 && !mCanBack) {
            mPreStep.setVisibility(View.GONE);
        } else {
            mPreStep.setVisibility(View.VISIBLE);
        }
        
        TagInfo tagInfo = mTagInfo.get(mPageStateIndex);
        if (mPageStateIndex < mTotalPageCount - 1) {
            setTextContentAndEnable(tagInfo.single, tagInfo.name, getSingleOrNotString(tagInfo.single),
                    R.string.label_next_step, !curSelInfo.isEmpty());
        } else {
            // The last page passes 1 (multi-choice) so its button is never hidden: single-choice
            // pages do not advance on their own there, and the user must press finish.
            setTextContentAndEnable(1, tagInfo.name, getSingleOrNotString(tagInfo.single),
                    R.string.label_finish, !curSelInfo.isEmpty());
        }
    }

    /**
     * A single value of 0 means single-choice, matching LableFragment's mIsSingle.
     */
    private String getSingleOrNotString(int single) {
        return getString(single == 0 ? R.string.label_single_type
                : R.string.label_multi_type);
    }

    private void setTextContentAndEnable(int single, String mainTitle, String secondTitle, int btnTipID, boolean canNext) {
        mMainTitle.setText(mainTitle);
        mSecondTitle.setText(secondTitle);
        
        //此处只针对非最后一页而言
        if (single == 0) {
        	// 单选无下一步按钮
        	mNextStep.setVisibility(View.GONE);
        }
        
        // A btnTipID of 0 leaves the button's current text unchanged.
        if (btnTipID != 0) {
            mNextStep.setText(getString(btnTipID));
        }
        
        // Enablement and text colour both follow canNext, so a disabled button also looks
        // disabled.
        mNextStep.setEnabled(canNext);
        // 设置是否可以点击
        if (canNext) {
            mNextStep.setTextColor(getResources().getColor(R.color.common_text_white_color));
        } else {
            mNextStep.setTextColor(getResources().getColor(R.color.common_text_disable_color));
        }
    }

    /**
     * 进行fragment之间的切换
     * 
     * @param baseFragment
     */
    private void switchFragment(Fragment baseFragment) {
        // The first page is neither animated nor pushed, so popBackStack can never remove it. Each
        // later page is pushed, so gotoPrePage's pop returns to the previous page.
        // commitAllowingStateLoss lets the switch run from a network callback even after the state
        // has been saved.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 第一页时（注册时不进动画），第一页以后时有动画
    	if (mPageStateIndex != 0) {
    		transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_right_out);
    	}

        transaction.replace(R.id.lable_content, baseFragment);
        if (mPageStateIndex != 0) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 记录当前状态
     * 
     * @param next
     */
    private void recordPageState(boolean next) {
        // Keeps the index between 0 and mTotalPageCount. For example, next at index 3 of 3 pages
        // leaves it at 3.
        if (next) {
            if (mPageStateIndex < mTotalPageCount) {
                mPageStateIndex++;
            }

        } else {
            if (mPageStateIndex > 0) {
                mPageStateIndex--;
            }
        }
    }

    /**
     * 跳转到前一页
     */
    private void gotoPrePage() {
        // After a finish attempt the index is one past the last page. It is brought back first so
        // it names the page actually shown. For example, with 3 pages: 3 becomes 2, then 1 below,
        // and the pop shows page 1.
        if (mPageStateIndex >= mTotalPageCount) {
            recordPageState(false);
        }
        // On the first page, back leaves the flow, but only when back is allowed.
        if (mPageStateIndex == 0 && mCanBack) {
            finish();
            return;
        }

        recordPageState(false);
        getSupportFragmentManager().popBackStack();
        upDateNextState();
    }

    @Override
    public void onBackPressed() {
        // Without back permission the back key is ignored, so the flow cannot be left with it.
        if (mCanBack) {
            gotoPrePage();
        }
    }
}
