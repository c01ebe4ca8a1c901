package app.rx.function;

/**
 * Predicate whose test may throw checked exceptions.
 */
public interface ThrowingPredicate<T> {

	boolean test(T obj) throws Exception;
}
