/*
 * Shows a date as text in a format picked by the dateStyle attribute. The relative and compact
 * attributes are passed on to the DateUtils2 helpers. setDate maps the style to a DateFormat, and
 * setDateText formats the date through DateUtils2.formatRelative. Callers can also pass their own
 * format to setDateText directly.
 */
package de.elmenex.messeapp.core.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import de.elmenex.messeapp.core.legacy.tools.DateUtils2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.res.StyleableResourceIds;

public class TimeAwareDateTextView extends AppCompatTextView {

    private int style;
    private boolean useRelative;
    private boolean compact;

    public TimeAwareDateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeAwareDateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableResourceIds.TimeAwareDateTextView, 0, 0);
        // Style 4 is the default when the attribute is missing.
        style = ta.getInt(StyleableResourceIds.TimeAwareDateTextView_dateStyle, 4);
        useRelative = ta.getBoolean(StyleableResourceIds.TimeAwareDateTextView_relative, false);
        compact = ta.getBoolean(StyleableResourceIds.TimeAwareDateTextView_compact, false);
        ta.recycle();
    }

    public void setDateText(Date date, DateFormat dateFormat) {
        // compact comes from the XML attribute and is applied whatever format is passed in.
        String value = DateUtils2.formatRelative(date, dateFormat, compact);
        setText(value);
    }

    public void setDate(Date date) {
        DateFormat dateFormat;
        // Styles 0 to 3 use DateUtils2 factories, and useRelative is passed to each of them. Style
        // 4 and any unknown value use a fixed pattern: abbreviated weekday, two-digit day followed
        // by a dot, then the full month name, in the default locale.
        switch (style) {
            case 0:
                dateFormat = DateUtils2.getShortDateFormat(useRelative);
                break;
            case 1:
                dateFormat = DateUtils2.getMediumDateFormat(useRelative);
                break;
            case 2:
                dateFormat = DateUtils2.getDateFormatOptions(useRelative, false);
                break;
            case 3:
                dateFormat = DateUtils2.getLongDateFormat(useRelative);
                break;
            case 4:
            default:
                dateFormat = new SimpleDateFormat("EE, dd. MMMM", Locale.getDefault());
                break;
        }
        setDateText(date, dateFormat);
    }
}
