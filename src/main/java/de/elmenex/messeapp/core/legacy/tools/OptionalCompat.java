package de.elmenex.messeapp.core.legacy.tools;

import java.util.NoSuchElementException;

/**
 * A container object which may or may not contain a non-null value.
 * If a value is present, {@code isPresent()} will return {@code true} and
 * {@code get()} will return the value.
 *
 * <p>Additional methods that depend on the presence or absence of a contained
 * value are provided, such as {@link #orElse(Object) orElse()}
 * (return a default value if value not present).
 *
 */
public final class OptionalCompat<T> {
    /**
     * Common instance for {@code empty()}.
     */
    private static final OptionalCompat<?> EMPTY = new OptionalCompat<>();

    /**
     * If non-null, the value; if null, indicates no value is present
     */
    private final T value;

    /**
     * Constructs an empty instance.
     *
     * @implNote Generally only one empty instance, {@link #EMPTY},
     * should exist per VM.
     */
    private OptionalCompat() {
        this.value = null;
    }

    /**
     * Constructs an instance with the described value.
     *
     * @param value the non-null value to describe
     * @throws NullPointerException if value is null
     */
    private OptionalCompat(T value) {
        this.value = requireNonNull(value);
    }

    /**
     * Same as Java 8's Objects.requireNonNull()
     */
    private <E> E requireNonNull(E value) {
        if(value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * Returns an empty {@code OptionalCompat} instance.  No value is present for this
     * OptionalCompat.
     *
     * @param <T> Type of the non-existent value
     * @return an empty {@code OptionalCompat}
     * @apiNote Avoid testing if an object is empty by comparing with {@code ==}
     * against instances returned by {@code OptionalCompat.empty()}.
     * Instead, use {@link #isPresent()}.
     */
    public static <T> OptionalCompat<T> empty() {
        @SuppressWarnings("unchecked")
        OptionalCompat<T> t = (OptionalCompat<T>) EMPTY;
        return t;
    }

    /**
     * Returns an {@code OptionalCompat} with the specified present non-null value.
     *
     * @param <T>   the class of the value
     * @param value the value to be present, which must be non-null
     * @return an {@code OptionalCompat} with the value present
     * @throws NullPointerException if value is null
     */
    public static <T> OptionalCompat<T> of(T value) {
        return new OptionalCompat<>(value);
    }

    /**
     * Returns an {@code OptionalCompat} describing the specified value, if non-null,
     * otherwise returns an empty {@code OptionalCompat}.
     *
     * @param <T>   the class of the value
     * @param value the possibly-null value to describe
     * @return an {@code OptionalCompat} with a present value if the specified value
     * is non-null, otherwise an empty {@code OptionalCompat}
     */
    public static <T> OptionalCompat<T> ofNullable(T value) {
        return value == null ? OptionalCompat.empty()
                :
                OptionalCompat.of(value);
    }

    /**
     * If a value is present in this {@code OptionalCompat}, returns the value,
     * otherwise throws {@code NoSuchElementException}.
     *
     * @return the non-null value held by this {@code OptionalCompat}
     * @throws NoSuchElementException if there is no value present
     * @see OptionalCompat#isPresent()
     */
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    /**
     * Return {@code true} if there is a value present, otherwise {@code false}.
     *
     * @return {@code true} if there is a value present, otherwise {@code false}
     */
    public boolean isPresent() {
        return value != null;
    }

    /**
     * Indicates whether some other object is "equal to" this OptionalCompat. The
     * other object is considered equal if:
     * <ul>
     * <li>it is also an {@code OptionalCompat} and;
     * <li>both instances have no value present or;
     * <li>the present values are "equal to" each other via {@code equals()}.
     * </ul>
     *
     * @param obj an object to be tested for equality
     * @return {@code true} if the other object is "equal to" this object
     * otherwise {@code false}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof OptionalCompat)) {
            return false;
        }

        OptionalCompat<?> other = (OptionalCompat<?>) obj;
        return value == other.value || (value != null && value.equals(other.value));
    }

    /**
     * Return the hash code value of the present value, if any, or 0 (zero) if
     * no value is present.
     *
     * @return hash code value of the present value or 0 if no value is present
     */
    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    /**
     * Returns a non-empty string representation of this OptionalCompat suitable for
     * debugging.
     *
     * @return the string representation of this instance
     * @implSpec If a value is present the result must include its string representation
     * in the result. Empty and present OptionalCompats must be unambiguously
     * differentiable.
     */
    @Override
    public String toString() {
        return value != null
                ? String.format("Optional[%s]", value)
                : "Optional.empty";
    }

    /**
     * If a value is present in this {@code OptionalCompat}, returns the value,
     * otherwise returns {@code other}.
     *
     * @param other the value to be returned, if no value is present.
     *              May be {@code null}.
     * @return the value, if present, otherwise {@code other}
     */
    public T orElse(T other) {
        return value != null ? value : other;
    }
}
