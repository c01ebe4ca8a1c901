/*
 * Exposes one attribute array from the generated resources and the index of each entry in it; an
 * index only has meaning against a TypedArray obtained for themeAttrs.
 */
package app.theme2;

import app.res.R;

/** The theme attributes that fromContext reads, as one styleable and its indices. */
public final class AppCompatThemeAttrs {
    private AppCompatThemeAttrs() {}

    public static final int[] themeAttrs = R.styleable.AppCompatThemeAttrs;
    /** windowActionBar: only AppCompat themes define it. */
    public static final int appCompatAttr = R.styleable.AppCompatThemeAttrs_windowActionBar;
    public static final int colorPrimary = R.styleable.AppCompatThemeAttrs_colorPrimary;
    /**
     * The names differ from the attributes: colorPrimaryVariant reads colorPrimaryDark and
     * colorSecondary reads colorAccent.
     */
    public static final int colorPrimaryVariant = R.styleable.AppCompatThemeAttrs_colorPrimaryDark;
    public static final int colorSecondary = R.styleable.AppCompatThemeAttrs_colorAccent;
    public static final int textColorPrimary = R.styleable.AppCompatThemeAttrs_android_textColorPrimary;
    public static final int colorBackground = R.styleable.AppCompatThemeAttrs_android_colorBackground;
    public static final int colorError = R.styleable.AppCompatThemeAttrs_colorError;
    /**
     * fontFamily is the platform's android:fontFamily, while fallbackFontFamily is the unprefixed
     * fontFamily attribute.
     */
    public static final int fontFamily = R.styleable.AppCompatThemeAttrs_android_fontFamily;
    public static final int fallbackFontFamily = R.styleable.AppCompatThemeAttrs_fontFamily;
    public static final int isLightTheme = R.styleable.AppCompatThemeAttrs_isLightTheme;
}
