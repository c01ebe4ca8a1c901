// Stand-in for the zoomable image view library (package zoom) that the registry does not serve:
// an ImageView that scales its image with a pinch and pans it with a drag while zoom is enabled.
package zoom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A pinch scales the image matrix around the pinch focus, clamped between 1 and 3, or 5 with super
 * zoom. A one-finger drag pans the image only while it is zoomed in. Falling back to scale 1
 * clears the matrix and restores FIT_CENTER. Disabling zoom resets the image and passes touches to
 * the plain image view.
 */
public class ZoomImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;
    private static final float SUPER_MAX_SCALE = 5f;

    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private boolean zoomEnabled = true;
    private boolean superZoomEnabled;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float max = superZoomEnabled ? SUPER_MAX_SCALE : MAX_SCALE;
                float next = Math.max(1f, Math.min(max, scale * detector.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        if (!enabled) reset();
    }

    /** Lets a pinch zoom past the normal maximum. */
    public void setSuperZoomEnabled(boolean enabled) {
        superZoomEnabled = enabled;
    }

    /** Back to the unzoomed image. */
    public void reset() {
        scale = 1f;
        zoomMatrix.reset();
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return scale > 1f;
    }

    private void applyZoom() {
        if (scale <= 1f) {
            reset();
            return;
        }
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(zoomMatrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyZoom();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event) || scale > 1f;
    }
}
