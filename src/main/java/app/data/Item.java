/*
 * Marks an identifiable item; the type parameter adds no members.
 */
package app.data;

public interface Item<T> extends Identifiable {
}
