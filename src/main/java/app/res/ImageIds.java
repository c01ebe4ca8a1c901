/*
 * Exposes sixteen drawable ids as static int constants read straight from R.drawable, which this
 * package's R supplies without an import.
 */
package app.res;

/** Resource ids (drawables) read by the code, each the id of the resource of that name. */
public final class ImageIds {
    /**
     * A private constructor keeps the class from being instantiated; only its static fields are
     * meant to be read.
     */
    private ImageIds() {}

    public static final int k2 = R.drawable.k2;
    public static final int l2 = R.drawable.l2;
    public static final int m2 = R.drawable.m2;
    public static final int n2 = R.drawable.n2;
    public static final int o2 = R.drawable.o2;
    public static final int p2 = R.drawable.p2;
    public static final int q2 = R.drawable.q2;
    public static final int r2 = R.drawable.r2;
    public static final int s2 = R.drawable.s2;
    public static final int t2 = R.drawable.t2;
    public static final int u2 = R.drawable.u2;
    public static final int v2 = R.drawable.v2;
    public static final int w2 = R.drawable.w2;
    public static final int x2 = R.drawable.x2;
    public static final int y2 = R.drawable.y2;
    public static final int z2 = R.drawable.z2;
}
