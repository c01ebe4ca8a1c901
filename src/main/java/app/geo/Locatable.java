/*
 * Contract for objects that report a location, possibly null.
 */
package app.geo;

import org.jetbrains.annotations.Nullable;

public interface Locatable {
    @Nullable LocationInfo getLocation();
}
