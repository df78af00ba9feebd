/*
 * Names NetResult parameterized with LoginInfo as its own type, adding nothing to it.
 */
package com.elberel.funchat.net.data;

import com.elberel.funchat.net.NetResult;

public class LoginResult extends NetResult<LoginInfo> {

}
