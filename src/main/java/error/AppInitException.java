package error;

/**
 * The application could not initialise (its store could not be opened); the message says why.
 */
public class AppInitException extends Exception {

    public AppInitException(String message) {
        super(message);
    }
}
