/*
 * Marker interface with no methods, plus one nested singleton implementation.
 */
package app.geo;

import org.jetbrains.annotations.NotNull;

public interface Sentinel {
    final class DefaultSentinel implements Sentinel {
        @NotNull public final static DefaultSentinel INSTANCE = new DefaultSentinel();

        private DefaultSentinel() {}
    }
}
