/*
 * Hosts two teacher lists, an "all" list and a collected list, each driven by its own
 * TeacherListControl over the same inflated layout, and switches between them with two title-bar
 * tabs. The left title icon opens FilterJumpActivity for a result. A returned filter reloads the
 * all list with the chosen params, keeps them in filterParams and shows a button that clears them.
 * A broadcast receiver registered while the view is built refreshes whichever list is current,
 * gated by per-list flags that onActivityResult clears. onDestroy unregisters the receiver and
 * dismisses both controls' dialogs.
 */
package com.elberel.funchat.tabteacher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.AppLog;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragment;
import com.elberel.funchat.guide.GuideDialogFactroy;
import com.elberel.funchat.login.BindPhoneActivity;
import com.elberel.funchat.tabteacher.filter.FilterJumpActivity;

import java.util.HashMap;

public class TeacherFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = TeacherFragment.class.getSimpleName();

    private View mTeacherLayout;
    /** 是否启动了筛选 */
    private boolean stateFilter = false;
    private TextView textViewTopButton;
    private ImageView leftImage;
    private RelativeLayout mTeacherListLay, mCollectListLay;
    /**
     * Both controls get the same mTeacherLayout, their own MODE and the mode current at creation.
     * mTeacherListControl also takes filter results and does the network checks for both tabs.
     */
    private TeacherListControl mTeacherListControl, mCollectListControl;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Broadcast action that refreshes the list of the current mode, subject to the needReflash
     * flags.
     */
    public static final String ACTION_AUTO_REFLASH = "com.elberel.funchat.action.autoReflash";
    /**
     * Request code for FilterJumpActivity; a result with this code makes the receiver skip its
     * next refresh of the current list.
     */
    public static final int REQ_CODE_START_FILTER = 1;
    /**
     * Which list is shown: ALL is the full list and COLLECT the collected one; the value is kept
     * in mCurMode.
     */
    public enum MODE {
        ALL, COLLECT;
    }
    
    private ImageView mSearchBtn;
    private TextView mTabAllBtn;
    private RelativeLayout mTabCollectBtn;
    /** 收藏列表提示点 */
    private View noticeCollectImg;
    
    /**
     * Starts in ALL, matching setupView, which shows the all list and selects its tab; only the
     * two handleChangeTo methods change it.
     */
    private MODE mCurMode = MODE.ALL;
    
    /** 搜索的筛选条件 */
    private String contion = null;
    /** Params of the active filter, reused when the ALL list reloads. */
    private HashMap filterParams = null;
    /**
     * Static, so the bind-phone screen opens at most once per process, not once per fragment
     * instance; it is set before the activity starts so a later onResume does not open it again.
     */
    public static boolean isShowedBindPhone = false;
    /**
     * Gate for the refresh broadcast. onCreateView sets it after the first load, the receiver
     * refreshes only while it is true and then sets it true again, and onActivityResult clears it
     * after the filter screen returns. Example: false after a filter, the first broadcast does
     * nothing and sets it true, the second refreshes.
     */
    private boolean needReflashAllList;
    /**
     * Same gate for the collected list, cleared by onActivityResult only when the filter screen
     * returned while COLLECT was current.
     */
    private boolean needReflashCollectList;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreate..:");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreateView..");
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mTeacherLayout = inflater.inflate(R.layout.teacher_layout, container,
                false);
        
        // Order matters: init needs mTeacherLayout to build the controls, and setTitleBar must run
        // before setupView, which calls setSelected on the tab views that setTitleBar looks up.
        init();
        setTitleBar();

        setupView();        
        // The waiting dialog is shown before the network check, so when the check fails no load
        // starts here.
        mTeacherListControl.showWaittingDialog();
        
        // 进入联系人界面,自动刷新数据
        if (mTeacherListControl.checkNetWork(false)){
            // Only the list of the current mode is loaded; mCurMode keeps its value if the view is
            // rebuilt on the same instance, so the collected list may load here instead.
            if (mCurMode == MODE.ALL){
                AppLog.d(TAG, "onCreateView,mTeacherListControl autoReflash..");
                mTeacherListControl.loadFirstData(null);
                // Setting the flag after the first load lets the next refresh broadcast go
                // through.
                this.needReflashAllList = true;
                AppLog.d(TAG, "onCreateView,needReflashAllList:" + needReflashAllList);
            }else if (mCurMode == MODE.COLLECT){
                AppLog.d(TAG, "onCreateView,mCollectListControl autoReflash..");
                mCollectListControl.loadFirstData(null);
                this.needReflashCollectList = true;
                AppLog.d(TAG, "onCreateView,needReflashCollectList:" + needReflashCollectList);
            }
        }

        return mTeacherLayout;
    }

    @Override
    public void onResume() {
        AppLog.d(TAG, "onResume..");
        super.onResume();
        // A login type containing "1" skips the bind-phone screen; any other type opens
        // BindPhoneActivity once per process, and on that resume checkTag is not called.
        if(!Prefs.getInstance().getLoginType().contains("1") && !Prefs.getInstance().getLoginType().equals("1")
                && !isShowedBindPhone){
        	isShowedBindPhone = true;
        	// 未绑定手机号时跳转到绑定手机界面
            Intent intent = new Intent(mActivity, BindPhoneActivity.class);
            startActivity(intent);
        }else{
        	// The null check covers a resume before init has created the controls.
        	if (mTeacherListControl != null){
                mTeacherListControl.checkTag();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        AppLog.d(TAG, "onAttach..");
        super.onAttach(activity);
    }

    private final void setTitleBar() {
        mSearchBtn = (ImageView) mTeacherLayout
                .findViewById(R.id.base_right_iv);
        mSearchBtn.setOnClickListener(this);
        
        mTabAllBtn = (TextView)mTeacherLayout.
                findViewById(R.id.teacher_tag_all);
        mTabCollectBtn = (RelativeLayout)mTeacherLayout.
                findViewById(R.id.teacher_tag_collect);
        noticeCollectImg = mTeacherLayout.findViewById(R.id.notice_img);
        // The dot on the collected tab stays visible until that tab has been opened once, which
        // records KEY_COLLECT_LIST as guided.
        if (Prefs.getInstance().isGuided(GuideDialogFactroy.KEY_COLLECT_LIST)) {
            noticeCollectImg.setVisibility(View.GONE);
        } else {
            noticeCollectImg.setVisibility(View.VISIBLE);             
        }
        leftImage = (ImageView) mTeacherLayout.findViewById(R.id.base_left_iv);
        leftImage.setOnClickListener(this);
        
        mTabAllBtn.setOnClickListener(this);
        mTabCollectBtn.setOnClickListener(this);
    }

    private final void init() {
    	mTeacherListControl = new TeacherListControl(getActivity(), MODE.ALL,
    	            mCurMode, mTeacherLayout, this);
    	
    	mCollectListControl = new TeacherListControl(getActivity(), 
    	        MODE.COLLECT, mCurMode, mTeacherLayout, this);
    	
    	// Handles two actions: the auto-refresh action refreshes the current list, and the
    	// call-placed action only redraws the all list.
    	mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					if (ACTION_AUTO_REFLASH.equals(intent.getAction())) {
					    AppLog.d(TAG, "onReceive,needReflashAllList:" + needReflashAllList
					            + ",needReflashCollectList:" + needReflashCollectList);
                        // Only the list on screen is refreshed; the other list's flag is left as
                        // it is.
                        if (mCurMode == MODE.ALL) {
                            if (needReflashAllList) {
                                AppLog.d(TAG, "init,mTeacherListControl autoReflash..");
                                mTeacherListControl.autoReflash(true);
                            }
                            needReflashAllList = true;
                        } else if (mCurMode == MODE.COLLECT) {
                            if (needReflashCollectList) {
                                AppLog.d(TAG, "init,mCollectListControl autoReflash..");
                                mCollectListControl.autoReflash(true);
                            }
                            needReflashCollectList = true;
                        }
					} else if ("com.elberel.funchat.action.HAVE_TALK_ALREADY".equals(intent.getAction())) {
                    	AppLog.d(TAG,"收到通话已播出的广播 ... ");
                    	mTeacherListControl.notifyDataSetChanged();
                    }
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_AUTO_REFLASH);
		filter.addAction("com.elberel.funchat.action.HAVE_TALK_ALREADY");
		// Registered on the host activity, so onDestroy must unregister it on that same activity.
		getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 初始化视图
     */
    private final void setupView() {
    	mTeacherListLay = (RelativeLayout) mTeacherLayout
                .findViewById(R.id.teacher_listview_lay);
    	mCollectListLay = (RelativeLayout) mTeacherLayout
    	        .findViewById(R.id.teacher_collect_listview_lay);
    	textViewTopButton = (TextView) mTeacherLayout
                .findViewById(R.id.teacher_FilterButton);
        textViewTopButton.setOnClickListener(this);
        
        // The starting state matches MODE.ALL: all list visible, collected list hidden, all tab
        // selected.
        mTeacherListLay.setVisibility(View.VISIBLE);
        mCollectListLay.setVisibility(View.GONE);
        
        // 表示默认选中第一个“tab”
        mTabAllBtn.setSelected(true);
        mTabCollectBtn.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
        // Search opens TeacherSearchActivity with request code 2, also passed as the "reqCode"
        // extra; its result comes back through onActivityResult.
        case R.id.base_right_iv:
            FunChatApplication.getInstance().umengEvent("4");
            Intent intent = new Intent(getActivity(),
                    TeacherSearchActivity.class);
            intent.putExtra("reqCode", 2);
            startActivityForResult(intent, 2);
            break;
            
        case R.id.teacher_tag_all:
            FunChatApplication.getInstance().umengEvent("2");
            handleChangeToAllMode();
            break;
        case R.id.teacher_tag_collect:
            FunChatApplication.getInstance().umengEvent("3");
            handleChangeToCollectMode();
            /* 隐藏收藏提示点并记录已引导 */
            noticeCollectImg.post(new Runnable() {
                @Override
                public void run() {
                    noticeCollectImg.setVisibility(View.GONE);
                    Prefs.getInstance().setGuided(GuideDialogFactroy.KEY_COLLECT_LIST);
                }
            });
            break;
        case R.id.base_left_iv:
            FunChatApplication.getInstance().umengEvent("8");
            showPopupWindow(v);
            break;
        case R.id.teacher_FilterButton:
            // The clear-filter button drops the filter: the all list reloads with no params and
            // the indicators reset. filterParams is kept but ignored while stateFilter is false.
            stateFilter = false;
            textViewTopButton.setVisibility(View.GONE);
            leftImage.setSelected(false);
            mTeacherListControl.isLoadedData = false;
            mTeacherListControl.loadFirstData(null);
            break;
        default:
            break;
        }

    }
    
    /**
     * 切换到全部模式
     */
    private void handleChangeToAllMode(){
        // Indicators reset first; the rest runs only when coming from COLLECT, so tapping the
        // current tab changes nothing else.
        textViewTopButton.setVisibility(View.GONE);
        leftImage.setSelected(false);
        
        if(mCurMode == MODE.COLLECT){
            // With a filter active, the all list reloads with the saved filterParams and the
            // filter indicators return, since switching to COLLECT hid them.
            if (stateFilter){
                leftImage.setVisibility(View.VISIBLE);
                mTeacherListControl.isLoadedData = false;
                mTeacherListControl.loadFirstData(filterParams);
                
                leftImage.setSelected(true);
                textViewTopButton.setVisibility(View.VISIBLE);
                
            }
            mCurMode = MODE.ALL;
            leftImage.setVisibility(View.VISIBLE);
            mTeacherListLay.setVisibility(View.VISIBLE);
            mCollectListLay.setVisibility(View.GONE);
            mTabAllBtn.setSelected(true);
            mTabCollectBtn.setSelected(false);
            
            // The auto refresh runs only when the all-list control reports a network connection.
            if (mTeacherListControl.checkNetWork(false)){
                AppLog.d(TAG, "handleChangeToAllMode,autoReflash..");
                mTeacherListControl.autoReflash(true);
            }
            
        }
    }
    
    /**
     * 切换到收藏模式
     */
    private void handleChangeToCollectMode(){
        textViewTopButton.setVisibility(View.GONE);
        leftImage.setSelected(false);
        
        if(mCurMode == MODE.ALL){
            // The filter icon is hidden on the collected tab because filter results are only ever
            // applied to the all list.
            leftImage.setVisibility(View.GONE);
            mCurMode = MODE.COLLECT;
            mTeacherListLay.setVisibility(View.GONE);
            mCollectListLay.setVisibility(View.VISIBLE);
            mTabAllBtn.setSelected(false);
            mTabCollectBtn.setSelected(true);
            // 未加载过数据，则加载
            mCollectListControl.loadFirstData(null);  
            
            AppLog.d(TAG, "handleChangeToCollectMode,needReflashCollectList:" + needReflashCollectList);
            if (mTeacherListControl.checkNetWork(false)){
                AppLog.d(TAG, "handleChangeToCollectMode,autoReflash..");
                mCollectListControl.autoReflash(true);
            }
            
        }
    }

    /**
     * 从Filter处跳转回来 *
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.d(TAG, "onActivityResult,requestCode:" + requestCode + ",resultCode:"
                        + resultCode + ",data:" + data);
        // Every result, whatever its request code, acts on the all-list control.
        TeacherListControl control = mTeacherListControl;
        // Request code 3 shows the recommend dialog without checking the result code.
        if (3 == requestCode) {
            control.showRecommendDialog();
        }
        
        // Clearing the flag makes the receiver skip the next refresh broadcast for the list that
        // was current when the filter screen opened.
        if(REQ_CODE_START_FILTER == requestCode){
            if(mCurMode == MODE.COLLECT){
                needReflashCollectList = false;
                AppLog.d(TAG, "onActivityResult,needReflashCollectList:" + needReflashCollectList);
            }else{
                needReflashAllList = false;
                AppLog.d(TAG, "onActivityResult,needReflashAllList:" + needReflashAllList);
            }
        }
        // Applies to any request code that returns RESULT_OK and reads the three filter extras
        // from data.
        if (resultCode == Activity.RESULT_OK) {
            /* 用setResult中带回的数据刷新筛选之后的列表数据 */
            contion = data
                    .getStringExtra("extre_filter_index");
            boolean isZero = data.getBooleanExtra(
                    "extre_is_all_zero", false);
            HashMap params = (HashMap) data
                    .getSerializableExtra("extre_filter_params");

            // isZero means every condition was cleared, so the list reloads without params and the
            // indicators hide. Otherwise the params are saved in filterParams for reuse when
            // returning from COLLECT. contion is stored in both cases.
            if (!isZero) {
                // 每次都重新刷新最新的数据
                control.isLoadedData = false;
                control.loadFirstData(params);
                filterParams = params;
                stateFilter = true;
                leftImage.setSelected(true);
                textViewTopButton.setVisibility(View.VISIBLE);
            } else { // 点击某一项清空全部条件进行筛选
                control.isLoadedData = false;
                control.loadFirstData(null);// 置为null，延用吧
                leftImage.setSelected(false);
                stateFilter = false;
                textViewTopButton.setVisibility(View.GONE);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void showPopupWindow(View v) {
        
        Intent intent = new Intent(getActivity(), FilterJumpActivity.class);
        // The last condition string is sent only while a filter is active; "bean" tells the filter
        // screen whether one is.
        if (stateFilter) {
            intent.putExtra("FILTER", contion); // 记录上次设置
            intent.putExtra("bean", true);
            AppLog.d(TAG, "QfilterLog=" + contion);
        } else {
            intent.putExtra("bean", false);
        }
        startActivityForResult(intent, REQ_CODE_START_FILTER);

    }
    
    @Override
    public void onDestroy() {
        // Undoes the registration made in init; the null check covers a fragment destroyed before
        // onCreateView ran.
        if (mBroadcastReceiver != null){
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        if (mCollectListControl != null){
            mCollectListControl.dismissDialog();
        }
        if (mTeacherListControl != null){
            mTeacherListControl.dismissDialog();
        }
        super.onDestroy();
    }

}
