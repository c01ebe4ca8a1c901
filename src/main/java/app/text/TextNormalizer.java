package app.text;

import java.text.Normalizer;

/**
 * Strips accents and other combining marks, so that a name sorts under its base letter: "Ärzte"
 * becomes "Arzte".
 */
public final class TextNormalizer {

    private TextNormalizer() {
    }

    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
