package app.errors;

/**
 * Thrown by the Realm repositories when an item that needs a data source has none.
 */
public class DataSourceException extends RuntimeException {

    public DataSourceException(String message) {
        super(message);
    }
}
