/*
 * Joins text segments into one SpannableStringBuilder in list order. Each plain segment gets a
 * size span in dp, an optional color span and an optional bold span, while text that already
 * carries spans is appended unchanged.
 */
package com.weldania.smsdk.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Dimension;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.List;

public class SpannableStrUtil {
    public static SpannableStringBuilder getSpannableStringBuilder(List<SpannableSegment> segments) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (SpannableSegment segment : segments) {
            CharSequence text = segment.getText();
            // Spanned text skips all segment settings, so its size, color and style fields are
            // ignored.
            if (text instanceof Spanned) {
                spannableStringBuilder.append(text);
            } else {
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new AbsoluteSizeSpan(segment.getTextSize(), true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (segment.getTextColor() != null) {
                    // The color must be a string Color.parseColor accepts, such as "#FF0000"; any
                    // other string makes it throw IllegalArgumentException.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(segment.getTextColor())), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Any style other than -1 gives bold, so 0 and 1 both do.
                if(segment.getStyle()!=-1) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannableStringBuilder.append(spannableString);
            }
        }
        return spannableStringBuilder;
    }

    public static class SpannableSegment {
        private CharSequence text;
        /**
         * Passed to AbsoluteSizeSpan with dip set to true, so it is read as dp; it stays 0 if
         * never set.
         */
        @Dimension
        private int textSize;
        private String textColor;
        //正常-1 粗体0
        private int style=-1;

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public CharSequence getText() {
            return text;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }
    }
}
