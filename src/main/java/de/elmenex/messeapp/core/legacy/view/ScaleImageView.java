/*
 * Caps image size before it reaches the view, both for drawables passed in and for resources
 * loaded by id. The limit is read from the "maxTextureSize" preference on each call. Resource ids
 * are decoded through an android.resource URI with sampling, and the resulting bitmap then goes
 * back through setImageDrawable.
 */
package de.elmenex.messeapp.core.legacy.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;


/**
 * Downscales bitmaps that exceed the stored maximum texture size (2048 px by default).
 */
public class ScaleImageView extends com.cesards.cropimageview.CropImageView {

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Null drawables and layout-editor previews skip the size check and the preference lookup.
        if (drawable == null || isInEditMode()) {
            super.setImageDrawable(drawable);
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            int maxTextureSize = AppUtils.getPreferences().getInt("maxTextureSize", 2048);
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // One side over the limit is enough to trigger scaling. For example, a 4000 x 1000
            // bitmap with the default 2048 is passed to scaleBitmap with a 2048 x 2048 bound.
            if (bitmap.getHeight() > maxTextureSize || bitmap.getWidth() > maxTextureSize) {
                bitmap = AppUtils.scaleBitmap(bitmap, maxTextureSize, maxTextureSize);
                drawable = new BitmapDrawable(getResources(), bitmap);
            }
        } else {
            Log.w("ScaleImageView", "cannot scale non bitmap drawable, set unscaled");
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Ids of 0 or below, and edit-mode previews, go to the plain ImageView path.
        if (resId <= 0 || isInEditMode()) {
            super.setImageResource(resId);
        } else {
            int maxTextureSize = AppUtils.getPreferences().getInt("maxTextureSize", 2048);
            String uri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getContext().getPackageName();
            uri = uri + "/" + resId;
            // The limit is passed squared, which is 4194304 for the default 2048.
            Bitmap bitmap = AppUtils.decodeSampledBitmapFromPath(uri, maxTextureSize * maxTextureSize, false);
            // ImageView.setImageBitmap wraps the bitmap in a BitmapDrawable and calls
            // setImageDrawable, so the size check above also applies to the decoded result.
            setImageBitmap(bitmap);
        }
    }
}
