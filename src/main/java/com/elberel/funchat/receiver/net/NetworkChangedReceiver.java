package com.elberel.funchat.receiver.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.base.utils.NetworkUtils;

/**
 * Keeps FunChatApplication's network state up to date on each connectivity change
 * (android.net.conn.CONNECTIVITY_CHANGE): not connected is NULL, Wi-Fi is WIFI, any other
 * connection is MOBILE.
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

    public enum NETWORK_STATE {
        NULL, WIFI, MOBILE
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NETWORK_STATE state;
        if (!NetworkUtils.getInstance().isNetworkConnected()) {
            state = NETWORK_STATE.NULL;
        } else if (NetworkUtils.getInstance().isWifiConnected()) {
            state = NETWORK_STATE.WIFI;
        } else {
            state = NETWORK_STATE.MOBILE;
        }
        FunChatApplication.getInstance().setNetworkState(state);
    }
}
