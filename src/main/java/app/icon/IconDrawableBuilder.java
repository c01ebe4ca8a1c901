/*
 * Draws one icon-font character as a Drawable centred in its bounds. The constructor loads the
 * glyph's typeface and sets the colour to black. The chainable setters change the shared Paint,
 * size or padding, then invalidate so the next draw uses them. sizeDp sets both the bounds and the
 * intrinsic size, and draw works out the text size from the current bounds on every call.
 */
package app.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.typeface.IconGlyph;

/**
 * A drawable that shows one glyph of an icon font, centred in its bounds. The setters return this,
 * so a chain of them ends in the drawable itself.
 */
public class IconDrawableBuilder extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String glyph;
	private final float density;
	/**
	 * Stays -1 until sizeDp runs, so until then the intrinsic width and height report no intrinsic
	 * size.
	 */
	private int sizePx = -1;
	private int paddingPx;

	public IconDrawableBuilder(Context context, IconGlyph icon) {
		this.glyph = String.valueOf(icon.getCharacter());
		this.density = context.getResources().getDisplayMetrics().density;
		paint.setTypeface(icon.getTypeface().createTypeface(context));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.BLACK);
	}

	public IconDrawableBuilder color(int color) {
		paint.setColor(color);
		invalidateSelf();
		return this;
	}

	/** Makes the icon size dp square. */
	public IconDrawableBuilder sizeDp(int size) {
		// Rounded to whole pixels, e.g. 24 dp at density 2.75 gives 66 px.
		sizePx = Math.round(size * density);
		setBounds(0, 0, sizePx, sizePx);
		invalidateSelf();
		return this;
	}

	/** Keeps the glyph this many pixels inside each edge. */
	public IconDrawableBuilder padding(int padding) {
		paddingPx = padding;
		invalidateSelf();
		return this;
	}

	public Drawable build() {
		return this;
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		Rect bounds = getBounds();
		// Padding is taken from both sides of the shorter edge, e.g. 66 px bounds with padding 8
		// give 50. If nothing remains, nothing is drawn.
		float textSize = Math.min(bounds.width(), bounds.height()) - 2f * paddingPx;
		if (textSize <= 0) {
			return;
		}
		paint.setTextSize(textSize);
		// Ascent is negative, so subtracting the mean of ascent and descent moves the baseline
		// down until the glyph is centred vertically.
		float y = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(glyph, bounds.exactCenterX(), y, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return sizePx;
	}

	@Override
	public int getIntrinsicHeight() {
		return sizePx;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
