// Stand-in for the Qiniu upload SDK's Authorizer (com.base.qiniu): holds the upload token.
package com.base.qiniu.auth;

public class Authorizer {
    private String mUploadToken;

    public void setUploadToken(String uploadToken) {
        mUploadToken = uploadToken;
    }

    public String getUploadToken() {
        return mUploadToken;
    }
}
