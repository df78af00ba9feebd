/*
 * Lowercases text, then deletes each character the negated class matches, so "A-b!" becomes "ab".
 */
package com.fz.lib.sensitiveword;

/**
 * 简单的文本过滤器
 */
public class SimplePreFilter implements PreFilter {
    @Override
    public String filter(String text) {
        return text.toLowerCase().replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]", "");
    }
}
