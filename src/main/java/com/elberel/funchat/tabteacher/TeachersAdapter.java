/*
 * Feeds a list view with teacher rows. addTeacherList merges incoming items by teacher id into an
 * ordered list plus an id map, and getView binds one item per row through a cached ViewHolder.
 * Binding is split into helpers that each fill one part of the row: avatar stroke, identity badge,
 * nickname with the search key highlighted, address, chat time, tags and online-state styling. The
 * list and map are shared state that must change together, so clearTeacherList empties both.
 * setKeyStr only changes how nicknames are drawn the next time rows are bound.
 */
package com.elberel.funchat.tabteacher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.log.AppLog;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.DensityUtil;
import com.elberel.funchat.base.utils.TextShowUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import refactor.common.utils.FZScreenUtils;

public class TeachersAdapter extends BaseAdapter {
	
	private static final String TAG = "TeachersAdapter";
	
  private LayoutInflater baseInflater;
  /**
   * Row order is the order in which teacher ids were first added; getView indexes straight into
   * this list.
   */
  public LinkedList<TeacherItem> mTeachers = new LinkedList<TeacherItem>();
  /**
   * Maps each teacher id to the same object held in mTeachers, so a repeated id updates the
   * existing row in place instead of adding a second row.
   */
  private HashMap<Integer, TeacherItem> mTeacherMap = new HashMap<Integer, TeacherItem>();
  // 搜索关键字，用于高亮昵称
  private String mKey;
  private Context baseContext;
  private DisplayImageOptions options_person_head;

  public TeachersAdapter(Context mContext){
    baseInflater = LayoutInflater.from(mContext);
    options_person_head = FunChatApplication.getInstance().getHeadOptions(mContext, 32);
    baseContext = mContext;
  }

  public LinkedList<TeacherItem>  getTeachers(){
	  return mTeachers;
  }
  
  @Override
  public int getCount() {
    return mTeachers.size();
  }

  @Override
  public Object getItem(int position) {
    if (position<0||position>=mTeachers.size()) {
      return null;
    }
    return mTeachers.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so callers cannot tell rows apart by id.
    return 0;
  }
  
  /**
   * 添加老师列表
   * @param teacherList
   */
  public void addTeacherList(List<TeacherItem> teacherList){
	  if(teacherList == null || teacherList.size() == 0){
		  AppLog.d(TAG, "addTeacherList,teacherDetails null");
		  return;
	  }
	  
	  // Rows are keyed by teacher id. An id already in mTeacherMap is handed to copyTeacherItem
	  // with the stored item, which keeps its row. An unseen id is added to both the map and the
	  // end of the list.
	  for(TeacherItem item :teacherList){
		  if(mTeacherMap.containsKey(item.getTeacherId())){
			  TeacherItem temp = mTeacherMap.get(item.getTeacherId());
			  TeacherDataHelper.copyTeacherItem(temp, item);
		  }else{
			  mTeacherMap.put(item.getTeacherId(), item);
			  mTeachers.add(item);
		  }
	  }
  }
  
  public void clearTeacherList(){
	  mTeachers.clear();
	  mTeacherMap.clear();
  }

