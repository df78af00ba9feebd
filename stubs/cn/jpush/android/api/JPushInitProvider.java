// Stand-in for the JPush SDK's start-up component: the push SDK starts itself with the app (its own
// manifest entries), so the app never calls init. Declared in the manifest, this provider calls
// JPushInterface.init when the app process starts. It serves no data.
package cn.jpush.android.api;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class JPushInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        JPushInterface.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
