/*
 * Static helpers that look up color and string resources by id through the application instance,
 * so callers need no Context.
 */
package refactor.common.utils;

import com.elberel.funchat.FunChatApplication;

/**
 * Function: 资源工具类
 */
public class FZResourceUtils {
    public static int getColor(int id) {
        return FunChatApplication.getInstance().getResources().getColor(id);
    }

    public static String getString(int id) {
        return FunChatApplication.getInstance().getString(id);
    }
}
