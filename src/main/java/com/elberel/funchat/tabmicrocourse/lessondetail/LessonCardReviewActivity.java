/*
 * Shows the card image URLs passed in the launching intent as a cover-flow carousel, with a row of
 * indicator dots beneath it. initDate must run before initUI because it fills the URL list and
 * builds the PointsAdapter that the selection listener and the width calculation both use. When
 * three or fewer URLs arrive, one extra dot is created to match the extra trailing item that
 * LessonCardReviewAdapter appends in that case. Selecting a card moves the highlighted dot, and
 * tapping any card closes the screen.
 */
package com.elberel.funchat.tabmicrocourse.lessondetail;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.base.view.HorizontalListView;
import com.base.view.fancycoverflow.FancyCoverFlow;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LessonCardReviewActivity extends BaseActivity {

    private static final String TAG = LessonCardReviewActivity.class.getSimpleName();

    private FancyCoverFlow mFancyCoverFlow;
    private LessonCardReviewAdapter mAdapter;
    private List<String> mlessonCardReviewList = new ArrayList<>();

    private HorizontalListView mPoitListView;
    private PointsAdapter mPointsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_card_review);
        initDate();
        initUI();
    }

    private void initDate() {
        Intent intent = getIntent();
        // URLs are copied in the order given, and that order is the carousel order.
        String[] datas = intent.getStringArrayExtra("key_card_review_list");
        for(String cardUrl : datas){
            mlessonCardReviewList.add(cardUrl);
        }

        int count = datas.length;
        // Mirrors LessonCardReviewAdapter.getCount so dots and carousel items match one to one: 2
        // URLs give 3 dots and 3 give 4, while 5 URLs give 5 dots.
        if (count <= 3) {//第4个为查看更多图片
            count+=1;
        }

        mPointsAdapter = new PointsAdapter(this, count);

    }

    private void initUI() {
        mFancyCoverFlow = (FancyCoverFlow) this.findViewById(R.id.lesson_card_review_fcf);
        mFancyCoverFlow.setAdapter(new LessonCardReviewAdapter(this, mlessonCardReviewList));

        mFancyCoverFlow.setUnselectedAlpha(0.8f);
        mFancyCoverFlow.setUnselectedSaturation(0.0f);
        mFancyCoverFlow.setUnselectedScale(0.85f);
        // Negative spacing makes neighbouring cards overlap. On a 1080-pixel-wide screen the
        // spacing is (int)(-0.259259… × 1080) = -280 pixels.
        mFancyCoverFlow.setSpacing((int) (-0.25925925925925924 * getResources().getDisplayMetrics().widthPixels));
        mFancyCoverFlow.setMaxRotation(0);
        mFancyCoverFlow.setScaleDownGravity(0.5f);
        mFancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
        mFancyCoverFlow.setCallbackDuringFling(false);
        mFancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finish();
            }
        });
        mFancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The carousel position is used directly as the dot index, which works because
                // both counts follow the same extra-item rule.
                mPointsAdapter.setItemSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mAdapter = new LessonCardReviewAdapter(this, mlessonCardReviewList);
        mFancyCoverFlow.setAdapter(mAdapter);

        mPoitListView = (HorizontalListView) findViewById(R.id.point_list);
        mPoitListView.setAdapter(mPointsAdapter);

        // The width is n dots of 8dp plus n-1 gaps of 5dp, and each dp term is truncated to int
        // before multiplying. For example, 4 dots at density 2 give 4×16 + 3×10 = 94 pixels.
        mPoitListView.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8 ,getResources().getDisplayMetrics()) * mPointsAdapter.getCount()
                + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5 , getResources().getDisplayMetrics()) * (mPointsAdapter.getCount()-1);

    }


}
