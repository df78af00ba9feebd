/*
 * Shows a carousel of teacher tiers and a button that opens MatchTeacherActivity with the chosen
 * tier's id. The carousel starts from three local tiers, then the list is refilled from
 * getMatchTypes and reselected to the server's default. mTeacherTypeList is the same object the
 * adapter reads, and mCurrentTeacherTypeID follows the carousel selection until it is sent as the
 * "match_teacher_type" extra. Launching disables the button, and only an ACTION_CALL_ENDED
 * broadcast whose extra is true turns it back on.
 */
package com.elberel.funchat.tabfind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.base.dialog.SimpleDialog;
import com.base.log.AppLog;
import com.base.utils.UIUtils;
import com.base.view.fancycoverflow.FancyCoverFlow;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleFragment;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.MatchType;
import com.elberel.funchat.net.data.MatchTypeData;
import com.elberel.funchat.receiver.net.NetworkChangedReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class FindFragment extends TitleFragment implements View.OnClickListener {

    private static final String TAG = "FindFragment";

    private ViewGroup mFindLayout;
    private Button mStartFunChatBtn;
    private FancyCoverFlow mFancyCoverFlow;
    private TeacherTypeAdapter mTeacherTypeAdapter;
    /**
     * Shared by reference with TeacherTypeAdapter, so changes appear after notifyDataSetChanged;
     * onItemSelected indexes it by carousel position, which is why it is refilled in place rather
     * than replaced.
     */
    private List<TeacherType> mTeacherTypeList = new ArrayList<FindFragment.TeacherType>();
    /**
     * Id sent as the match type; 2 is both the starting value and the fallback in
     * setTeacherTypeById.
     */
    private int mCurrentTeacherTypeID = 2;
    private BroadcastReceiver mBroadcastReceiver;
    private boolean ifCallEnd;//通话有没有完毕，用于控制按钮点击
    
    /**
     * MatchTeacherActivity sends this action whenever a match ends without starting a call.
     */
    public static final String ACTION_CALL_ENDED = "com.action.ACTION_CALL_ENDED";
    public static final String KEY_IF_CALL_ENDED = "ifCall";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mFindLayout = (ViewGroup) inflater.inflate(R.layout.find_layout, container, false);
        // The find layout is nested inside mContentView from TitleFragment, which is used only
        // after super.onCreateView has run.
        mContentView.addView(mFindLayout);
        initReceiver();
        // Order matters: initDate fills the list before initUI hands it to the adapter, and
        // initView finds mFancyCoverFlow, which initUI and setTeacherTypeById use.
        initDate();
        initView();
        initUI();

        // Asynchronous; until it answers the local tiers stay on screen, and on either error path
        // they stay with only a toast.
        NetInterface.getInstance().getMatchTypes(new NetCallback.IGetMatchTypesCallback() {

            @Override
            public void onResponseError(boolean isNetSucess, int errorCode, final String msg) {
                UIUtils.showToast(getActivity(), msg);
            }

            @Override
            public void onRequestFail(int httpErrorCode) {
                final String showStr = NetErrorManage.getErrStr(httpErrorCode);
                AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                UIUtils.showToast(getActivity(), showStr);
            }

            @Override
            public void onSuccess(MatchTypeData data) {
                // Emptied and refilled in place so the adapter keeps pointing at the live list; an
                // empty items array leaves the carousel empty.
                mTeacherTypeList.clear();
                for (MatchType item : data.items) {
                    TeacherType tempteacherType = new TeacherType();
                    tempteacherType.name = item.name;
                    tempteacherType.price = item.price_str;
                    tempteacherType.id = item.level_id;
                    mTeacherTypeList.add(tempteacherType);
                }
                mTeacherTypeAdapter.notifyDataSetChanged();
                // Jumps to the server default; if default_id matches no item the id falls back to
                // 2.
                setTeacherTypeById(data.default_id);
            }
        });
        return view;
    }

    /**
     * 接受功能类的广播，通话结束后，按钮可以重新点击
     */
    private void initReceiver() {
        // Drops a receiver left from an earlier onCreateView of the same fragment so the activity
        // does not end up with two registered.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                // A false or missing extra leaves the button as it is.
                if (intent != null && ACTION_CALL_ENDED.equals(intent.getAction())) {
                    ifCallEnd = intent.getBooleanExtra(KEY_IF_CALL_ENDED, false);
                    if(ifCallEnd)
                        mStartFunChatBtn.setEnabled(true);//通话结束后，按钮可以点击
                }
            }};
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CALL_ENDED);
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

    }

    class TeacherType {
        String name;
        String price;
        int id;
    }

    /**
     * Local tiers with ids 1 to 3, shown before the server list arrives.
     */
    private void initDate() {
        TeacherType teacherTypeOne = new TeacherType();
        teacherTypeOne.name = "资深老师";
        teacherTypeOne.price = "1.9元/分钟";
        teacherTypeOne.id = 1;

        TeacherType teacherTypeTwo = new TeacherType();
        teacherTypeTwo.name = "优秀老师";
        teacherTypeTwo.price = "1.3元/分钟";
        teacherTypeTwo.id = 2;

        TeacherType teacherTypeThree = new TeacherType();
        teacherTypeThree.name = "世界名校";
        teacherTypeThree.price = "2.6元/分钟";
        teacherTypeThree.id = 3;

        mTeacherTypeList.add(teacherTypeOne);
        mTeacherTypeList.add(teacherTypeTwo);
        mTeacherTypeList.add(teacherTypeThree);

    }

    private void initView() {
        mStartFunChatBtn = (Button) mFindLayout.findViewById(R.id.start_fun_chat);
        mFancyCoverFlow = (FancyCoverFlow) mFindLayout.findViewById(R.id.find_teacher_type_hlv);
        // Unselected items stay fully opaque but drop to zero saturation and half size, with no
        // rotation.
        mFancyCoverFlow.setUnselectedAlpha(1.0f);
        mFancyCoverFlow.setUnselectedSaturation(0.0f);
        mFancyCoverFlow.setUnselectedScale(0.5f);
        mFancyCoverFlow.setMaxRotation(0);
        mFancyCoverFlow.setScaleDownGravity(0.2f);

        mStartFunChatBtn.setOnClickListener(this);
        // No selection callbacks mid-fling, so mCurrentTeacherTypeID updates once the carousel
        // stops.
        mFancyCoverFlow.setCallbackDuringFling(false);
        mFancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter reads this same list, so the carousel position indexes it directly.
                mCurrentTeacherTypeID = mTeacherTypeList.get(position).id;
                AppLog.d(TAG, "xzh...选中项..." + mCurrentTeacherTypeID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initUI() {
        mTitleTv.setText(R.string.tab_find_title);
        mLeftBtn.setVisibility(View.GONE);
        mRightBtn.setVisibility(View.GONE);

        mTeacherTypeAdapter = new TeacherTypeAdapter(getActivity(), mTeacherTypeList);
        mFancyCoverFlow.setAdapter(mTeacherTypeAdapter);
        // Preselects id 2 to agree with the field's initial value.
        setTeacherTypeById(2);

    }

    /**
     * 设置要选中的老师类型
     */
    private void setTeacherTypeById(int id) {
        // Linear search for the first entry with this id; with ids 1, 2, 3 and id 3 the carousel
        // jumps to position 2 without animation.
        for (int i = 0; i < mTeacherTypeList.size(); i++) {
            if (mTeacherTypeList.get(i).id == id) {
                mCurrentTeacherTypeID = id;
                mFancyCoverFlow.setSelection(i, false);
                return;
            }
        }
        // No entry has the id: the id resets to 2 and the carousel keeps its current selection.
        mCurrentTeacherTypeID = 2;
    }

    @Override
    public void onClick(View v) {
        // Without a connection every click is ignored and the button stays enabled.
        if(!NetworkUtils.isNetWorkConnected(true)){
            AppLog.d(TAG, "onResume,网络不给力");
            return;
        }
        
        if (v == mStartFunChatBtn) {
            // On mobile data the user confirms first; the negative button does nothing, leaving
            // the button enabled.
            if(FunChatApplication.getInstance().getNetworkState()== NetworkChangedReceiver.NETWORK_STATE.MOBILE){
                SimpleDialog simpleDialog = new SimpleDialog(mCtx, getString(R.string.kVideoTalkNotice), new SimpleDialog.onButtonClick(){

                    @Override
                    public void onPosBtnClick() {
                        gotoMatchTeacherActivity();
                    }

                    @Override
                    public void onNegBtnClick() {
                    }});
                simpleDialog.show();
            }else{
                gotoMatchTeacherActivity();
            }
            
        }

    }

    private void gotoMatchTeacherActivity(){
        Intent startIntent = new Intent(mCtx, MatchTeacherActivity.class);
        startIntent.putExtra("match_teacher_type", this.mCurrentTeacherTypeID);
        startActivity(startIntent);
        // Disabled until ACTION_CALL_ENDED arrives with true, so a second match cannot start from
        // here meanwhile.
        mStartFunChatBtn.setEnabled(false);
    }


    @Override
    public void onDestroy() {
        if(mBroadcastReceiver != null){
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }
}
