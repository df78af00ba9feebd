/*
 * Shows four swipeable intro pages with a row of indicator dots and a register/login bar that
 * slides in when the screen opens. Each page change calls changeTab, which colours the dot for the
 * selected page. The register and login buttons open their screens for a result, and only result
 * code 1002 closes the guide.
 */
package com.elberel.funchat.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动引导界面
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Intent extra key; it is sent as true when the login screen is opened from here.
	 */
	public static final String IS_NEED_SHOW_BACK_BTN = "is_need_show_back_btn";
	private ViewPager viewPager;
	
	private View[] indicators = null;
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Dot i belongs to page i, so this needs one id per page in page order; a page without an id
	 * gets no highlighted dot.
	 */
	private int[] indicators_id = {R.id.page1, R.id.page3, R.id.page4, R.id.page5};
	private int pageCurrent = 0;
	private boolean flag = true;
    private LinearLayout mRegisterLoginLl;
    private Button mLoginBtn;
    private Button mRegisterBtn;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
        initUI();
	}

	protected void initView() {
		  LayoutInflater inflater = LayoutInflater.from(this);
	        // Pages are inflated without a parent, and the adapter gets this list in this order,
	        // so index 0 is the first page shown.
	        viewList.add(inflater.inflate(R.layout.guide1, null));
	        viewList.add(inflater.inflate(R.layout.guide2, null));
	        viewList.add(inflater.inflate(R.layout.guide3, null));
	        viewList.add(inflater.inflate(R.layout.guide4, null));
	        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);

		mRegisterLoginLl = (LinearLayout) findViewById(R.id.guide_register_login_ll);
		mLoginBtn = (Button) findViewById(R.id.guide_login_btn);
		mRegisterBtn = (Button) findViewById(R.id.guide_register_btn);
        mRegisterBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
	}

	private void initUI()
	{
	       MyViewPagerAdapter adapter = new MyViewPagerAdapter(viewList);
	        viewPager.setAdapter(adapter);
	        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	            public void onPageSelected(int position) {
	                changeTab(position);
	            }
	            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	            }
	            public void onPageScrollStateChanged(int s) {
	            }
	        });
	        
	        // add indicators
	        indicators = new View[indicators_id.length];
	        // Looks up each dot in the activity layout by the id at the same index.
	        for (int i = 0; i < indicators.length; i++) {
	            indicators[i] = findViewById(indicators_id[i]);
	        }


        // The register/login bar appears right away on the first page, not after the last page.
        mRegisterLoginLl.setVisibility(View.VISIBLE);
        Animation popupShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
        mRegisterLoginLl.startAnimation(popupShow);
	}
	private void changeTab(int position) {
		  // Example: selecting page 2 paints indicators[2] blue and indicators 0, 1 and 3 gray;
		  // only the dots change here.
		  for (int i = 0; i < indicators.length; i++) {      
	            if (position == i) {
	                indicators[position].setBackgroundResource(R.drawable.point_guide_bule_shape);
	            } else {
	                indicators[i].setBackgroundResource(R.drawable.point_guide_gray_shape);
	            }
	        }
	}
    @Override
    public void onClick(View v) {
        if(v == mRegisterBtn) {
	        gotoRegisterActivity();
        }else if(v == mLoginBtn) {
	        gotoLoginActivity();
        }
    }

    private void gotoRegisterActivity() {
        FunChatApplication.getInstance().umengEvent("93");
	    startActivityForResult(new Intent(GuideActivity.this, RegisterActivity.class), 0);
    }

    private void gotoLoginActivity() {
        FunChatApplication.getInstance().umengEvent("92");
        Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
        intent.putExtra(IS_NEED_SHOW_BACK_BTN, true);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including a plain back from register or login, leaves the guide open
        // so the user can choose again.
        if(1002 == resultCode) {
	        finish();
        }
    }
}
