/*
 * Copies its source into a private list that no later operator changes: every factory and operator
 * builds a fresh list, so streams never share storage, except asStream(), which returns the same
 * instance. Item callbacks run through call or test, or the same try/catch inline in reduce and
 * subscribe, which rethrow runtime exceptions unchanged and wrap checked ones in a
 * RuntimeException. A failure stops the operator midway and no partial stream comes back.
 */
package app.rx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import app.rx.function.ThrowingBiFunction;
import app.rx.function.ThrowingConsumer;
import app.rx.function.ThrowingFunction;
import app.rx.function.ThrowingPredicate;

/**
 * A synchronous stream over the items of a collection or array. Each operator runs at once over
 * the items and hands on a new stream; the terminal operators give a {@link Value} whose
 * {@code get()} (or {@code blockingGet()}) returns the result. A failure thrown inside an operator
 * comes out as a RuntimeException.
 */
public final class RxStream<T> {

    /**
     * Never shared between streams: every constructor call passes a new ArrayList.
     */
    private final List<T> items;

    private RxStream(List<T> items) {
        this.items = items;
    }

    public static <T> RxStream<T> fromIterable(Iterable<? extends T> source) {
        List<T> list = new ArrayList<>();
        // A null source throws NullPointerException here; null items are kept.
        for (T item : source) {
            list.add(item);
        }
        return new RxStream<>(list);
    }

    public static <T> RxStream<T> from(Iterable<? extends T> source) {
        return fromIterable(source);
    }

    public static <T> RxStream<T> of(Iterable<? extends T> source) {
        return fromIterable(source);
    }

    public static <T> RxStream<T> ofList(List<? extends T> source) {
        return fromIterable(source);
    }

    @SafeVarargs
    public static <T> RxStream<T> of(T... source) {
        // Copies the array into an ArrayList, so changing the array later leaves the stream
        // unchanged.
        return new RxStream<>(new ArrayList<>(Arrays.asList(source)));
    }

    @SafeVarargs
    public static <T> RxStream<T> fromArray(T... source) {
        return of(source);
    }

    @SafeVarargs
    public static <T> RxStream<T> ofArray(T... source) {
        return of(source);
    }

