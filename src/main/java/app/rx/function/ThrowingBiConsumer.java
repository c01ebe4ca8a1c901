/*
 * Two-argument consumer whose accept may throw any checked Exception.
 */
package app.rx.function;

public interface ThrowingBiConsumer<T1, T2> {

	void accept(T1 arg1, T2 arg2) throws Exception;

}
