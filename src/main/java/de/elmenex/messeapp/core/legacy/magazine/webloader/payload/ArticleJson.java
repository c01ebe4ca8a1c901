/*
 * Jackson-bound article record inside an edition; each public field takes the JSON key of the same
 * name, and words arrives as a string array.
 */
package de.elmenex.messeapp.core.legacy.magazine.webloader.payload;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ArticleJson {

    @JsonProperty public String title;
    @JsonProperty public String subtitle;
    @JsonProperty public String link;
    @JsonProperty public String html;
    @JsonProperty public String id;
    @JsonProperty public String maintopic;
    @JsonProperty public String maintopiccolor;
    @JsonProperty public String[] words;
}
