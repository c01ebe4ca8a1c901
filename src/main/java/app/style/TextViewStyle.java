/*
 * Fluent style holder for a TextView: setters return this for chaining, and applyTo writes the
 * background, text color, padding and minimum width onto the view in one pass. Defaults are 2 dp
 * vertical padding, 3 dp horizontal padding and a 20 dp minimum width.
 */
package app.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import app.styles.StyleIds;
import app.ui.selector.SelectorDrawableFactory;
import app.views.ColorStyle;

public class TextViewStyle {

	private int styleRes = StyleIds.DEFAULT_STYLE;
	private @Nullable
	Drawable background;
	private @Nullable ColorValue backgroundColor;
	private @Nullable ColorValue textBackground;
	private @Nullable ColorStateList textColor;
	private @Nullable
	ColorValue strokeColor;


	private @Nullable DimensionValue cornerRadius;

	private @NonNull
	DimensionValue verticalPadding = DimensionValue.fromDip(2);
	private @NonNull
	DimensionValue horizontalPadding = DimensionValue.fromDip(3);
	private @NonNull
	DimensionValue minWidth = DimensionValue.fromDip(20);


	public @Nullable
	ColorValue getBackgroundColor() {
		return backgroundColor;
	}

	public @Nullable
	ColorValue getStrokeColor() {
		return strokeColor;
	}

	public @Nullable
	DimensionValue getCornerRadius() {
		return cornerRadius;
	}

	public int getStyleRes() {
		return styleRes;
	}

	public void apply(TextView textView) {
		applyTo(textView, null);
	}

	public void applyTo(TextView textView, @Nullable ColorStateList defaultTextColorResId) {

		Context context = textView.getContext();
		// Without an explicit drawable, a state drawable is built by SelectorDrawableFactory,
		// which receives this style object.
		if (this.background == null) {
			Drawable bgDrawable = new SelectorDrawableFactory(this).createStateDrawable(context);
			ViewCompat.setBackground(textView, bgDrawable);
		} else {
			ViewCompat.setBackground(textView, this.background);
		}
		// Precedence is textBackground, then textColor, then the caller's default; when all three
		// are null the view keeps its current text color. The value from setTextBackground is
		// applied as the text color through ColorStyle.applyTextColor.
		if (textBackground != null) {
			ColorStyle.applyTextColor(textBackground, textView, null);
		} else if (this.textColor != null) {
			textView.setTextColor(this.textColor);
		} else if (defaultTextColorResId != null) {
			textView.setTextColor(defaultTextColorResId);
		}

		int horizontalPadding = this.horizontalPadding.resolve(context);
		int verticalPadding = this.verticalPadding.resolve(context);

		// Horizontal padding goes to left and right, vertical padding to top and bottom. The
		// defaults give 3 dp on each side and 2 dp top and bottom, each resolved against the
		// context.
		textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		textView.setMinWidth(minWidth.resolve(context));

	}


	public TextViewStyle setBackgroundColor(@ColorInt int backgroundColor) {
		this.backgroundColor = ColorValue.fromColor(backgroundColor);
		return this;
	}

	public TextViewStyle setCornerRadius(@Dimension(unit = Dimension.DP) int cornerRadius) {
		this.cornerRadius = DimensionValue.fromDip(cornerRadius);
		return this;
	}

	/**
	 * Unlike the other dimension setters, this one takes pixels, so the default 20 dp minimum is
	 * replaced by a raw pixel value.
	 */
	public TextViewStyle setMinWidth(@Dimension(unit = Dimension.PX) int minWidth) {
		this.minWidth = DimensionValue.fromPixels(minWidth);
		return this;
	}

	public TextViewStyle setHorizontalPadding(@Dimension(unit = Dimension.DP) int horizontalPadding) {
		this.horizontalPadding = DimensionValue.fromDip(horizontalPadding);
		return this;
	}


	public TextViewStyle setTextBackground(@ColorInt int background) {
		textBackground = ColorValue.fromColor(background);
		return this;
	}
}
