/*
 * Closeable store that inserts an identifiable E and finds items by id.
 */
package app.data;

import java.io.Closeable;

public interface Store<E extends Identifiable, U extends Item> extends Closeable {
    U insert(E data);
    U findById(String id);
}
