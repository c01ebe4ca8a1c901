/*
 * Root of pdfs.json: the edition records held in an array under the key pdfDescriptions.
 */
package de.elmenex.messeapp.core.legacy.magazine.webloader.payload;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EditionDescriptionsJson {

    @JsonProperty public EditionJson[] pdfDescriptions;
}
