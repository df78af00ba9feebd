/*
 * Supplies the network settings: a fixed base URL, common headers describing the device and app,
 * and common parameters carrying the stored uid and token. Both switch methods return false,
 * reporting that common headers and parameters are off. getHeaders and getParams still build fresh
 * maps on every call.
 */
package refactor.service.net;

import android.os.Build;

import com.base.utils.AppUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;

import java.util.HashMap;
import java.util.Map;

public class FZNetConfig implements FZINetConfig {
    @Override
    public boolean isAddCommonParams() {
        return false;
    }

    @Override
    public boolean isAddCommonHeaders() {
        return false;
    }

    @Override
    public String getBaseUrl() {
        return "https://api.service.example";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        // The OS release goes through headerFormat, so the header holds only printable ASCII. A
        // null release yields the text Android null.
        String clientOs = "Android "
                + headerFormat(Build.VERSION.RELEASE);
        String appVersion = AppUtils.getAppVersionName(FunChatApplication.getInstance());
        int appVersionCode = AppUtils.getAppVersionCode(FunChatApplication.getInstance());
        String language = FunChatApplication.getInstance().getResources()
                .getConfiguration().locale.getLanguage();
        String channelName = AppUtils.getChanelName(FunChatApplication.getInstance());
        map.put("Client-OS", clientOs);
        map.put("App-Version", appVersion);
        map.put("App-Version-Code", "" + appVersionCode);
        map.put("Language", language);
        map.put("channelName", channelName);
        return map;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // uid is always present, turned into text by string concatenation. token is added only
        // when Prefs returns a non-empty value.
        map.put("uid", "" + Prefs.getInstance().getUID());
        String token = Prefs.getInstance().getAccessToken();
        if (token != null && !token.isEmpty()) {
            map.put("token", Prefs.getInstance().getAccessToken());
        }
        return map;
    }

    /**
     * Newlines are removed entirely. Characters from 0x20 to 0x7E are kept as they are, and every
     * other character is written as backslash-u followed by four lower-case hex digits, so a tab
     * (code 9) becomes backslash-u0009. A null input returns the four-letter text null.
     */
    public static String headerFormat(String raw_str) {
        if (raw_str == null) {
            return "null";
        }
        String headerStr = raw_str.replace("\n", "");
        StringBuilder headerString = new StringBuilder();
        // Convert invalid characters to unicode equivalents
        for (int c = 0, length = headerStr.length(); c < length; c++) {
            char ch = headerStr.charAt(c);

            // 0～31、127为不可视字符
            // Check if character is printable ASCII or not
            if ((ch > '\u001F') && (ch < '\u007F')) {
                // Yes, write it as is
                headerString.append(ch);
            } else {
                // No, write unicode escape
                headerString.append(String.format("\\u%04x", (int) ch));
            }
        }
        return headerString.toString();
    }

}
