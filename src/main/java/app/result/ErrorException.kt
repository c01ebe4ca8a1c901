/*
 * Wraps a DataResult.Error in an unchecked exception so it can be thrown.
 */
package app.result

class ErrorException(val error: DataResult.Error) : RuntimeException() {
}
