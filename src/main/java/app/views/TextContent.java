/*
 * Text held as either a literal CharSequence or a string resource id, where -1 means none. The
 * literal takes precedence when the text is written to a TextView.
 */
package app.views;

import android.widget.TextView;

import androidx.annotation.StringRes;

public class TextContent {
    private int resId = -1;
    private CharSequence text;

    public TextContent(CharSequence charSequence) {
        this.text = charSequence;
    }

    public TextContent(@StringRes int i) {
        this.resId = i;
    }

    /**
     * With neither source set, the view is cleared to an empty string and its visibility is left
     * alone.
     */
    public void setTextTo(TextView textView) {
        CharSequence charSequence = this.text;
        if (charSequence != null) {
            textView.setText(charSequence);
            return;
        }
        int i = this.resId;
        if (i != -1) {
            textView.setText(i);
        } else {
            textView.setText("");
        }
    }

    /**
     * Like setTextTo, but it also shows the view when text was set and hides it (GONE) otherwise,
     * returning whether text was set.
     */
    public boolean bindText(TextView textView) {
        CharSequence charSequence = this.text;
        if (charSequence != null) {
            textView.setText(charSequence);
            textView.setVisibility(0);
            return true;
        }
        int i = this.resId;
        if (i != -1) {
            textView.setText(i);
            textView.setVisibility(0);
            return true;
        }
        textView.setVisibility(8);
        return false;
    }

    public String toString() {
        CharSequence charSequence = this.text;
        if (charSequence != null) {
            return charSequence.toString();
        }
        int i = this.resId;
        // For resource 42 this yields "StringRes:42"; with neither source set it yields an empty
        // string.
        return i != -1 ? "StringRes:" + i : "";
    }

    public static void applyText(TextContent textContent, TextView textView) {
        if (textContent != null && textView != null) {
            textContent.setTextTo(textView);
        }
    }

    public static boolean applyTextOrHide(TextContent textContent, TextView textView) {
        // A null content hides a non-null view and reports false; a null view is skipped.
        if (textContent == null || textView == null) {
            if (textView != null) {
                textView.setVisibility(8);
            }
            return false;
        }
        return textContent.bindText(textView);
    }
}
