/*
 * Callback contract for starting a notification tied to a given file path.
 */
package com.elberel.funchat.record;

public interface INotifyAction {

    void startNotify(String filePath);
}
