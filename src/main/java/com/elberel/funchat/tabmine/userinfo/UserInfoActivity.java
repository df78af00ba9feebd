/*
 * Shows and edits the signed-in user's profile. It loads a UserDetailInfo from the local database
 * by user id, fills the item rows and a horizontal photo strip, and routes each row tap to an
 * editor screen, a picker dialog or the tag screen. The picker dialogs report back through the
 * three listener interfaces. Each callback sends one edit to the server and, only on success,
 * updates mCurUserDetailInfo, writes it to the database and redraws. Avatar and photo uploads
 * chain through onActivityResult: camera or album first, then a crop for avatars only, then the
 * upload, with isAvatar and mTakePhotoTempUri carried between the steps.
 */
package com.elberel.funchat.tabmine.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.log.AppLog;
import com.base.view.HorizontalListView;
import com.fz.lib.permission.FZPermissionItem;
import com.fz.lib.permission.FZPermissionUtils;
import com.fz.lib.permission.FZSimplePermissionListener;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.AddreassUtil;
import com.elberel.funchat.base.utils.AgeUtil;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.base.view.CustomDialogHelper;
import com.elberel.funchat.base.view.SelectDayViewHelper;
import com.elberel.funchat.base.view.SelectLocationViewHelper;
import com.elberel.funchat.base.view.SelectSexViewHelper;
import com.elberel.funchat.base.view.UserInfoItemView;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.IUserInfoDbHelper;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.login.labelcollect.LableCollectActivity;
import com.elberel.funchat.net.INetInterface;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.Avatar;
import com.elberel.funchat.net.data.SelectTagInfo;
import com.elberel.funchat.net.data.UserInfo;
import com.elberel.funchat.net.data.UserInfoItem;
import com.elberel.funchat.tabmine.userinfo.data.PicUrl;
import com.elberel.funchat.tabmine.userinfo.data.UserDetailInfo;
import com.elberel.funchat.tabmine.userinfo.data.UserInfoDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xzh.imagepicker.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户信息主界面
 */
public class UserInfoActivity extends TitleActivity implements SelectDayViewHelper.OnTimeSelectListener, SelectSexViewHelper.OnSexSelectListener, SelectLocationViewHelper.OnLocationSelectListener {

    /**
     * Extra keys read by parseIntent. KEY_USER_INFO instead carries the edited details back in the
     * result built by handleFinsh.
     */
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_DISPLAYNAME = "displayName";
    public static final String KEY_USER_INFO = "userDetailInfo";
    /**
     * Request codes 1 to 4 share one switch in onActivityResult with KEY_JUMP_PHOTOWALL, so every
     * code here must stay distinct.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;            //拍照
    private static final int REQUEST_CODE_EDIT_INFO = 2;            //编辑用户信息
    private static final int REQUEST_CODE_SELECT_FROM_ALBUM = 3;    //选择相册
    private static final int REQUEST_CODE_CROP = 4;                    //裁剪
    /**
     * Request code for SelfPhotoWallActivity. A successful return from that screen makes
     * onActivityResult refetch the whole profile from the server.
     */
    public static final int KEY_JUMP_PHOTOWALL = 333;
    /**
     * The photo list travels as a Serializable under KEY_URLS_DATA, inside a Bundle stored under
     * KEY_DATA_BUNDLE.
     */
    public static final String KEY_URLS_DATA = "key_urls_data";
    public static final String KEY_DATA_BUNDLE = "key_bundle_data";
    private static final String TAG = "UserInfoActivity";
    private UserInfoOnClickListener mUserInfoOnClickListener;            //控件点击监听器
    private HorizontalListView mPhotoWallpaper;
    private UserInfoItemView mNickNameLayout;        //昵称布局
    private UserInfoItemView mSexLayout;                //性别布局
    private UserInfoItemView mBirthDateLayout;        //生日布局
    private UserInfoItemView mAddressLayout;            //地域布局
    private UserInfoItemView mSignLayout;                //签名布局
    private UserInfoItemView mProfessionLayout;        //职业布局
    private UserInfoItemView mTagLayout;                //标签布局
    /**
     * Output file of the cropper, always avatar_crop.jpg in the cache path and overwritten on each
     * crop. It is the file uploaded when isAvatar is true.
     */
    private Uri mImageCropUri;
    /**
     * Set on every call of initPopDialog, even when the dialog already exists. It decides whether
     * a picked image is cropped before upload, which URI uploadTakePicture reads, and which branch
     * onUploadSuccess takes.
     */
    private boolean isAvatar;//是否是头像
    private INetInterface mNetInterface;
    private IUserInfoDbHelper mUserInfoDbHelper;        //用户信息数据库操作类
    /**
     * Working copy of the profile that every row and dialog reads. initDataFromLocal,
     * updateInfoFromLocal and the network refresh replace it. It stays null only when no database
     * helper is available.
     */
    private UserDetailInfo mCurUserDetailInfo;        //用户详细信息
    /**
     * Read from Prefs in initDataFromLocal and sent with every edit and upload request.
     */
    private String mAuthToken;

    private String mUserName;
    private String mDisplayName;

