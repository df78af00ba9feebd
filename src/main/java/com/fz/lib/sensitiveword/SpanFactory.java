/*
 * Declares one factory that supplies a new span object for each marked word.
 */
package com.fz.lib.sensitiveword;

/**
 * 为每个标记的敏感词创建一个新的 span
 */
public interface SpanFactory {

    Object createSpan();
}
