/*
 * Two-argument function returning R whose apply may throw checked exceptions.
 */
package app.rx.function;

public interface ThrowingBiFunction<T1, T2, R> {

	R apply(T1 arg1, T2 arg2) throws Exception;

}
