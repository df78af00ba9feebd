/*
 * Shows a window-permission dialog as soon as the activity is created and closes the activity
 * whichever button is pressed. Confirming also clears the float-permission flag in Prefs and opens
 * the help page in WebViewActivity before finishing.
 */
package com.elberel.funchat.cyvabex.mtc;

import android.os.Bundle;
import android.view.Window;

import com.base.dialog.SimpleDialog;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseActivity;
import com.elberel.funchat.base.webview.WebViewActivity;

public class PermisionActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called right after super.onCreate so the activity shows no title bar behind the dialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SimpleDialog dialog = new SimpleDialog(this, new SimpleDialog.onButtonClick() {
			@Override
			public void onPosBtnClick() {
				Prefs.getInstance().setShowFloatPermision(false);
				String helpUrl = "http://help.example/index.php?m=home&c=problem&a=index";
				WebViewActivity.createIntent(PermisionActivity.this, helpUrl);
				startActivity(WebViewActivity.createIntent(PermisionActivity.this, helpUrl));
				finish();
			}

			@Override
			public void onNegBtnClick() {
				// Cancel only closes the activity and leaves the Prefs flag as it was.
				finish();
			}
		}, getString(R.string.window_permission_title)
				, getString(R.string.window_permission_content)
				, getString(R.string.window_permission_ok)
				, getString(R.string.cancel));
		dialog.show();
	}
}
