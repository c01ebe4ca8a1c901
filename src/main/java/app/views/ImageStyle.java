/*
 * Wraps an image source, either a drawable resource id or a Drawable, where the Drawable
 * constructor sets the id to -1. Static helpers put an icon into an ImageView and then show or
 * hide the view depending on the outcome.
 */
package app.views;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

public class ImageStyle {
    private Bitmap bitmap;
    private Drawable drawable;
    private int resId;
    private Uri uri;

    public ImageStyle(@DrawableRes int i) {
        this.resId = i;
    }

    public ImageStyle(Drawable drawable) {
        this.resId = -1;
        this.drawable = drawable;
    }

    public int getResId() {
        return this.resId;
    }

    public Uri getUri() {
        return this.uri;
    }

    public boolean loadImage(ImageView imageView, String str) {
        throw null;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

    /**
     * With no first drawable the view becomes GONE (8); otherwise it becomes VISIBLE (0). With a
     * second drawable the view gets a state list of both, or a pressed-effect drawable taking both
     * ints when the flag is set. With only the first drawable, the flag again picks the
     * pressed-effect drawable over the plain one.
     */
    public static void applyImage(Drawable drawable, int i, Drawable drawable2, int i2, boolean z, ImageView imageView) {
        if (drawable != null) {
            if (drawable2 != null) {
                if (z) {
                    imageView.setImageDrawable(new com.mikepenz.materialize.drawable.PressedEffectStateListDrawable(drawable, drawable2, i, i2));
                } else {
                    imageView.setImageDrawable(com.mikepenz.materialize.util.UIUtils.getIconStateList(drawable, drawable2));
                }
            } else if (z) {
                imageView.setImageDrawable(new com.mikepenz.materialize.drawable.PressedEffectStateListDrawable(drawable, i, i2));
            } else {
                imageView.setImageDrawable(drawable);
            }
            imageView.setVisibility(0);
            return;
        }
        imageView.setVisibility(8);
    }

    public static boolean loadInto(ImageStyle imageStyle, ImageView imageView, String str) {
        // Returns false without loading when the style or the view is null.
        if (imageStyle == null || imageView == null) {
            return false;
        }
        return imageStyle.loadImage(imageView, str);
    }

    public static void applyLoadResultDefault(ImageStyle imageStyle, ImageView imageView) {
        applyLoadResult(imageStyle, imageView, null);
    }

    public static void applyLoadResult(ImageStyle imageStyle, ImageView imageView, String str) {
        // A false result leaves the view INVISIBLE (4), so it keeps its layout space, unlike
        // applyImage, which uses GONE.
        boolean loadInto = loadInto(imageStyle, imageView, str);
        if (imageView != null) {
            if (loadInto) {
                imageView.setVisibility(0);
            } else {
                imageView.setVisibility(4);
            }
        }
    }
}
