/*
 * Root of supportedLanguages.json: the language strings held in a list under the key
 * supportedLanguages.
 */
package de.elmenex.messeapp.core.legacy.magazine.webloader.payload;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class SupportedLanguagesJson {

    @JsonProperty public ArrayList<String> supportedLanguages;
}
