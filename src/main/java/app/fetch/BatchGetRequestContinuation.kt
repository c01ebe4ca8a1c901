/*
 * Sends the ids as one batch-get request body through the repository's fe user resource; the
 * request id may be null.
 */
package app.fetch

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserBatchGetRequestBody

internal suspend fun FeUserRepositoryImpl.batchGetRequest(
        ids: List<String>,
        requestId: String?,
) = getFeUserResource().run {
    batchGet(ApiFeUserBatchGetRequestBody(ids), requestId)
}
