/*
 * Wraps one Bounds; create() fills it with an empty instance, while plain construction leaves it
 * null.
 */
package app.mapping3;

public class ConfigHolder {
    public Bounds config;

    public static ConfigHolder create() {
        ConfigHolder holder = new ConfigHolder();
        holder.config = Bounds.create();
        return holder;
    }
}
