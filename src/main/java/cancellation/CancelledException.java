package cancellation;

/**
 * The running task was cancelled; it stops without a result.
 */
public class CancelledException extends Exception {

    public CancelledException() {
        super("cancelled");
    }
}
