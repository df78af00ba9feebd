// Stand-in for the Qiniu upload SDK's CallBack: an upload's progress and answer, on the main Looper.
package com.base.qiniu.rs;

public abstract class CallBack {
    public abstract void onStart();

    public abstract void onProcess(long current, long total);

    public abstract void onSuccess(UploadCallRet ret);

    public abstract void onFailure(CallRet ret);
}
