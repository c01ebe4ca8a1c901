/*
 * Precondition helpers that either return the checked reference or throw a NullPointerException or
 * an IllegalStateException.
 */
package app.support;

@SuppressWarnings("unused")
public final class Checks {
  public static <T> T requireNonNull(T reference) {
    // Throws a NullPointerException when reference is null.
    reference.getClass();
    return reference;
  }

  public static <T> T checkNotNull(T reference, String message) {
    if (reference == null) {
      throw new NullPointerException(message);
    }
    return reference;
  }

  public static void checkState(boolean expression, String message, Object... varargs) {
    if (!expression) {
      // The message is formatted only when the check fails; a format that does not match its
      // arguments throws IllegalFormatException instead.
      throw new IllegalStateException(String.format(message, varargs));
    }
  }
}
