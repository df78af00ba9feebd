/*
 * Shows a row of five star images, lit from the first up to a count that comes from a layout
 * attribute or from setStarNum. Construction inflates the star layout into the view itself, caches
 * the five images, then reads the count from the Stars styleable. setView clears every star before
 * lighting, so any count outside 1 to 5 shows none lit.
 */
package com.elberel.funchat.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.log.AppLog;
import com.elberel.funchat.R;

/**
 * 评价布局 
 */

public class StarsView extends LinearLayout {

	private static final String TAG = "StarsView";
	private int mStarNum;	
	private ImageView mStar1;
	private ImageView mStar2;
	private ImageView mStar3;
	private ImageView mStar4;
	private ImageView mStar5;
	private LinearLayout mLayout;
	
	public StarsView(Context context) {
		this(context, null);
	}

	/**
	 * Passes R.attr.customCheckBoxStyle as the default style attribute to the three-argument
	 * constructor.
	 */
	public StarsView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.customCheckBoxStyle);
	}

	public StarsView(Context context, AttributeSet attrs, int defStyle) { 
		// defStyle is used only for the attribute lookup below, not passed to the superclass.
		super(context, attrs);
		findView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Stars, defStyle, 0);
        if (a != null) {
			// Reads index 0 of the Stars styleable, defaulting to 0 stars when the attribute is
			// absent.
			int starNum = a.getInt(0, 0);			
			setView(starNum);
			a.recycle();
		}
	}

	private void findView(Context context){       
		
        if(mLayout == null) {
        	LayoutInflater layoutInflater = (LayoutInflater)context     							
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);    					
    		// Inflating with this view as root attaches the layout and returns this view, so
    		// mLayout is the StarsView itself.
    		mLayout = (LinearLayout)layoutInflater.inflate(R.layout.teacher_stars_lay, this);
        } 
		
		mStar1 = (ImageView)mLayout.findViewById(R.id.teacher_star1);
		mStar2 = (ImageView)mLayout.findViewById(R.id.teacher_star2);
		mStar3 = (ImageView)mLayout.findViewById(R.id.teacher_star3);
		mStar4 = (ImageView)mLayout.findViewById(R.id.teacher_star4);
		mStar5 = (ImageView)mLayout.findViewById(R.id.teacher_star5);
	}
	
	public int getStarNum(){
		AppLog.d(TAG, "getStarNum,mStarNum:" + mStarNum);
		return mStarNum;
	}
	
	public void setStarNum(int starNum){
		mStarNum = starNum;
		AppLog.d(TAG, "getStarNum,mStarNum:" + mStarNum);
		setView(starNum);
	}
	
	private void clearStars(){
		mStar5.setImageResource(R.drawable.star_small_unselected);
		mStar4.setImageResource(R.drawable.star_small_unselected);
		mStar3.setImageResource(R.drawable.star_small_unselected);
		mStar2.setImageResource(R.drawable.star_small_unselected);
		mStar1.setImageResource(R.drawable.star_small_unselected);
	}
	
	private void setView(int starNum){
		
		clearStars();
		
		// 有意贯穿：点亮从第一颗到第 starNum 颗星
		switch(starNum){			
		case 5:
			mStar5.setImageResource(R.drawable.star_small);
		case 4:
			mStar4.setImageResource(R.drawable.star_small);
		case 3:
			mStar3.setImageResource(R.drawable.star_small);
		case 2:			
			mStar2.setImageResource(R.drawable.star_small);
		case 1:
			mStar1.setImageResource(R.drawable.star_small);
		default:
			break;
		}
		// The count is stored even when it is outside 1 to 5, so getStarNum returns it as given,
		// including the value read in the constructor.
		mStarNum = starNum;
	}
	
}