    private CustomDialogHelper mChooseBirthDateDialog;//选择生日对话框
    private CustomDialogHelper mChooseSexDialog;//选择性别对话框
    private CustomDialogHelper mChooseLocationDialog;//选择地区对话框
    private CustomDialogHelper mPopDialog;//照片选择 对话框
    /**
     * Comes from the intent, defaulting to 0. initDataFromNet overwrites it with the logged-in UID
     * from Prefs before refetching.
     */
    private int mUserId;        //用户id
    private ImageView mAvatarImg;        //头像
    /**
     * Set only after a successful sex or location change. handleFinsh returns the profile to the
     * caller only when it is true, so birth-date, text and photo edits alone do not produce a
     * result.
     */
    private boolean mNeedReflash;    //是否需要刷新
    /**
     * The previous toast is kept so that it can be cancelled before the next one is shown; quick
     * messages then replace each other instead of queueing.
     */
    private Toast mToast;
    /**
     * For the camera this is photo path/temp.jpg, overwritten by every shot; for the album it is
     * the first picked file. It is both the cropper's input and the source for non-avatar uploads.
     */
    private Uri mTakePhotoTempUri;//相机或相册返回的用来做编辑的原图Uri
    private PhotoWallpaperAdapter mPhotoWallpaperAdapter;
    /**
     * Backs the strip: at most the first two photos plus one trailing empty PicUrl, so it never
     * holds more than three entries.
     */
    private ArrayList<PicUrl> urls = new ArrayList<PicUrl>();//显示的图片地址=照片墙

