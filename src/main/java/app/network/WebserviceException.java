package app.network;

/**
 * A webservice answered with an error or without a body.
 */
public class WebserviceException extends Exception {

    public WebserviceException(String message) {
        super(message);
    }
}
