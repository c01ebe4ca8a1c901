/*
 * Retrofit sends a suspending GET to the base URL itself and decodes the tag list.
 */
package de.elmenex.messeapp.core.legacy.favorites

import retrofit2.http.GET

interface UserClassificationTagResource {
    @GET(".")
    suspend fun loadTags(): List<ApiUserClassificationTag>
}
