package app.res;

/** Resource ids (dimensions) read by the code, each the id of the resource of that name. */
public final class DimenIds {
    private DimenIds() {}

    public static final int optionsIconSize = R.dimen.optionsIconSize;
}