    private List<String> mSelectedPics;//用于选择相册中照片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        // The order matters. initDataFromLocal inside init looks rows up by mUserId, so
        // parseIntent must run first. setTitleBar and setupView attach mUserInfoOnClickListener
        // and mPhotoWallpaperAdapter, which init creates.
        parseIntent();
        init(false);
        setTitleBar();
        setupView();
    }

    /**
     * 解析意图.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mUserName = intent.getStringExtra(KEY_USER_NAME);
            AppLog.d(TAG, "parseIntent,mUserName:" + mUserName);
            mDisplayName = intent.getStringExtra(KEY_DISPLAYNAME);
            AppLog.d(TAG, "parseIntent,mDisplayName:" + mDisplayName);
            // When the extra is absent the id is 0. reShowView fills nothing for an info whose own
            // id is 0.
            mUserId = intent.getIntExtra(KEY_USER_ID, 0);
        }
    }

    /**
     * Rebuilds the working data from the database and lazily creates the shared helpers, which
     * survive later calls. reInit is false on first creation, because setupView binds the adapter
     * afterwards. It is true after a network refresh, when the already bound strip must be told
     * its data changed.
     */
    private void init(boolean reInit) {
        //初始化本地数据
        initDataFromLocal();
        if (mPhotoWallpaperAdapter == null) {
            mPhotoWallpaperAdapter = new PhotoWallpaperAdapter(this);
        }

        if (mCurUserDetailInfo != null) {
            LinkedList<PicUrl> picUrls = mCurUserDetailInfo.getPicUrls();
            // Cleared because init runs again after a refresh and would otherwise append to the
            // old entries.
            urls.clear();
            // Example: five stored photos give the first two plus the empty entry, so three items.
            // One photo gives two items. A null or empty list gives only the empty entry.
            if (picUrls != null && picUrls.size() >= 2) {//如有两张显示两张，第三张为默认
                urls.add(picUrls.get(0));
                urls.add(picUrls.get(1));
            } else if (picUrls != null && picUrls.size() == 1) {
                urls.add(picUrls.get(0));
            }
            urls.add(new PicUrl());
            mPhotoWallpaperAdapter.setPhotoUrls(urls);
        }

        if (mUserInfoOnClickListener == null) {
            mUserInfoOnClickListener = new UserInfoOnClickListener();
        }
        //初始化网络部分
        if (mNetInterface == null) {
            mNetInterface = NetInterface.getInstance();
        }
        //初始化本地选择图片列表
        if (mSelectedPics == null) {
            mSelectedPics = new ArrayList<String>();
        }
        if (reInit) {
            mPhotoWallpaperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化UI.
     */
    private void setupView() {

        mPhotoWallpaper = (HorizontalListView) findViewById(R.id.photo_wallpaper);
        mPhotoWallpaper.setAdapter(mPhotoWallpaperAdapter);
        // The whole strip and each item open the same photo wall screen. The list passed starts
        // with an unselected entry whose URL is the fixed string "content///", followed by every
        // stored photo, not just the two shown in the strip.
        mPhotoWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PicUrl> picurls = new ArrayList<PicUrl>();
                PicUrl picUrl = new PicUrl();
                picUrl.setSelected(false);
                picUrl.setmRealPicUrl("content///");
                picurls.add(picUrl);
                if (mCurUserDetailInfo.getPicUrls() != null && mCurUserDetailInfo.getPicUrls().size() > 0) {
                    picurls.addAll(mCurUserDetailInfo.getPicUrls());
                }
                Intent intent = new Intent(UserInfoActivity.this, SelfPhotoWallActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_URLS_DATA, picurls);
                intent.putExtra(KEY_DATA_BUNDLE, bundle);
                startActivityForResult(intent, KEY_JUMP_PHOTOWALL);
            }
        });
        mPhotoWallpaper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                    long id) {
                AppLog.d(TAG, "onItemClick..");
                ArrayList<PicUrl> picurls = new ArrayList<PicUrl>();
                PicUrl picUrl = new PicUrl();
                picUrl.setSelected(false);
                picUrl.setmRealPicUrl("content///");
                picurls.add(picUrl);
                if (mCurUserDetailInfo.getPicUrls() != null && mCurUserDetailInfo.getPicUrls().size() > 0) {
                    picurls.addAll(mCurUserDetailInfo.getPicUrls());
                }
                Intent intent = new Intent(UserInfoActivity.this, SelfPhotoWallActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_URLS_DATA, picurls);
                intent.putExtra(KEY_DATA_BUNDLE, bundle);
                startActivityForResult(intent, KEY_JUMP_PHOTOWALL);
            }
        });
        //昵称
        mNickNameLayout = (UserInfoItemView) findViewById(R.id.userinfo_displayname_lay);
        mNickNameLayout.setOnClickListener(mUserInfoOnClickListener);
        //生日
        mBirthDateLayout = (UserInfoItemView) findViewById(R.id.userinfo_birthdate_lay);
        mBirthDateLayout.setOnClickListener(mUserInfoOnClickListener);
        //地点
        mAddressLayout = (UserInfoItemView) findViewById(R.id.userinfo_address_lay);
        mAddressLayout.setOnClickListener(mUserInfoOnClickListener);
        //性别
        mSexLayout = (UserInfoItemView) findViewById(R.id.userinfo_sex_lay);
        mSexLayout.setOnClickListener(mUserInfoOnClickListener);
        //签名
        mSignLayout = (UserInfoItemView) findViewById(R.id.userinfo_signature_lay);
        mSignLayout.setOnClickListener(mUserInfoOnClickListener);
        //职业
        mProfessionLayout = (UserInfoItemView) findViewById(R.id.userinfo_career_lay);
        mProfessionLayout.setOnClickListener(mUserInfoOnClickListener);
        //标签
        mTagLayout = (UserInfoItemView) findViewById(R.id.userinfo_tag_lay);
        mTagLayout.setOnClickListener(mUserInfoOnClickListener);
        //头像
        mAvatarImg = (ImageView) findViewById(R.id.avatar);
        mAvatarImg.setOnClickListener(mUserInfoOnClickListener);
        // Runs last because it writes into the row views found above.
        reShowView();
    }

    /**
     * 初始化本地数据.
     */
    private void initDataFromLocal() {
        // Only the token is taken from Prefs here; the user id still comes from the intent.
        Prefs prefs = Prefs.getInstance();
        if (prefs != null) {
            mAuthToken = prefs.getAccessToken();
        }
        //初始化数据库操作对象
        DataBaseHelperManager manager = DataBaseHelperManager.getInstance();
        if (manager != null) {
            mUserInfoDbHelper = manager.getUserInfoDbHelper();
        }
        if (mUserInfoDbHelper != null) {
            // When the row for mUserId converts to null, a fresh UserDetailInfo with id 0 is used,
            // so later setters have a target while reShowView leaves the rows untouched.
            mCurUserDetailInfo = UserInfoDataHelper.getUserDetailInfo(mUserInfoDbHelper.getUserInfoDb(mUserId));
            if (mCurUserDetailInfo == null) {
                mCurUserDetailInfo = new UserDetailInfo();
            }
        }
        AppLog.d(TAG, "initDataFromLocal,mCurUserDetailInfo:" + mCurUserDetailInfo);
    }

    /**
     * Maps SEX_MAN and SEX_WOMEN to their labels. Any other value yields null, which is passed to
     * setContent as is.
     */
    private String getSexStr(int sex) {
        String sexStr = null;
        if (sex == UserDetailInfo.SEX_MAN) {
            sexStr = getString(R.string.userinfo_sex_man);
        } else if (sex == UserDetailInfo.SEX_WOMEN) {
            sexStr = getString(R.string.userinfo_sex_woman);
        }

        return sexStr;
    }

    /**
     * 重新显示视图.
     */
    private void reShowView() {
        // An id of 0 means no stored profile. The rows then keep whatever the layout defines.
        if (mCurUserDetailInfo != null && mCurUserDetailInfo.getUserId() != 0) {
            //昵称
            mNickNameLayout.setContent(mCurUserDetailInfo.getDisplayName());
            //年龄
            int age = 0;
            if (mCurUserDetailInfo.getBirthDate() > 0) {
                // Birth dates are stored in seconds and multiplied by 1000 for Date; for example,
                // 86400 s becomes 86400000 ms.
                Date date = new Date(mCurUserDetailInfo.getBirthDate() * 1000);
                age = AgeUtil.getAgeByBirthday(date);
                AppLog.d(TAG, "reShowView,age:" + age);
            }
            //地点
            String address = AddreassUtil.getAddress(mCurUserDetailInfo);
            mAddressLayout.setContent(address);
            //生日
            mBirthDateLayout.setContent(AgeUtil.getBirthDate(mCurUserDetailInfo.getBirthDate() * 1000));
            //性别
            mSexLayout.setContent(getSexStr(mCurUserDetailInfo.getSex()));
            //签名
            mSignLayout.setContent(mCurUserDetailInfo.getSignature());
            //职业
            mProfessionLayout.setContent(mCurUserDetailInfo.getProfession());
            //头像
            ImageLoader.getInstance()
                    .displayImage(mCurUserDetailInfo.getAvatar(), mAvatarImg,
                            FunChatApplication.getInstance().getPersonHeadImageOptions());
        }
    }

    private void setAgeBg() {
        if (mCurUserDetailInfo != null && mCurUserDetailInfo.getSex() == UserDetailInfo.SEX_MAN) {
            AppLog.d(TAG, "setAgeBg,sex:" + mCurUserDetailInfo.getSex());
        } else if (mCurUserDetailInfo != null && mCurUserDetailInfo.getSex() == UserDetailInfo.SEX_WOMEN) {
            AppLog.d(TAG, "setAgeBg,sex:" + mCurUserDetailInfo.getSex());
        }
    }

    /**
     * 设置标题栏并添加监听.
     */
    private void setTitleBar() {
        // mLeftIv, mRightBtn and mTitleTv are inherited title bar views. The right button is
        // hidden on this screen.
        mLeftIv.setImageResource(R.drawable.back_selector);
        mRightBtn.setVisibility(View.GONE);
        // Uses the display name passed in the intent as the title when one was given, otherwise
        // the fixed screen title.
        if (mDisplayName != null) {
            mTitleTv.setText(mDisplayName);
        } else {
            mTitleTv.setText(R.string.userinfo_main_title);
        }
        // The back icon shares the row listener; its id base_left_iv routes to handleFinsh.
        mLeftIv.setOnClickListener(mUserInfoOnClickListener);
    }

    /**
     * A single listener for every row, the avatar and the back icon, which dispatches on the view
     * id. Each case first fires its numbered event through the application, except the tag and
     * back cases.
     */
    private class UserInfoOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            String content = null;
            switch (id) {
                case R.id.userinfo_displayname_lay:    //昵称
                    FunChatApplication.getInstance().umengEvent("28");
                    if (mCurUserDetailInfo != null) {
                        content = mCurUserDetailInfo.getDisplayName();
                    }
                    // The last argument is an edit-type code forwarded to EditInfoActivity: 1
                    // here, 4 for the signature and 8 for the profession.
                    goToEditInfoActivity(getString(R.string.userinfo_item_displayname_title), content, 1);
                    break;
                case R.id.userinfo_signature_lay:    //签名
                    FunChatApplication.getInstance().umengEvent("31");
                    if (mCurUserDetailInfo != null) {
                        content = mCurUserDetailInfo.getSignature();
                    }
                    goToEditInfoActivity(getString(R.string.userinfo_item_signature_title), content, 4);
                    break;
                case R.id.userinfo_birthdate_lay:    //生日
                    FunChatApplication.getInstance().umengEvent("29");
                    showSelectBirthDateDialog();
                    break;
                case R.id.userinfo_sex_lay:  //性别
                    FunChatApplication.getInstance().umengEvent("30");
                    showSelectSexDialog();
                    break;
                case R.id.userinfo_address_lay:  //地点
                    // Asks for fine location. Both the granted and the cancelled paths open the
                    // same picker, so choosing a location works without the permission.
                    FZPermissionUtils.getInstance().requestPermission(UserInfoActivity.this,
                            new FZPermissionItem("android.permission.ACCESS_FINE_LOCATION"),
                            new FZSimplePermissionListener() {
                                @Override
                                public void onPermissionFinish() {
                                    FunChatApplication.getInstance().umengEvent("32");
                                    showSelectLocationDialog();

                                }

                                @Override
                                public void onPermissionCancle() {
                                    FunChatApplication.getInstance().umengEvent("32");
                                    showSelectLocationDialog();
                                }
                            });
                    break;
                case R.id.userinfo_career_lay:     //职业
                    FunChatApplication.getInstance().umengEvent("33");
                    if (mCurUserDetailInfo != null) {
                        content = mCurUserDetailInfo.getProfession();
                    }
                    goToEditInfoActivity(getString(R.string.userinfo_item_career_title), content, 8);
                    break;
                case R.id.userinfo_tag_lay:     //标签
                    checkTag();
                    break;
                case R.id.avatar:
                    FunChatApplication.getInstance().umengEvent("25");
                    // The photo dialog is built once and reused, but this call still sets isAvatar
                    // to true before showing it.
                    initPopDialog(true);
                    mPopDialog.show();
                    break;
                case R.id.base_left_iv:
                    handleFinsh();
                    break;
            }
        }
    }

    private void initTimeSelectDialog() {
        // clear() resets every field, so with no stored info, or a stored value of 0, the picker
        // opens at the calendar's base time instead of today.
        Calendar order = Calendar.getInstance();
        order.clear();
        if (mCurUserDetailInfo != null) {
            order.setTimeInMillis(mCurUserDetailInfo.getBirthDate() * 1000);
        }
        SelectDayViewHelper selectDayViewHelper = new SelectDayViewHelper(this, this,
                order.get(Calendar.YEAR), order.get(Calendar.MONTH) + 1, order.get(Calendar.DAY_OF_MONTH));
        FrameLayout.LayoutParams f = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mChooseBirthDateDialog = new CustomDialogHelper(this, R.style.MyDialogStyle);
        mChooseBirthDateDialog.setContentView(selectDayViewHelper.getView(), f);
    }

    private void initSexSelectDialog() {
        int sex = 0;
        if (mCurUserDetailInfo != null) {
            sex = mCurUserDetailInfo.getSex();
        }
        // Passes the current sex code to preselect it, or 0 when no info is loaded.
        SelectSexViewHelper selectSexViewHelper = new SelectSexViewHelper(this, this, sex);
        FrameLayout.LayoutParams f = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mChooseSexDialog = new CustomDialogHelper(this, R.style.MyDialogStyle);
        mChooseSexDialog.setContentView(selectSexViewHelper.getView(), f);
    }

    private void initAddressSelectDialog() {
        String cityId = null;
        if (mCurUserDetailInfo != null) {
            cityId = mCurUserDetailInfo.getCity();
        }
        if (TextUtils.isEmpty(cityId) || Pattern.compile("([\u4e00-\u9fa5]+)").matcher(cityId).find()) {
            cityId = "3301";
        }

        SelectLocationViewHelper selectLocationViewHelper = new SelectLocationViewHelper(this, this, cityId);
        FrameLayout.LayoutParams f = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Like the other pickers, this dialog is built only on first use by its show method and is
        // then reused.
        mChooseLocationDialog = new CustomDialogHelper(this, R.style.MyDialogStyle);
        mChooseLocationDialog.setContentView(selectLocationViewHelper.getView(), f);
    }

    private void showSelectLocationDialog() {
        if (mChooseLocationDialog == null) {
            initAddressSelectDialog();
        }

        mChooseLocationDialog.show();
    }

    private void showSelectSexDialog() {
        if (mChooseSexDialog == null) {
            initSexSelectDialog();
        }

        mChooseSexDialog.show();
    }

    private void showSelectBirthDateDialog() {
        if (mChooseBirthDateDialog == null) {
            initTimeSelectDialog();
        }

        mChooseBirthDateDialog.show();
    }

    private void initPopDialog(boolean ava) {
        isAvatar = ava;
        if (mPopDialog == null) {

            LayoutInflater inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the width and height are supplied through the
            // LayoutParams given to setContentView.
            final View layout = inflater.inflate(R.layout.photo_pop_dialog_lay, null, true);
            FrameLayout.LayoutParams f = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            mPopDialog = new CustomDialogHelper(this, R.style.MyDialogStyle);
            mPopDialog.setContentView(layout, f);

            final TextView takePicBtn = (TextView) layout.findViewById(R.id.take_pic_btn);
            final TextView choosePicBtn = (TextView) layout.findViewById(R.id.choose_pic_btn);
            View.OnClickListener mCL = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Identifies the button by reference. The dialog closes after the chosen
                    // activity has been started.
                    if (takePicBtn == view) {
                        takePhoto();
                        mPopDialog.dismiss();
                    } else if (choosePicBtn == view) {
                        selectFromAlbum();
                        mPopDialog.dismiss();
                    }
                }
            };

            takePicBtn.setOnClickListener(mCL);
            choosePicBtn.setOnClickListener(mCL);
        }
    }

    /**
     * The edited value is not read back from the result. onActivityResult rereads the database row
     * for mUserId when REQUEST_CODE_EDIT_INFO returns OK.
     */
    private void goToEditInfoActivity(String editeWhat, String oriContent, int editeType) {
        Intent intent = new Intent(this, EditInfoActivity.class);
        intent.putExtra("editeWhat", editeWhat);
        intent.putExtra("oriContent", oriContent);
        intent.putExtra("editeType", editeType);
        intent.putExtra(KEY_USER_ID, mUserId);

        startActivityForResult(intent, REQUEST_CODE_EDIT_INFO);
    }

    /**
     * 拍照.
     */
    private void takePhoto() {
        // Creates the photo directory if needed, so the camera has somewhere to write its file.
        String dir = FilePathHelper.getPhotoPath();
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        mTakePhotoTempUri = Uri.fromFile(new File(dir, "temp.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to temp.jpg; the result intent's data
        // is never used for this request.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoTempUri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * 从相册选取照片.
     */
    private void selectFromAlbum() {
        // The picked paths come back under "picked_image_list", and onActivityResult uses only the
        // first one.
        Intent intent = ImagePickerActivity.createIntent(this, 1);
        startActivityForResult(intent, REQUEST_CODE_SELECT_FROM_ALBUM);
    }

    /**
     * 裁剪图片.
     */
    private void cropPic() {
        // 设置裁切之后保存图片的路径。
        mImageCropUri = Uri.fromFile(new File(FilePathHelper.getCachePath(), "avatar_crop.jpg"));
        // The system crop action reads mTakePhotoTempUri and writes a square 500 by 500 JPEG to
        // mImageCropUri; its OK result triggers the upload.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mTakePhotoTempUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCropUri);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * 上传.
     */
    private void uploadTakePicture() {
        // Avatars upload the cropped file, other photos the original. A null URI means the
        // matching step never ran, so nothing is sent.
        Uri uri = (isAvatar ? mImageCropUri : mTakePhotoTempUri);
        AppLog.d(TAG, "uploadTakePicture.." + uri);
        if (uri == null) {
            return;
        }
        // getPath gives a real file path here because both URIs are built with Uri.fromFile.
        String filePath = uri.getPath();
        AppLog.d(TAG, "uploadTakePicture,filePath:" + filePath);
        if (filePath != null && filePath.length() > 0) {
            File file = new File(filePath);
            // A missing file is only logged: no dialog is shown and no toast appears.
            if (!file.exists()) {
                AppLog.e(TAG, "uploadTakePicture,file not exist..");
                return;
            }
            showWaittingDialog();
            // isAvatar is forwarded so that the same call serves avatar and photo-wall uploads.
            // The waiting dialog is closed in every callback.
            mNetInterface.uploadPic(isAvatar, mAuthToken, file, new NetCallback.IUploadCallback() {
                @Override
                public void onRequestFail(int i) {
                    cancelWaittingDialog();
                    String showStr = NetErrorManage.getErrStr(i);
                    AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                    FunChatApplication.getInstance().showToast(showStr);
                }

                @Override
                public void onResponseError(boolean b, int i, String s) {
                    cancelWaittingDialog();
                    showToast(s);
                }

                @Override
                public void onSuccess(Avatar avatar) {
                    cancelWaittingDialog();
                    showToast(getString(R.string.userinfo_upload_success));
                    if (avatar != null) {
                        // Both URLs are handed on, but onUploadSuccess stores only the full-size
                        // one.
                        onUploadSuccess(avatar.thumb_img, avatar.base_img);
                    }
                }
            });
        }
    }

    /**
     * Updates the avatar or appends a photo, then persists the whole profile. Example: with
     * isAvatar false and two stored photos, the new one becomes the third, and the adapter now
     * shows the full list instead of the trimmed urls list.
     */
    private void onUploadSuccess(String thumPicUrl, String realPicUrl) {
        AppLog.d(TAG, "onUploadSuccess,realPicUrl:" + realPicUrl);
        if (mCurUserDetailInfo == null) {
            mCurUserDetailInfo = new UserDetailInfo();
        }
        if (isAvatar) {
            mCurUserDetailInfo.setAvatar(realPicUrl);
            //头像显示
            ImageLoader.getInstance()
                    .displayImage(mCurUserDetailInfo.getAvatar(), mAvatarImg,
                            FunChatApplication.getInstance().getPersonHeadImageOptions());
        } else {
            PicUrl picUrl = new PicUrl();
            picUrl.setmRealPicUrl(realPicUrl);
            mCurUserDetailInfo.addOnePhoto(picUrl);
            AppLog.d(TAG, "onUploadSuccess,mCurUserDetailInfo:" + mCurUserDetailInfo);
            //图片墙显示
            if (mPhotoWallpaperAdapter != null) {
                // Points the adapter at the profile's full photo list instead of urls, so the
                // strip is no longer trimmed to two entries plus the empty one.
                mPhotoWallpaperAdapter.setPhotoUrls(mCurUserDetailInfo.getPicUrls());
                mPhotoWallpaperAdapter.notifyDataSetChanged();
            }
        }
        //更新至数据库
        if (mUserInfoDbHelper != null) {
            // Both branches persist the same converted record, so the database matches the screen.
            UserInfoDb db = UserInfoDataHelper.getUserInfoDb(mCurUserDetailInfo);
            AppLog.d(TAG, "onUploadSuccess,userInfoDb:" + db);
            mUserInfoDbHelper.saveOrUpdateUserInfo(db);
        }
    }

    /**
     * Refetches the profile of the logged-in user. mUserId is switched to the UID stored in Prefs
     * first.
     */
    private void initDataFromNet() {
        Prefs prefs = Prefs.getInstance();
        if (prefs != null) {
            mUserId = prefs.getUID();
        }
        showWaittingDialog();
        NetInterface.getInstance()
                .startGetUserInfo(mUserId, prefs.getAccessToken(), new NetCallback.IGetUserInfoCallback() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        UserInfoDb local = DataBaseHelperManager.getInstance()
                                .getUserInfoDbHelper()
                                .getUserInfoDb(userInfo.id);
                        // Merges the server data into the existing local row before saving, so
                        // local-only fields are passed through the merge helper rather than
                        // dropped.
                        UserInfoDb userInfoDb = UserInfoDataHelper.getUserInfoDb(local, userInfo);
                        mUserInfoDbHelper.saveOrUpdateUserInfo(userInfoDb);

                        DataBaseHelperManager manager = DataBaseHelperManager.getInstance();
                        if (manager != null) {
                            mUserInfoDbHelper = manager.getUserInfoDbHelper();
                        }
                        if (mUserInfoDbHelper != null) {
                            mCurUserDetailInfo = UserInfoDataHelper.getUserDetailInfo(userInfoDb);
                        }
                        // init(true) rereads the database by mUserId, rebuilds the strip list and
                        // notifies the adapter.
                        init(true);
                        cancelWaittingDialog();
                    }

                    @Override
                    public void onRequestFail(int i) {
                        cancelWaittingDialog();
                        String errStr = NetErrorManage.getErrStr(i);
                        // Both failure paths show the same generic network error toast.
                        ToastUtils.show(UserInfoActivity.this, getString(R.string.net_error));
                    }

                    @Override
                    public void onResponseError(boolean b, int i, String s) {
                        cancelWaittingDialog();
                        ToastUtils.show(UserInfoActivity.this, getString(R.string.net_error));
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child activity ends handling here, so a cancelled crop leaves the
        // old avatar in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:    //拍照获取头像
                // Avatar shots are cropped first; other shots upload the full camera file
                // directly.
                if (isAvatar) {
                    cropPic();
                } else {
                    uploadTakePicture();
                }
                break;
            // The editor's changes are taken from the database, then every row is redrawn.
            case REQUEST_CODE_EDIT_INFO:    //编辑信息页面返回.有修改值显示新值
                updateInfoFromLocal();
                reShowView();
                break;
            case REQUEST_CODE_SELECT_FROM_ALBUM:    //选相册照片获取头像
                if (data == null) {
                    return;
                }
                ArrayList<String> pickedPicList = data.getStringArrayListExtra("picked_image_list");
                if (pickedPicList != null && pickedPicList.size() > 0) {
                    // The first picked path becomes the crop input or the upload source, replacing
                    // any earlier camera URI.
                    mTakePhotoTempUri = Uri.fromFile(new File(pickedPicList.get(0)));
                    if (isAvatar) {
                        cropPic();
                    } else {
                        uploadTakePicture();
                    }
                }
                break;
            case REQUEST_CODE_CROP:
                // Only the avatar path starts a crop, so isAvatar is true here and the cropped
                // file is uploaded.
                uploadTakePicture();
                break;
            case KEY_JUMP_PHOTOWALL:
                //重新获取用户信息
                initDataFromNet();
                break;
        }
    }

    private void updateInfoFromLocal() {
        // Unlike initDataFromLocal there is no empty fallback, so a missing row leaves
        // mCurUserDetailInfo as whatever the conversion returns.
        if (mUserInfoDbHelper != null) {
            mCurUserDetailInfo = UserInfoDataHelper.getUserDetailInfo(mUserInfoDbHelper.getUserInfoDb(mUserId));
        }
        AppLog.d(TAG, "updateInfoFromLocal,mCurUserDetailInfo:" + mCurUserDetailInfo);
    }

    @Override
    public void onTimeSelected(int year, int month, int day) {
        AppLog.d(TAG, "onTimeSelected,year:" + year + ",month:" + month + ",day:" + day);
        if (mChooseBirthDateDialog != null) {
            mChooseBirthDateDialog.dismiss();
        }
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTimeZone(TimeZone.getDefault());
        // Midnight in the default time zone. The month is shifted back to zero-based, e.g. picker
        // month 3 becomes index 2.
        cal.set(year, month - 1, day, 0, 0, 0);
        Date date = cal.getTime();
        AppLog.d(TAG, "onTimeSelected,date:" + date);
        // Milliseconds divided by 1000 give the seconds value stored in UserDetailInfo; it is sent
        // as a decimal string.
        final long dirthdate = date.getTime() / 1000;
        AppLog.d(TAG, "onTimeSelected,dirthdate:" + dirthdate);
        showWaittingDialog();
        mNetInterface.startEditUserInfo(mAuthToken, UserInfoItem.BIRTHDATE, dirthdate + "",
                new NetCallback.IEditUserInfoCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        cancelWaittingDialog();
                        showToast(getString(R.string.userinfo_edit_success));
                        // Final local captures the value for the callback. Only a server success
                        // updates the profile, saves it and redraws the birth-date row.
                        mCurUserDetailInfo.setBirthDate(dirthdate);
                        //更新至数据库
                        saveUserInfo();
                        mBirthDateLayout.setContent(AgeUtil.getBirthDate(mCurUserDetailInfo.getBirthDate() * 1000));
                        AppLog.d(TAG, "onSuccess,age:" + AgeUtil.getAgeByBirthday(
                                new Date(mCurUserDetailInfo.getBirthDate() * 1000)));
                    }

                    @Override
                    public void onRequestFail(int i) {
                        cancelWaittingDialog();
                        String showStr = NetErrorManage.getErrStr(i);
                        AppLog.e(TAG, "onRequestFail,showStr:" + showStr);
                        showToast(showStr);
                    }

                    @Override
                    public void onResponseError(boolean b, int i, String s) {
                        cancelWaittingDialog();
                        showToast(s);
                    }
                });
        AppLog.d(TAG, "onTimeSelected,year:" + year + ",month:" + month + ",day:" + day);
    }

    /**
     * Converts the working profile, saves it and redraws every row. Without a database helper
     * nothing is saved or redrawn, which is why the callers also set their own row.
     */
    private void saveUserInfo() {
        AppLog.d(TAG, "saveUserInfo,mCurUserDetailInfo:" + mCurUserDetailInfo);
        if (mUserInfoDbHelper != null) {
            UserInfoDb db = UserInfoDataHelper.getUserInfoDb(mCurUserDetailInfo);
            mUserInfoDbHelper.saveOrUpdateUserInfo(db);
            reShowView();
        }
    }

    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        // Always centered and short, and it replaces any toast this screen is still showing.
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    @Override
    public void onSexSelected(int sex) {
        if (mChooseSexDialog != null) {
            mChooseSexDialog.dismiss();
        }
        showWaittingDialog();
        // The sex code is sent as a decimal string. The parameter is effectively final, so the
        // callback can read it.
        mNetInterface.startEditUserInfo(mAuthToken, UserInfoItem.SEX, sex + "",
                new NetCallback.IEditUserInfoCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        cancelWaittingDialog();
                        showToast(getString(R.string.userinfo_edit_success));
                        mCurUserDetailInfo.setSex(sex);
                        //更新至数据库
                        saveUserInfo();
                        mSexLayout.setContent(getSexStr(mCurUserDetailInfo.getSex()));
                        // Marks the profile as changed, so leaving the screen returns it to the
                        // caller.
                        mNeedReflash = true;
                    }

                    @Override
                    public void onRequestFail(int i) {
                        cancelWaittingDialog();
                        showToast(getString(R.string.common_net_unavailable));
                    }

                    @Override
                    public void onResponseError(boolean b, int i, String s) {
                        cancelWaittingDialog();
                        showToast(getString(R.string.userinfo_edit_fail) + s);
                    }
                });
        AppLog.d(TAG, "onSexSelected,sex:" + sex);
    }

    @Override
    public void onLocationSelected(final SelectLocationViewHelper.StrStrMap province,
            final SelectLocationViewHelper.StrStrMap city) {
        AppLog.d(TAG, "onLocationSelected,city:" + city);
        if (mChooseLocationDialog != null) {
            mChooseLocationDialog.dismiss();
        }
        showWaittingDialog();
        // Builds one form-style request carrying the token, the country fixed to "CN", and the
        // province and city keys from the picker.
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("token", mAuthToken));
        pairList.add(new BasicNameValuePair(UserInfoItem.COUNTRY.toString(), "CN"));
        pairList.add(new BasicNameValuePair(UserInfoItem.PROVINCE.toString(), province.key));
        pairList.add(new BasicNameValuePair(UserInfoItem.CITY.toString(), city.key));
        mNetInterface.startEditUserInfo(pairList, new NetCallback.IEditUserInfoCallback() {

            @Override
            public void onSuccess(Object object) {
                cancelWaittingDialog();
                showToast(getString(R.string.userinfo_edit_success));
                // Mirrors the exact values sent, so the local copy matches the server only after
                // success.
                mCurUserDetailInfo.setCountry("CN");
                mCurUserDetailInfo.setProvince(province.key);
                mCurUserDetailInfo.setCity(city.key);
                saveUserInfo();
                String address = AddreassUtil.getAddress(mCurUserDetailInfo);
                mAddressLayout.setContent(address);
                //更新
                mNeedReflash = true;
            }

            @Override
            public void onRequestFail(int i) {
                cancelWaittingDialog();
                showToast(getString(R.string.common_net_unavailable));
            }

            @Override
            public void onResponseError(boolean b, int i, String s) {
                cancelWaittingDialog();
                showToast(getString(R.string.userinfo_edit_fail) + s);
            }
        });
    }

    /**
     * 跳转至选择标签.
     */
    private void checkTag() {
        // Fetches the currently selected tags before opening the tag screen. A failure just closes
        // the waiting dialog, with no message.
        showWaittingDialog();
        NetInterface.getInstance()
                .getSelectTags(Prefs.getInstance().getAccessToken(), new NetCallback.IGetSelectTagsCallback() {
                    @Override
                    public void onSuccess(ArrayList<SelectTagInfo> arrayList) {
                        cancelWaittingDialog();
                        Intent intent = new Intent(UserInfoActivity.this, LableCollectActivity.class);
                        // Started without a result code, so tag changes made there never come back
                        // through onActivityResult.
                        intent.putExtra("can_back", true);
                        intent.putExtra("select_ids", arrayList);
                        UserInfoActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onResponseError(boolean b, int i, String s) {
                        cancelWaittingDialog();
                    }

                    @Override
                    public void onRequestFail(int i) {
                        cancelWaittingDialog();
                    }
                });
    }

    /**
     * Only mNeedReflash adds the RESULT_OK intent carrying the profile; otherwise finish leaves
     * the activity's default result.
     */
    private void handleFinsh() {
        if (mNeedReflash) {
            Intent data = new Intent();
            data.putExtra(KEY_USER_INFO, mCurUserDetailInfo);

            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through handleFinsh, so the result is set before the activity
        // finishes; the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleFinsh();
        }
        return super.onKeyDown(keyCode, event);
    }
}
