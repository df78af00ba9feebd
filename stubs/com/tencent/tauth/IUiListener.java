// Stand-in for the QQ SDK's IUiListener: QQ's answer to a request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();
}
