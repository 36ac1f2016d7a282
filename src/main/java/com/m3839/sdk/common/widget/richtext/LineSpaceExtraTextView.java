/*
 * Wraps text passed to setCustomText in a LineSpaceExtraSpan that covers the whole text and then
 * displays it, so the extra line spacing follows the view's current text size.
 */
package com.m3839.sdk.common.widget.richtext;

import sdk.common.ui.widget.text.span.LineSpaceExtraSpan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可以设置行间距的 TextView
 */
@SuppressLint("AppCompatCustomView")
public class LineSpaceExtraTextView extends TextView {

    public LineSpaceExtraTextView(Context context) {
        super(context);
    }

    public LineSpaceExtraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineSpaceExtraTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置行间距
     */
    public void setCustomText(CharSequence src) {
        // A null input returns early and leaves the text already shown unchanged.
        if (src == null) return;

        // The spacing equals the text size in pixels, truncated to an int; for example, 14.7
        // becomes 14.
        int lineSpaceExtra = (int) getTextSize();
        SpannableStringBuilder ssb;
        if (src instanceof SpannableStringBuilder) {
            // A SpannableStringBuilder is used directly, so the caller's own object also gains the
            // span.
            ssb = (SpannableStringBuilder) src;
            ssb.setSpan(new LineSpaceExtraSpan(lineSpaceExtra), 0, src.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//src.length()设置文本行间距生效
        } else {
            // Any other CharSequence is copied into a new builder so that a span can be attached.
            ssb = new SpannableStringBuilder(src);
            ssb.setSpan(new LineSpaceExtraSpan(lineSpaceExtra), 0, src.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 设置最终文本
        setText(ssb);
    }
}
