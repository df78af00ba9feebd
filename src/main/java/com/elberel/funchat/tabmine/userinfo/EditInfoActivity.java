/*
 * Lets the user edit one text field of their profile (nickname, signature or profession) and save
 * it to the server. onCreate reads the field label, original text, edit type and user id from the
 * intent, then builds the title bar and an input box whose filters depend on the type. The save
 * button calls edit(), which sends the text with the stored access token. On success it writes the
 * value to the local database, returns it to the caller with RESULT_OK and finishes; on failure it
 * shows a toast.
 */
package com.elberel.funchat.tabmine.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.base.log.AppLog;
import com.base.utils.UIUtils;
import com.base.view.ClearEditText;
import com.base.viewUtil.ByteLimitFilter;
import com.base.viewUtil.SpecialCharacterLimitFilter;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.IUserInfoDbHelper;
import com.elberel.funchat.net.INetInterface;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.UserInfoItem;

/**
 * 修改个人信息
 */

public class EditInfoActivity extends TitleActivity {

    public static final String KEY_EDITE_WHAT = "editeWhat";
    public static final String KEY_ORI_CONTENT = "oriContent";   // 原来的内容
    public static final String KEY_USERID = "userId";
    public static final String KEY_EDITE_TYPE = "editeType";
    public static final String KEY_NEW_CONTENT = "newContent";

    private static final String TAG = "EditInfoActivity";

    private static final int PROFESSION_MAX_LEN = 20;    //职业的最大长度是10个汉字20个英文字符
    private static final int SIGN_MAX_LEN = 40;          // 签名的最大长度
    private static final int NICK_NAME_MAX_LEN = 20;     // 昵称的最大长度

    private int mUid;
    private int mEditType;
    private String mContent;
    private String mItemTitle;   // 对应的item的中文字符串
    private String mTitle;
    private String mAuthToken;
    private Toast mToast;

