/*
 * Shared singleton that loads a set of words into a character tree and answers queries on text:
 * whether any word occurs, which ones occur, and replacing or highlighting them. Queries first
 * pass text through an optional PreFilter, then search the tree under a lock on it that also
 * guards rebuilding. Replacement and highlighting take the words found in the filtered text. They
 * turn each one into a case-insensitive regex that allows separator characters between its
 * letters, and apply it to the unfiltered text.
 */
package com.fz.lib.sensitiveword;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.ArrayMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SensitiveWordFilter {

    private static volatile SensitiveWordFilter sInstance;
    private AtomicBoolean mIsInitSuccess;
    private Map<String, Map> mWordTree;
    private PreFilter mPreFilter;

    public static SensitiveWordFilter getInstance() {
        if (sInstance == null) {
            synchronized (SensitiveWordFilter.class) {
                if (sInstance == null) {
                    sInstance = new SensitiveWordFilter();
                }
            }
        }
        return sInstance;
    }

    private SensitiveWordFilter() {
        mIsInitSuccess = new AtomicBoolean(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // android.util.ArrayMap is available from API 19 (KITKAT), so older devices use
            // HashMap.
            mWordTree = new ArrayMap<>();
        } else {
            mWordTree = new HashMap<>();
        }
    }

    /**
     * 文本校验过滤器
     * @param filter
     */
    public void setPreFilter(PreFilter filter) {
        mPreFilter = filter;
    }

    /**
     * 初始化敏感词库
     * @param sensitiveWordSet 敏感词库
     */
    public void initSensitiveWord(Set<String> sensitiveWordSet) {
        // The flag is true when no build is running; if another thread has already flipped it,
        // this call returns without loading its words.
        if (!mIsInitSuccess.compareAndSet(true, false)) return;

        mIsInitSuccess.set(false);
        // Queries lock the same map, so they wait for the rebuild instead of seeing a cleared or
        // half-filled tree.
        synchronized (mWordTree) {
            mWordTree.clear();
            for (String sensitiveWord : sensitiveWordSet) {
                WordTreeCreator.makeTree(mWordTree, sensitiveWord);
            }
        }
        mIsInitSuccess.set(true);
    }

    /**
     * 查找含有敏感词语的过滤搜索
     * @param text 检测的文本
     * @return true 包含敏感词语
     */
    public boolean checkSensitiveWord(String text) {
        if (StringUtils.isEmpty(text)) return false;
        if (mPreFilter != null) {
            // Matching runs on the filtered form, so with SimplePreFilter the text "A-B" matches
            // the word "ab".
            text = mPreFilter.filter(text);
        }
        synchronized (mWordTree) {
            return SensitiveWordFinder.checkSensitiveWord(mWordTree, text);
        }
    }

    /**
     * 查找文本中含有的敏感词汇
     * @return 文本或词库为空时返回 null;
     */
    public List<SensitiveWord> findSensitiveWordList(String text) {
        if (StringUtils.isEmpty(text)) return null;
        if (mPreFilter != null) {
            text = mPreFilter.filter(text);
        }
        synchronized (mWordTree) {
            return SensitiveWordFinder.getSensitiveWordList(mWordTree, text);
        }
    }


    /**
     * 替换敏感词汇(以前后逻辑重组之后的)
     * @param text
     * @param replaceValue
     * @return 处理后的文本
     */
    public String replaceSensitiveWord(String text, String replaceValue) {
        if (StringUtils.isEmpty(text) || StringUtils.isEmpty(replaceValue)) return text;
        List<SensitiveWord> words = SensitiveWordFilter.getInstance().findSensitiveWordList(text);
        // The found words are in filtered form, so each one is located again in the original text
        // by a regex rather than by index.
        if (words == null || words.isEmpty()) return text;
        for (SensitiveWord word : words) {
            StringBuilder stringBuilder = new StringBuilder();
            // Each character is quoted, and an optional run of the negated class goes between
            // neighbours: "ab" becomes \Qa\E[^...]*\Qb\E, which matches "a-b" or "A b".
            for (int i = 0; i < word.getWord().length(); i++) {
                if (i < (word.getWord().length() - 1)) {
                    stringBuilder.append(Pattern.quote(String.valueOf(word.getWord().charAt(i))));
                    stringBuilder.append("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]*");
                } else {
                    stringBuilder.append(Pattern.quote(String.valueOf(word.getWord().charAt(i))));
                }
            }

            Pattern pattern = Pattern.compile(stringBuilder.toString(), Pattern.CASE_INSENSITIVE);
            // Each match, separators included, becomes replaceValue, in which Matcher.replaceAll
            // treats $ and \ as group references and escapes. Later words are searched in the
            // already replaced text.
            text = pattern.matcher(text).replaceAll(replaceValue);
        }
        return text;
    }

    public SpannableString markSensitiveWord(String text, SpanFactory spanFactory) {
        // A null text yields an empty SpannableString rather than null.
        if (StringUtils.isEmpty(text) || spanFactory == null) return new SpannableString(text == null ? "" : text);
        SpannableString spannableString = new SpannableString(text);
        List<SensitiveWord> words = SensitiveWordFilter.getInstance().findSensitiveWordList(text);
        if (words == null || words.isEmpty()) return spannableString;
        for (SensitiveWord word : words) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < word.getWord().length(); i++) {
                if (i < (word.getWord().length() - 1)) {
                    stringBuilder.append(Pattern.quote(String.valueOf(word.getWord().charAt(i))));
                    stringBuilder.append("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]*");
                } else {
                    stringBuilder.append(Pattern.quote(String.valueOf(word.getWord().charAt(i))));
                }
            }
            Pattern pattern = Pattern.compile(stringBuilder.toString(), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                // A new span is requested per match because setting the same span object again
                // would only move it to the new range.
                spannableString.setSpan(spanFactory.createSpan(), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }
}
