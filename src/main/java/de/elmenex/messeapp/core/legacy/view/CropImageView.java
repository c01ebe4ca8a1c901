package de.elmenex.messeapp.core.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cesards.cropimageview.CropImageView.CropType;
import com.cesards.cropimageview.CropImage;
import com.cesards.cropimageview.CropImageFactory;

import app.res.StyleableResourceIds;

/**
 * Scales the image to cover the padded view, then shifts it so the chosen crop anchor stays
 * visible.
 */
public class CropImageView extends ScaleImageView {

    private CropType cropType = CropType.NONE;
    private CropImage cropper;

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initCropper();
    }

    private void updateImageMatrix() {
        boolean scaleWidth = false;

        int hOutset = getPaddingLeft() + getPaddingRight();
        int vOutset = getPaddingTop() + getPaddingBottom();

        int vWidth = getWidth() - hOutset;
        int vHeight = getHeight() - vOutset;

        // The matrix is left untouched for NONE, or until the view has a positive content size
        // after padding.
        if (cropType != CropType.NONE && vHeight > 0 && vWidth > 0) {
            Matrix matrix = cropper.getMatrix();

            int bWidth = getDrawable().getIntrinsicWidth();
            int bHeight = getDrawable().getIntrinsicHeight();

            float scale;
            float scaleY = vHeight / (float) bHeight; // Scale original image height to view height
            float scaleX = vWidth / (float) bWidth; // Scale original image width to view width

            // The larger ratio makes the image cover both dimensions. Example: view 400x200 and
            // bitmap 100x100 give scaleX 4 and scaleY 2, so the scale is 4 and the image is
            // 400x400 with 200px clipped vertically.
            if (scaleX > scaleY) {
                scale = scaleX;  // If scaled image is clipped vertically, adjust to width
                scaleWidth = true;
            } else {
                scale = scaleY;  // If scaled image is clipped horizontally, adjust to height
                scaleWidth = false;
            }

            // Set matrix to crop bitmap based on the View to Bitmap ratio, making the image fit into
            // the view.
            matrix.setScale(scale, scale);

            // Compute the horizontal or vertical offset based on the crop type chosen.
            float dx = horizontalOffset(cropType, vWidth, bWidth * scale, scaleWidth);
            float dy = verticalOffset(cropType, vHeight, bHeight * scale, scaleWidth);

            // Adjust the offsets and crop the images
            matrix.postTranslate(dx, dy);

            setImageMatrix(matrix);
        }
    }

    private float horizontalOffset(CropType cropType,
                                   int viewWidth, float viewToBitmap, boolean scaleWidth) {
        float dx = 0;
        // A horizontal shift applies only when height set the scale, because only then is the
        // image wider than the view. LEFT_* types keep dx at 0. Example: view 400, scaled width
        // 600 gives -100 for center and -200 for right.
        if (!scaleWidth) {
            switch (cropType) {
                case CENTER_BOTTOM:
                case CENTER_TOP:
                    dx = (viewWidth - viewToBitmap) / 2;
                    break;
                case RIGHT_BOTTOM:
                case RIGHT_CENTER:
                case RIGHT_TOP:
                    dx = viewWidth - viewToBitmap;
                    break;
            }
        }
        return dx;
    }

    private float verticalOffset(CropType cropType,
                                 int viewHeight, float viewToBitmap, boolean scaleWidth) {
        float dy = 0;
        // A vertical shift applies only when width set the scale. TOP types keep dy at 0. Example:
        // view 200, scaled height 400 gives -100 for center and -200 for bottom.
        if (scaleWidth) {
            switch (cropType) {
                case LEFT_BOTTOM:
                case RIGHT_BOTTOM:
                case CENTER_BOTTOM:
                    dy = (viewHeight - viewToBitmap);
                    break;
                case LEFT_CENTER:
                case RIGHT_CENTER:
                    dy = (viewHeight - viewToBitmap) / 2;
                    break;
            }
        }
        return dy;
    }

    /**
     * Initializes the cropper.
     */
    private void initCropper() {
        cropper = new CropImageFactory().getCropImage(this);
    }

    /**
     * We read the configuration from the XML.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes =
                getContext().obtainStyledAttributes(attrs, StyleableResourceIds.CropImageView);

        int cropType = attributes.getInt(StyleableResourceIds.CropImageView_cropType, CropType.NONE.getCrop());
        // Only a non-negative value switches to MATRIX scaling, without which setImageMatrix has
        // no visible effect.
        if (cropType >= 0) {
            setScaleType(ImageView.ScaleType.MATRIX);
            this.cropType = CropType.get(cropType);
        }

        attributes.recycle();
    }

    /**
     * Retrieves the actual view's crop.
     *
     * @return The actual crop type, {@link CropType#NONE} by default.
     */
    @Override
    public CropType getCropType() {
        return cropType;
    }

    /**
     * Change the crop type dynamically. It will invalidate the view.
     *
     * @param cropType New crop type to apply, {@link CropType#NONE} by default.
     */
    @Override
    public void setCropType(CropType cropType) {
        if (cropType == null) {
            // Null is rejected. Use CropType.NONE to disable cropping.
            throw new NullPointerException();
        }

        if (this.cropType != cropType) {
            this.cropType = cropType;
            setWillNotCacheDrawing(false);
            // The layout pass reaches setFrame, which recomputes the matrix for the new type.
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // The matrix is computed after super.setFrame so getWidth and getHeight already reflect
        // the new bounds.
        boolean changed = super.setFrame(l, t, r, b);

        // If we're previewing it we won't apply the matrix
        if (!isInEditMode() && getDrawable() != null) {
            updateImageMatrix();
        }

        return changed;
    }
}
