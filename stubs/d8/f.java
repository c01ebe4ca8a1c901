// Adapter: dagger.hilt.internal.UnsafeCasts under its shortened name d8.f; hands on to the real class.
package d8;

import dagger.hilt.internal.UnsafeCasts;

public final class f {
    private f() {
    }

    /** unsafeCast */
    public static <T> T a(Object delegate) {
        return UnsafeCasts.unsafeCast(delegate);
    }
}
