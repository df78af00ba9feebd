/*
 * Shows Android toasts, dropping a repeat of the same text within 2000 ms of the last shown one.
 * The short and long variants share one remembered message and time, so text just shown by one
 * blocks the same text in the other.
 */
package com.elberel.funchat.base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils
{
    /**
     * Last shown text and its time; static, so shared by every caller.
     */
    private static String beforeMsg = "";
    private static long beforeTime = 0;

    public static void show(Context context, String msg)
    {
        if (msg == null)
        {
            return;
        }

        if (context == null)
        {
            return;
        }

        // Same text at 0 ms and 1500 ms: the second is dropped; at 2100 ms it shows. Different
        // text always shows and becomes the new baseline.
        if (msg.equals(beforeMsg) && System.currentTimeMillis() - beforeTime < 2000)
        {
            return;
        }

        beforeMsg = msg;
        beforeTime = System.currentTimeMillis();

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg)
    {
        if (msg == null)
        {
            return;
        }

        if (context == null)
        {
            return;
        }

        if (msg.equals(beforeMsg) && System.currentTimeMillis() - beforeTime < 2000)
        {
            return;
        }

        beforeMsg = msg;
        beforeTime = System.currentTimeMillis();

        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, int msgId)
    {
        if (context == null)
        {
            return;
        }
        // The resolved resource string goes through the same null and repeat checks.
        show(context, context.getString(msgId));
    }
}
