/*
 * Performs an unchecked generic cast; because of erasure, a type mismatch throws
 * ClassCastException where the caller uses the result.
 */
package app.support;

@SuppressWarnings({"unchecked", "unused"})
public final class Casts {
  public static <T> T cast(Object o) { return (T) o; }
}
