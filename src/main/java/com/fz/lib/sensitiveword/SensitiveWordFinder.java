/*
 * Searches text against a character tree of nested maps, where each key is a one-character string
 * and a node holding the key "end" marks a complete word. checkSensitiveWord stops at the first
 * word found, using recursion, while getSensitiveWordList scans iteratively and collects every
 * word. Both start at the root. On a dead end after a partial match, both restart one character
 * after where that partial match began. Both take the first, shortest word that reaches an
 * end-marked node.
 */
package com.fz.lib.sensitiveword;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SensitiveWordFinder {

    private static final String TAG = SensitiveWordFinder.class.getSimpleName();

    /**
     * 查找含有敏感词语的过滤搜索
     * @param wordTree 词库
     * @param value 检测的文本
     * @return true 包含敏感词语
     */
    public static boolean checkSensitiveWord(Map<String, Map> wordTree, String value) {
        if (wordTree == null || wordTree.isEmpty() || StringUtils.isEmpty(value)) return false;
        String sensitiveWord = findSensitiveWord("", value, wordTree, wordTree);
        if (sensitiveWord != null) {
            // Each positive check logs the matched word at info level.
            Log.i(TAG, sensitiveWord);
        }
        return sensitiveWord != null;
    }

    /**
     * 查找文本中含有的敏感词汇
     * @param wordTree 词库
     * @return 文本或词库为空时返回 null;
     */
    public static List<SensitiveWord> getSensitiveWordList(Map<String, Map> wordTree, String text) {
        // Returns null, not an empty list, for an empty tree or text; an empty list means nothing
        // matched.
        if (wordTree == null || wordTree.isEmpty() || StringUtils.isEmpty(text)) return null;
        return findSensitiveWordList(text, wordTree);
    }

    private static String findSensitiveWord(String matchedSensitiveWord, String inputValue, Map<String, Map> map, Map<String, Map> head) {
        if (StringUtils.isEmpty(inputValue)) {
            // Input ran out mid-match, so the search retries from the root on the partial match
            // minus its first character, since a word may start inside it.
            if (matchedSensitiveWord.length() > 1) {
                return findSensitiveWord("", matchedSensitiveWord.substring(1), head, head);
            }
            return null;
        }

        String cur = inputValue.substring(0, 1);
        Map<String, Map> temp = map.get(cur); // 找到本层的子集
        if (temp == null) {
            if (StringUtils.isEmpty(matchedSensitiveWord)) {
                return findSensitiveWord("", inputValue.substring(1) , head, head);
            }
            // With the word "abc" and input "abd", the partial "ab" fails on "d" and the search
            // restarts from the root on "bd".
            return findSensitiveWord("", (matchedSensitiveWord.length() > 1 ? matchedSensitiveWord.substring(1) : "") + inputValue, head, head);
        }
        // 此处判断不为空
        if (temp.get("end") == null) { // 说明没到末尾
            return findSensitiveWord(matchedSensitiveWord + cur, inputValue.substring(1), temp, head);
        }
        // 到达词尾，返回匹配到的敏感词汇
        return matchedSensitiveWord + cur;
    }

    private static void findSensitiveWordList(String needFillSensitiveWord, String needFilterValue, Map<String, Map> map, Map<String, Map> head, int start, List<SensitiveWord> endIdxList) {
        if (StringUtils.isEmpty(needFilterValue)) {
            return;
        }

        String cur = needFilterValue.substring(0, 1);
        Map<String, Map> temp = map.get(cur); // 找到本层的子集

        String substringValue = needFilterValue.length() > 1 ? needFilterValue.substring(1) : "";
        if (temp == null) {
            if (StringUtils.isEmpty(needFillSensitiveWord)) {
                findSensitiveWordList("", substringValue, head, head, start + 1, endIdxList);
            }
            else {
                findSensitiveWordList("",
                        (needFillSensitiveWord.length() > 1 ? needFillSensitiveWord.substring(1) : "") + needFilterValue, head, head,
                        start,
                        endIdxList);
            }
        }
        else if (temp.get("end") == null) { // 说明没到末尾
            findSensitiveWordList(needFillSensitiveWord + cur, substringValue, temp, head, start + 1, endIdxList);
        }
        else {
            endIdxList.add(new SensitiveWord(needFillSensitiveWord + cur, start + 1));
            findSensitiveWordList("", substringValue, head, head, start + 1, endIdxList);
        }
    }

    /**
     * fillRight holds the characters matched along the current tree path. Words are added without
     * an end index, so their getStart and getEnd values do not locate them in the text.
     */
    private static List<SensitiveWord> findSensitiveWordList(String filterValue, Map<String, Map> head) {
        List<SensitiveWord> list = new ArrayList<>();
        StringBuilder fillRight = new StringBuilder();
        Map<String, Map> next = head;
        String curTemp;
        while (!StringUtils.isEmpty(filterValue)) {
            String cur = filterValue.substring(0, 1);
            next = next.get(cur);
            String nextSubStringValue = "";
            if (next == null) { // 未匹配到完整敏感词，去掉已匹配部分的首字符后从根节点重新匹配
                if (fillRight.length() == 0) {
                    if (filterValue.length() > 1) {
                        nextSubStringValue = filterValue.substring(1);
                    }
                }
                else {
                    // With a one-character partial, the failing character itself is retried from
                    // the root.
                    nextSubStringValue = filterValue;
                    if (fillRight.length() > 1) {
                        // With words "abx" and "bc" and the text "abc", the partial "ab" fails on
                        // "c", so "bc" is fed in again and "bc" is found.
                        curTemp = fillRight.substring(1) + filterValue;
                        nextSubStringValue = curTemp;
                    }
                    fillRight.setLength(0);
                }
                next = head;
            }
            else if (next.get("end") != null) { // 敏感词汇结束，可直接找到敏感词汇的情况
                curTemp = fillRight + cur; // 不加上右边字符串的匹配，单纯匹配长度会错误
                // Matching resumes after the word, so found words never overlap.
                if (filterValue.length() > 1) {
                    nextSubStringValue = filterValue.substring(1);
                }

                list.add(new SensitiveWord(curTemp));
                fillRight.setLength(0);
                next = head;
            }
            else {
                fillRight.append(cur);
                if (filterValue.length() > 1) {
                    nextSubStringValue = filterValue.substring(1);
                }
            }

            // Input ended inside a partial match, so it is fed in again minus its first character:
            // with words "abx" and "b", the text "ab" still yields "b".
            if (StringUtils.isEmpty(nextSubStringValue) && fillRight.length() > 0) {
                nextSubStringValue = fillRight.length() > 1 ? fillRight.substring(1) : "";
                fillRight.setLength(0);
                next = head;
            }
            filterValue = nextSubStringValue;
        }

        return list;
    }
}
