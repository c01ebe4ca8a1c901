package app.backend

import android.util.Log
import de.elmenex.messeapp.core.legacy.match.data.MatchDataPrivacyDoc
import de.elmenex.messeapp.core.legacy.match.data.MatchDataPrivacyDocsResponse
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback to get privacy docs.
 *
 * @param onForbidden invoked when Http error is 403 (Forbidden)
 * @param logMessage message for logging with severity ERROR
 * @param onResult invoked with the data protection policy document or `null` if an exception occurred
 * or no privacy docs declared for the app
 */
private class PrivacyDocsCallback(
        private val onForbidden: (() -> Unit)?,
        private val logMessage: String,
        private val onResult: ((MatchDataPrivacyDoc?) -> Unit)?) : Callback<MatchDataPrivacyDocsResponse> {
    
    override fun onResponse(call: Call<MatchDataPrivacyDocsResponse>,
            response: Response<MatchDataPrivacyDocsResponse>) {
        
        // Http 403 (Forbidden)
        if (response.code() == 403) {
            // A 403 with no onForbidden handler falls through to the non-success branch below,
            // which logs it and reports null.
            if (onForbidden != null) {
                onForbidden()
                return
            }
            
            // fall through
        }
        
        if (!response.isSuccessful) {
            Log.e("BackendHelper", "$logMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
            onResult?.invoke(null)
            return
        }
        
        var dataProtectionDoc: MatchDataPrivacyDoc? = null
        try {
            val dataProtectionDocs: MatchDataPrivacyDocsResponse? = response.body()
            // A successful response with no body is only logged here; the finally block then
            // reports null.
            if (dataProtectionDocs == null) {
                Log.e("BackendHelper", "$logMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
            }
            
            if (dataProtectionDocs != null) {
                val privacyDocs: List<MatchDataPrivacyDoc> = dataProtectionDocs.dataPrivacyDocs
                // If no profile is stored yet, an empty one is created, and only its privacy docs
                // field is replaced.
                BackendHelper.userProfileStore.getProfile().let { userProfile ->
                    val user: UserProfile = userProfile ?: UserProfile()
                    BackendHelper.userProfileStore.saveProfile(user.copy(dataPrivacyDocs = privacyDocs))
                }

                Log.d("BackendHelper", "data privacy docs fetched")

                // Only the first document is handed on. An empty list gives null.
                dataProtectionDoc = privacyDocs.getOrNull(0)
            }
        } catch (e: Exception) {
            // An exception leaves the document null, so the finally block still calls onResult
            // once, with null.
            Log.e("BackendHelper", logMessage, e)
        } finally {
            // a missing document is reported via the main thread
            if (dataProtectionDoc == null) {
                BackendHelper.postOnMain { onResult?.invoke(dataProtectionDoc) }
            } else {
                // A found document is delivered directly on the thread running onResponse.
                onResult?.invoke(dataProtectionDoc)
            }
        }
    }
    
    override fun onFailure(call: Call<MatchDataPrivacyDocsResponse>, t: Throwable) {
        Log.e("BackendHelper", logMessage, t)
        
        // A transport failure always reports null, on the main thread.
        BackendHelper.postOnMain { onResult?.invoke(null) }
    }
}
