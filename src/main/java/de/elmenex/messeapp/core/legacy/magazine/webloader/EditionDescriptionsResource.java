/*
 * Retrofit endpoint that fetches pdfs.json, relative to the client's base URL, as the edition
 * descriptions.
 */
package de.elmenex.messeapp.core.legacy.magazine.webloader;

import de.elmenex.messeapp.core.legacy.magazine.webloader.payload.EditionDescriptionsJson;

import retrofit2.Call;
import retrofit2.http.GET;

public interface EditionDescriptionsResource {

    @GET("pdfs.json")
    Call<EditionDescriptionsJson> getEditionDescriptionsJson();
}
