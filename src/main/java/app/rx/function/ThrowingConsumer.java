/*
 * Single-argument consumer whose accept may throw any checked Exception.
 */
package app.rx.function;

public interface ThrowingConsumer<T> {

	void accept(T obj) throws Exception;
}
