/*
 * Callbacks for an upload keyed by file id: start, progress as current and total counts, then
 * success or failure with the upload library's result.
 */
package com.elberel.funchat.record;

import com.base.qiniu.rs.CallRet;
import com.base.qiniu.rs.UploadCallRet;

public interface IUpLoadListener {

    void onStart(String fileId);

    void onSuccess(String fileId, UploadCallRet ret);

    void onFailure(String fileId, CallRet ret);

    void onProcess(String fileId, long current, long total);

}
