/*
 * Enumerates two network error kinds, each carrying an int code; the public constants hold the
 * same codes, 1 and 2, as plain ints.
 */
package com.elberel.funchat.receiver.net;

public enum  NetErrType {
    /**
     * 服务器未连接
     */
    IM_DISCONNECTED(1),
    /**
     * 网络不可用
     */
    NET_UNAVAILABLE(2);

    public static final int IM_DISCONNECTED_VALUE = 0x01;
    public static final int NET_UNAVAILABLE_VALUE = 0x02;

    private int value = 0;

    private NetErrType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
