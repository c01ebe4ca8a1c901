// Stand-in for the mapscaleview library's MapScaleView (not served by the registry): a scale bar for a
// Web-Mercator map. update(zoom, latitude) picks the longest round distance that fits the view's width
// and draws it as a bar with its label.
package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapScaleView extends View {
    private static final double EQUATOR_METERS_PER_PIXEL = 156543.03392;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float barLength;
    private String label = "";

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
        paint.setTextSize(12f * getResources().getDisplayMetrics().scaledDensity);
    }

    public void update(float zoom, double latitude) {
        double metersPerPixel = EQUATOR_METERS_PER_PIXEL * Math.cos(Math.toRadians(latitude))
                / Math.pow(2, zoom) / getResources().getDisplayMetrics().density;
        int maxWidth = getWidth() > 0 ? getWidth() : (int) (100 * getResources().getDisplayMetrics().density);
        double maxMeters = metersPerPixel * maxWidth;
        double meters = roundDown(maxMeters);
        barLength = (float) (meters / metersPerPixel);
        label = meters >= 1000 ? (long) (meters / 1000) + " km" : (long) meters + " m";
        invalidate();
    }

    // The largest 1, 2 or 5 times a power of ten not above the value.
    private static double roundDown(double value) {
        if (value < 1) {
            return value;
        }
        double power = Math.pow(10, Math.floor(Math.log10(value)));
        double first = value / power;
        return (first >= 5 ? 5 : first >= 2 ? 2 : 1) * power;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() - paint.getStrokeWidth();
        canvas.drawLine(0, y, barLength, y, paint);
        canvas.drawText(label, 0, y - paint.getStrokeWidth() * 2, paint);
    }
}
