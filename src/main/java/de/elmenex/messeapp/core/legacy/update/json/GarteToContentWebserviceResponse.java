package de.elmenex.messeapp.core.legacy.update.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The topic screen document (dynamictopicscreen/topicscreenconfig.json): files, content cards and topics.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GarteToContentWebserviceResponse {

    @JsonProperty("files")
    private java.util.ArrayList<GarteToFilesJson> files;

    @JsonProperty("content")
    private java.util.ArrayList<GarteToContentJson> content;

    @JsonProperty("topics")
    private java.util.ArrayList<GarteToTopicsJson> topics;

    public java.util.ArrayList<GarteToFilesJson> getFiles() {
        return files;
    }

    public java.util.ArrayList<GarteToContentJson> getContent() {
        return content;
    }

    public java.util.ArrayList<GarteToTopicsJson> getTopics() {
        return topics;
    }
}
