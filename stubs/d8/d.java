// Adapter: dagger.hilt.internal.Preconditions under its shortened name d8.d; hands on to the real class.
package d8;

import dagger.hilt.internal.Preconditions;

public final class d {
    private d() {
    }

    /** checkNotNull */
    public static <T> T a(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    /** checkState */
    public static void c(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        Preconditions.checkState(expression, errorMessageTemplate, errorMessageArgs);
    }
}
