/*
 * Scans the text one code point at a time and reports whether any of them falls in the ranges that
 * isEmoji accepts. A null string counts as having no emoji.
 */
package com.elberel.funchat.tabmine.chatlog;

/**
 * 输入文字的过滤: 判断文本中是否有表情符号
 */
public class FilterString {

    /**
     * @return true 文本中至少有一个表情符号(补充平面的字符, 杂项符号和装饰符号, 变体选择符)
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        // The index moves on by Character.charCount, so a surrogate pair is tested once, as one
        // supplementary code point. For example, a pair at index 0 moves i to 2.
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xD800 && codePoint <= 0xDFFF)
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }
}
