package app.event3;

/**
 * Posted (sticky) when the application could not initialise; every open activity finishes.
 */
public class InitFailedEvent {
}
