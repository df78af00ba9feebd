package refactor.common.utils;

import java.io.File;
import java.util.List;

/**
 * Small checks shared by the refactored code.
 */
public class FZUtils {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static boolean isListNotEmpty(List list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Whether a file or folder is at this path.
     */
    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }
}
