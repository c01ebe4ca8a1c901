/*
 * Shows a drawable through an image matrix that pinches scale and one-finger drags move, with a
 * double tap restoring the fitted view. onTouchEvent passes each event to the scale detector first
 * and hands it to the gesture detector only while no pinch is running, so a pinch never also pans.
 * Both gesture paths change the shared matrix and then call applyMatrix, which pulls the image
 * back into the view. fitImage resets the matrix and zoom together whenever the drawable or the
 * view size changes.
 */
package de.elmenex.messeapp.core.legacy.tools;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that the user zooms with two fingers (from the fitted size up to the maximum zoom)
 * and pans with one; a double tap goes back to the fitted size.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * The single matrix that every gesture changes in place; each change ends with setImageMatrix
     * so the view draws with it.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float maxZoom = 3f;
    /**
     * Scale relative to the fitted image, kept between 1 and maxZoom by onScale; it must be reset
     * together with the matrix, as fitImage does.
     */
    private float zoom = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type the view ignores the image matrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: zoom 2.5, maxZoom 3, pinch factor 1.5 gives 3.75, clamped to 3, so the
                // factor applied becomes 3 / 2.5 = 1.2 and the matrix stops exactly at the limit.
                float factor = detector.getScaleFactor();
                float target = Math.max(1f, Math.min(maxZoom, zoom * factor));
                factor = target / zoom;
                zoom = target;
                // Scaling about the focus point keeps the spot between the fingers in place;
                // applyMatrix then shifts the image if that pushed it off an edge.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(@Nullable MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are old minus new position, so they are negated to make the image
                // follow the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fitImage();
                return true;
            }
        });
    }

    /**
     * Applies from the next pinch on: an image already past a lower maximum is clamped down to it
     * by the next scale step.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor sets an image from the attributes before the fields exist.
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size; before the first layout the width is 0 and fitImage
        // leaves the identity matrix.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true for every event, including the first touch, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    /** Fits the whole image into the view, centred, at zoom 1. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        zoom = 1f;
        matrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER keeps the aspect ratio: a 200x100 image in a 400x400 view is scaled by 2 to
            // 400x200 and moved down 100.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    /** Keeps the image from leaving the view: centred while smaller, edges at the view's edges else. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The drawable's bounds mapped through the matrix give where the image currently lies
            // on screen.
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
            matrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    /**
     * Example for a 400-wide view: 80..380 is narrower, so the shift is 50 - 80 = -30, centring
     * it; 20..820 gives -20; -500..300 gives 100; -100..700 gives 0.
     */
    private static float correction(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0f;
    }
}
