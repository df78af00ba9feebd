// Stand-in for the Qiniu upload SDK's PutExtra: extra form fields and the file's MIME type.
package com.base.qiniu.io;

import java.util.HashMap;

public class PutExtra {
    public HashMap<String, String> params = new HashMap<String, String>();
    public String mimeType;
}
