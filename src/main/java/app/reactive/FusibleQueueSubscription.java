/*
 * Single type combining a fusible queue with a Reactive Streams Subscription.
 */
package app.reactive;

import org.reactivestreams.Subscription;

public interface FusibleQueueSubscription<T> extends FusibleQueue<T>, Subscription {}
