/*
 * Resolves a size to pixels from whichever source is set, using Integer.MIN_VALUE as the unset
 * marker.
 */
package app.views;

import android.content.Context;

public class DimensionStyle {
    private int pixelSize = Integer.MIN_VALUE;
    private int dipSize = Integer.MIN_VALUE;
    private int dimenRes = Integer.MIN_VALUE;

    public void setPixelSize(int i) {
        this.pixelSize = i;
    }

    public void setDip(int i) {
        this.dipSize = i;
    }

    /**
     * Priority is pixels, then dp converted to pixels with the cast truncating the fraction, then
     * a dimension resource, and otherwise 0.
     */
    public int resolve(Context context) {
        int i = this.pixelSize;
        if (i != Integer.MIN_VALUE) {
            return i;
        }
        int i2 = this.dipSize;
        if (i2 != Integer.MIN_VALUE) {
            return (int) com.mikepenz.materialize.util.UIUtils.convertDpToPixel(i2, context);
        }
        int i3 = this.dimenRes;
        return i3 != Integer.MIN_VALUE ? context.getResources().getDimensionPixelSize(i3) : 0;
    }
}
