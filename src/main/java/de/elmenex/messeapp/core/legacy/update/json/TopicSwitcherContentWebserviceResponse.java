/*
 * Binds the three top-level arrays of the topic screen document. Jackson sets the private fields
 * by their JSON keys and skips unknown keys, and each getter hands back the list itself, so
 * changes a caller makes show in this response.
 */
package de.elmenex.messeapp.core.legacy.update.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The topic screen document (dynamictopicscreen/topicscreenconfig.json): files, content cards and topics.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicSwitcherContentWebserviceResponse {

    /**
     * A key absent from the JSON leaves its list null, not empty, so callers must check each
     * getter for null.
     */
    @JsonProperty("files")
    private java.util.ArrayList<TopicSwitcherFilesJson> files;

    @JsonProperty("content")
    private java.util.ArrayList<TopicSwitcherContentJson> content;

    @JsonProperty("topics")
    private java.util.ArrayList<TopicSwitcherTopicsJson> topics;

    public java.util.ArrayList<TopicSwitcherFilesJson> getFiles() {
        return files;
    }

    public java.util.ArrayList<TopicSwitcherContentJson> getContent() {
        return content;
    }

    public java.util.ArrayList<TopicSwitcherTopicsJson> getTopics() {
        return topics;
    }
}
