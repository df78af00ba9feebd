/*
 * Each start creates a fresh SensitiveWordControl for this service and calls its getHtmlURL; the
 * service never stops itself here.
 */
package com.elberel.funchat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elberel.funchat.login.SensitiveWordControl;

import rx.subscriptions.CompositeSubscription;

public class SensitiveWordService extends Service {
    private static final String TAG = SensitiveWordService.class.getSimpleName();
    private CompositeSubscription mSubscription = new CompositeSubscription();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new controller on each start, held only in this local variable.
        SensitiveWordControl mSensitiveWordControl = new SensitiveWordControl(SensitiveWordService.this);
        mSensitiveWordControl.getHtmlURL();
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
