/*
 * Empty generic interface carrying two type parameters and no methods.
 */
package app.rx.function;

public interface ThrowingBiTypeMarker<T1, T2> {
}
