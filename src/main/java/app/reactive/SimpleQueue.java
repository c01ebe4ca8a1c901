/*
 * Queue2 variant whose poll declares no checked exception.
 */
package app.reactive;

public interface SimpleQueue<T> extends Queue2<T> {
    @Override
    T poll();
}
