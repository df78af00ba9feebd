/*
 * Searches teachers by keyword over the network, showing paged results with pull-to-refresh and
 * load-more, and keeps a per-user history of recent search keys in a local database. A search can
 * start from the editor's search action, the title bar's right button or a tapped history key.
 * Each one sets mSearchKey, stores the key on a background thread, shows a wait dialog and calls
 * getTeachers. getTeachers cancels any earlier SearchCallback and sends the request; the callback
 * then fills the adapter, advances the page, toggles load-more and switches between the list, the
 * no-result text and the history panel. The flags isReflashing and inSearching and the field
 * mSearchCallback are shared by the request path, the dialog's cancel handler and onDestroy.
 */
package com.elberel.funchat.tabteacher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.base.utils.UIUtils;
import com.base.view.ClearEditText;
import com.base.view.xlistview.XListView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.searchkey.ISearchKeyDbHelper;
import com.elberel.funchat.database.searchkey.SearchKeyDb;
import com.elberel.funchat.database.searchkey.SearchKeyFactory;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.OnlineState;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索过程分为3步：1.显示没有网络；2.等待；3.显示搜索结果
 */

public class TeacherSearchActivity extends Activity implements View.OnClickListener,DialogInterface.OnCancelListener{

	private static final String TAG = "TeacherSearchActivity";
	private ImageView mLeftIv;
	private TextView mRightBtn;

	private ClearEditText mSearchEditText;
	private TextView mSearchTeacherImg;//老师搜索提示图片

	private XListView mTeacherListView;
	private TeachersAdapter mTeachersAdapter;
	private TeacherListListener mTeacherListLinstener;
	private TextView mNoItemNoticeTextView; // 无搜索结果提示

	private ListView mSearchHistoryKeyListView;
	private RelativeLayout mSearchHistoryKeysLay;
	private SearchKeysAdapter mSearchKeysAdapter;
	private WaitDialog mWaittingDialog;
	private Toast mToast;

	/**
	 * Stays null when DataBaseHelperManager gives no instance; every history read, write and clear
	 * checks it before use.
	 */
	private ISearchKeyDbHelper mSearchKeyDbHelper;
	/**
	 * Applied to the search editor as a LengthFilter, so its text never exceeds 50 characters.
	 */
	private static final int INPUT_MAX_LENTH = 50; // 可以输入最大字符的上限
	/**
	 * Sent as the page size; onSuccess rejects a response whose page_size differs, and enables
	 * load-more only when total is at least this value.
	 */
	private static final int PER_PAGE_SIZE=20;
	private String mSearchKey; // 请求的关键字
	private String mAuthToken;
	/**
	 * Next page to request, starting at 1; reset by a refresh and advanced by one only after a
	 * valid, non-empty page arrives.
	 */
	private int	mCurPage = 1;// 当前老师列表页数
	/**
	 * Set by pull-to-refresh so repeated refresh gestures are dropped until a response, or the
	 * offline check in getTeachers, clears it.
	 */
	private boolean isReflashing= false;
	/**
	 * True while a search started from the editor or handleSearch is pending; onCancel acts only
	 * while it is set.
	 */
	private boolean inSearching = false;
	/**
	 * Callback of the latest request; starting a new request cancels the old one, so a late
	 * response from it is ignored.
	 */
	private SearchCallback mSearchCallback;

	/**
	 * Read from the reqCode extra, 0 when absent, and reused as the request code when opening the
	 * detail screen.
	 */
	private int mRequestCode; // 请求码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_search);

