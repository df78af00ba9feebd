/*
 * Fetches common data from the server on each start, stores the server-minus-device clock offset
 * in seconds in Prefs, and stops itself.
 */
package com.elberel.funchat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.CommonData;

public class GetCommonDataService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The result arrives in the callback; onStartCommand returns without waiting for it.
        NetInterface.getInstance().getCommonData(new NetCallback.IGetCommonData() {
            @Override
            public void onSuccess(CommonData data) {
                // The offset is server seconds minus local seconds, as Prefs.getServerTime adds
                // it. For example, local 1000 and server 990 give an offset of -10.
                long sysTime = System.currentTimeMillis() / 1000;
                long serverTimeOffset = data.server_time - sysTime;
                Prefs.getInstance().saveServerTimeOffset(serverTimeOffset);
                // Only success stops the service. On either failure callback nothing is saved and
                // the service is not stopped here.
                stopSelf();
            }

            @Override
            public void onRequestFail(int code) {

            }

            @Override
            public void onResponseError(boolean gotResponse, int code, String message) {

            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
