// Stand-in for the Bugtags crash-reporting SDK: records nothing.
package com.bugtags.library;

public class Bugtags {
    public static void log(String message) {
    }

    public static void setUserData(String key, String value) {
    }
}
