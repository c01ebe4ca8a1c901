package topics

/**
 * Posted by TopicManager when the current topic was replaced.
 */
class TopicSwitchedEvent
