package text;

/** String checks shared by the activities and lists. */
public final class Strings {

    private Strings() {
    }

    /** True for null and for a text of length 0. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
