package de.elmenex.messeapp.core.legacy.update.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A card of the topic screen. icon and image are file ids; localized maps a language code (or "default") to its texts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicSwitcherContentJson {

    @JsonProperty("type")
    private lanlera.CardStyle type;

    @JsonProperty("kind")
    private lanlera.TimelineKind kind;

    @JsonProperty("topic")
    private String topic;

    @JsonProperty("icon")
    private String icon;

    @JsonProperty("image")
    private String image;

    @JsonProperty("localized")
    private java.util.Map<String, TopicSwitcherLocalizedJson> localized;

    public lanlera.CardStyle getType() {
        return type;
    }

    public lanlera.TimelineKind getKind() {
        return kind;
    }

    public String getTopic() {
        return topic;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public java.util.Map<String, TopicSwitcherLocalizedJson> getLocalized() {
        return localized;
    }
}
