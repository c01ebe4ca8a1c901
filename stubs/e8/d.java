// Adapter: dagger.internal.Preconditions under its shortened name e8.d; hands on to the real class.
package e8;

public final class d {
    private d() {
    }

    /** checkNotNullFromProvides */
    public static <T> T c(T reference) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(reference);
    }
}
