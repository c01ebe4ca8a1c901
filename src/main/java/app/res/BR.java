package app.res;

/** Data-binding field ids: those of the DataBinderMapperImpl tables first, then the other fields the bindings set. */
public final class BR {
    private BR() {}

    public static final int _all = 0;
    public static final int buttonLabel = 1;
    public static final int iconSrc = 2;
    public static final int image = 3;
    public static final int itemText = 4;
    public static final int label = 5;
    public static final int text = 6;
    public static final int body = 7;
    public static final int drawable = 8;
    public static final int icon = 9;
    public static final int name = 10;
    public static final int subtitle = 11;
    public static final int title = 12;
}
