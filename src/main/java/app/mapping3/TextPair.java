/*
 * Holds two labels, each with a title, an optional subtitle and a drawable resource icon; the
 * single-argument Label constructor leaves the subtitle null and iconRes at 0.
 */
package app.mapping3;

import androidx.annotation.DrawableRes;

public class TextPair {
    public Label first;
    public Label second;

    public TextPair(Label first, Label second) {
        this.first = first;
        this.second = second;
    }

    public static class Label {
        public String title;
        public String subtitle;
        @DrawableRes
        public int iconRes;

        public Label(String title) {
            this(title, null, 0);
        }

        public Label(String title, String subtitle, @DrawableRes int iconRes) {
            this.title = title;
            this.subtitle = subtitle;
            this.iconRes = iconRes;
        }
    }
}
