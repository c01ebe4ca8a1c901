/*
 * Draws a time span as a pie sector behind the image of an ImageView, on a 12-hour dial that
 * starts at the top. The constructor reads the pie and background colors from attributes and gives
 * the pie paint half alpha. setTimeRange turns two dates into minutes of the day and then into a
 * start angle and a sweep. onSizeChanged supplies the oval bounds, so nothing is drawn before the
 * view has its first size.
 */
package de.elmenex.messeapp.core.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Calendar;
import java.util.Date;

import javax.annotation.Nullable;

import app.res.ColorValueIds;
import app.res.StyleableResourceIds;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

public class PieView extends AppCompatImageView {

    /**
     * Angles in degrees, in the Canvas convention where 0 points to three o'clock and angles grow
     * clockwise.
     */
    private int startAngle;
    private int sweepAngle;

    private RectF ovalBounds;
    private Paint sweepPaint;
    private Paint backgroundPaint;

    public PieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableResourceIds.PieView, 0, 0);
        int pieColor = ta.getColor(StyleableResourceIds.PieView_pieColor, AppUtils.resColor(ColorValueIds.pie_default));
        int backgroundColor = ta.getColor(StyleableResourceIds.PieView_backgroundColor, AppUtils.resColor(android.R.color.transparent));
        ta.recycle();

        // Half alpha lets the second lap drawn in onDraw show darker where it overlaps the first.
        int legacyPieColor = AppUtils.withAlpha(pieColor, 0.5f);

        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepPaint.setColor(legacyPieColor);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
    }

    private int toAngle(int minOfDay) {
        // There are 0.5 degrees per minute, and integer division truncates. For example, 09:00 is
        // 540 minutes, giving 270 - 90 = 180, which is the nine o'clock position.
        return (minOfDay * 360 / (12 * 60) - 90); // make zero apex
    }

    public void setRange(int startAngle, int sweepAngle) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    public void setTimeRange(@Nullable Date from, @Nullable Date until) {
        Calendar calendar = Calendar.getInstance();
        int fromMin, untilMin;

        // A null start counts as midnight (-90 degrees), and a null end counts as 1440 minutes
        // (630 degrees). With both null, the sweep is 720.
        if (from == null) {
            fromMin = 0;
        } else {
            calendar.setTime(from);
            fromMin = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        }

        if (until == null) {
            untilMin = 24 * 60; // end of the day
        } else {
            calendar.setTime(until);
            untilMin = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        }

        startAngle = toAngle(fromMin);
        // For example, 08:00 to 14:00 gives 150 and 330, so the sweep is 180, half the dial for
        // six hours.
        sweepAngle = toAngle(untilMin) - startAngle;

        setRange(startAngle, sweepAngle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds exist only after onSizeChanged, so an earlier draw shows just the image.
        if (ovalBounds != null) {
            canvas.drawOval(ovalBounds, backgroundPaint);
            canvas.drawArc(ovalBounds, startAngle, sweepAngle, true, sweepPaint);
            // A sweep of 360 or more fills the whole oval on the first call. The remainder is then
            // drawn again on top, darker. For example, 06:00 to 20:00 gives a start of 90 and a
            // sweep of 420, so the second arc covers 60 degrees.
            if (sweepAngle > 360) {
                canvas.drawArc(ovalBounds, startAngle, sweepAngle - 360, true, sweepPaint);
            }
        }
        // Runs after the pie so the image is drawn on top of it.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The oval fills the full view size and ignores padding.
        ovalBounds = new RectF(0, 0, w, h);
    }
}
