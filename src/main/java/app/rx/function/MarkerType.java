/*
 * Empty interface with no methods, usable only as a type tag.
 */
package app.rx.function;

public interface MarkerType {
}
