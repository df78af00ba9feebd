/*
 * Looks up province and city names by code in a JSON dictionary stored as a raw resource. Each
 * lookup rereads and reparses the whole file. It takes the nested object under "100" for provinces
 * or "101" for cities, and returns the string stored under the requested code, or null.
 */
package com.elberel.funchat.base.utils;

import android.content.res.Resources;

import com.base.log.AppLog;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONObject;

public class RawValueUtil {
    private static final String TAG = "RawValueUtil";

    /**
     * Plain key/value pair. Because it is a non-static inner class, creating one needs an
     * enclosing RawValueUtil instance.
     */
    public class StrStrMap {
        public String key;
        public String Value;

        StrStrMap(String k, String v) {
            this.key = k;
            this.Value = v;

        }
    }

    private static String readRawFile() {
        String result = null;
        Resources resources = FunChatApplication.getInstance().getResources();
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(R.raw.unidic);
            // The buffer is sized from available() and filled by a single read. The bytes are then
            // decoded with the platform default charset.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            result = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when opening or reading the resource throws.
        return result;
    }

    /**
     * Returns null when the file cannot be read, when parsing fails, when "101" is absent, or when
     * no key equals the given code.
     */
    public static String getCity(String key) {
        AppLog.d(TAG, "getCity,key:" + key);
        String valStr = null;
        String value = null;
        String result = readRawFile();
        if (result == null) {
            AppLog.e(TAG, "getCity,param error.");
            return null;
        }

        try {

            JSONObject jsonObj = new JSONObject(result);
            // getString returns the nested value as text, which is then parsed again into an
            // object whose keys are the city codes.
            valStr = jsonObj.getString("101");
            jsonObj = new JSONObject(valStr);
            Iterator<String> iter = jsonObj.keys();

            // Every key is scanned. JSON keys are unique, so at most one match is found, and the
            // loop simply continues after it. A null key never matches.
            while (iter.hasNext()) {
                String itemKey = iter.next();

                if (itemKey != null && itemKey.length() > 0) {
                    if (itemKey.equals(key)) {
                        value = jsonObj.getString(itemKey);
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.d(TAG, "getCity,value:" + value);
        return value;
    }

    /**
     * Same lookup as getCity, but it reads the nested object under "100".
     */
    public static String getProvince(String key) {
        AppLog.d(TAG, "getProvince,key:" + key);
        String valStr = null;
        String value = null;
        String result = readRawFile();

        if (result == null) {
            AppLog.e(TAG, "getProvince,param error.");
            return null;
        }

        try {

            JSONObject jsonObj = new JSONObject(result);
            valStr = jsonObj.getString("100");
            jsonObj = new JSONObject(valStr);
            Iterator<String> iter = jsonObj.keys();

            while (iter.hasNext()) {
                String itemKey = iter.next();

                if (itemKey != null && itemKey.length() > 0) {
                    if (itemKey.equals(key)) {
                        value = jsonObj.getString(itemKey);
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.d(TAG, "getProvince,value:" + value);
        return value;
    }

}
