/*
 * Loads teacher filter groups from the network, builds a three-column grid of selectable option
 * views for each group, and hands the chosen options back to the calling activity. onCreate binds
 * the buttons, then getData subscribes to the request; on success showFilterLayout inflates one
 * section per group, pre-selects each group's first option and, when the "bean" extra is set,
 * replays a saved selection from the "FILTER" JSON. Every option click records group key to option
 * index in mSelectedChildTvMap. filterSearch turns that map into a JSON-style string and returns
 * it with RESULT_OK, while the clear button re-selects each group's first option.
 */
package com.elberel.funchat.tabteacher.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.base.log.AppLog;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import refactor.business.main.teacher.FZTeacherFilter;
import refactor.business.main.teacher.FZTeacherModel;
import refactor.service.net.FZNetBaseSubscriber;
import refactor.service.net.FZNetBaseSubscription;
import refactor.service.net.FZResponse;

import rx.subscriptions.CompositeSubscription;

public class FilterJumpActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_FILTER_INDEX = "extre_filter_index";
    public static final String EXTRA_FILTER_PARAMS = "extre_filter_params";
    public static final String EXTRA_IS_ALL_ZERO = "extre_is_all_zero";


    private static final String TAG = "FilterJumpActivity";


    private LinearLayout mRechargeActivityLl;

    private TextView okBtn;
    private TextView clearBtn;

    private TextView textViewNoNet;
    /**
     * clearCondition reads this map and clicks index 0 of each list, so each list must keep the
     * order in which the options were shown.
     */
    private Map<String, ArrayList<TextView>> mAllChildTvMap = new HashMap<String, ArrayList<TextView>>();// 组名，孩子的List
    /**
     * 筛选传回的String
     */
    private HashMap<String, String> mSelectedChildTvMap = new HashMap<>();


    /**
     * Raw JSON of a previous selection, keyed by group key, with option indexes as values;
     * filterLog() parses it.
     */
    private String filterLog;
    /**
     * When true, showFilterLayout replays filterLog after all groups are built.
     */
    private boolean fLog;
    /**
     * 二级标题
     */
    private ArrayList<String> groupNameArrayList = new ArrayList<>();

    /**
     * Keyed by group display name followed directly by option index, so group "Level" with index
     * "2" is stored as "Level2"; filterLog() rebuilds the same key to find the view to click.
     */
    private Map<String, TextView> allTextViewList = new HashMap<>();
    /**
     * Filled in response order; filterLog() pairs entry i with groupNameArrayList entry i, so both
     * lists must be appended in the same order.
     */
    private List<FilterGroupItem> mgroupItems = new ArrayList<>();
    /**
     * Holds the network subscription so that onDestroy can cancel it before its callbacks touch
     * the views of a finished activity.
     */
    CompositeSubscription mSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_jump);

        mRechargeActivityLl = (LinearLayout) findViewById(R.id.filter_jump_linearlayout);
        Intent intent = getIntent();
        // FILTER is a JSON object mapping group keys to indexes; bean turns on replaying it once
        // the options are built.
        filterLog = intent.getStringExtra("FILTER");
        fLog = intent.getBooleanExtra("bean", false);
        AppLog.d(TAG, "QfilterLog=" + filterLog);
        AppLog.d(TAG, "QfilterLog=" + fLog);
        // setupView must run before getData, because both getData callbacks use textViewNoNet,
        // clearBtn and okBtn.
        setupView();
        getData();
    }

    /**
     * Replays a saved selection by clicking option views. Clicking them reuses each option's
     * listener, so highlighting and mSelectedChildTvMap are updated exactly as for a user tap.
     */
    private void filterLog(){

        for (int i = 0; i < mgroupItems.size(); i++) {
            try {
                String key = groupNameArrayList.get(i);
                JSONObject jsonObject = new JSONObject(filterLog);
                // A group key that is missing from the saved JSON throws JSONException, which is
                // caught; that group keeps its default first option.
                String s = jsonObject.getString(mgroupItems.get(i).key);

                // A saved index that matches no option of this group gives null, and nothing is
                // clicked.
                TextView textView = allTextViewList.get(key + s);
                if (textView != null) {
                    textView.performClick();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 初始化View
     */
    public void setupView() {

        okBtn = (TextView) findViewById(R.id.button_ok);
        okBtn.setOnClickListener(this);

        ImageView clickBackBtn = (ImageView) findViewById(R.id.back_btn);
        clickBackBtn.setOnClickListener(this);

        clearBtn = (TextView) findViewById(R.id.textView_clear);
        clearBtn.setOnClickListener(this);

          // Message view shown when loading fails or returns no filters.
          textViewNoNet=(TextView)findViewById(R.id.teacher_collect_no_net);
    }

    private void getData(){
        mSubscription.add(FZNetBaseSubscription.subscription(new FZTeacherModel().getTeacherFilters(),
                new FZNetBaseSubscriber<FZResponse<List<FZTeacherFilter>>>() {
                    @Override
                    public void onSuccess(FZResponse<List<FZTeacherFilter>> response) {
                        // A null or empty response is handled like a failure: the message is shown
                        // and both action buttons are hidden.
                        if(response.data!=null&&response.data.size()>0){
                            for(FZTeacherFilter filter:response.data){
                                // Each filter is converted with getOldFilter and appended, keeping
                                // response order.
                                mgroupItems.add(filter.getOldFilter());
                            }
                            showFilterLayout(mgroupItems);
                        }else{
                            textViewNoNet.setVisibility(View.VISIBLE);
                            clearBtn.setVisibility(View.GONE);
                            okBtn.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        textViewNoNet.setVisibility(View.VISIBLE);
                        clearBtn.setVisibility(View.GONE);
                        okBtn.setVisibility(View.GONE);
                    }
                }
        ));
    }

    private void showFilterLayout(final List<FilterGroupItem> netResult) {
        if (netResult == null || netResult.size() == 0) {
            AppLog.d(TAG, "QKKgetFilterContions parseResult,netResult:数据空");
            return;
        }
        // Each group gets its own inflated section, containing a title and a TableLayout of
        // options.
        for (int i = 0; i < netResult.size(); i++) {
            LayoutInflater layoutInflater = getLayoutInflater();
            View layout = layoutInflater.inflate(R.layout.activity_filter_jump_item, null);
            TextView groupTv = (TextView) layout.findViewById(R.id.filter_group_tv);

            final String groupTvText = netResult.get(i).getGroupName();
            final String groupKey = netResult.get(i).key;
            groupTv.setText(groupTvText);
            // Appended at the same index as the group, which filterLog() depends on.
            groupNameArrayList.add(groupTvText);

            // One list per group; every listener in the group captures it so that one click can
            // deselect that group's siblings.
            final ArrayList<TextView> childTvList = new ArrayList<TextView>();

            TableLayout tableLayout = (TableLayout) layout.findViewById(R.id.filter_tl);
            List<FilterChildItem> tempList = netResult.get(i).getChildList();
            TableRow tableRow = null;
            for (int childIndex = 0; childIndex < tempList.size(); childIndex++) {
                // A new row starts at indexes 0, 3, 6 and so on, so 7 options fill rows of 3, 3
                // and 1.
                if (childIndex % 3 == 0) {
                    tableRow = new TableRow(this);
                    tableLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                }

                // Screen width minus four times the margin, split in three. For example, a 1080 px
                // screen with a 30 px margin gives (1080 - 120) / 3 = 320 px per option.
                float childTvWidth = this.getWindowManager().getDefaultDisplay().getWidth() - this.getResources().getDimensionPixelOffset(R.dimen.mine_my_head_margin_right) * 4;
                int childTvWidthInt = (int) childTvWidth / 3;

                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflating against tableRow without attaching gives the view row layout params;
                // it is added explicitly a few lines below.
                TextView childTv = (TextView) inflater.inflate(R.layout.filiter_textview_selecter, tableRow, false);
                childTv.setGravity(Gravity.CENTER);
                childTv.setWidth(childTvWidthInt);
                FilterChildItem filterChildItem = tempList.get(childIndex);
                childTv.setText(filterChildItem.getText());
                tableRow.addView(childTv);

                childTvList.add(childTv);
                // The tag carries the option index, which the click listener stores as this
                // group's value.
                childTv.setTag(filterChildItem.getIndex());

                allTextViewList.put(groupTvText+filterChildItem.getIndex(), childTv);

                // Gives single selection within a group: clear all siblings, select this view and
                // overwrite the group's entry in mSelectedChildTvMap.
                childTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (TextView tempView : childTvList) {
                            tempView.setSelected(false);
                        }
                        AppLog.d(TAG, "QfilterLog=" + (String)view.getTag());
                        view.setSelected(true);
                        mSelectedChildTvMap.put(groupKey, (String) view.getTag());
                    }
                });

                // Selecting the first option by default means every group that has options holds
                // an entry before the user acts. A group with no options never gets an entry.
                if (childIndex == 0) {
                    childTv.performClick();
                }
            }
            mAllChildTvMap.put(groupTvText, childTvList);
            mRechargeActivityLl.addView(layout);
            mRechargeActivityLl.setVisibility(View.VISIBLE);
        }

        // Runs only after every group is built, so that every option is already in allTextViewList
        // when it is looked up.
        if(fLog){
            filterLog();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_btn:
                // 0 is Activity.RESULT_CANCELED, so the caller receives no filter data.
                setResult(0);
                finish();
                break;

            case R.id.button_ok:
                filterSearch();
                break;

            case R.id.textView_clear:
                clearCondition();
                break;

            default:
                break;
        }

    }

    /**
     * 选定条件清空
     */
    public void clearCondition() {
        // Resets each group by clicking its first option, which also overwrites that group's
        // stored value; empty lists are skipped.
        for (Map.Entry<String, ArrayList<TextView>> tvEntry : mAllChildTvMap.entrySet()) {
            ArrayList<TextView> value = tvEntry.getValue();
            if (value == null || value.size() <= 0) continue;
            value.get(0).performClick();
        }
    }

    /**
     * 执行筛选
     */
    public void filterSearch() {
        // The map is empty only if no group had any options, for example when loading failed.
        if (mSelectedChildTvMap.size() == 0) {
            AppLog.d(TAG, "filterSearch 未删选");
            return;
        }

        // Stays true only if every selected index parses to 0.
        boolean isAllZero = true;

        Intent intent = new Intent();

        Iterator<Map.Entry<String, String>> it = mSelectedChildTvMap.entrySet().iterator();
        //拼参数
        StringBuilder filterParam = new StringBuilder();
        filterParam.append("{");
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // Values must be integer strings, because Integer.parseInt throws on anything else.
            if (Integer.parseInt(value) != 0)
                isAllZero = false;
            // A comma is written only when another entry follows, and values are written unquoted,
            // for example {"grade":2,"sex":0}. Key order follows HashMap iteration, not display
            // order.
            if (it.hasNext()) {
                filterParam.append("\"" + key + "\":" + value + ",");
            } else {
                filterParam.append("\"" + key + "\":" + value);
            }
        }
        filterParam.append("}");

        intent.putExtra(EXTRA_IS_ALL_ZERO, isAllZero);

        intent.putExtra(EXTRA_FILTER_INDEX, filterParam.toString());
        // The same selections are also passed as a Serializable HashMap, for callers that want
        // key/value access.
        intent.putExtra(EXTRA_FILTER_PARAMS, mSelectedChildTvMap);

        AppLog.d(TAG, "FilterJumpActivity.filterSearch="+filterParam.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Returns the same cancelled result as the back button.
        setResult(0);
        super.onBackPressed();
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest integer: 75 px at density 2.0 gives
        // 37.5 + 0.5 = 38.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        // Same rounding, but uses scaledDensity, which also includes the user's font size setting.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending filter request, so its callbacks cannot change views after
        // destruction.
        mSubscription.unsubscribe();
    }
}
