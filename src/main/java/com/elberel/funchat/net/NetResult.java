package com.elberel.funchat.net;

/**
 * The envelope of every answer of the old client: code 0 (NetErrConstant.CODE_OK) is a success,
 * any other code an error that msg describes; data is the payload.
 */
public class NetResult<T> {
    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "NetResult{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
