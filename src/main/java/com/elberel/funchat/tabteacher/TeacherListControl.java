/*
 * Drives one pull-to-refresh teacher list, either the collected teachers or the general list
 * chosen by the mode given to the constructor, together with its advertisement slider, empty and
 * offline notices, and the first-login tag, recommendation and guide dialogs. Pull gestures arrive
 * through TeacherListListener, which resets or advances the page counter and calls getTeachers;
 * its callbacks fill TeachersAdapter, adjust pull-to-load and end the pull animation through
 * stopRefreshOrLoad. In the general mode an advertisement request runs beside each refresh, and
 * two flags make the animation stop only once both requests have finished. Busy dialogs and toasts
 * appear only when this control's mode equals the current mode it was given.
 */
package com.elberel.funchat.tabteacher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.base.view.xlistview.XListView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.guide.GuideDialog;
import com.elberel.funchat.guide.GuideDialogFactroy;
import com.elberel.funchat.guide.ImageGuideDialogFactory;
import com.elberel.funchat.login.labelcollect.LableCollectActivity;
import com.elberel.funchat.net.INetInterface;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.Advertise;
import com.elberel.funchat.net.data.OnlineState;
import com.elberel.funchat.net.data.SelectTagInfo;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;
import com.elberel.funchat.url.parse.IUrlParseCallback;
import com.elberel.funchat.url.parse.UrlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import refactor.thirdParty.FZLog;

/***
 *@PackageName: com.elberel.funchat.tabteacher
 *@ClassName: TeacherListControl
 *@Description:老师列表相关逻辑控制
 */

public class TeacherListControl {
    private static final String TAG = "TeacherListControl";
    
    /**
     * Page size sent with every request and also required back in each response; a reply with any
     * other page_size is rejected in getTeachers.
     */
    private static final int PER_PAGE_SIZE = 20;
    /**
     * Smallest gap, in milliseconds, between the last stored refresh time and an automatic refresh
     * that checks the time.
     */
    private static final long MIN_D_REFLASH = 6000L;
    
    private Activity mActivity;
    
    /**
     * mMode is the list this control serves; mCurMode is assigned only in the constructor, so the
     * comparison that gates dialogs and toasts stays fixed for the life of the instance.
     */
    private TeacherFragment.MODE mMode;
    private TeacherFragment.MODE mCurMode;
    
    private View mTeacherLayout;
    
    private INetInterface mNetInterface;
    private String mAuthToken;
    private IUrlParseCallback mUrlParseCallback;
    
    private XListView mTeacherListView;
    private TeacherListListener mTeacherListLinstener;
    /**
     * Next page to request; onRefresh resets it to 1 and each accepted page increments it.
     */
    private int mCurPage = 1;
    private TextView mNoItemNoticeTextView;
    private TextView mNoNetTextView;
    private WaitDialog mWaittingDialog;
    private Toast mToast;
    
    /**
     * True when loadFirstData got null params, which also clears mQueryParams; passed to the
     * general list request.
     */
    private boolean mQueryAll;
    /**
     * Filter parameters merged in by loadFirstData; getTeachers also writes page and page_size
     * into this map, so those keys persist between requests.
     */
    private HashMap<String, String> mQueryParams = new HashMap<String, String>();
    /*主界面fragment*/
    private TeacherFragment mTeacherFragment;
    
    private View mHeadView;
    private SliderLayout mSliderLayout;
    public final static int REQ_CODE_GOTO_FRAGMENT = -1;
    public final static int REQ_CODE_GOTO_DETAIL = 1;
    public final static int REQ_CODE_GOTO_SEARCH = 2;
    public final static int REQ_CODE_GOTO_TAG=3;
    public final static int TO_TOP_TRUE = 1;
    public final static String KEY_REQ_CODE = "reqCode";
    /**
     * Set while a teacher request is pending so a second pull cannot start another; cleared by
     * stopRefreshOrLoad(true).
     */
    private boolean isReflashingTeacherList;
    /**
     * Set while the advertisement request is pending; only reflashAdvertises sets it, so in other
     * modes it stays false.
     */
    private boolean isReflashingAdvertises;
    private TeachersAdapter mTeachersAdapter;
    /**
     * Public flag that makes loadFirstData skip repeat loads and changes how checkNetWork shows
     * the offline notice; onRefresh sets it even when a request is already running.
     */
    public boolean isLoadedData = false;
    private RecommendControl mRecommendControl;
    private GuideDialog guideDialog;


