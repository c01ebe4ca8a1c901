package app.tags;

/**
 * A list item that carries a stable id: the sectioned list adapter selects, reselects and tells
 * items apart by it.
 */
public interface Tagged {
    String getId();
}
