/*
 * Declares suspending user calls whose results are ConsentRecord values wrapped in DataResult.
 */
package app.result

interface UserDataSource {
    suspend fun updateUserProfile(
        userId: String,
        request: ConsentState
    ): DataResult<ConsentRecord>

    suspend fun getUserItems(userId: String): DataResult<List<ConsentRecord>>
}
