package app.res;

/** Resource ids (colours) read by the code, each the id of the resource of that name. */
public final class AppColors {
    private AppColors() {}

    public static final int PRIMARY = R.color.PRIMARY;
}
