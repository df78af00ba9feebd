/*
 * Shows the user's own photo wall in a grid and lets them add photos by camera or album and delete
 * the ones they select. The activity and its adapter share one ArrayList of PicUrl. In normal
 * mode, index 0 is an empty placeholder drawn as the add tile. Edit mode removes that placeholder
 * and shows a select toggle on each photo. Adding a photo runs a permission request, then the
 * camera or the picker, then an upload through UpLoadFileControl, and then initDataFromNet, which
 * refetches the user info, saves it to the local database and rebuilds the shared list in place.
 * Deleting sends the selected URLs to the server and then refetches in the same way.
 */
package com.elberel.funchat.tabmine.userinfo;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.base.dialog.SimpleDialog;
import com.base.log.AppLog;
import com.fz.lib.permission.FZPermissionConstant;
import com.fz.lib.permission.FZPermissionItem;
import com.fz.lib.permission.FZPermissionUtils;
import com.fz.lib.permission.FZSimplePermissionListener;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.base.view.CustomDialogHelper;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.IUserInfoDbHelper;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.UserInfo;
import com.elberel.funchat.record.UpLoadFileControl;
import com.elberel.funchat.tabmine.userinfo.data.PicUrl;
import com.elberel.funchat.tabmine.userinfo.data.UserDetailInfo;
import com.elberel.funchat.tabmine.userinfo.data.UserInfoDataHelper;
import com.xzh.imagepicker.Entity;
import com.xzh.imagepicker.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Description :相册编辑界面
 */
