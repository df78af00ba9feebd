/*
 * Adds a word to a nested-map trie, one single-character key per level, and marks its last node
 * with the end key.
 */
package com.fz.lib.sensitiveword;

import java.util.HashMap;
import java.util.Map;

/**
 * 把敏感词逐字加入词树: 每层以单个字符为键, 词尾节点带有 "end" 键
 */
public class WordTreeCreator {

    public static final String KEY_END = "end";

    @SuppressWarnings("unchecked")
    public static void makeTree(Map<String, Map> wordTree, String word) {
        // A null tree or empty word adds nothing; "ab" then "ac" share the node for "a".
        if (wordTree == null || StringUtils.isEmpty(word)) return;
        Map<String, Map> node = wordTree;
        for (int i = 0; i < word.length(); i++) {
            String cur = word.substring(i, i + 1);
            Map<String, Map> next = node.get(cur);
            if (next == null) {
                next = new HashMap<>();
                node.put(cur, next);
            }
            node = next;
        }
        // Adding the same word again only replaces the end mark.
        node.put(KEY_END, new HashMap<String, Map>());
    }
}
