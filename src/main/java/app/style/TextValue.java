/*
 * TextContent subclass built from literal text or a string resource id, passing either to the
 * parent constructor.
 */
package app.style;

import androidx.annotation.StringRes;

import app.views.TextContent;

public class TextValue extends TextContent {

    public TextValue(CharSequence text) {
        super(text);
    }

    public TextValue(@StringRes int resId) {
        super(resId);
    }

}
