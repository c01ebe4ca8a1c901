package app.topics;

/**
 * Marks the stored parts of a topic's routing graph: its nodes and the edges between them.
 */
public interface TopicItem {
}
