package de.elmenex.messeapp.core.legacy.update.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A file of the topic screen, stored under its filename; a changed version means the local copy is stale.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicSwitcherFilesJson {

    @JsonProperty("id")
    private String id;

    @JsonProperty("filename")
    private String filename;

    @JsonProperty("version")
    private int version;

    public String getId() {
        return id;
    }

    public String getFilename() {
        return filename;
    }

    public int getVersion() {
        return version;
    }
}
