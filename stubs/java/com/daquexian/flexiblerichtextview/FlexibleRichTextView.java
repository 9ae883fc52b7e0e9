// Stand-in for daquexian's FlexibleRichTextView (com.github.daquexian:FlexibleRichTextView, JitPack only, served by
// no registry here): only the members this app calls, written from its callers. The callers pass text with
// [color=#rrggbb]...[/color] tags; those are drawn as coloured spans, anything else (formulas too) as plain text.
package com.daquexian.flexiblerichtextview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlexibleRichTextView extends LinearLayout {

    private static final Pattern COLOR_TAG = Pattern.compile("\\[color=(#[0-9a-fA-F]{6,8})\\](.*?)\\[/color\\]", Pattern.DOTALL);

    private final TextView textView;

    public FlexibleRichTextView(Context context) {
        this(context, null);
    }

    public FlexibleRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces the shown text; null shows nothing.
     */
    public void setText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (text != null) {
            Matcher matcher = COLOR_TAG.matcher(text);
            int last = 0;
            while (matcher.find()) {
                builder.append(text, last, matcher.start());
                int start = builder.length();
                builder.append(matcher.group(2));
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(matcher.group(1))), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                last = matcher.end();
            }
            builder.append(text, last, text.length());
        }
        textView.setText(builder);
    }
}
