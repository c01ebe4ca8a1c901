/*
 * Jackson-bound edition record from pdfs.json; fields take their JSON key by name, and the boxed
 * Long size stays null when the key is absent.
 */
package de.elmenex.messeapp.core.legacy.magazine.webloader.payload;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EditionJson {

    @JsonProperty public String  id;
    @JsonProperty public String  titleshort;
    @JsonProperty public String  titlelong;
    @JsonProperty public String  subtitle;
    @JsonProperty public String  image;
    @JsonProperty public String  previewimage;
    /**
     * The JSON key package is a Java keyword, so it is bound to a field with another name.
     */
    @JsonProperty("package") public String zipPackage;
    @JsonProperty public String  maintopic;
    @JsonProperty public String  packagejson;
    @JsonProperty public Long    size;
    @JsonProperty public String  pdf;
    @JsonProperty public ArticleJson[]  articles;
}
