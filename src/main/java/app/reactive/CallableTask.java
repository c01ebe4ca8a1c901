/*
 * Callable whose call() declares no checked exception, so callers need no try.
 */
package app.reactive;

import java.util.concurrent.Callable;

public interface CallableTask<T> extends Callable<T> {
    @Override
    T call();
}
