/*
 * Contract for any object that exposes a string id.
 */
package app.data;

public interface Identifiable {
    String getId();
}
