// Stand-in for the Qiniu upload SDK's CallRet: the answer of an upload request.
package com.base.qiniu.rs;

public class CallRet {
    protected final int statusCode;
    protected final String reqId;
    protected final String response;
    protected final Exception exception;

    public CallRet(int statusCode, String reqId, String response) {
        this.statusCode = statusCode;
        this.reqId = reqId;
        this.response = response;
        this.exception = null;
    }

    /** A request that got no answer. */
    public CallRet(int statusCode, Exception e) {
        this.statusCode = statusCode;
        this.reqId = "";
        this.response = String.valueOf(e);
        this.exception = e;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReqId() {
        return reqId;
    }

    public String getResponse() {
        return response;
    }

    public Exception getException() {
        return exception;
    }

    public boolean ok() {
        return statusCode / 100 == 2 && exception == null;
    }

    @Override
    public String toString() {
        return "CallRet{statusCode=" + statusCode + ", reqId=" + reqId + ", response=" + response + "}";
    }
}
