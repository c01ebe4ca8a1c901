package app.res;

/** Resource ids (raw files) read by the code, each the id of the resource of that name. */
public final class RawIds {
    private RawIds() {}

    public static final int mapStyle = R.raw.map_style;
}
