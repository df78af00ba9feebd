/*
 * Shows a splash advertisement with a five-second countdown, then opens MainActivity. onCreate
 * binds the views and starts an AsyncTask that decodes the stored advertisement image off the main
 * thread. It also starts a background thread that lowers mFiveSencodCount once a second and posts
 * the visible number to the UI thread. Timeout, skip, back and return from the advertisement page
 * all end in gotoMainActivity. That method sets the shared counter to -1 under the activity lock
 * so the countdown loop stops, and opening the web page sets it the same way so no timeout fires
 * while the page is shown.
 */
package com.elberel.funchat.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseActivity;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.base.webview.AsvertiseWebviewActivity;
import com.elberel.funchat.main.MainActivity;

public class AdvertiseActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AdvertiseActivity";

    // view
    private TextView mNumbtn;
    private LinearLayout mSkipLl;
    private ImageView mBackgroudIv;
    /**
     * Shared between the countdown thread and the UI thread; volatile so each side sees the
     * other's writes, and any negative value ends the countdown loop.
     */
    private volatile int mFiveSencodCount = 5;
    private String mTitle;

    private void fiveChangeTabs() {
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                // UI
                mNumbtn.setText(mFiveSencodCount + "");

                // Reaching 0 is the timeout case: starting at 5, the thread posts for 5, 4, 3, 2,
                // 1 and 0 about one second apart, and the sixth post navigates.
                if(mFiveSencodCount == 0)
                    gotoMainActivity();
            }
        };

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Ends once the counter drops below 0, either by its own decrement after 0 or
                // because a navigation method set it to -1.
                while( mFiveSencodCount >= 0){
                    runOnUiThread(action);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (AdvertiseActivity.this) {
                        mFiveSencodCount--;
                    }
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advertise);

        initView();

        initUI();

        fiveChangeTabs();
    }

    private void initView() {
        mNumbtn = (TextView) findViewById(R.id.number);
        mBackgroudIv = (ImageView) findViewById(R.id.ad_pic_iv);
        mSkipLl = (LinearLayout) findViewById(R.id.ad_skip_ll);

        mBackgroudIv.setOnClickListener(this);
        mSkipLl.setOnClickListener(this);
    }

    private void initUI() {
        AsyncTask<Void, Void, Bitmap> asyncTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Asks the decoder for a subsampled bitmap to save memory; if the file is missing
                // or cannot be decoded, decodeFile returns null and the image view stays empty.
                options.inSampleSize = 3;
                String advertisePath = FilePathHelper.getAdvertiseImagePath();
                Bitmap bitmap = BitmapFactory.decodeFile(advertisePath, options);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                mBackgroudIv.setImageBitmap(bitmap);
            }
        };
        asyncTask.execute(null, null);
    }

    @Override
    public void onClick(View v) {
        // The picture opens a web page only when an advertisement URL is stored; otherwise taps on
        // it do nothing.
        if (v == mBackgroudIv && !TextUtils.isEmpty(Prefs.getInstance().getAdPWebUrl())) {
            gotoWebviewActivity();
        }

        if (v == mSkipLl) {
            FunChatApplication.getInstance().umengEvent("103");
            gotoMainActivity();
        }
    }

    @Override
    public void onBackPressed() {
        gotoMainActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the advertisement page continues straight to the main screen, whatever
        // its result code.
        gotoMainActivity();
    }

    private void gotoWebviewActivity() {
        synchronized (AdvertiseActivity.this) {
            // Stops the countdown so it cannot navigate to MainActivity while the web page is
            // open.
            mFiveSencodCount = -1;
        }

        mTitle = Prefs.getInstance().getAdWebTitle();
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.login_advertise_title);
        }

        Intent intent = AsvertiseWebviewActivity.createIntent(AdvertiseActivity.this, Prefs.getInstance().getAdPWebUrl(), mTitle);
        startActivityForResult(intent, 0);
    }

    private void gotoMainActivity() {
        synchronized (AdvertiseActivity.this) {
            mFiveSencodCount = -1;
        }
        startActivity(new Intent(AdvertiseActivity.this, MainActivity.class));
        finish();
    }
}
