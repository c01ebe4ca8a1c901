package app.rx.function;

/**
 * Predicate whose test may throw checked exceptions: RxJava's Predicate, under the name its callers use.
 */
public interface ThrowingPredicate<T> extends io.reactivex.functions.Predicate<T> {

	@Override
	boolean test(T obj) throws Exception;
}
