package app.query;

/**
 * Declares no members of its own; it only extends mq.e.
 */
public interface Query2 extends mq.e {

}
