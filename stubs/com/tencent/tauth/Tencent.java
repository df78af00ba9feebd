// Stand-in for the QQ SDK's Tencent: reading QQ's answer from an activity result. QQ is not
// installed, so no request ever went to it and there is no answer to read.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {
    /** @return whether the result was QQ's answer: never here */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }
}
