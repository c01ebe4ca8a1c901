/*
 * Creates a Typeface on demand from a supplied Android Context.
 */
package app.typeface;

import android.content.Context;
import android.graphics.Typeface;

public interface TypefaceFactory {
	Typeface createTypeface(Context context);
}
