package app.mapping3;

public class Bounds {
    public int left;
    public int right;
    public int top;
    public int bottom;
    /** Further row dimensions in pixels that the cell managers hand on: the cell spacing, the option icon size, the image parallax. */
    public int spacing;
    public int iconRes;
    public int value;
    /** The width of a row's swipe actions. */
    public int width;

    /**
     * Arguments run left, top, right, bottom, which is not the order the fields are declared in.
     */
    public static Bounds of(int left, int top, int right, int bottom) {
        Bounds bounds = new Bounds();
        bounds.left = left;
        bounds.right = right;
        bounds.top = top;
        bounds.bottom = bottom;
        return bounds;
    }

    /**
     * All four edges start at 0.
     */
    public static Bounds create() {
        return new Bounds();
    }
}
