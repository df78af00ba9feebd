/*
 * Shows a dialog asking the user to allow floating windows, and the activity finishes itself
 * whichever button is pressed. On API 23 and above, the positive button opens the system
 * overlay-permission screen for this package. Below API 23 it opens a help page in WebViewActivity
 * instead. The positive path then writes false through Prefs.setShowFloatPermision. Callers start
 * the activity with createIntent.
 */
package com.elberel.funchat.cyvabex.mtc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;

import com.base.dialog.SimpleDialog;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseActivity;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.base.webview.WebViewActivity;

public class FloatPermisionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity sets no content view of its own in this method; its only UI is the dialog
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SimpleDialog dialog = new SimpleDialog(this, new SimpleDialog.onButtonClick() {
            @Override
            public void onPosBtnClick() {
                // The overlay-permission settings action exists from API 23; the same threshold
                // chooses the positive button's label further down.
                if (Build.VERSION.SDK_INT >= 23) {
                    try {
                        ToastUtils.show(FloatPermisionActivity.this, "请打开悬浮权限");
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The "package:" URI opens the settings page for this app's own entry
                        // instead of the list of all apps.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    WebViewActivity.createIntent(FloatPermisionActivity.this,
                            "http://help.example/index.php?m=home&c=problem&a=index");
                    startActivity(WebViewActivity.createIntent(FloatPermisionActivity.this,
                            "http://help.example/index.php?m=home&c=problem&a=index"));
                }
                // Runs on both branches, after the settings screen or the help page has been
                // launched.
                Prefs.getInstance().setShowFloatPermision(false);
                finish();
            }

            @Override
            public void onNegBtnClick() {
                // Cancel only closes the activity and leaves the preference unchanged.
                finish();
            }
        }, getString(R.string.window_permission_title),
                getString(R.string.window_permission_content),
                Build.VERSION.SDK_INT >= 23 ? "去开启" : getString(
                        R.string.window_permission_ok),
                getString(R.string.cancel));
        dialog.show();
    }

    /**
     * An explicit intent with no extras or flags; the caller adds any it needs.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FloatPermisionActivity.class);
        return intent;
    }


}
