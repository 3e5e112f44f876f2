/*
 * Renders HTML that contains links and sends link taps to a listener. setTextViewContext parses
 * the HTML and swaps every URLSpan for a ClickableSpan over the same range. Each new span reports
 * the URL captured from the span it replaced. It then installs LinkMovementMethod so the spans
 * receive taps.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 显示带 &lt;a&gt; 链接的 HTML 文字，点击链接时把链接地址交给 UrlSpanClickListener，不直接打开浏览器
 */
public class ATagTextView extends TextView {
    private UrlSpanClickListener urlSpanClickListener;

    public ATagTextView(Context context) {
        super(context);
    }

    public ATagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("deprecation")
    public void setTextViewContext(String html) {
        // null HTML is treated as an empty string.
        Spanned spanned = Html.fromHtml(html == null ? "" : html);
        // Copied into a builder because spans are removed and added while looping.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            // The original span is removed so its default link handling no longer applies to that
            // range.
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener is read at tap time, so it may be set before or after the text.
                    // With no listener set, taps do nothing.
                    if (urlSpanClickListener != null) {
                        urlSpanClickListener.onUrlSpanClick(url);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setURLSpanClickListener(UrlSpanClickListener listener) {
        this.urlSpanClickListener = listener;
    }

    public interface UrlSpanClickListener {
        void onUrlSpanClick(String url);
    }
}
