/*
 * Retrofit endpoint that fetches supportedLanguages.json, relative to the client's base URL, and
 * parses it into the language list.
 */
package de.elmenex.messeapp.core.legacy.magazine.webloader;

import de.elmenex.messeapp.core.legacy.magazine.webloader.payload.SupportedLanguagesJson;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SupportedLanguagesResource {

    @GET("supportedLanguages.json")
    Call<SupportedLanguagesJson> getSupportedLanguages();
}
