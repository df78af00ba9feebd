package com.elberel.funchat.net;

/**
 * Whether to be told when a teacher comes online; toString() is the is_notice value sent.
 */
public enum ISOnlineNotice {
    TRUE, FALSE;

    @Override
    public String toString() {
        return this == TRUE ? "1" : "0";
    }
}
