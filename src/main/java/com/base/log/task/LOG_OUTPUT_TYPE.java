package com.base.log.task;

/**
 * Where a log entry goes: logcat only, a file only, both, or the network.
 */
public enum LOG_OUTPUT_TYPE {
    LOGCAT,
    FILE,
    FILE_LOGCAT,
    NETWORK
}
