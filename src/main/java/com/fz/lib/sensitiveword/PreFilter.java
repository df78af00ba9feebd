/*
 * Declares one hook that rewrites text before sensitive words are searched.
 */
package com.fz.lib.sensitiveword;

/**
 * 文本过滤器: 查找敏感词之前先处理文本
 */
public interface PreFilter {

    String filter(String text);
}
