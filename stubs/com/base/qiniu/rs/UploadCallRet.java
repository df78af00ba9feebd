// Stand-in for the Qiniu upload SDK's UploadCallRet: a finished upload's answer ({"key": ..., "hash": ...}).
package com.base.qiniu.rs;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCallRet extends CallRet {
    private String key;
    private String hash;

    public UploadCallRet(int statusCode, String reqId, String response) {
        super(statusCode, reqId, response);
        try {
            JSONObject json = new JSONObject(response);
            key = json.optString("key", null);
            hash = json.optString("hash", null);
        } catch (JSONException e) {
            key = null;
        }
    }

    public String getKey() {
        return key;
    }

    public String getHash() {
        return hash;
    }

    @Override
    public String toString() {
        return "UploadCallRet{key=" + key + ", hash=" + hash + ", statusCode=" + statusCode + "}";
    }
}
