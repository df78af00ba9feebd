/*
 * Answers connectivity questions through Android's ConnectivityManager and looks up IP addresses.
 * The static isNetWorkConnected and getNetworkConnectionType fetch the system service on every
 * call, while the instance methods use the manager cached by the constructor and are reached
 * through a lazy singleton. getLocalIpAddress walks the device's network interfaces, and
 * getInetAddress resolves a host name through DNS.
 */
package com.elberel.funchat.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.base.log.AppLog;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class NetworkUtils {

    private ConnectivityManager mConnectivityManager;
    private static NetworkUtils mInstance;
    private static final String TAG = "NetUtils";

    /**
     * Lazy creation without synchronization.
     */
    public static NetworkUtils getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkUtils();
        }
        return mInstance;
    }

    /**
     * The manager is fetched once from the application context when the object is built; the
     * constructor is public, so separate instances can also be made.
     */
    public NetworkUtils() {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) FunChatApplication
                    .getInstance().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
        }
    }

    /**
     * Returns true only when an active network reports itself connected. If the service is
     * missing, there is no active network, or it is not connected, the result is false, and a
     * "network unavailable" toast is shown only when needCheckUI is true.
     */
    public static boolean isNetWorkConnected(boolean needCheckUI) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) FunChatApplication
                .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            final NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        if (needCheckUI) {
            FunChatApplication.getInstance().showToast(
                    FunChatApplication.getInstance().getString(
                            R.string.common_net_unavailable));
        }
        return false;
    }

    /**
     * 检测网络是否链接
     */
    public boolean isNetworkConnected() {
        // A null active network or a network that is not yet connected both give false; the state
        // is logged only when a network exists.
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            AppLog.i(TAG, "网络连接状态： " + networkInfo.isConnected());
            if (networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查无线是否连接
     *
     * @return boolean
     */
    public boolean isWifiConnected() {
        // Queries the Wi-Fi network specifically, so this can be true even when another network is
        // the active one.
        final NetworkInfo mWifiInfo = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifiInfo != null && mWifiInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前网络连接的类型信息
     */
    public static int getNetworkConnectionType(Context context) {
        // Returns ConnectivityManager.TYPE_MOBILE or TYPE_WIFI. It returns -1 when the service is
        // missing, when there is no active network, or when the active network is of any other
        // type.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    return ConnectivityManager.TYPE_MOBILE;
                }
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return ConnectivityManager.TYPE_WIFI;
                }
            }
        }
        return -1;
    }

    public static String getLocalIpAddress() {
        // major version number, e.g. "10" from "10.0"
        String sysVerInt = Build.VERSION.RELEASE.split("\\.")[0];
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                final NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    final InetAddress inetAddress = enumIpAddr.nextElement();
                    // On major version 4 and above, the first non-loopback IPv4 address in
                    // enumeration order is returned; below 4, the first non-loopback address of
                    // any family is returned. A non-numeric major version throws inside the try,
                    // and the method ends with "null".
                    if (Integer.valueOf(sysVerInt) >= 4) {
                        if (!inetAddress.isLoopbackAddress()
                                && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    } else {
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback is the four-letter string "null", not a null reference, so callers must
        // compare against that text.
        return "null";
    }

    public static String getInetAddress(String host) {
        if (host == null) {
            return null;
        }
        String address = null;
        host = host.replace("http://", "");
        try {
            // getByName performs a blocking DNS lookup; an unknown host is logged and the method
            // returns null.
            InetAddress inetAddress = InetAddress.getByName(host);
            if (inetAddress != null) {
                address = inetAddress.getHostAddress();
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        AppLog.i("getInetAddress", "ip=" + address);
        return address;
    }
}
