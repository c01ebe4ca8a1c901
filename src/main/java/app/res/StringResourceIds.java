package app.res;

/**
 * Three mutable static ids, each named after its own value.
 */
public final class StringResourceIds {
    public static int id2131951618 = 2131951618;
    public static int id2131951619 = 2131951619;
    public static int id2131951621 = 2131951621;

    /** Named fields read by the code, each the id of the resource of that name. */
    public static int data_migration_tasks = R.raw.data_migration_tasks;
    public static int loadingAnimation = R.raw.loading_animation;
}
