/*
 * Receives the outcome of getQiniuToken: a success flag and the token.
 */
package com.elberel.funchat;

import com.elberel.funchat.net.data.QiuniuToken;

public interface IGetQiniuTokenListener {
    void onGetQiniuToken(boolean success, QiuniuToken data);
}
