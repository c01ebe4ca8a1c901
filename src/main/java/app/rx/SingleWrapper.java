package app.rx;

import no.e;
import no.g;
import no.i;
import no.j;

public final class SingleWrapper<T> extends e<T> {

    final j<? extends T> source;

    public SingleWrapper(j<? extends T> source) {
        this.source = source;
    }

    @Override
    public void B(g<? super T> observer) {
        // Each subscriber gets its own observer and its own subscription to source.
        source.a(createObserver(observer));
    }

    public static <T> i<T> createObserver(g<? super T> observer) {
        return new SingleWrapperObserver<T>(observer);
    }

    static final class SingleWrapperObserver<T> extends uo.g<T> implements i<T> {

        oo.a_2 disposable;

        SingleWrapperObserver(g<? super T> actual) {
            super(actual);
        }

        @Override public void a(oo.a_2 d) {
            // disposable is stored only when validate accepts it. Until then it stays null.
            if (ro.a_2.validate(disposable, d)) {
                disposable = d;
                a.a(this);
            }
        }

        @Override public void dispose() {
            // Call only after a(...) has stored a disposable, since disposable is null before
            // that.
            super.dispose();
            disposable.dispose();
        }

        @Override public void onError(Throwable error) {
            c(error);
        }

        @Override public void onSuccess(T value) {
            b(value);
        }
    }
}