    /** The count integers from start on. */
    public static RxStream<Integer> range(int start, int count) {
        // A negative count makes the ArrayList constructor throw IllegalArgumentException; zero
        // gives an empty stream. range(3, 4) yields 3, 4, 5, 6, and start + i wraps past
        // Integer.MAX_VALUE.
        List<Integer> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(start + i);
        }
        return new RxStream<>(list);
    }

    public <R> RxStream<R> map(ThrowingFunction<? super T, ? extends R> mapper) {
        List<R> list = new ArrayList<>(items.size());
        for (T item : items) {
            list.add(call(mapper, item));
        }
        return new RxStream<>(list);
    }

    public <R> RxStream<R> flatMap(ThrowingFunction<? super T, RxStream<R>> mapper) {
        List<R> list = new ArrayList<>();
        for (T item : items) {
            // Each inner stream's items are appended in order, so two items each mapped to a
            // two-item stream give four items.
            list.addAll(call(mapper, item).items);
        }
        return new RxStream<>(list);
    }

    public RxStream<T> filter(ThrowingPredicate<? super T> predicate) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            if (test(predicate, item)) {
                list.add(item);
            }
        }
        return new RxStream<>(list);
    }

    public RxStream<T> take(long count) {
        // take(2) on [a, b, c] gives [a, b]; take(10) gives all three. A negative count reaches
        // subList as a negative index and throws IndexOutOfBoundsException; counts above
        // Integer.MAX_VALUE are capped by the min before the cast.
        return new RxStream<>(new ArrayList<>(items.subList(0, (int) Math.min(count, items.size()))));
    }

    /** Drops repeated items (by equals), keeping the first of each. */
    public RxStream<T> distinct() {
        // LinkedHashSet keeps first-seen order, so [b, a, b] becomes [b, a].
        return new RxStream<>(new ArrayList<>(new LinkedHashSet<>(items)));
    }

    /** Sorts by the items' natural order. */
    @SuppressWarnings("unchecked")
    public RxStream<T> sorted() {
        // Items that are not Comparable throw ClassCastException while sorting.
        return sorted((a, b) -> ((Comparable<Object>) a).compareTo(b));
    }

    public RxStream<T> sorted(Comparator<? super T> comparator) {
        List<T> list = new ArrayList<>(items);
        // List.sort is stable, so equal items keep their relative order.
        list.sort(comparator);
        return new RxStream<>(list);
    }

    /** This stream, for a chain that goes on with map and groupBy. */
    public RxStream<T> asStream() {
        // No copy is made; the caller gets the same instance back.
        return this;
    }

    /** A java.util.stream over a copy of the items. */
    public Stream<T> snapshot() {
        return new ArrayList<>(items).stream();
    }

    public <K> Value<Map<K, List<T>>> groupBy(ThrowingFunction<? super T, ? extends K> keySelector) {
        Map<K, List<T>> groups = new LinkedHashMap<>();
        for (T item : items) {
            // Keys come out in first-seen order and items with equal keys keep their stream order:
            // [ant, bee, ape] keyed by first letter gives {a=[ant, ape], b=[bee]}.
            groups.computeIfAbsent(call(keySelector, item), key -> new ArrayList<>()).add(item);
        }
        return new Value<>(groups);
    }

    public Value<List<T>> toList() {
        return new Value<>(new ArrayList<>(items));
    }

    public Value<List<T>> collectList() {
        return toList();
    }

    public Value<List<T>> collect() {
        return toList();
    }

    public <R> Value<R> reduce(R seed, ThrowingBiFunction<R, ? super T, R> reducer) {
        // An empty stream returns the seed itself.
        R result = seed;
        for (T item : items) {
            try {
                result = reducer.apply(result, item);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return new Value<>(result);
    }

    public Value<Boolean> allMatch(ThrowingPredicate<? super T> predicate) {
        for (T item : items) {
            // Stops at the first failing item; an empty stream gives true.
            if (!test(predicate, item)) {
                return new Value<>(false);
            }
        }
        return new Value<>(true);
    }

    public Value<Boolean> anyMatch(ThrowingPredicate<? super T> predicate) {
        for (T item : items) {
            // Stops at the first match; an empty stream gives false.
            if (test(predicate, item)) {
                return new Value<>(true);
            }
        }
        return new Value<>(false);
    }

    /** The first item; throws NoSuchElementException when there is none. */
    public T first() {
        if (items.isEmpty()) {
            throw new NoSuchElementException("The stream has no items");
        }
        return items.get(0);
    }

    public T firstOr(T fallback) {
        // The fallback is used only when the stream is empty; a null first item is returned as
        // null.
        return items.isEmpty() ? fallback : items.get(0);
    }

    /** Hands each item to the consumer, in order. */
    public Subscription forEach(ThrowingConsumer<? super T> consumer) {
        return subscribe(consumer);
    }

    public Subscription subscribe(ThrowingConsumer<? super T> consumer) {
        Subscription subscription = new Subscription();
        for (T item : items) {
            try {
                // An exception from the consumer stops delivery there, and no Subscription is
                // returned.
                consumer.accept(item);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return subscription;
    }

    private static <A, R> R call(ThrowingFunction<A, R> function, A item) {
        try {
            return function.apply(item);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static <A> boolean test(ThrowingPredicate<A> predicate, A item) {
        try {
            return predicate.test(item);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The result of a terminal operator. */
    public static final class Value<V> {
        private final V value;

        Value(V value) {
            this.value = value;
        }

        public V get() {
            // get and blockingGet return the same held value; nothing waits, since the value was
            // computed before the Value was made.
            return value;
        }

        public V blockingGet() {
            return value;
        }
    }

    /** What forEach and subscribe hand back, once every item has been delivered. */
    public static final class Subscription {
        private boolean disposed;

        public void dispose() {
            // Only sets the flag; delivery has already finished by the time the Subscription is
            // handed out.
            disposed = true;
        }

        public boolean isDisposed() {
            return disposed;
        }
    }
}