  @SuppressWarnings("deprecation")
@Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Views are inflated and looked up only once per recycled row; the holder is stored in the tag
    // so later binds skip findViewById.
    if (convertView == null) {
      convertView = baseInflater.inflate(R.layout.teacher_item2_1, null);
      holder = new ViewHolder();
      holder.avatarView = (ImageViewWithStroke) convertView.findViewById(R.id.teacher_head_img);
      holder.onlineImageView = convertView.findViewById(R.id.online_state_img);
      holder.starImgView = (ImageView)convertView.findViewById(R.id.teacher_star_img);
      holder.starValueView = (TextView) convertView.findViewById(R.id.teacher_star_value);
      holder.nickNameTextView = (TextView) convertView.findViewById(R.id.teacher_nickname);
      holder.addressTextView = (TextView) convertView.findViewById(R.id.teacher_address);
      holder.studyFreeTextView = (TextView) convertView.findViewById(R.id.free_to_study);
      holder.costTextView = (TextView) convertView.findViewById(R.id.teacher_cost_value);
      holder.costUitTextView = (TextView) convertView.findViewById(R.id.teacher_cost_unit);
      holder.teacherLable = (FlowLayout) convertView.findViewById(R.id.teacher_lable);
      holder.divider = convertView.findViewById(R.id.divider);
      holder.teacherIdentity=(TextView)convertView.findViewById(R.id.tv_teacher_identity);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    if (mTeachers==null || mTeachers.size()==0) {
      return convertView;
    }
    
    TeacherItem teacherItem = mTeachers.get(position);
    AppLog.d(TAG, "getView,position:" + position + ",teacherItem:" + teacherItem);
    if (teacherItem == null) {
      return convertView;
    }
    
    showImg(teacherItem,holder.avatarView);

    // When Prefs reports haveTalk, the notice view is hidden, but its text is still set below.
    boolean isOfficialBbind = Prefs.getInstance().haveTalk();
    if (isOfficialBbind) {
    	holder.studyFreeTextView.setVisibility(View.GONE);
    }else{
		  holder.studyFreeTextView.setVisibility(View.VISIBLE);
    }
    
    holder.studyFreeTextView.setText(teacherItem.getNotice());
    
    if(teacherItem.getOnlineState()==0){
    	holder.avatarView.setAlpha(100);
    }else{
    	holder.avatarView.setAlpha(255);
    }
    
    setIdentity(teacherItem,holder);
    setNickName(teacherItem.getNickName(), holder);
    setAddress(teacherItem.getAddress(), holder);
    setChatTime(teacherItem.getTotalChatTime(), holder);
    setTags(teacherItem.getTags(), holder);
    
    // 是否最后一条
    if(position == mTeachers.size()-1){
    	holder.divider.setVisibility(View.GONE);
    }else {
    	holder.divider.setVisibility(View.VISIBLE);
    }
    
    // Runs after the other setters and sets the enabled state and alpha of views those setters
    // already filled.
    setOnlieView(teacherItem.getOnlineState(),holder,teacherItem);
    
    holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    return convertView;
  }
  
  private void setIdentity(TeacherItem item, ViewHolder holder) {
	  // A new drawable is built on every bind, so a recycled row never keeps an earlier teacher's
	  // badge colour; with no mark or no colour the badge gets only rounded corners.
	  String teazher=item.getMark();
	  holder.teacherIdentity.setText(teazher);
	  GradientDrawable myGrad = new GradientDrawable(); 
	  myGrad.setCornerRadius(DensityUtil.dip2px(baseContext,7));
	  if(!TextUtils.isEmpty(item.getMark())){
		  if(!TextUtils.isEmpty(item.getMarkColor())){
			  // The colour is stored without a leading '#'; for example "ff6600" becomes
			  // "#ff6600". Color.parseColor throws IllegalArgumentException on text that is not a
			  // valid colour.
			  myGrad.setStroke(1, Color.parseColor("#"+item.getMarkColor()));
			  myGrad.setColor(Color.parseColor("#"+item.getMarkColor()));
		  }
		  
		  float fontsize=baseContext.getResources().getDisplayMetrics().scaledDensity;
		  // The pixel size for 11dp is divided by scaledDensity plus 0.5 and truncated to an int,
		  // and setTextSize reads the result as sp.
		  int fontSize2=(int) (DensityUtil.dip2px(baseContext, 11)/(fontsize+0.5f));
		  
		  holder.teacherIdentity.setTextSize(fontSize2);
	  }
	  holder.teacherIdentity.setBackgroundDrawable(myGrad);
}
private void showImg(TeacherItem item, ImageViewWithStroke imageview){
	// The avatar stroke is transparent unless both a mark and a mark colour are present, so it
	// matches the identity badge's colour.
	if(TextUtils.isEmpty(item.getMark())||item.getMark().length()<=0||TextUtils.isEmpty(item.getMarkColor())){
		 imageview.setColor(baseContext.getResources().getColor(R.color.transparent));
	  }else{
		  imageview.setColor(Color.parseColor("#"+item.getMarkColor()));
  }
  ImageLoader.getInstance().displayImage(item.getAvatarUrl(), imageview, options_person_head);
}
  private void setOnlieView(int type, ViewHolder holder,TeacherItem item){
	  // Star text is the star level, a space and the level name. The same string is recoloured in
	  // all three states; only the colour differs between online/busy and offline.
	  String start=item.getStarLevel()+" "+item.getLevelName();
	  // State 1 and state 2 differ only in the indicator drawable. Any other value, including 0,
	  // greys the row out: text views are disabled and the badge and avatar are drawn at half
	  // alpha.
	  switch (type) {
	case 1:
		    holder.onlineImageView.setBackgroundResource(R.drawable.bg_online_shape);
		    holder.nickNameTextView.setEnabled(true);
		    holder.costTextView.setEnabled(true);
		    holder.costUitTextView.setEnabled(true);
		    holder.addressTextView.setEnabled(true);
		    holder.starValueView.setEnabled(true);
		    holder.teacherIdentity.setAlpha(1.f);
		    holder.avatarView.setAlpha(1.f);
		    holder.starImgView.setEnabled(true);
		    TextShowUtils.difColorText(start, item.getStarLevel(), holder.starValueView, "#ffac0b");
		  break;
	case 2:
		    holder.onlineImageView.setBackgroundResource(R.drawable.bg_busy_shape);
		    holder.nickNameTextView.setEnabled(true);
		    holder.costTextView.setEnabled(true);
		    holder.costUitTextView.setEnabled(true);
		    holder.addressTextView.setEnabled(true);
		    holder.starValueView.setEnabled(true);
		    holder.starImgView.setEnabled(true);
		    holder.teacherIdentity.setAlpha(1.f);
		    holder.avatarView.setAlpha(1.f);
		    TextShowUtils.difColorText(start, item.getStarLevel(), holder.starValueView, "#ffac0b");			
		  break;
	default:
		    holder.onlineImageView.setBackgroundResource(R.drawable.bg_offline_shape);
		    holder.nickNameTextView.setEnabled(false);
		    holder.costTextView.setEnabled(false);
		    holder.costUitTextView.setEnabled(false);
		    holder.addressTextView.setEnabled(false);
		    holder.starValueView.setEnabled(false);
		    holder.starImgView.setEnabled(false);
		    holder.teacherIdentity.setAlpha(0.5f);
		    holder.avatarView.setAlpha(0.5f);
		    TextShowUtils.difColorText(start, item.getStarLevel(), holder.starValueView, "#888888");		
		  break;
	}

  }