		// parseIntent and init must run before setupView, which binds the adapters created in init
		// and depends on the database helper set there.
		parseIntent();
		init();
		setTitleBar();
		setupView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only logs; each search checks the network again in getTeachers.
		if(!NetworkUtils.isNetWorkConnected(true)){
			AppLog.d(TAG, "onResume,网络不给力");
		}
	}

	/**
	 * 功能：解析intent数据
	 */
	private void parseIntent() {
		Intent newIntent = getIntent();
		if (newIntent != null) {
			mRequestCode = newIntent.getIntExtra("reqCode", 0);  // 获取获取请求码
		}
	}

	/**
	 * 功能：初始化页面信息
	 */
	private void init() {
		initDataFromLocal();
		mTeacherListLinstener = new TeacherListListener();
		mTeachersAdapter = new TeachersAdapter(TeacherSearchActivity.this);
		//搜索历史适配器
		mSearchKeysAdapter = new SearchKeysAdapter(this);
		// With no database helper the adapter receives null; otherwise a null query result becomes
		// an empty list. The count 5 matches showSearchNotice and addNewSearchKey.
		List<SearchKeyDb> lists = null;
		if(mSearchKeyDbHelper != null){
			lists = mSearchKeyDbHelper.getSearchKeyList(Prefs.getInstance().getUID(), 5);
			if(lists == null){
				lists = new ArrayList<SearchKeyDb>();
			}
		}
		mSearchKeysAdapter.setList(lists);
	}

	/**
	 * 功能：从本地初始化数据
	 */
	private void initDataFromLocal(){
		//从本地获取访问token和搜索历史聊天数据库
		Prefs prefs = Prefs.getInstance();
		if(null != prefs){
			mAuthToken = prefs.getAccessToken();
			AppLog.d(TAG, "initDataFromLocal,hasAuthToken:"+(mAuthToken != null));
		}
		DataBaseHelperManager dbInstance = DataBaseHelperManager.getInstance();
		if(null != dbInstance){
			mSearchKeyDbHelper = dbInstance.getSearchKeyDbHelper();
		}
	}

	/**
	 * 功能：设置titlebar各个控件信息
	 */
	private void setTitleBar() {
		//左按钮
		mLeftIv = (ImageView) findViewById(R.id.base_left_iv);
		mLeftIv.setOnClickListener(this); 

		//右按钮
		mRightBtn = (TextView) findViewById(R.id.base_right_btn);
		mRightBtn.setOnClickListener(this);
	}

	/**
	 * 功能：初始化页面各个控件信息
	 */
	private void setupView() {
		//老师列表
		mNoItemNoticeTextView = (TextView) findViewById(R.id.teacher_no_item);
		mNoItemNoticeTextView.setVisibility(View.GONE);
		mTeacherListView = (XListView) findViewById(R.id.teacher_listview);
		mTeacherListView.setVisibility(View.GONE);
		// Pull-to-refresh is on from the start, while load-more stays off until a search returns
		// enough results.
		mTeacherListView.setXListViewListener(mTeacherListLinstener,0);
		mTeacherListView.setPullLoadEnable(false);
		mTeacherListView.setPullRefreshEnable(true);
		mTeacherListView.setRefreshTime();
		mTeacherListView.setAdapter(mTeachersAdapter);
		mTeacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		if(!NetworkUtils.isNetWorkConnected(true)){
        			return;
        		}
				// The list position is one ahead of the adapter index, so position 1 opens teacher
				// 0; the bound check ignores any row outside the teacher list.
				position -= 1;
				if (position >= 0 && position < mTeachersAdapter.getTeachers().size()) {
					TeacherItem teacherItem = mTeachersAdapter.getTeachers().get(position);
					AppLog.d(TAG, "onItemClick,teacherItem:"+teacherItem);
					Intent intent = new Intent(TeacherSearchActivity.this, TeacherDetailInfoActivity.class);
					intent.putExtra("teacherInfo", teacherItem);//添加老师信息，传到詳情界面
					startActivityForResult(intent, mRequestCode);//跳转到老师详情界面
				}
			}
		});
		mTeacherListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//隐藏软键盘
				UIUtils.hideSoftInputFromWindow(TeacherSearchActivity.this);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		}); 
		//搜索老师对象
		mSearchEditText = (ClearEditText) findViewById(R.id.teacher_search_edit_text);
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Unlike handleSearch, this path stores the untrimmed key and hides the hint and
				// history panel before the request; the query itself is trimmed in getTeachers.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mSearchKey = mSearchEditText.getText().toString();
					// Blank or all-space input sends no request and brings back the history panel
					// or hint.
					if (mSearchKey == null || mSearchKey.trim().length() <= 0) {
						showToast(getString(R.string.teacher_search_input_none));
						showSearchNotice();
						mNoItemNoticeTextView.setVisibility(View.GONE);
						return true;
					}
					addNewSearchKey(mSearchKey);
					showWaittingDialog();
					unshowSearchNotice();
					inSearching = true;
					getTeachers(true);
					return true;
				}
				return false;
			}
		});

		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				// Emptying the editor hides the results and restores the history panel or hint,
				// but leaves any pending request running.
				if(text == null || text.length() <= 0){
					mTeacherListView.setVisibility(View.GONE);
					showSearchNotice();
					mNoItemNoticeTextView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mSearchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(INPUT_MAX_LENTH)});

		mSearchTeacherImg = (TextView) findViewById(R.id.teacher_search);//老师搜索提示标志

		//搜索历史关键词
		mSearchHistoryKeysLay = (RelativeLayout) findViewById(R.id.search_history_list_lay);
		mSearchHistoryKeyListView = (ListView) mSearchHistoryKeysLay.findViewById(R.id.history_key_list);	

		View clearHistoryKeyBtnView = LayoutInflater.from(this).inflate(R.layout.search_history_key_item, null);
		//清除本地历史搜索
		clearHistoryKeyBtnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mSearchKeyDbHelper != null) {
					// Removes all keys for the current user, empties the adapter, and then
					// showSearchNotice rereads the empty history and shows the hint image in place
					// of the panel.
					FunChatApplication.getInstance().umengEvent("5");//清除历史记录
					mSearchKeyDbHelper.clearAllKeys(Prefs.getInstance().getUID());
					mSearchKeysAdapter.setList(new ArrayList<SearchKeyDb>());
					showSearchNotice();
				}
			}
		});
		mSearchHistoryKeyListView.addFooterView(clearHistoryKeyBtnView);
		mSearchHistoryKeyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//隐藏软键盘
				UIUtils.hideSoftInputFromWindow(TeacherSearchActivity.this);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		mSearchHistoryKeyListView.setAdapter(mSearchKeysAdapter);
		mSearchHistoryKeyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bound check skips positions beyond the adapter's rows; the chosen key is put
				// in the editor and handleSearch runs it as if the search button were pressed.
				if (position >= 0 && position < mSearchKeysAdapter.getCount()) {
					SearchKeyDb searchKeyDb = mSearchKeysAdapter.getDatas().get(position);
					String key = searchKeyDb.getKey();
					AppLog.d(TAG, "onItemClick,key:"+key);
					mSearchEditText.setText(key);
					handleSearch();
				}
			}
		});
		showSearchNotice();
	}

	/**
	 * 功能：触摸事件监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity, outside views that consume it, closes the soft
		// keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			//隐藏软键盘
			UIUtils.hideSoftInputFromWindow(this);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 功能：显示搜索提示
	 */
	private void showSearchNotice() {
		// The history panel shows when the database returns at least one key for the user;
		// otherwise, or with no database helper, the hint image shows.
		List<SearchKeyDb> lists = null;
		if(mSearchKeyDbHelper != null){
			lists = mSearchKeyDbHelper.getSearchKeyList(Prefs.getInstance().getUID(), 5);
		}
		if (lists == null || lists.size() == 0) {
			mSearchTeacherImg.setVisibility(View.VISIBLE);
			mSearchHistoryKeysLay.setVisibility(View.GONE);
			return;
		}
		mSearchTeacherImg.setVisibility(View.GONE);
		mSearchHistoryKeysLay.setVisibility(View.VISIBLE);
	}

	/**
	 * 功能：去掉搜索提示页
	 */
	private void unshowSearchNotice() {
		mSearchTeacherImg.setVisibility(View.GONE);
		mSearchHistoryKeysLay.setVisibility(View.GONE);
	}

	/**
	 * 功能：显示提示信息
	 */
	private void showToast(String string) {
		// Cancelling the previous toast keeps rapid messages from queuing behind each other.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(TeacherSearchActivity.this, string, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	/**
	 * 功能：显示等待圈
	 */
	private void showWaittingDialog() {
		// Created on demand; cancelWaittingDialog nulls it after dismissing, so the next search
		// builds a new one. Touching outside cancels it, which reaches onCancel.
		if(mWaittingDialog == null){
			mWaittingDialog = new WaitDialog(TeacherSearchActivity.this, getString(R.string.waitting));
		}
		mWaittingDialog.setCanceledOnTouchOutside(true);
		mWaittingDialog.setOnCancelListener(this);
		mWaittingDialog.show();
	}
	
	/**
	 * 功能：取消等待圈
	 */
	private void cancelWaittingDialog() {
		// Does nothing when the dialog is absent or already hidden, so callers can invoke it one
		// after another.
		if(null != mWaittingDialog && mWaittingDialog.isShowing()){
			mWaittingDialog.dismiss();
			mWaittingDialog = null;
		}
	}

	/**
	 * 功能：取消等待圈监听事件
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Only a search that set inSearching (handleSearch or the editor action) has its request
		// cancelled here. Otherwise cancelling the dialog only closes it.
		if(inSearching){
			AppLog.d(TAG, "onCancel..mSearchCallback:"+mSearchCallback);
			if(mSearchCallback != null){
				mSearchCallback.cancel();
				mSearchCallback = null;
			}
			cancelWaittingDialog();
			mTeacherListView.stopRefresh();
			mTeacherListView.stopLoadMore();
			inSearching = false;
		}
	}

	/**
	 * 功能：判断并显示搜索信息
	 */
	private void ifShowNonNotice(){
		// Example: key "math" with zero teachers shows the no-result text and hides the list; with
		// three teachers it shows the list. A blank key only hides the list.
		if(mSearchKey != null && mSearchKey.trim().length() > 0){
			if(mTeachersAdapter.getTeachers() == null || mTeachersAdapter.getTeachers().size() == 0){
				mNoItemNoticeTextView.setVisibility(View.VISIBLE);
				mTeacherListView.setVisibility(View.GONE);
			}else{
				mTeacherListView.setVisibility(View.VISIBLE);
				mNoItemNoticeTextView.setVisibility(View.GONE);
			}
		}else{
			mTeacherListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 功能：获取老师列表信息
	 */
	private void getTeachers(boolean ifReflash){
		// Offline, no request is sent: the dialog and list animations stop and both flags reset so
		// the user can retry, while mCurPage is left unchanged.
		if(!NetworkUtils.isNetWorkConnected(true)){
			AppLog.d(TAG, "onResume,网络不给力");
			cancelWaittingDialog();
			mTeacherListView.stopRefresh();
			mTeacherListView.stopLoadMore();
			isReflashing = false;
			inSearching = false;
			return;
		}
		
		// Load-more keeps mCurPage, which the last valid page already advanced.
		if(ifReflash){
			mCurPage = 1;
		}
		//数据请求回调接口
		if(mSearchCallback != null){
			mSearchCallback.cancel();
		}
		// The refresh flag travels with the callback, which decides whether the old rows are
		// cleared when the response arrives.
		mSearchCallback = new SearchCallback(ifReflash);
		AppLog.d(TAG, "getTeachers..");
		// mSearchKey must be non-null. It holds the text of the last search, so refresh and
		// load-more repeat that query, not the editor's current text.
		NetInterface.getInstance().getTeachers(mAuthToken,OnlineState.ALL,mSearchKey.trim(),mCurPage,PER_PAGE_SIZE,mSearchCallback);
	}

	/**
	 * 创建详情界面返回时执行的方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.d(TAG, "onActivityResult,requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 功能：单击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_left_iv://返回按钮
			finish();
			break;
		case R.id.base_right_btn://搜索按钮
			handleSearch();
			break;
		default:
			break;
		}
	}

	/**
	 * 功能：处理搜索
	 */
	private void handleSearch() {
		AppLog.d(TAG, "handleSearch..");
		// Same checks as the editor action, but the key is trimmed before it is stored, and the
		// hint and history panel stay visible until a response hides them.
		mSearchKey = mSearchEditText.getText().toString();
		if (mSearchKey == null || mSearchKey.trim().length() <= 0) {
			showToast(getString(R.string.teacher_search_input_none));
			showSearchNotice();
			mNoItemNoticeTextView.setVisibility(View.GONE);
			return;
		}
		addNewSearchKey(mSearchKey.trim());
		showWaittingDialog();
		inSearching = true;
		AppLog.d(TAG, "handleSearch..inSearching:"+inSearching);
		getTeachers(true);
	}

	/**
	 * 功能：添加搜索关键字到数据库中
	 */
	private void addNewSearchKey(final String key) {
		// The database write and reread run on a new thread; the adapter is updated only through a
		// Runnable posted to the application's handler. A null reread leaves the history list
		// unchanged.
		new Thread() {
			public void run() {
				AppLog.d(TAG, "addNewSearchKey,start..");
				if (mSearchKeyDbHelper != null) {
					SearchKeyDb searchKeyDb = SearchKeyFactory.createSearchKeyDb(Prefs.getInstance().getUID(), key);
					AppLog.d(TAG, "addNewSearchKey,searchKeyDb:"+searchKeyDb);
					mSearchKeyDbHelper.addNewKey(searchKeyDb);  // 添加搜索key
					if (mSearchKeyDbHelper != null) {
						final List<SearchKeyDb> lists = mSearchKeyDbHelper.getSearchKeyList(Prefs.getInstance().getUID(), 5);
						if (lists == null) {
							return;
						}
						FunChatApplication.getInstance().getHandler().post(new Runnable() {
							@Override
							public void run() {
								mSearchKeysAdapter.setList(lists);
								mSearchKeysAdapter.notifyDataSetChanged();// 刷新数据
							}
						});
					}
				}
				// Thread.run with no target Runnable does nothing further.
				super.run();
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the callback makes any response arriving after destruction return before it
		// touches views.
		cancelWaittingDialog();
		if(mSearchCallback != null){
			mSearchCallback.cancel();
			mSearchCallback = null;
		}
	}
	
	/**
	 * 功能：老师列表监听类
	 */
	private class TeacherListListener implements XListView.IXListViewListener{
		@Override
		public void onRefresh(int id) {
			// Drops a refresh while another refresh is pending; the callback or the offline branch
			// clears the flag.
			if(isReflashing){
				return;
			}
			isReflashing = true;
			mTeacherListView.setRefreshTime();
			mCurPage = 1;//刷新重置页数
			//获取老师列表信息
			getTeachers(true);
		}

		@Override
		public void onLoadMore(int id) {
			// Load-more has no pending guard; getTeachers cancels the previous callback, so only
			// the latest response is applied.
			getTeachers(false);
		}	
	}

	/**
	 * 功能：搜索回调函数
	 */
	class SearchCallback implements NetCallback.IGetTeachersCallback{

		private boolean ifReflash;
		/**
		 * Set by cancel(); all three response methods then return at once, so a replaced or
		 * abandoned request never changes the screen.
		 */
		private boolean cancel;//是否取消

		SearchCallback(boolean ifReflash){
			this.ifReflash = ifReflash;
		}
		
		public void cancel(){
			cancel = true;
		}
		
		@Override
		public void onRequestFail(int errorCode) {
			if(cancel){
				AppLog.e(TAG, "onRequestFail,already canceled.");
				return;
			}
			unshowSearchNotice();
			cancelWaittingDialog();
			mTeacherListView.stopRefresh();
			mTeacherListView.stopLoadMore();
			String showStr = NetErrorManage.getErrStr(errorCode);
			AppLog.d(TAG, "onRequestFail,showStr:"+showStr);
			showToast(showStr);
			ifShowNonNotice();
			isReflashing = false;
			inSearching = false;
		}
		
		@Override
		public void onResponseError(boolean isReflashData, int code,String msg) {
			if(cancel){
				AppLog.e(TAG, "onBackError,already canceled.");
				return;
			}
			mTeacherListView.stopRefresh();
			mTeacherListView.stopLoadMore();
			unshowSearchNotice();
			cancelWaittingDialog();
			showToast(msg);
			ifShowNonNotice();
			isReflashing = false;
			inSearching = false;
		}

		@Override
		public void onSuccess(TeacherItemsInfo teachersInfo) {
			if(cancel){
				AppLog.e(TAG, "onSuccess,already canceled.");
				return;
			}
			AppLog.d(TAG, "onSuccess..");
			unshowSearchNotice();
			cancelWaittingDialog();
			//当前最新数据，清除老师信息列表
			if(ifReflash){
				mTeachersAdapter.clearTeacherList();
			}
			//老师结果列表有数据
			if(teachersInfo != null && teachersInfo.data != null && teachersInfo.data.size() != 0){
				//列表数据异常
				if(teachersInfo.total == 0||teachersInfo.page != mCurPage || teachersInfo.page_size != PER_PAGE_SIZE || teachersInfo.pages == 0){
					AppLog.d(TAG, "onSuccess,param error.teachersInfo:"+teachersInfo);
					//异常时不允许上拉刷新
					if(mCurPage == 1){
						mTeacherListView.setPullLoadEnable(false);
					}
					mTeacherListView.stopRefresh();
					mTeacherListView.stopLoadMore();
					ifShowNonNotice();
					isReflashing = false;
					inSearching = false;
					mTeachersAdapter.notifyDataSetChanged();
					return;
				}
				//翻页处理
				mCurPage++;
				//老师列表添加新数据
				mTeachersAdapter.addTeacherList(teachersInfo.data);
				AppLog.d(TAG, "onSuccess,mTeachers:"+mTeachersAdapter.getTeachers());
				AppLog.d(TAG, "onSuccess,mTeachers.size:"+mTeachersAdapter.getTeachers().size());
				//设置关键字
				mTeachersAdapter.setKeyStr(mSearchKey);
				//刷新适配器
				mTeachersAdapter.notifyDataSetChanged();

				//总数不少于一页（20）时允许上拉加载
				if(mCurPage > 1 && teachersInfo.total >= PER_PAGE_SIZE){
					mTeacherListView.setPullLoadEnable(true);
				}
				mTeacherListView.stopRefresh();
				mTeacherListView.stopLoadMore();
				ifShowNonNotice();
				isReflashing = false;
				inSearching = false;
			}else { // teachersInfo 为null或无数据
				// An empty load-more page shows a "no more" toast; an empty refresh already
				// cleared the rows, so ifShowNonNotice shows the no-result text.
				if(!ifReflash){
					//不是刷新则显示没有更多
					FunChatApplication.getInstance().showToast(getString(R.string.common_no_more));
				}
				// mCurPage is still 1 only when no valid page has arrived since the last refresh,
				// so load-more is switched off.
				if(mCurPage == 1){
					//首页没有数据时不允许上拉刷新
					mTeacherListView.setPullLoadEnable(false);
				}
				mTeacherListView.stopRefresh();
				mTeacherListView.stopLoadMore();
				ifShowNonNotice();
				isReflashing = false;
				inSearching = false;
				mTeachersAdapter.notifyDataSetChanged();
			}
		}
		
	}
}
