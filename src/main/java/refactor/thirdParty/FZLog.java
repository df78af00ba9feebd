package refactor.thirdParty;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The refactored code's log. Errors are always written; debug, info and JSON only after
 * init(true).
 */
public class FZLog {

    private static boolean sIsDebug;

    public static void init(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (sIsDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sIsDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * Writes JSON text indented; text that is not JSON is written as it is.
     */
    public static void json(String tag, String json) {
        if (!sIsDebug) {
            return;
        }
        String text = String.valueOf(json).trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            // not JSON: written unchanged
        }
        Log.d(tag, text);
    }
}
