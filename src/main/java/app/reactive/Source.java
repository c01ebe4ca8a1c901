/*
 * Anything that can present itself as an RxStream publisher.
 */
package app.reactive;

import app.rx.RxStream;

public interface Source<T> {
    RxStream<T> toPublisher();
}
