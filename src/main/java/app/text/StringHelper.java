package app.text;

import java.text.Normalizer;

/** The text checks of the lists' search and section keys. */
public final class StringHelper {

    private StringHelper() {
    }

    /** True for null and for a text of length 0. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Strips accents and other combining marks, so that a name sorts under its base letter: "Ärzte"
     * becomes "Arzte".
     */
    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
