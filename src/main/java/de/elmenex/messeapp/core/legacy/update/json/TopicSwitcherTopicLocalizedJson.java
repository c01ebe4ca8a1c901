package de.elmenex.messeapp.core.legacy.update.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The texts of a topic in one language; file is a file id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicSwitcherTopicLocalizedJson {

    @JsonProperty("title")
    private String title;

    @JsonProperty("subtitle")
    private String subtitle;

    @JsonProperty("file")
    private String file;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFile() {
        return file;
    }
}