    /**
     * Opens the URL stored in each slide's bundle under "web_url" by reflashAdvertises; slides
     * with an empty URL do nothing.
     */
    private BaseSliderView.OnSliderClickListener mOnSliderClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            String url = (String) slider.getBundle().get("web_url");
            if (TextUtils.isEmpty(url)) return;
            UrlParser.parse(url, mUrlParseCallback);
        }
    };

    /**
     * init must run before setupView because setupView hands the adapter and listener created in
     * init to the list view.
     */
    TeacherListControl(Activity context, TeacherFragment.MODE singleMode, TeacherFragment
            .MODE curMode, View teacherLayout, TeacherFragment fragment){
        this.mActivity = context;
        this.mMode = singleMode;
        this.mCurMode = curMode;
        this.mTeacherLayout = teacherLayout;
        this.mTeacherFragment = fragment;
        init();
        setupView();
        mRecommendControl = new RecommendControl(mActivity);
    }

    /**
     * A stored flag of 0 means tags were not set locally, so the server is asked for the selected
     * tags; a non-empty reply marks the flag as 1, saves it and goes on to the recommendation
     * dialog, while an empty reply opens the tag activity with no way back. Errors and failures
     * skip straight to the recommendation dialog. Each callback branch cancels the busy dialog. A
     * missing user record or a flag other than 0 goes directly to showRecommendDialog.
     */
    public void checkTag() {
        int uid = Prefs.getInstance().getUID();
        UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper()
                .getUserInfoDb(uid);
        if (userInfoDb != null && userInfoDb.getIsSetTag() == 0) {
            showWaittingDialog();
            NetInterface.getInstance().getSelectTags(
                    Prefs.getInstance().getAccessToken(), new NetCallback.IGetSelectTagsCallback() {
                        @Override
                        public void onSuccess(ArrayList<SelectTagInfo> object) {
                            if (object != null && !object.isEmpty()) {
                                userInfoDb.setIsSetTag(1);
                                DataBaseHelperManager.getInstance().getUserInfoDbHelper()
                                        .saveOrUpdateUserInfo(userInfoDb);
                                showRecommendDialog();
                            } else {
                                Intent intent = new Intent(mActivity, LableCollectActivity.class);
                                intent.putExtra("can_back", false);
                                intent.putExtra("select_ids", object);
                                mTeacherFragment.startActivityForResult(intent, REQ_CODE_GOTO_TAG);
                            }
                            cancelWaittingDialog();
                        }

                        @Override
                        public void onResponseError(boolean successed, int stateCode,
                                                    String desc) {
                            showRecommendDialog();
                            cancelWaittingDialog();
                        }

                        @Override
                        public void onRequestFail(int errorCode) {
                            showRecommendDialog();
                            cancelWaittingDialog();
                        }
                    });
        } else {
            showRecommendDialog();
        }
    }

    /**
     * Shows the recommendation dialog only after a click login, and only if this user id, built as
     * a string from the numeric id, has not yet clicked a recommended teacher. Clearing the
     * click-login flag after showing keeps later calls from showing it again.
     */
    public void showRecommendDialog() {
        boolean isClick = Prefs.getInstance().getIsFromClickLogin();
        String uid = ""+FunChatApplication.getInstance().getUser_2().getUserId();
        if (isClick && !Prefs.getInstance().getIsClickedRecommendTeacher(uid)) {
            //监听dissmiss事件
            mRecommendControl.mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

            if (!mRecommendControl.mDialog.isShowing()) {
                mRecommendControl.showRecommendDialog();
                Prefs.getInstance().setIsFromClickLogin(false);
            }
        }
    }

    /**
     * Clearing the click-login flag here as well means showGuide, which returns while that flag is
     * set, can run afterwards.
     */
    public void dismissDialog() {
        if (mRecommendControl.mDialog.isShowing()) {
            Prefs.getInstance().setIsFromClickLogin(false);
            mRecommendControl.mDialog.dismiss();
        }

        if(guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
    }

    /**
     * Reads the access token once; collect-mode requests keep using this value for the life of the
     * control.
     */
    private void init(){
        initDataFromLocal();
        mNetInterface = NetInterface.getInstance();
        mTeacherListLinstener = new TeacherListListener();
        mUrlParseCallback = new UrlParseResultProcessor(mActivity);
        mTeachersAdapter = new TeachersAdapter(mActivity);
    }

    private void initDataFromLocal() {
        Prefs prefs = Prefs.getInstance();
        if(prefs != null) {
            mAuthToken = prefs.getAccessToken();
            AppLog.d(TAG,"initDataFromLocal,hasAuthToken:" + !TextUtils.isEmpty(mAuthToken));
        }
    }

    /**
     * The two modes use separate view ids inside the same layout argument, so the matching set
     * must be looked up before any listener is attached.
     */
    @SuppressWarnings("unchecked")
    private void setupView() {
        if(mMode == TeacherFragment.MODE.COLLECT) {
            mNoItemNoticeTextView = (TextView) mTeacherLayout.findViewById(R.id.teacher_collect_no_item);
            mNoItemNoticeTextView.setVisibility(View.GONE);
            mTeacherListView = (XListView) mTeacherLayout.findViewById(R.id.teacher_collect_list_view);
            mNoNetTextView = (TextView) mTeacherLayout.findViewById(R.id.teacher_collect_no_net);
        }else {
            mNoItemNoticeTextView = (TextView) mTeacherLayout.findViewById(R.id.teacher_no_item);
            mNoItemNoticeTextView.setVisibility(View.GONE);
            mTeacherListView = (XListView) mTeacherLayout.findViewById(R.id.teacher_listview);
            mNoNetTextView = (TextView) mTeacherLayout.findViewById(R.id.teacher_no_net);
        }
        mNoNetTextView.setVisibility(View.GONE);
        mTeacherListView.setXListViewListener(mTeacherListLinstener,0);
        // Pull-to-load starts disabled and is turned on only by getTeachers after it sees a full
        // page.
        mTeacherListView.setPullLoadEnable(false);
        mTeacherListView.setPullRefreshEnable(true);
        mTeacherListView.setRefreshTime();
        // Storing now as the last refresh time means an autoReflash(true) within 6000 ms of
        // construction does nothing.
        if(mMode == TeacherFragment.MODE.COLLECT) {
            Prefs.getInstance().setCollectTeachersReflashTime(System.currentTimeMillis());
        }else {
            Prefs.getInstance().setTeachersReflashTime(System.currentTimeMillis());
        }
        mTeacherListView.setAdapter(mTeachersAdapter);
        mTeacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include list headers, such as the advertisement header, so the header
                // count is subtracted and positions on headers or past the last teacher are
                // ignored.
                if( position - mTeacherListView.getHeaderViewsCount()>=0 &&
                        position - mTeacherListView.getHeaderViewsCount() < mTeachersAdapter.getTeachers().size()) {
                    if(!NetworkUtils.isNetWorkConnected(true)) {
                        AppLog.d(TAG, "onItemClick,网络不给力");
                        return;
                    }
                    TeacherItem teacherItem = mTeachersAdapter.getTeachers().get(position -
                            mTeacherListView.getHeaderViewsCount());

                    AppLog.d(TAG, "onItemClick,teacherItem:" + teacherItem);
                    Intent intent = new Intent(mActivity, TeacherDetailInfoActivity.class);

                    intent.putExtra("teacherInfo", teacherItem);
                    mTeacherFragment.startActivityForResult(intent, REQ_CODE_GOTO_DETAIL);
                }
            }
        });
    }

    /**
     * Shows the teacher-state guide at most once, and not while the click-login flag is set or the
     * recommendation dialog is open. The 500 ms delay and the extra post on the first teacher row
     * give the list time to lay out that row before the guide is anchored to it; if no row exists
     * yet, nothing is shown.
     */
    public void showGuide() {
        if (Prefs.getInstance().getIsFromClickLogin()) {
            return;
        }
        if (mRecommendControl.mDialog.isShowing()) {
            return;
        }
        mTeacherListView.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (Prefs.getInstance().isGuided(GuideDialogFactroy.KEY_TEACHER_STATE)) {
                    return;
                }

                final View view = mTeacherListView.getChildAt(mTeacherListView.getHeaderViewsCount());
                if(view != null){
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            guideDialog = ImageGuideDialogFactory.createDefaultGuideDialog(
                                    mActivity, view, GuideDialogFactroy.KEY_TEACHER_STATE, R.drawable
                                            .common_status);
                            guideDialog.showDialog();
                        }
                    });
                }
            }
        }, 500);

    }

    /**
     * With the time check, a refresh is skipped when the stored last refresh is under 6000 ms old;
     * for example, a stored time 4000 ms before now gives 4000 < 6000 and returns. A passing check
     * still needs a connection, then refreshes from page 1 and scrolls to the top.
     */
    public void autoReflash(boolean isCheckReflashTime) {
        AppLog.d(TAG, "autoReflash..ifCheckRefTime:" + isCheckReflashTime);
        if(isCheckReflashTime) {
            long lastReflashTime;
            if(mMode == TeacherFragment.MODE.COLLECT) {
                lastReflashTime = Prefs.getInstance().getCollectTeachersReflashTime();
            }else {
                lastReflashTime = Prefs.getInstance().getTeachersReflashTime();
            }

            AppLog.d(TAG, "autoReflash,lastReflashTime:" + lastReflashTime);
            long dReflashTime = System.currentTimeMillis() - lastReflashTime;
            AppLog.d(TAG, "autoReflash,dReflashTime:" + dReflashTime);
            if(dReflashTime < MIN_D_REFLASH) {
                AppLog.d(TAG, "autoReflash,do not reflash..");
                return;
            }
        }
        if(!checkNetWork(false)) return;
        mTeacherListLinstener.onRefresh(TO_TOP_TRUE);
        isLoadedData = true;
    }

    /**
     * Non-null params are merged into the existing map, not substituted, and the visible list is
     * cleared at once; null params switch to querying all and drop every stored key. When
     * isLoadedData is already true the method returns after this reset, so the list stays cleared
     * until a refresh runs.
     */
    public void loadFirstData(HashMap<String,String> params) {
        if (null != params) {
            mQueryParams.putAll(params);
            mTeachersAdapter.clearTeacherList();
            mTeachersAdapter.notifyDataSetChanged();
            mTeacherListView.setPullLoadEnable(false);
            mQueryAll = false; //筛选条件，不查询所有数据
        } else {
            mQueryAll = true;
            mQueryParams.clear();
        }
        if(isLoadedData || !checkNetWork(false)) return;
        autoReflash(false); //加载第一页数据。
        isLoadedData = true; //标记已加载
    }

    public void notifyDataSetChanged() {
        mTeachersAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false whenever there is no connection. Before any data has loaded, the offline
     * notice replaces the empty notice and the busy dialog is cancelled, whichever isChecked is;
     * after loading, the connection check is only repeated with true, and only when the empty
     * notice is hidden.
     */
    public boolean checkNetWork(boolean isChecked) {
        if(!NetworkUtils.isNetWorkConnected(false)) {
            //接口请求时引起的提示，
            if(isChecked && !isLoadedData) {
                mNoItemNoticeTextView.setVisibility(View.GONE);
                mNoNetTextView.setVisibility(View.VISIBLE);
                cancelWaittingDialog();
            }
            else if(!isLoadedData) {
                mNoItemNoticeTextView.setVisibility(View.GONE);
                mNoNetTextView.setVisibility(View.VISIBLE);
                cancelWaittingDialog();
            } else if(mNoItemNoticeTextView.getVisibility() != View.VISIBLE){
                NetworkUtils.isNetWorkConnected(true);
            }
            AppLog.d(TAG, "onItemClick,网络不给力");

            return false;
        }
        return true;
    }


    /**
     * Receives pull-to-refresh and pull-to-load gestures from the list view; both paths share the
     * isReflashingTeacherList guard so only one teacher request runs at a time.
     */
    private class TeacherListListener implements XListView.IXListViewListener {


        @Override
        public void onRefresh(int requestCode) {
            // Without a connection the list flag is released through stopRefreshOrLoad so the pull
            // header does not stay spinning.
            if(!checkNetWork(false)) {
                stopRefreshOrLoad(true);
                return;
            }
            isLoadedData = true;
            if(isReflashingTeacherList) {
                return;
            }
            AppLog.d(TAG, "onRefresh..");
            isReflashingTeacherList = true;
            mTeacherListView.setRefreshTime();
            if(mMode == TeacherFragment.MODE.COLLECT) {
                Prefs.getInstance().setCollectTeachersReflashTime(System.currentTimeMillis());
            }else {
                Prefs.getInstance().setTeachersReflashTime(System.currentTimeMillis());
            }

            // A refresh always restarts from page 1; getTeachers(true, ...) then clears the
            // adapter once the reply arrives.
            mCurPage = 1;
            boolean isToTop = (TO_TOP_TRUE == requestCode);
            getTeachers(true,isToTop);
            reflashAdvertises();
        }

        /**
         * Runs only in the general mode. Every outcome calls stopRefreshOrLoad(false), which lets
         * the pull animation end once the teacher request has also finished.
         */
        private void reflashAdvertises() {
            if(mMode != TeacherFragment.MODE.ALL) return;
            isReflashingAdvertises = true;
            String accessToken = Prefs.getInstance().getAccessToken();
            NetInterface.getInstance().getAdvertises(accessToken, 0, new
                    NetCallback.IGetAdvertisesCallback() {
                @Override
                public void onResponseError(boolean isGetFromLocal, int errorCode, final String
                        errorDec) {
                    AppLog.d(TAG, "onResponseError,errorDec:" + errorDec);
                    showToast(errorDec);
                    stopRefreshOrLoad(false);
                }

                @Override
                public void onRequestFail(int errorCode) {
                    String showStr = NetErrorManage.getErrStr(errorCode);
                    AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                    showToast(showStr);
                    stopRefreshOrLoad(false);
                }

                @Override
                public void onSuccess(final List<Advertise> object) {
                    AppLog.d(TAG, "onSuccess,object:" + object);
                    stopRefreshOrLoad(false);
                    // The header view and slider are created on the first non-empty result; a null
                    // slider is also what decides that the header must be added to the list again.
                    if (mHeadView == null) {
                        mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.advertise_head_view, null);
                    }
                    if (mSliderLayout == null) {
                        mSliderLayout = (SliderLayout) mHeadView.findViewById(R.id.ad_slider);
                        mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                        mSliderLayout.setPresetIndicator(SliderLayout
                                .PresetIndicators.Center_Bottom);
                        mSliderLayout.setDuration(4000);
                        mTeacherListView.addHeaderView(mHeadView);
                    }

                    // Old slides are removed before each reload. One ad shows without indicator,
                    // auto-cycling or swiping; two or more turn all three on.
                    mSliderLayout.removeAllSliders();
                    if (null != object && object.size() > 0) {
                        if (object.size() == 1) {
                            mSliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                            mSliderLayout.stopAutoCycle();
                            mSliderLayout.setSliderScrollable(false);
                        } else {
                            mSliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                            mSliderLayout.startAutoCycle();
                            mSliderLayout.setSliderScrollable(true);
                        }
                        for (Advertise advertise : object) {
                            // The URL stored under "web_url" is what mOnSliderClickListener reads
                            // when the slide is tapped.
                            Bundle bundle = new Bundle();
                            bundle.putString("web_url", advertise.url);
                            TextSliderView view = new TextSliderView(mActivity);
                            view.description(advertise.title)
                                    .image(advertise.pic)
                                    .setScaleType(BaseSliderView.ScaleType.Fit)
                                    .setOnSliderClickListener(mOnSliderClickListener)
                                    .bundle(bundle);
                            mSliderLayout.addSlider(view);
                        }

                    } else {
                        // With no ads the header is removed and the slider reference dropped, so a
                        // later non-empty result finds the slider in the kept header view again
                        // and adds the header back.
                        mTeacherListView.removeHeaderView(mHeadView);
                        mSliderLayout = null;
                    }

                }
            });
        }

        /**
         * Loads the page in mCurPage, which the previous accepted reply already advanced, and
         * leaves the stored refresh time untouched.
         */
        @Override
        public void onLoadMore(int requestCode) {
            if(isReflashingTeacherList) {
                return;
            }
            AppLog.d(TAG, "onLoadMore..");
            isReflashingTeacherList = true;
            boolean isToTop = (TO_TOP_TRUE == requestCode);
            getTeachers(false,isToTop);
        }
    }

    /**
     * Clears the flag for whichever request finished, then stops the pull animations unless, in
     * the general mode, the other request is still pending. For example, if the list finishes
     * first, the advertisement flag is still true and the method returns; when the ads finish,
     * both flags are false and both animations stop. Other modes stop at once.
     */
    private void stopRefreshOrLoad(boolean isReflashedList) {
        if(isReflashedList) {
            isReflashingTeacherList = false;
        }else {
            isReflashingAdvertises = false;
        }
        // 全部老师模式下，列表与广告都刷新完成后才停止
        if (mMode == TeacherFragment.MODE.ALL &&
                (isReflashingTeacherList || isReflashingAdvertises)){
            return;
        }else {
            mTeacherListView.stopRefresh();
            mTeacherListView.stopLoadMore();
        }

    }

    /**
     * Without a connection the busy dialog, list flag and notices are settled right away so the
     * view does not stay waiting.
     */
    private void getTeachers(boolean isReflash,final boolean isToTop) {

        if (!NetworkUtils.isNetWorkConnected(true)) {
            AppLog.d(TAG, "onItemClick,网络不给力");
            cancelWaittingDialog();
            stopRefreshOrLoad(true);
            ifShowNonNotice();
            return;
        }
        NetCallback.IGetTeachersCallback iGetTeacherListCallBack = new NetCallback
                .IGetTeachersCallback() {
            @Override
            public void onRequestFail(int errorCode) {
                cancelWaittingDialog();
                stopRefreshOrLoad(true);
                String showStr = NetErrorManage.getErrStr(errorCode);
                AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                showToast(showStr);
                ifShowNonNotice();
            }

            @Override
            public void onResponseError(boolean isGetFromLocal, int errorCode, final String
                    errorDec) {
                stopRefreshOrLoad(true);
                cancelWaittingDialog();
                showToast(errorDec);
                ifShowNonNotice();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(final TeacherItemsInfo teachersInfo) {
                cancelWaittingDialog();
                // On a refresh the old list is cleared before the reply is checked, so an empty or
                // rejected first page leaves the list empty and shows the empty notice.
                if(isReflash) {
                    mTeachersAdapter.clearTeacherList();
                }
                if (teachersInfo == null || teachersInfo.data == null
                        || teachersInfo.data.size() == 0) {
                    // An empty reply to a load-more means there are no further pages; pull-to-load
                    // is turned off in both cases.
                    if(!isReflash)
                        FunChatApplication.getInstance().showToast(mActivity.getString(R.string.common_no_more));
                    mTeacherListView.setPullLoadEnable(false);
                    stopRefreshOrLoad(true);
                    ifShowNonNotice();
                    mTeachersAdapter.notifyDataSetChanged();
                    return;
                }
                // Replies with total 0, pages 0, a page number other than the one requested, or a
                // page size other than 20 are not appended and do not advance mCurPage; only on
                // page 1 is pull-to-load turned off.
                if (teachersInfo.total == 0 || teachersInfo.page != mCurPage ||
                        teachersInfo.page_size != PER_PAGE_SIZE || teachersInfo.pages == 0) {
                    AppLog.d(TAG, "onSuccess,param error.teachersInfo:" + teachersInfo);
                    if (mCurPage == 1) {
                        mTeacherListView.setPullLoadEnable(false);
                    }
                    stopRefreshOrLoad(true);
                    ifShowNonNotice();
                    mTeachersAdapter.notifyDataSetChanged();
                    return;
                }
                // mCurPage is at least 2 after this increment, so the check below depends only on
                // total and the size of this page.
                mCurPage++;
                mTeachersAdapter.addTeacherList(teachersInfo.data);

                AppLog.d(TAG, "onSuccess,mTeachers:" + teachersInfo.data);
                AppLog.d(TAG, "onSuccess,mTeachers.size:" + teachersInfo.data.size());
                mTeachersAdapter.notifyDataSetChanged();

                // Pull-to-load stays on only while the total reaches 20 and this page came back
                // full. With a total of 45, pages of 20 and 20 keep it on and the final 5 turns it
                // off; with a total of 40, the second full page keeps it on and the next pull gets
                // an empty reply that shows the no-more toast. A total under 20 leaves the setting
                // as it was.
                if (mCurPage > 1 && teachersInfo.total >= PER_PAGE_SIZE) {
                    AppLog.d(TAG, "onSuccess,teachersInfo.data.size():" + teachersInfo.data.size());
                    if (teachersInfo.data.size() % PER_PAGE_SIZE == 0) {
                        mTeacherListView.setPullLoadEnable(true);
                    } else {
                        mTeacherListView.setPullLoadEnable(false);
                    }

                }
                if(mTeachersAdapter.getTeachers() != null && mTeachersAdapter.getTeachers()
                        .size() > 0) {
                    if(isToTop) {
                        mTeacherListView.setSelection(0);
                    }
                }
                stopRefreshOrLoad(true);
                ifShowNonNotice();
            }
        };

        // page and page_size are written into the shared map on each request, after any filters
        // loadFirstData merged in.
        mQueryParams.put("page_size", "" + PER_PAGE_SIZE);
        mQueryParams.put("page", "" + mCurPage);

        FZLog.e(TeacherListControl.class.getSimpleName(), "getTeacherList: " + mQueryParams
                .toString());
        // Collect mode uses its own request with the token read at construction, the online state
        // ALL and explicit paging; the filter map is not sent.
        if (mMode == TeacherFragment.MODE.COLLECT) {
            mNetInterface.getCollectTeachers(mAuthToken, OnlineState.ALL, null, mCurPage,
                    PER_PAGE_SIZE, iGetTeacherListCallBack);
        } else {
            mNetInterface.getTeachers(mQueryParams,mQueryAll, iGetTeacherListCallBack);
        }
    }

    /**
     * Only the control whose mode equals the current mode may show the busy dialog; one dialog is
     * created lazily and reused while it exists.
     */
    public void showWaittingDialog(){
        if(mCurMode != mMode){
            AppLog.e(TAG, "showWaittingDialog,mCurMode:" + mCurMode+",mMode:" + mMode);
            return;
        }
        if (mWaittingDialog == null) {
            mWaittingDialog = new WaitDialog(mActivity, mActivity.getString(R.string.waitting));
        }
        mWaittingDialog.setCanceledOnTouchOutside(false);
        mWaittingDialog.show();

    }

    /**
     * Nothing is dismissed once the activity is finishing; otherwise a showing dialog is dismissed
     * and dropped, so the next show creates a new one.
     */
    private void cancelWaittingDialog() {
        if (mActivity != null && mActivity.isFinishing()) {
            return;
        }
        if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
            mWaittingDialog.dismiss();
            mWaittingDialog = null;
        }
    }

    /**
     * The offline notice is always hidden here; the empty notice shows only when the adapter holds
     * no teachers.
     */
    private void ifShowNonNotice() {
        if (mTeachersAdapter.getTeachers() == null || mTeachersAdapter.getTeachers().size() == 0){
            mNoItemNoticeTextView.setVisibility(View.VISIBLE);
            mNoNetTextView.setVisibility(View.GONE);
        }else {
            mNoItemNoticeTextView.setVisibility(View.GONE);
            mNoNetTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same mode rule as the busy dialog. Cancelling the previous toast first means
     * only the latest message stays on screen when several errors arrive quickly.
     */
    private void showToast(String str) {
        if(mCurMode != mMode) {
            AppLog.e(TAG, "showToast,str:" + str + ",mCurMode:" + mCurMode +
                    ",mMode:" + mMode);
            return;
        }
        if(mToast != null) mToast.cancel();
        mToast = Toast.makeText(mActivity, str, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
