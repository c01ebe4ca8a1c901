/*
 * Adapts a single-value RxJava source into an Observable. Each subscription subscribes the source
 * with an observer that turns one success into one item followed by completion, or passes the
 * error on. That observer is also the Disposable given to the downstream, so disposing it cancels
 * both the pending value and the upstream subscription.
 */
package app.rx;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.observers.DeferredScalarDisposable;

public final class SingleWrapper<T> extends Observable<T> {

    final SingleSource<? extends T> source;

    public SingleWrapper(SingleSource<? extends T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(createObserver(observer));
    }

    public static <T> SingleObserver<T> createObserver(Observer<? super T> observer) {
        return new SingleWrapperObserver<T>(observer);
    }

    static final class SingleWrapperObserver<T> extends DeferredScalarDisposable<T> implements SingleObserver<T> {

        Disposable disposable;

        SingleWrapperObserver(Observer<? super T> actual) {
            super(actual);
        }

        @Override public void onSubscribe(Disposable d) {
            // validate rejects a second upstream Disposable and disposes it, so only the first one
            // is kept and the downstream gets onSubscribe exactly once.
            if (DisposableHelper.validate(disposable, d)) {
                disposable = d;
                downstream.onSubscribe(this);
            }
        }

        @Override public void dispose() {
            // Call only after onSubscribe(...) has stored a disposable, since disposable is null before
            // that.
            super.dispose();
            disposable.dispose();
        }

        @Override public void onError(Throwable error) {
            error(error);
        }

        @Override public void onSuccess(T value) {
            // complete emits the value and then completion, unless the downstream has already
            // disposed.
            complete(value);
        }
    }
}
