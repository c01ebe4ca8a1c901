/*
 * An image source that can turn itself into a Drawable or load itself into an ImageView.
 * applyToView gets a drawable through createDrawable, falls back to the bitmap, and hides the view
 * when neither exists. The two paths try sources in different orders. loadImage goes URI,
 * drawable, bitmap, resource id, then icon glyph. createDrawable lets the icon win, then the
 * resource id, then the URI stream, and otherwise keeps the plain drawable.
 */
package app.style;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import app.icon.IconDrawableBuilder;
import app.typeface.IconGlyph;
import app.views.ImageStyle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import ui.image.ImageLoader;

public class ImageSource extends ImageStyle {

	private @Nullable
	IconGlyph icon;

	public ImageSource(Drawable drawable) {
		super(drawable);
	}

	public ImageSource(@DrawableRes int resId) {
		super(resId);
	}

	public static void applyToView(ImageSource source, ImageView imageView, int color, boolean isSelected, int size) {
		// A null view is skipped, and a null source hides the view.
		if (source == null || imageView == null) {
			if (imageView != null) {
				imageView.setVisibility(View.GONE);
			}
			return;
		}

		Drawable drawable = resolveDrawable(source, imageView.getContext(), color, isSelected, size);
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
			imageView.setVisibility(View.VISIBLE);
		} else if (source.getBitmap() != null) {
			imageView.setImageBitmap(source.getBitmap());
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	@Nullable
	public static Drawable resolveDrawable(ImageSource source, Context context, int color, boolean isSelected, int size) {
		if (source == null) {
			return null;
		}
		return source.createDrawable(context, color, isSelected, size);
	}

	@Override
	public boolean loadImage(ImageView imageView, String imageSize) {
		if (getUri() != null) {
			boolean bResult = ImageLoader.getInstance().loadImage(imageView, getUri(), imageSize);
			// When ImageLoader reports false, the URI is set on the view directly as a fallback.
			if (!bResult) {
				imageView.setImageURI(getUri());
			}
		} else if (getDrawable() != null) {
			imageView.setImageDrawable(getDrawable());
		} else if (getBitmap() != null) {
			imageView.setImageBitmap(getBitmap());
		} else if (getResId() != -1) {
			imageView.setImageResource(getResId());
		} else if (icon != null) {
			IconDrawableBuilder drawableBuilder = new IconDrawableBuilder(imageView.getContext(), icon);
			Drawable d = drawableBuilder.build();
			imageView.setImageDrawable(d);
		} else {
			// Clearing removes whatever the view showed before, and false tells the caller that no
			// source was available.
			imageView.setImageBitmap(null);
			return false;
		}
		return true;
	}

	public Drawable createDrawable(Context context, int color, boolean isSelected, int size) {
		Drawable drawable = getDrawable();
		if (icon != null) {
			// Icons are drawn in the given color at 24 dp, with size used as padding, so they skip
			// the tint step below.
			drawable = new IconDrawableBuilder(context, this.icon).color(color).sizeDp(24).padding(size).build();
		} else if (getResId() != -1) {
			drawable = AppCompatResources.getDrawable(context, getResId());
		} else if (getUri() != null) {
			// A failed open or read is swallowed, and drawable keeps the value from getDrawable().
			try (InputStream inputStream = context.getContentResolver().openInputStream(getUri())) {
				drawable = Drawable.createFromStream(inputStream, getUri().toString());
			} catch (IOException e) {
			}
		}

		// mutate gives this drawable its own state, so the SRC_IN filter, which recolors every
		// opaque pixel to color, does not spread to other drawables sharing the same resource.
		if (drawable != null && isSelected && icon == null) {
			drawable = drawable.mutate();
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
		return drawable;
	}
}
