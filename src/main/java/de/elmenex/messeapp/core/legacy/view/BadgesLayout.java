/*
 * Lays out badges that wrap across lines, each built from the badge layout with an optional icon
 * and optional text. Every public add method ends in inflateResBadge or inflatePathBadge. Each of
 * these inflates a badge, binds its image, binds its text and colors, and then appends it. The
 * icon comes from a drawable resource, a URL, a local SVG file or a file under the app's files
 * URL. lastTextView is shared between calls, so the order of add calls decides which plain badges
 * get comma separators.
 */
package de.elmenex.messeapp.core.legacy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PictureDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.squareup.picasso.Picasso;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import resources.LayoutIds;
import resources.ViewIds;

import java.io.FileInputStream;
import java.io.IOException;

import com.caverock.androidsvg.SVG;

import android.text.TextUtils;

import org.apmem.tools.layouts.FlowLayout;

public class BadgesLayout extends FlowLayout {

    /**
     * Text view of the most recent plain badge, meaning one with stroke and background both 0. The
     * next plain badge appends a comma to it. Any styled badge resets it to null, so commas only
     * join runs of consecutive plain badges.
     */
    private TextView lastTextView;

    public BadgesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void inflateResBadge(
            @DrawableRes int res,
            String text,
            @ColorInt int textColor, @ColorInt int stroke, @ColorInt int background) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so the badge gets layout params from this parent. It is
        // appended explicitly only after its image and text are bound.
        View badgeContainer = inflater.inflate(LayoutIds.badge, this, false);
        bindBadgeImageRes(res, badgeContainer);
        bindBadgeText(text, textColor, stroke, background, badgeContainer);
        addView(badgeContainer);
    }

    private void inflatePathBadge(
            String path,
            String text,
            @ColorInt int textColor, @ColorInt int stroke, @ColorInt int background) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View badgeContainer = inflater.inflate(LayoutIds.badge, this, false);
        bindBadgeImagePath(path, badgeContainer);
        bindBadgeText(text, textColor, stroke, background, badgeContainer);
        addView(badgeContainer);
    }

    /**
     * The stroke is converted from 1dp, but the corner radius is used as 5 raw pixels.
     * GradientDrawable takes eight radii, one x and y pair for each of the four corners.
     */
    private void applyBadgeBackground(View badgeContainer, int background, int strokeColor) {
        final int strokeWidth = AppUtils.dpToPx(1.0F);
        final float radius = 5;

        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadii(radii);
        bg.setColor(background);
        bg.setStroke(strokeWidth, strokeColor);
        badgeContainer.setBackground(bg);
    }

    private void bindBadgeImageRes(@DrawableRes int res, View badgeContainer) {
        ImageView imageView = badgeContainer.findViewById(ViewIds.badge_icon);

        // A resource id of 0 means no icon; addTextBadgeStyled always passes 0 here, so text
        // badges never show an icon.
        if (res == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(res);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void bindBadgeImagePath(String path, View badgeContainer) {
        ImageView imageView = badgeContainer.findViewById(ViewIds.badge_icon);

        // The checks run in order, so a URL that ends in svg still goes to Picasso. Only non-http
        // paths ending in svg are read from local storage. Other paths are joined directly onto
        // AppUtils.getFilesUrl() with no separator added. For example, "icons/a.png" loads
        // getFilesUrl() + "icons/a.png".
        if (TextUtils.isEmpty(path)) {
            imageView.setVisibility(View.GONE);
        } else if (path.startsWith("http")) {
            Picasso.with(getContext())
                    .load(path)
                    .noFade()
                    .into(imageView);
        } else if (path.endsWith("svg")) {
            // Plain concatenation, so path must begin with whatever separator the files path
            // lacks.
            String svgFile = AppUtils.getFilesPath() + path;
            Log.d("BadgesLayout", "SVG file path: " + svgFile);

            // Read the SVG file using an InputStream
            try (FileInputStream svgStream = new FileInputStream(svgFile)){
                // Parse the SVG from the input stream
                SVG svg = SVG.getFromInputStream(svgStream);
                if (svg != null) {
                    // Render the SVG to a Picture and check if it's null
                    Picture picture = svg.renderToPicture();
                    if (picture != null) {
                        PictureDrawable pictureDrawable = new PictureDrawable(picture);
                        // Drawing a Picture is done on a software layer, because
                        // hardware-accelerated canvases on older API levels do not support
                        // drawPicture.
                        imageView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
                        imageView.setImageDrawable(pictureDrawable);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        // Parse and render failures are only logged; the icon keeps the visibility
                        // it had in the inflated layout.
                        Log.w("BadgesLayout", "SVG rendering failed for: " + path);
                    }
                } else {
                    Log.w("BadgesLayout", "SVG parsing failed for: " + path);
                }
            } catch (IOException e) {
                Log.e("BadgesLayout", "Error reading SVG file: " + path, e);
            } catch (Exception e) {
                Log.e("BadgesLayout", "Unexpected error: " + e.getMessage(), e);
            }

        } else {
            Picasso.with(getContext())
                    .load(AppUtils.getFilesUrl() + path)
                    .noFade()
                    .into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void bindBadgeText(String text, @ColorInt int color, @ColorInt int stroke, @ColorInt int background, View badgeContainer) {
        TextView textView = badgeContainer.findViewById(ViewIds.badge_text);

        // Only null hides the text; an empty string leaves an empty but visible text view.
        if (text == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);

            textView.setTextColor(color);

            textView.setVisibility(View.VISIBLE);
        }

        // A color value of 0 is fully transparent, so a transparent stroke and background together
        // also count as a plain badge. Such a badge gets no padding and no background.
        if (stroke == 0 && background == 0) {
            badgeContainer.setPadding(0, 0, 0, 0);
        } else {
            applyBadgeBackground(badgeContainer, background, stroke);
        }

        // Example: addTextBadge("A", c) followed by addTextBadge("B", c) changes the first badge
        // to "A,". A styled badge placed between them would stop the comma.
        if (stroke == 0 && background == 0) {
            // separate consecutive plain text badges with a comma
            if (lastTextView != null) {
                lastTextView.setText(lastTextView.getText() + ",");
            }
            lastTextView = textView;
        } else {
            lastTextView = null;
        }
    }

    /**
     * Icon-only badge: null text hides the text view, so the text color passed along has no
     * visible effect.
     */
    public void addResourceBadge(@DrawableRes int res, @ColorInt int strokeColor, @ColorInt int backgroundColor) {
        inflateResBadge(res, null, 0, strokeColor, backgroundColor);
    }

    public void addPathBadge(String path, @ColorInt int strokeColor, @ColorInt int backgroundColor) {
        inflatePathBadge(path, null, Color.WHITE, strokeColor, backgroundColor);
    }

    public void addStringResBadge(@StringRes int res, @ColorInt int color) {
        addTextBadge(AppUtils.getString(res), color);
    }

    public void addStringResBadgeStyled(@StringRes int res, @ColorInt int color, @ColorInt int strokeColor, @ColorInt int backgroundColor) {
        addTextBadgeStyled(AppUtils.getString(res), color, strokeColor, backgroundColor);
    }

    public void addTextBadge(String text, @ColorInt int color) {
        // Passing stroke 0 and background 0 makes this a plain, unpadded badge that joins the
        // comma chain.
        addTextBadgeStyled(text, color, 0, 0);
    }

    /** A text badge in the badge's own colors, as the person and product cells pass them (fill before border). */
    public void addTextBadge(String text, @ColorInt int color, @ColorInt int backgroundColor, @ColorInt int strokeColor) {
        addTextBadgeStyled(text, color, strokeColor, backgroundColor);
    }

    /** An image badge from a file path or URL (fill before border, as the person and product cells pass them). */
    public void addImageBadge(String path, @ColorInt int backgroundColor, @ColorInt int strokeColor) {
        addPathBadge(path, strokeColor, backgroundColor);
    }

    public void addTextBadgeStyled(String text, @ColorInt int color, @ColorInt int strokeColor, @ColorInt int backgroundColor) {
        inflateResBadge(0, text, color, strokeColor, backgroundColor);
    }
}
