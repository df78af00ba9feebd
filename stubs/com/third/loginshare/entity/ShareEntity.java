// Stand-in for the sign-in/sharing library's ShareEntity: what is shared.
package com.third.loginshare.entity;

import android.graphics.Bitmap;

public class ShareEntity {
    public String title;
    public String content;
    public String webUrl;
    public String avatarUrl;
    public String avatarLocalPath;
    public Bitmap avatarBitmap;
}
