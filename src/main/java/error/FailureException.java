/*
 * Checked exception with no fields or constructors of its own.
 */
package error;

public class FailureException extends Exception {
}
