/*
 * Holds one boolean set at construction and read back through getEnabled.
 */
package app.event3;

public class FlagHolder {
    private boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
