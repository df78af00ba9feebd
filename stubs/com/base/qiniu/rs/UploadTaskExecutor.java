// Stand-in for the Qiniu upload SDK's UploadTaskExecutor: a running upload; cancel stops it and
// no further callback comes.
package com.base.qiniu.rs;

import java.net.HttpURLConnection;

public class UploadTaskExecutor {
    private volatile boolean mCancelled;
    private volatile HttpURLConnection mConnection;

    public void cancel() {
        mCancelled = true;
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public void setConnection(HttpURLConnection connection) {
        mConnection = connection;
    }
}
