/*
 * Fluent wrapper over utilcode's span builder bound to one TextView. Call order matters: a style
 * setter must follow the append or appendLine it is meant to style.
 */
package com.meltatec.omgbase.utils;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import androidx.annotation.ColorInt;

/**
 * 富文本构建（委托 utilcode）：set* 作用于最后追加的一段，create 把结果设进 TextView
 */
public final class SpanUtils {

    /**
     * One library builder per wrapper. Every chained method forwards to it and returns this.
     */
    private final com.blankj.utilcode.util.SpanUtils span;

    private SpanUtils(TextView textView) {
        span = com.blankj.utilcode.util.SpanUtils.with(textView);
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        span.append(text);
        return this;
    }

    public SpanUtils appendLine(CharSequence text) {
        span.appendLine(text);
        return this;
    }

    public SpanUtils setLineHeight(int lineHeight) {
        span.setLineHeight(lineHeight);
        return this;
    }

    public SpanUtils setForegroundColor(@ColorInt int color) {
        span.setForegroundColor(color);
        return this;
    }

    /**
     * Builds the spannable from every segment appended so far.
     */
    public SpannableStringBuilder create() {
        return span.create();
    }
}
