// Stand-in for the cropimageview library's CropImageView (not served by the registry): the image view
// that the app's own CropImageView extends, and the crop type it keeps; the app computes the crop matrix itself.
package com.cesards.cropimageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Which part of an image that overflows the view stays visible; NONE leaves the image uncropped. */
    public enum CropType {
        NONE(-1), LEFT_TOP(0), LEFT_CENTER(1), LEFT_BOTTOM(2), RIGHT_TOP(3), RIGHT_CENTER(4),
        RIGHT_BOTTOM(5), CENTER_TOP(6), CENTER_BOTTOM(7);

        private final int crop;

        CropType(int crop) {
            this.crop = crop;
        }

        /** The value of the cropType attribute that selects this type. */
        public int getCrop() {
            return crop;
        }

        /** The type an attribute value selects; NONE for an unknown value. */
        public static CropType get(int crop) {
            for (CropType type : values()) {
                if (type.crop == crop) {
                    return type;
                }
            }
            return NONE;
        }
    }

    private CropType cropType = CropType.NONE;

    public CropType getCropType() {
        return cropType;
    }

    public void setCropType(CropType cropType) {
        this.cropType = cropType;
    }
}
