/*
 * Collects runtime permissions and decides whether a request screen is needed. A Builder gathers
 * the context, items, tip message and two kinds of listener; build wraps it and show does the
 * work. Below API 23, both listeners are told the flow finished, with no check. Otherwise, items
 * already granted are dropped from the builder's list. If any remain, the listeners are handed to
 * FZPermissionActivity through its static setters, and that activity is started with the remaining
 * items and the tip. If none remain, the listeners are notified of finish at once.
 */
package com.fz.lib.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FZPermission {

    /**
     * The builder itself is held, not copied, so show changes the builder's own item list.
     */
    Builder mBuilder;

    FZPermission(Builder builder){
        mBuilder=builder;
    }

    public void show() {
        try {
            if (Build.VERSION.SDK_INT < 23) {
                if (mBuilder.mListener != null) {
                    mBuilder.mListener.onPermissionFinish();
                }
                if (mBuilder.mSimpleListener != null) {
                    mBuilder.mSimpleListener.onPermissionFinish();
                }
                return;
            }

            // 判断是否已经有权限的
            for (Iterator<FZPermissionItem> it = mBuilder.mItems.listIterator(); it.hasNext(); ) {
                FZPermissionItem item = it.next();
                if (isPermissioned(mBuilder.mContext, item.mPermissionValue)) {
                    it.remove();
                }
            }
            if (mBuilder.mItems.size() > 0) {
                // Listeners travel through static setters rather than the Intent and must be set
                // before startActivity.
                FZPermissionActivity.setListener(mBuilder.mListener);
                FZPermissionActivity.setSimpleListener(mBuilder.mSimpleListener);
                Intent intent = new Intent(mBuilder.mContext,FZPermissionActivity.class);
                // NEW_TASK lets show start the activity from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The list goes as a Serializable extra, so every FZPermissionItem in it must
                // serialize for the start to succeed.
                intent.putExtra(FZPermissionActivity.PERMISSION_NAMES, mBuilder.mItems);
                intent.putExtra(FZPermissionActivity.TIP_MSG, mBuilder.mTipMsg);
                mBuilder.mContext.startActivity(intent);
            }else{
                if (mBuilder.mListener != null) {
                    mBuilder.mListener.onPermissionFinish();
                }
                if (mBuilder.mSimpleListener != null) {
                    mBuilder.mSimpleListener.onPermissionFinish();
                }
            }
        } catch (Exception e) {
            // On any exception the error is only logged and no listener is called.
            Log.e(FZPermission.class.getSimpleName(), "error: " + e.getMessage());
        }
    }

    /**
     * True only when ContextCompat reports PERMISSION_GRANTED for this context.
     */
    public static boolean isPermissioned(Context context,String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static class Builder {
        Context mContext;
        ArrayList<FZPermissionItem> mItems = new ArrayList<>();
        FZPermissionListener mListener;
        String mTipMsg;
        FZSimplePermissionListener mSimpleListener;

        public Builder(Context context){
            mContext = context;
        }

        public Builder setSimpleListener(FZSimplePermissionListener listener) {
            mSimpleListener = listener;
            return this;
        }

        public Builder setListener(FZPermissionListener listener){
            mListener=listener;
            return this;
        }

        /**
         * Null or empty lists are ignored; duplicate items are not filtered out.
         */
        public Builder addItems(List<FZPermissionItem> items) {
            if(items!=null&&items.size()>0){
                mItems.addAll(items);
            }
            return this;
        }

        public Builder addItem(FZPermissionItem item) {
            if (item != null) {
                mItems.add(item);
            }
            return this;
        }

        public Builder setTipMsg(String tipMsg){
            mTipMsg = tipMsg;
            return this;
        }

        public FZPermission build(){
            return new FZPermission(this);
        }
    }
}
