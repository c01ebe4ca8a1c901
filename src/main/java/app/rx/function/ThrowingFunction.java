package app.rx.function;

/**
 * Function whose apply may throw checked exceptions.
 */
public interface ThrowingFunction<T, R> {

	R apply(T obj) throws Exception;
}
