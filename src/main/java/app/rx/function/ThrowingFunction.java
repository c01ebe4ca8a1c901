package app.rx.function;

/**
 * Function whose apply may throw checked exceptions: RxJava's Function, under the name its callers use.
 */
public interface ThrowingFunction<T, R> extends io.reactivex.functions.Function<T, R> {

	@Override
	R apply(T obj) throws Exception;
}