  private void setNickName(String s, ViewHolder holder) {
    if (s != null && s.length() > 0) {
      if (mKey == null || mKey.trim().length() == 0) {
        holder.nickNameTextView.setText(s);
        return;
      }
      // Matching ignores case by lowercasing both sides with Locale.ENGLISH and finds only the
      // first occurrence. For example, nickname "Anna" and key "NN" give pos 1, so characters 1 to
      // 3 turn blue.
      int pos = s.toLowerCase(Locale.ENGLISH).indexOf(mKey.toLowerCase(Locale.ENGLISH));
      // The span length uses the trimmed key, while indexOf uses the untrimmed one. This check
      // keeps the span end within the nickname.
      if (pos > -1 && pos < s.length() && (pos + mKey.trim().length()) <= s.length()) {
        SpannableString style = new SpannableString(s);
        style.setSpan(new ForegroundColorSpan(Color.BLUE), pos, pos + mKey.trim().length(),
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.nickNameTextView.setText(style);
      } else {
        holder.nickNameTextView.setText(s);
      }
    } else {
      holder.nickNameTextView.setText("");
    }
  }

  /**
   * Takes effect only when rows are next bound; nothing is redrawn here.
   */
  public void setKeyStr(String key){
    this.mKey = key;
  }

  private void setAddress(String s, ViewHolder holder) {
    if (s != null && s.length() > 0) {
      holder.addressTextView.setVisibility(View.VISIBLE);
      holder.addressTextView.setText(s);
    } else {
      holder.addressTextView.setText("");
      holder.addressTextView.setVisibility(View.GONE);
    }
  }

  /**
   * 设置聊天时长，以小时展示，分钟部分换算为一位小数且不四舍五入
   * @param totalSeconds
   * @param holder
   */
  private void setChatTime(long totalSeconds, ViewHolder holder) {
      if(holder == null || holder.costTextView == null){
    	  return;
      }
      // Minutes are cut down to one tenth of an hour without rounding. For example, 5580 s gives
      // hour 1, minute 33, and iMinute (int)(33/60.0*10) = 5, which shows " 1.5小时". 3659 s gives
      // minute 0, which shows " 1小时".
      long hour = totalSeconds / 3600;
      long minute = (totalSeconds % 3600) / 60;
      
      int iMinute = (int) ((minute / 60.0) * 10);
      
      AppLog.d(TAG, "setChatTime,hour:" + hour
    		  + ",minute:" + minute
    		  + ",iMinute:" + iMinute);
      
      StringBuilder time = new StringBuilder();
      // Only a total below -3600 seconds makes hour negative. In that case the view shows just the
      // leading space.
      if(hour >= 0){
    	  if(iMinute > 0){
    		  time.append(hour);
    		  time.append(".");
    		  time.append(iMinute);
    		  time.append("小时");
    	  }else{
    		  time.append(hour);
    		  time.append("小时");
    	  }
      }else{
    	  time.append("");
      }
      
      holder.costTextView.setText(" " + time.toString());
  }
  
  /**
   * Text that is empty, null or not a number leaves iCost at 0, so the row hides the amount and
   * shows the free label. For example, "30" shows "30" followed by unit1, then unit2.
   */
  private void setCost(String s, ViewHolder holder) {
    double iCost = 0;
    if (s != null && s.length() > 0) {
      try {
        iCost = Double.parseDouble(s);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (iCost == 0) {
      holder.costTextView.setVisibility(View.GONE);
      holder.costUitTextView.setText(baseContext.getText(R.string.teacher_cost_value_free));
    } else {
      holder.costTextView.setVisibility(View.VISIBLE);
      holder.costTextView.setText(s + baseContext.getText(R.string.teacher_cost_unit1));
      holder.costUitTextView.setText(baseContext.getText(R.string.teacher_cost_unit2));
    }
  }
  
  private void setTags(String[] tags, ViewHolder holder){
	  if (null == holder) {
		  return;
	  }
	  if (null == tags || tags.length <= 0) {// 隐藏标签，但仍保留其占位高度
		  holder.teacherLable.setVisibility(View.INVISIBLE);
		  return;
	  }
	  
	  if(tags.length == 0){
		  holder.teacherLable.setVisibility(View.GONE);
	  }else{
		  holder.teacherLable.setVisibility(View.VISIBLE);
		  // Existing TextViews inside the FlowLayout are reused before new ones are created. With
		  // 3 children and 5 tags, differ is 2: the 3 children get tags[0..2] and two new views
		  // get tags[3] and tags[4]. With 5 children and 2 tags, two are filled and three are set
		  // to GONE.
		  final int childCount = holder.teacherLable.getChildCount();
		  int differ = tags.length - childCount;
		  if(differ > 0){
			  for(int i = 0; i < childCount; i++){
				  TextView textView = (TextView) holder.teacherLable.getChildAt(i);
				  textView.setText(tags[i]);
				  textView.setVisibility(View.VISIBLE);
			  }
			  for(int i = 0; i < differ; i++){
				  TextView tv = new TextView(baseContext);
				  ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
						  LinearLayout.LayoutParams.WRAP_CONTENT,
						  LinearLayout.LayoutParams.WRAP_CONTENT);
				  lp.setMargins(5, 10, 5, 5);
				  tv.setLayoutParams(lp);
				  tv.setTextColor(ContextCompat.getColor(baseContext, R.color.c5));
				  // New tag views take their text size in raw pixels from the dimension resource
				  // and their padding from dp values (8 horizontal, 4 vertical) converted to
				  // pixels.
				  tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseContext.getResources().getDimensionPixelSize(R.dimen.f6));
				  tv.setBackgroundResource(R.drawable.bg_oval_hollow_c7);
				  tv.setPadding(FZScreenUtils.dp2px(baseContext, 8), FZScreenUtils.dp2px(baseContext, 4), FZScreenUtils.dp2px(baseContext, 8), FZScreenUtils.dp2px(baseContext, 4));
				  holder.teacherLable.addView(tv,lp);
				  holder.teacherLable.setHorizontalSpacing(10.f);
				  holder.teacherLable.setVerticalSpacing(10.f);
				  tv.setText(tags[i + childCount]);
			  }
		  }else{
			  for (int i = 0; i < tags.length; i++) {
				  TextView tv = (TextView) holder.teacherLable.getChildAt(i);
				  tv.setText(tags[i]);
				  tv.setVisibility(View.VISIBLE);
			  }
			  for(int i = tags.length; i < childCount; i++){
				  TextView textView = (TextView) holder.teacherLable.getChildAt(i);
				  textView.setVisibility(View.GONE);
			  }
		  }
	  }
  }
  
  /**
   * Holds the row's child views, found once when the row is inflated and reused on every later
   * bind of that view.
   */
  private class ViewHolder {
    public TextView studyFreeTextView;

    public ImageViewWithStroke avatarView;// 老师图像

    public View onlineImageView;
    
    public ImageView starImgView;
    
    public TextView starValueView;

    public TextView nickNameTextView;// 老师昵称

    public TextView addressTextView;// 老师地址

    public TextView costTextView;

    public TextView costUitTextView;

    public FlowLayout teacherLable;
    
    public View divider;
    
    public TextView teacherIdentity;
  }
}
