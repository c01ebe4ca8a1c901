/*
 * Binds one topic entry of the topic screen document. Jackson writes each annotated private field
 * by its JSON key and skips unknown keys, and the getters only read. A key missing from the JSON
 * leaves its field null.
 */
package de.elmenex.messeapp.core.legacy.update.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A topic (event) of the series. keyvisual and appicon are file ids; localized maps a language code (or "default") to its texts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicSwitcherTopicsJson {

    @JsonProperty("id")
    private String id;

    /**
     * Jackson maps the type string onto a lanlera.PurchaseType constant; with its default
     * settings, a value that matches no constant fails deserialization.
     */
    @JsonProperty("type")
    private lanlera.PurchaseType type;

    @JsonProperty("topicStart")
    private java.util.Date topicStart;

    @JsonProperty("topicEnd")
    private java.util.Date topicEnd;

    @JsonProperty("keyvisual")
    private String keyvisual;

    @JsonProperty("appicon")
    private String appicon;

    @JsonProperty("playStoreLink")
    private String playStoreLink;

    @JsonProperty("ciColor")
    private String ciColor;

    /**
     * This is a boxed Boolean, so an absent accessible key stays null, which is distinct from
     * false.
     */
    @JsonProperty("accessible")
    private Boolean accessible;

    @JsonProperty("localized")
    private java.util.Map<String, TopicSwitcherTopicLocalizedJson> localized;

    public String getId() {
        return id;
    }

    public lanlera.PurchaseType getType() {
        return type;
    }

    public java.util.Date getTopicStart() {
        return topicStart;
    }

    public java.util.Date getTopicEnd() {
        return topicEnd;
    }

    public String getKeyvisual() {
        return keyvisual;
    }

    public String getAppicon() {
        return appicon;
    }

    public String getPlayStoreLink() {
        return playStoreLink;
    }

    public String getCiColor() {
        return ciColor;
    }

    public Boolean getAccessible() {
        return accessible;
    }

    public java.util.Map<String, TopicSwitcherTopicLocalizedJson> getLocalized() {
        return localized;
    }
}
