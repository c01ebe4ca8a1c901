/*
 * Callback for scroll offsets; because it extends Serializable, every implementation must be
 * serializable.
 */
package app.mapping3;

import java.io.Serializable;

public interface PositionListener extends Serializable {
    void onScrolled(int x, int y);
}
