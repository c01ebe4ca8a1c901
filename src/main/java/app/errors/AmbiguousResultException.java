package app.errors;

/**
 * Thrown by the Realm repositories when a lookup that must find at most one item finds several.
 */
public class AmbiguousResultException extends RuntimeException {

    public AmbiguousResultException(String message) {
        super(message);
    }
}
