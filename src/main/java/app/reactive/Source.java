package app.reactive;

import app.streams.RxStream;

/**
 * Anything that can expose its values as an RxStream.
 */
public interface Source<T> {
    RxStream<T> toPublisher();
}