public class SelfPhotoWallActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Created once, the first time initPopDialog runs, and reused for every later tap on the add
     * tile.
     */
    private CustomDialogHelper mPopDialog;
    private GridView mGridView;
    /**
     * Holds the same list object as mPicUrl, so clearing, adding to or removing from mPicUrl shows
     * in the grid after notifyDataSetChanged.
     */
    private SelfPhtopWallAdapter adapter;
    /**
     * Replaced by the Intent's list in getIntentUrl, before initView hands it to the adapter.
     * After that it is only changed in place, because the adapter keeps its own reference to this
     * object.
     */
    private ArrayList<PicUrl> mPicUrl = new ArrayList<PicUrl>();

    public static final String KEY_DELETE_PIC = "delete_pic";
    public static final String KEY_DELETE_PIC_BUNDLE = "key_get_bundle";

    private IUserInfoDbHelper mUserInfoDbHelper;

    /**
     * mUserId, authToken and mCurUserDetailInfo are all filled by initDataFromNet from Prefs, the
     * database and the server reply.
     */
    private int mUserId;
    private String authToken;
    private UserDetailInfo mCurUserDetailInfo;
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    /**
     * Target file for the camera app. takePhoto sets it, and prepareUpload reads it when the
     * capture result comes back.
     */
    private File mPhotoFile;

    public static final int REQUEST_CODE_SELECT_FROM_ALBUM = 55;

    /**
     * Set on every press of the delete button, whether or not the confirm dialog is accepted, and
     * returned to the caller on Back.
     */
    private ArrayList<PicUrl> mDeleteData = new ArrayList<PicUrl>();

    private TextView delete_photo;
    private ArrayList<Entity.FileInfo> fileList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_photo_wall);
        // getIntentUrl must run first: initView gives its list to the adapter, and initTitle
        // counts it.
        getIntentUrl();
        initView();
        initTitle();
    }

    private void initTitle() {
        // The first entry is the add tile, so it is left out of the count; a list of 4 entries
        // shows 3.
        int mSize = mPicUrl.size() - 1;
        mTitleTv.setText(getString(R.string.all_photots) + mSize + "）");
        mLeftIv.setVisibility(View.VISIBLE);
        mLeftBtn.setVisibility(View.VISIBLE);
        // The right button toggles edit mode, and its selected state records whether the grid is
        // in edit mode.
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(R.string.editor_btn);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    @SuppressWarnings({"unchecked", "static-access"})
    private void getIntentUrl() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("key_bundle_data");
        // The Intent must carry this bundle, because getSerializable is called on it with no null
        // check. The list's first entry is treated as the add tile.
        mPicUrl = (ArrayList<PicUrl>) bundle.getSerializable("key_urls_data");

        // Only warns. The screen still opens with the list it was given.
        if (!checkNet(SelfPhotoWallActivity.this)) {
            ToastUtils.show(this, getString(R.string.net_error));
        }

    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.photo_wall_gridView);
        delete_photo = (TextView) findViewById(R.id.delete_photo);
        delete_photo.setOnClickListener(this);

        adapter = new SelfPhtopWallAdapter(this, mPicUrl);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.i("test_item", view.getClass().toString());
                // Item taps act only in normal mode. In edit mode, selection happens through the
                // toggle the adapter binds on each cell.
                if (!adapter.getMode()) {
                    if (position == 0) {
                        if (!checkNet(SelfPhotoWallActivity.this)) {
                            ToastUtils.show(SelfPhotoWallActivity.this, getString(R.string.net_error));
                        } else {
                            initPopDialog();
                            mPopDialog.show();
                        }
                    } else {
                        Intent intent = new Intent(SelfPhotoWallActivity.this, ShowPhotoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("image_data", mPicUrl);
                        // The grid position counts the add tile but the viewer index does not, so
                        // a tap on position 3 opens index 2 of the same list.
                        bundle.putInt("image_index", position - 1);
                        intent.putExtra("bundle_data", bundle);
                        startActivityForResult(intent, 331);
                    }
                }

            }
        });
    }

    /**
     * 标题栏左右按钮和删除按钮的点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns RESULT_OK with an empty Intent, unlike Back, which also attaches the delete
            // selection.
            case R.id.base_left_btn:
                Intent intentToDetail = new Intent();
                setResult(RESULT_OK, intentToDetail);
                finish();
                break;
            case R.id.base_right_btn:
                // A size of 1 means only the placeholder is present, so there is nothing to edit;
                // leaving edit mode is still allowed.
                if (!mRightBtn.isSelected() && mPicUrl.size() <= 1) {
                    ToastUtils.show(this,getString(R.string.no_photo_can_editor));
                    break;
                }
                // Selected means edit mode is on. The placeholder removed on entry is put back
                // before the refresh that leaves edit mode, and on entry setEditMode(false)
                // removes index 0.
                if (mRightBtn.isSelected()) {
                    mPicUrl.add(0, new PicUrl());
                    setEditMode(true);
                } else {
                    setEditMode(false);
                }
                break;
            case R.id.delete_photo:
                if (!checkNet(SelfPhotoWallActivity.this)) {
                    ToastUtils.show(this, getString(R.string.net_error));
                    return;
                }
                // Collects the PicUrl objects whose isSelect flag the adapter's toggles set, in
                // list order.
                mDeleteData = adapter.getEditerData();
                ArrayList<String> mDeleteURL = new ArrayList<String>();
                if (mDeleteData != null && mDeleteData.size() > 0) {
                    for (int i = 0; i < mDeleteData.size(); i++) {
                        mDeleteURL.add(mDeleteData.get(i).getmRealPicUrl());
                    }
                }
                // The dialog opens only if at least one photo is selected; with none selected, a
                // toast asks the user to pick some.
                if (mDeleteData != null && mDeleteData.size() > 0) {
                    showDelDialog(mDeleteURL);
                } else {
                    ToastUtils.show(this,getString(R.string.please_selected_pictor));
                }
                break;
        }
    }

    /**
     * Activity弹出框
     */
    private void initPopDialog() {
        // Built only on the first call. The listener below captures the two button views and reads
        // mPicUrl when it fires, so it sees the current count.
        if (mPopDialog == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.photo_pop_dialog_lay, null, true);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mPopDialog = new CustomDialogHelper(SelfPhotoWallActivity.this, R.style.MyDialogStyle);
            mPopDialog.setContentView(dialogView, layoutParams);

            final TextView takePicBtn = (TextView) dialogView.findViewById(R.id.take_pic_btn);
            final TextView choosePicBtn = (TextView) dialogView.findViewById(R.id.choose_pic_btn);

            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The count includes the placeholder, so 10 entries means 9 photos.
                    if (mPicUrl.size() >= 10) {
                        ToastUtils.show(SelfPhotoWallActivity.this, getString(R.string.photo_wall_only_nine));
                        return;
                    }
                    // The camera path asks for both camera and storage permissions. The dialog is
                    // dismissed right after the request, whatever the user answers.
                    if (takePicBtn == v) {
                        List<FZPermissionItem> permissionItems = new ArrayList<>();
                        permissionItems.add(new FZPermissionItem(Manifest.permission.CAMERA,
                                FZPermissionConstant.getPermissionName(Manifest.permission.CAMERA),
                                "相机权限，允许后用于拍照/录像"));
                        permissionItems.add(new FZPermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                FZPermissionConstant.getPermissionName(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                "文件访问权限，拒绝后将会导致APP无法正常使用"));
                        FZPermissionUtils.getInstance().requestPermission(SelfPhotoWallActivity.this,
                                permissionItems, new FZSimplePermissionListener(){
                                    @Override
                                    public void onPermissionFinish() {
                                        takePhoto();
                                    }

                                    @Override
                                    public void onPermissionCancle() {
                                    }
                                });
                        mPopDialog.dismiss();
                    } else if (choosePicBtn == v) {
                        List<FZPermissionItem> permissionItems = new ArrayList<>();
                        permissionItems.add(new FZPermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                FZPermissionConstant.getPermissionName(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                "文件访问权限，拒绝后将会导致APP无法正常使用"));
                        FZPermissionUtils.getInstance().requestPermission(SelfPhotoWallActivity.this,
                                permissionItems, new FZSimplePermissionListener(){
                            @Override
                            public void onPermissionFinish() {
                                // The picker limit is what is left of the 10 entries. With the
                                // placeholder plus 3 photos (size 4), up to 6 more can be picked.
                                // The size check above keeps this at 1 or more.
                                Intent intent = ImagePickerActivity.createIntent(SelfPhotoWallActivity.this, 10 - mPicUrl.size());
                                startActivityForResult(intent, REQUEST_CODE_SELECT_FROM_ALBUM);
                            }

                            @Override
                            public void onPermissionCancle() {
                            }
                        });
                        mPopDialog.dismiss();
                    }
                }
            };
            takePicBtn.setOnClickListener(listener);
            choosePicBtn.setOnClickListener(listener);
        }

    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The same file name is used on every capture. An old file is deleted first, so
        // prepareUpload's exists check reflects only the capture that follows.
        mPhotoFile = new File(FilePathHelper.getPhotoPath() + "/take_photo.png");
        if (mPhotoFile.exists()) {
            mPhotoFile.delete();
        }
        if (!mPhotoFile.getParentFile().exists()) {
            mPhotoFile.getParentFile().mkdirs();
        }

        Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider declared with the package name plus
        // ".fileProvider"; otherwise getUriForFile throws.
        Uri mPhotoUri = FileProvider.getUriForFile(getApplicationContext(),getApplicationContext().getPackageName()+ ".fileProvider", mPhotoFile);
        intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        try {
            startActivityForResult(intentTakePhoto, REQUEST_CODE_TAKE_PHOTO);
        } catch (ActivityNotFoundException ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * 通知服务器，删除图片
     */
    private void showDelDialog(final ArrayList<String> mDeleteURL) {
        new SimpleDialog(SelfPhotoWallActivity.this, getString(R.string.userinfo_del_photo_text),
                new SimpleDialog.onButtonClick() {
                    @Override
                    public void onNegBtnClick() {

                    }

                    @Override
                    public void onPosBtnClick() {
                        // Sends only the real URLs collected in onClick, with the access token
                        // read from Prefs at confirm time.
                        NetInterface.getInstance().deletePics(Prefs.getInstance().getAccessToken(),mDeleteURL,
                                new NetCallback.IDeleteCallback() {
                                    @Override
                                    public void onSuccess(Object obj) {
                                        // Reloading from the server rebuilds the list with the
                                        // placeholder. It is put back here first, so
                                        // setEditMode(true) returns the grid to normal mode.
                                        initDataFromNet();
                                        mPicUrl.add(0, new PicUrl());
                                        setEditMode(true);
                                    }

                                    @Override
                                    public void onRequestFail(final int code) {
                                        ToastUtils.show(SelfPhotoWallActivity.this, getString(R.string.net_error));
                                    }

                                    @Override
                                    public void onResponseError(boolean reLogin, int code, String message) {
                                        ToastUtils.show(SelfPhotoWallActivity.this, getString(R.string.net_error));
                                    }
                                });
                    }
                }).show();
    }

    /**
     * isEditor true leaves edit mode: it shows the add tile again and hides the delete button.
     * false enters edit mode and drops index 0. Callers must put the placeholder back before
     * calling with true, and call with false only while index 0 is the placeholder. The isSelect
     * flags are not cleared here.
     */
    private void setEditMode(boolean isEditor) {
        if (isEditor) {
            mRightBtn.setSelected(false);
            mRightBtn.setText(R.string.editor_btn);
            delete_photo.setVisibility(View.GONE);
            adapter.setMode(false);
            adapter.notifyDataSetChanged();
        } else {
            mRightBtn.setSelected(true);
            mRightBtn.setText(R.string.RechargeDialogControl_out);
            // Removes the placeholder so that every cell in edit mode is a real photo; entering
            // edit mode requires more than 1 entry, so at least one photo remains.
            mPicUrl.remove(0);
            adapter.setMode(true);
            adapter.notifyDataSetChanged();
            delete_photo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed here, other keys get the default handling. Back returns the last
        // delete selection to the caller.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intentToDetail = new Intent();
                Bundle bundle = new Bundle();
                // mDeleteData may be the initial empty list, or a selection whose delete was
                // declined or has since been refetched away.
                bundle.putSerializable(KEY_DELETE_PIC, mDeleteData);
                intentToDetail.putExtra(KEY_DELETE_PIC_BUNDLE, bundle);
                setResult(RESULT_OK, intentToDetail);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_SELECT_FROM_ALBUM == requestCode) {
            // A null Intent comes back when the picker returns no data; in that case no waiting
            // dialog is shown.
            if (null == data) {
                return;
            }
            showWaittingDialog();
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("picked_image_list");
            // A null or empty selection closes the waiting dialog that was just opened.
            if(stringArrayListExtra==null||stringArrayListExtra.size()<=0){
                cancelWaittingDialog();
                return;
            }
            upLoadPic(stringArrayListExtra);
        } else if (REQUEST_CODE_TAKE_PHOTO == requestCode) {
            // Runs whatever the resultCode is. prepareUpload decides by whether the camera wrote
            // the output file.
            showWaittingDialog();
            prepareUpload();
        }
    }

    private void prepareUpload() {
        // No file means the capture was not saved, for example when it was cancelled, because
        // takePhoto deleted any earlier file.
        if ((mPhotoFile == null) || !mPhotoFile.exists()) {
            cancelWaittingDialog();
            return;
        }

        ArrayList<String> picList = new ArrayList<String>();
        picList.add(mPhotoFile.getAbsolutePath());

        UpLoadFileControl loadFileControl = UpLoadFileControl.getInstance(SelfPhotoWallActivity.this);
        // The listener is registered before upLoadFiles starts. Success closes the waiting dialog
        // and refetches the list; failure only closes the dialog, with no toast.
        loadFileControl.registerPicUpLoadListener(new UpLoadFileControl.LoadPicCallBack() {
            @Override
            public void success() {
                cancelWaittingDialog();
                initDataFromNet();
            }
            @Override
            public void failPicLoad() {
                cancelWaittingDialog();
            }
        });
        loadFileControl.upLoadFiles(2, picList);
    }

    /**
     * Description :服务器上传多个图片
     */
    private void upLoadPic(ArrayList<String> urlOriArr) {

        UpLoadFileControl loadFileControl = UpLoadFileControl.getInstance(SelfPhotoWallActivity.this);
        // Same flow as prepareUpload, but it uploads every picked path and shows a network-error
        // toast on failure.
        loadFileControl.registerPicUpLoadListener(new UpLoadFileControl.LoadPicCallBack() {
            @Override
            public void success() {
                cancelWaittingDialog();
                initDataFromNet();
            }
            @Override
            public void failPicLoad() {
                cancelWaittingDialog();
                ToastUtils.show(SelfPhotoWallActivity.this, getString(R.string.net_error));
            }
        });
        loadFileControl.upLoadFiles(2, urlOriArr);
    }

    /**
     * 从网络上拉取数据
     */
    private void initDataFromNet() {
        // The user id and token come from Prefs. They feed both the cached database lookup and the
        // user-info request below.
        Prefs prefs = Prefs.getInstance();
        if (prefs != null) {
            mUserId = prefs.getUID();
            authToken = prefs.getAccessToken();
        }
        DataBaseHelperManager manager = DataBaseHelperManager.getInstance();
        if (manager != null) {
            mUserInfoDbHelper = manager.getUserInfoDbHelper();
        }
        if (mUserInfoDbHelper != null) {
            // The cached detail info is loaded from the local database before the network call.
            // The reply below replaces it.
            mCurUserDetailInfo = UserInfoDataHelper.getUserDetailInfo(mUserInfoDbHelper.getUserInfoDb(prefs.getUID()));
        }
        showWaittingDialog();
        NetInterface.getInstance().startGetUserInfo(mUserId, authToken, new NetCallback.IGetUserInfoCallback() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                // Merges the server's UserInfo into the existing database record for that id and
                // saves it, so the local cache follows the server.
                UserInfoDb infoDb = UserInfoDataHelper.getUserInfoDb(DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(userInfo.id), userInfo);
                mUserInfoDbHelper.saveOrUpdateUserInfo(infoDb);
                DataBaseHelperManager manager = DataBaseHelperManager.getInstance();
                if (manager != null) {
                    mUserInfoDbHelper = manager.getUserInfoDbHelper();
                }
                if (mUserInfoDbHelper != null) {
                    mCurUserDetailInfo = UserInfoDataHelper.getUserDetailInfo(infoDb);
                }
                LinkedList<PicUrl> picUrls = mCurUserDetailInfo.getPicUrls();

                // Rebuilds the shared list in place, starting with a fresh placeholder. Each photo
                // becomes a new PicUrl that carries only its URL, so earlier selections do not
                // carry over.
                mPicUrl.clear();
                mPicUrl.add(0, new PicUrl());
                for (int i = 0; i < picUrls.size(); i++) {
                    PicUrl picUrl = new PicUrl();
                    picUrl.setmRealPicUrl(picUrls.get(i).getmRealPicUrl());
                    mPicUrl.add(picUrl);
                }
                cancelWaittingDialog();
                adapter.notifyDataSetChanged();

                // Same count rule as initTitle: the placeholder is not counted.
                int mSize = mPicUrl.size() - 1;
                mTitleTv.setText("所有照片（" + mSize + "）");
            }

            @Override
            public void onRequestFail(final int code) {
                cancelWaittingDialog();
                NetErrorManage.getErrStr(code);
                ToastUtils.show(SelfPhotoWallActivity.this, getString(R.string.net_error));
            }

            @Override
            public void onResponseError(boolean reLogin, int code, String message) {
                cancelWaittingDialog();
                ToastUtils.show(SelfPhotoWallActivity.this, getString(R.string.net_error));
            }
        });
    }
}
