/*
 * Holds one language's card texts, which Jackson fills through the annotated private fields while
 * ignoring unknown keys; the class has only getters.
 */
package de.elmenex.messeapp.core.legacy.update.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The texts of a card in one language; file is a file id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicSwitcherLocalizedJson {

    @JsonProperty("title")
    private String title;

    /**
     * The JSON key is camel-cased subTitle here, unlike subtitle in a topic's localized texts.
     */
    @JsonProperty("subTitle")
    private String subTitle;

    @JsonProperty("infotext")
    private String infotext;

    @JsonProperty("file")
    private String file;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getInfotext() {
        return infotext;
    }

    public String getFile() {
        return file;
    }
}
