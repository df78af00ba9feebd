/*
 * Runs the request screen started by FZPermission. onCreate reads the items and tip from the
 * Intent, then performs a click on the open button; the click hides the dialog layout and asks for
 * all pending permissions in one system request. Granted items are removed from mItems. The first
 * item still pending is explained in an alert and requested again on its own, and a refusal at
 * that point offers the app settings page; on return, onActivityResult rechecks the grants. The
 * flow ends in onPermissionFinish or onPermissionCancle, which notify the static listeners and
 * finish the activity; onDestroy clears those listeners.
 */
package com.fz.lib.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.ListIterator;

public class FZPermissionActivity extends AppCompatActivity implements View.OnClickListener{

    public static final String PERMISSION_NAMES= "permission_names";
    public static final String TIP_MSG="tip_msg";
    /**
     * Request codes: 1 for the first batch request, 2 for a single re-request, 3 for the return
     * from the settings page.
     */
    static final int REQUEST_PERMISION=1;
    static final int REQUEST_SETTING = 3;
    static final int REQUEST_PERMISION_RE=2;
    String mAppName = null;
    ArrayList<FZPermissionItem> mItems = new ArrayList<>();

    /**
     * Static so FZPermission can set them before this activity exists; onDestroy resets them to
     * null, so every run must set them again.
     */
    static FZPermissionListener sListener;
    static FZSimplePermissionListener sSimpleListener;
    LinearLayout mLayoutDialog;
    TextView mTextMsg;
    TextView mBtnOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fz_lib_permission_activity);
        mAppName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        initData();
        initView();
        // The request starts without a user tap; initView must run first so the click listener is
        // attached.
        findViewById(R.id.btnOpen).performClick();
    }

    @Override
    public void onBackPressed() {
    }

    private void initData(){
        // A missing or empty extra leaves mItems empty, and getPermissionValues then yields an
        // empty array for the request.
        if(getIntent().getSerializableExtra(PERMISSION_NAMES)!=null){
            ArrayList<FZPermissionItem> items = (ArrayList<FZPermissionItem>) getIntent().getSerializableExtra(PERMISSION_NAMES);
            if(items!=null&&items.size()>0){
                mItems.addAll(items);
            }
        }
    }

    private void initView(){
        mLayoutDialog = (LinearLayout) findViewById(R.id.layoutDialog);
        mLayoutDialog.setOnClickListener(this);
        mTextMsg = (TextView) findViewById(R.id.textMsg); ;
        mBtnOpen = (TextView) findViewById(R.id.btnOpen); ;
        mBtnOpen.setOnClickListener(this);
        mTextMsg.setText(getIntent().getStringExtra(TIP_MSG));
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnOpen){
            mLayoutDialog.setVisibility(View.GONE);
            requestPermission(getPermissionValues(),REQUEST_PERMISION);
        }
    }

    /**
     * 申请权限
     */
    void requestPermission(String[] permissions, int code) {
        ActivityCompat.requestPermissions(this, permissions, code);
    }

    /**
     * 被拒绝后，再次申请权限
     *
     * @param item
     */
    @Deprecated
    void reRequestPermission(final FZPermissionItem item) {
        // Cancel ends the whole flow through showAlertDialog's negative button; confirm asks for
        // this one permission under code 2.
        showAlertDialog(item.mPermissionTip, "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                requestPermission(new String[]{item.mPermissionValue}, REQUEST_PERMISION_RE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISION:
                try {
                    // 申请权限处理
                    for (int i = 0; i < grantResults.length; i++) {
                        FZPermissionItem item = getPermissionItem(permissions[i]);
                        if (item == null)
                            continue;
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            mItems.remove(item);
                            onPermissionGuarantee(item);
                        } else {
                            onPermissionDeny(item);
                        }
                    }
                    // Only the first pending item is re-requested; the others follow one at a time
                    // as each code-2 result comes back.
                    if (mItems.size() > 0) {
                        reRequestPermission(mItems.get(0));
                    } else {
                        onPermissionFinish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while handling results ends the flow as cancelled.
                    onPermissionCancle();
                }
                break;
            case REQUEST_PERMISION_RE:
                try {
                    // The request held one permission, so only index 0 is read; empty result
                    // arrays make this throw, and the catch ends the flow with onPermissionCancle.
                    FZPermissionItem item = getPermissionItem(permissions[0]);
                    if (item == null)
                        break;
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGuarantee(item);
                        mItems.remove(item);
                        if (mItems.size() > 0) {
                            reRequestPermission(mItems.get(0));
                        } else {
                            onPermissionFinish();
                        }
                    } else {
                        // A second refusal offers the app's system settings page; the negative
                        // button cancels the whole flow.
                        showAlertDialog(item.mPermissionTip, "拒绝", "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivityForResult(intent, REQUEST_SETTING);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onPermissionCancle();
                                }
                            }
                        });
                        // The denial is reported at once, before the user chooses either dialog
                        // button.
                        onPermissionDeny(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onPermissionCancle();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from settings: newly granted items are removed and reported, and any still pending
        // go through the single re-request path again.
        if(requestCode==REQUEST_SETTING){//从系统设置界面返回的
            mLayoutDialog.setVisibility(View.GONE);
            checkPermission();
            if (mItems.size() > 0) {
                reRequestPermission(mItems.get(0));
            } else {
                onPermissionFinish();
            }
        }
    }

    /**
     * 权限获取被取消
     */
    void onPermissionCancle() {
        if(sListener!=null){
            sListener.onPermissionCancle();
        }
        if (sSimpleListener != null) {
            sSimpleListener.onPermissionCancle();
        }
        finish();
    }

    /**
     * 权限获取完成
     */
    void onPermissionFinish() {
        if(sListener!=null){
            sListener.onPermissionFinish();
        }
        if (sSimpleListener != null) {
            sSimpleListener.onPermissionFinish();
        }
        finish();
    }

    /**
     * 权限被拒绝了
     *
     * @param item
     */
    void onPermissionDeny(FZPermissionItem item) {
        // Only the full listener hears about single items; the simple listener hears only finish
        // or cancel.
        if(sListener!=null){
            sListener.onPermissionDeny(item);
        }
    }

    /**
     * 权限被保证了
     *
     * @param item
     */
    void onPermissionGuarantee(FZPermissionItem item) {
        if(sListener!=null){
            sListener.onPermissionGuarantee(item);
        }
    }

    /**
     * 获取当前权限实体
     *
     * @param permission
     */
    FZPermissionItem getPermissionItem(String permission) {
        // Matches on mPermissionValue and returns the first pending item with that value; items
        // already removed yield null.
        for (FZPermissionItem item : mItems) {
            if (item.mPermissionValue.equals(permission))
                return item;
        }
        return null;
    }

    /**
     * 检测权限状态
     */
    void checkPermission() {
        // The ListIterator lets granted items leave mItems during the scan, and each one is
        // reported as granted.
        for (ListIterator<FZPermissionItem> it = mItems.listIterator(); it.hasNext(); ) {
            FZPermissionItem item = it.next();
            int checkSelfPermission = ContextCompat.checkSelfPermission(getApplicationContext(), item.mPermissionValue);
            if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {// 已经允许了
                it.remove();
                onPermissionGuarantee(item);
            }
        }
    }

    /**
     * 获取权限名称
     *
     * @return
     */
    String[] getPermissionValues() {
        // Permission strings of all pending items, in list order.
        String[] names = new String[mItems.size()];
        for (int i = 0; i < mItems.size(); i++) {
            names[i] = mItems.get(i).mPermissionValue;
        }
        return names;
    }

    /**
     * 显示提示框
     *
     * @param msg
     * @param negativeLabel
     * @param positiveLabel
     * @param positiveClickListener
     */
    void showAlertDialog(String msg, String negativeLabel, String positiveLabel, DialogInterface.OnClickListener positiveClickListener) {
        // The dialog cannot be dismissed without a button. The negative button always cancels the
        // whole flow; the positive one runs the caller's action.
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onPermissionCancle();
                    }
                })
                .setPositiveButton(positiveLabel, positiveClickListener)
                .create().show();
    }

    public static void setListener(FZPermissionListener listener) {
        sListener = listener;
    }

    public static void setSimpleListener(FZSimplePermissionListener simpleListener) {
        sSimpleListener = simpleListener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the statics releases the caller's listeners, so they are not kept past this
        // activity.
        setListener(null);
        setSimpleListener(null);
    }
}