    private ClearEditText mClearEditText;
    private INetInterface mNetInterface;
    private EditInfoOnClickListener mEditInfoOnClickListener;
    private Handler mMainHandler;
    private InputFilter mByteLimitFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);

        // parseIntent must come first because setTitleBar reads mTitle and setupView reads
        // mEditType. init must come before setTitleBar, which attaches the listener that init
        // creates.
        parseIntent();
        init();
        setTitleBar();
        setupView();
    }
    
    private void parseIntent() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            mItemTitle = mIntent.getStringExtra(KEY_EDITE_WHAT);
            AppLog.d(TAG, "parseIntent,what:" + mItemTitle);
            // mTitle stays null only when getIntent returned null, and setTitleBar then falls back
            // to the main edit title.
            mTitle = getString(R.string.userinfo_edit_text) + mItemTitle;
            
            mContent = mIntent.getStringExtra(KEY_ORI_CONTENT);
            AppLog.d(TAG, "parseIntent,mContent:" + mContent);
            
            // The default of 0 applies when the extra is absent. edit() does nothing if
            // UserInfoItem.getEnum yields null for the value, and setupView adds no filters unless
            // it matches one of its three items.
            mEditType = mIntent.getIntExtra(KEY_EDITE_TYPE, 0);
            AppLog.d(TAG, "parseIntent,mEditType:" + mEditType);
            
            // Used only as the row key for the local database update after a successful edit.
            mUid = mIntent.getIntExtra(KEY_USERID, 0);
        }
    }

    /**
     * This runs only for touches that no child view consumed, so a press on empty space hides the
     * soft keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            UIUtils.hideSoftInputFromWindow(this);
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Cancelling the previous toast lets a new message replace it at once instead of queuing
     * behind it.
     */
    private void showToast(String content) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(EditInfoActivity.this, content,
                Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * The access token read here is sent with every edit request. mMainHandler comes from the
     * application and is used to post the blank-input toast.
     */
    private void init() {
        Prefs prefs = Prefs.getInstance();
        if (prefs != null) {
            mAuthToken = prefs.getAccessToken();
        }

        mEditInfoOnClickListener = new EditInfoOnClickListener();
        mNetInterface = NetInterface.getInstance();
        
        FunChatApplication mApplication = FunChatApplication.getInstance();
        if (mApplication != null) {
            mMainHandler = mApplication.getHandler();
        }
    }

    private void reShowView() {
        mClearEditText.setText(mContent);
    }

    /**
     * 进行修改
     */
    private void edit() {
        UserInfoItem mUserInfoItem = UserInfoItem.getEnum(mEditType);
        AppLog.d(TAG, "edit,userInfoItem:" + mUserInfoItem);
        if (mNetInterface == null || mUserInfoItem == null) {
            return;
        }

        // Text that trims to nothing, such as "   ", shows "<field label> + cannot-be-empty" and
        // sends no request.
        final String editStr = mClearEditText.getText().toString();
        if (mMainHandler != null && (editStr == null || editStr.trim().length() == 0)) {
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    showToast(mItemTitle + getString(R.string.userinfo_edit_can_not_null));
                }
            });
            return;
        }

        // Each of the three callbacks below cancels this dialog before showing its toast.
        showWaittingDialog();

        mNetInterface.startEditUserInfo(mAuthToken, mUserInfoItem, editStr,
                new NetCallback.IEditUserInfoCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        // mContent must hold the new text before updateUserInfo runs, since that
                        // method writes mContent to the database.
                        mContent = editStr;
                        updateUserInfo();
                        
                        cancelWaittingDialog();
                        showToast(getString(R.string.userinfo_edit_success));
                        
                        // The caller reads the saved text from KEY_NEW_CONTENT in its activity
                        // result.
                        Intent mIntent = new Intent();
                        mIntent.putExtra(KEY_NEW_CONTENT, editStr);
                        setResult(Activity.RESULT_OK, mIntent);
                        finish();
                    }

                    @Override
                    public void onResponseError(boolean fatalError, int errcode, String info) {
                        cancelWaittingDialog();
                        showToast(getString(R.string.userinfo_edit_fail) + info);
                    }

                    @Override
                    public void onRequestFail(int requestFailCode) {
                        cancelWaittingDialog();
                        showToast(getString(R.string.common_net_unavailable));
                    }
                });
    }

    /**
     * 编辑成功之后，更新数据库
     */
    private void updateUserInfo() {
        AppLog.d(TAG, "updateUserInfo,mContent:" + mContent);
        IUserInfoDbHelper mUserInfoDbHelper = null;
        DataBaseHelperManager mDataBaseHelperManager = DataBaseHelperManager.getInstance();
        if (mDataBaseHelperManager != null) {
            mUserInfoDbHelper = mDataBaseHelperManager.getUserInfoDbHelper();
        }

        // Edit types other than 1, 4 and 8 leave the local database untouched even though the
        // server edit succeeded.
        if (mUserInfoDbHelper != null) {
            if (mEditType == 1) { // 更新昵称
                mUserInfoDbHelper.updateNickName(mUid, mContent);

            } else if (mEditType == 4) { // 更新签名
                mUserInfoDbHelper.updateSign(mUid, mContent);

            } else if (mEditType == 8) { // 更新职业
                mUserInfoDbHelper.updateProfession(mUid, mContent);

            }
        }
    }

    private void setTitleBar() {
        mLeftIv.setImageResource(R.drawable.back_selector);
        mRightBtn.setVisibility(View.GONE);
        if (mTitle != null) {
            mTitleTv.setText(mTitle);
        } else {
            mTitleTv.setText(R.string.userinfo_edit_main_title);
        }
        mLeftIv.setOnClickListener(mEditInfoOnClickListener);
        mRightBtn.setText(getString(R.string.userinfo_save_text));
        mRightBtn.setOnClickListener(mEditInfoOnClickListener);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Nickname input gets a GBK byte limit followed by a special-character filter. Profession and
     * signature get only a byte limit, and any other type keeps the layout's own settings.
     */
    private void setupView() {
        UserInfoItem mUserInfoItem = UserInfoItem.getEnum(mEditType);
        InputFilter[] filters = null;
        if (mUserInfoItem == UserInfoItem.NICK_NAME) {
            // With 20 GBK bytes, a nickname can hold 10 Chinese characters or 20 ASCII characters.
            mByteLimitFilter = new ByteLimitFilter(this, "GBK", NICK_NAME_MAX_LEN);
            SpecialCharacterLimitFilter specialCharacterLimitFilter = new SpecialCharacterLimitFilter(
                    this, "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
            filters = new InputFilter[2];
            filters[0] = mByteLimitFilter;
            filters[1] = specialCharacterLimitFilter;

        } else if (mUserInfoItem == UserInfoItem.PROFESSION) {
            mByteLimitFilter = new ByteLimitFilter(this, "GBK", PROFESSION_MAX_LEN);
            filters = new InputFilter[] {
                mByteLimitFilter
            };

        } else if (mUserInfoItem == UserInfoItem.SIGN) {
            mByteLimitFilter = new ByteLimitFilter(this, "GBK", SIGN_MAX_LEN);
            filters = new InputFilter[] {
                mByteLimitFilter
            };
        }

        mClearEditText = (ClearEditText) findViewById(R.id.userinfo_edit_text);
        if (filters != null) {
            mClearEditText.setFilters(filters);
        }

        // The filters are set before the text, so the prefilled original content also passes
        // through them.
        reShowView();
    }

    /**
     * The left back icon closes the screen without setting a result, so the caller receives
     * RESULT_CANCELED. The right save button starts the edit.
     */
    private class EditInfoOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.base_left_iv:
                finish();
                break;
            case R.id.base_right_btn:
                edit();
                break;
            default:
                break;
            }
        }
    }
}
