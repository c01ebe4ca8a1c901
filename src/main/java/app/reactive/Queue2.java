/*
 * Minimal queue contract: offer, isEmpty, and poll, which may throw.
 */
package app.reactive;

public interface Queue2<T> {
    boolean offer(T next);

    T poll() throws Exception;

    boolean isEmpty();
}
