/*
 * Retrofit callback for a logo upload. It copies the returned logoUrl into the stored user
 * profile, saves it and reports the outcome through onResult. An HTTP error, a transport failure,
 * a missing body or a missing stored profile is logged under label and reports false.
 */
package app.backend

import android.util.Log
import de.elmenex.messeapp.core.legacy.match.data.MatchProfileLogoResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UploadLogoCallback(
    private val onForbidden:(() -> Unit)?,
    private val label: String,
    private val onResult:((Boolean) -> Unit)?
) : Callback<MatchProfileLogoResponse> {

    override fun onResponse(
        call: Call<MatchProfileLogoResponse>,
        response: Response<MatchProfileLogoResponse>
    ) {
        // When onForbidden is given, a 403 goes only to it and onResult is not called. Without
        // onForbidden, the 403 falls through to the unsuccessful branch and reports false.
        if(response.code() == 403) {
            if (onForbidden != null) {
                onForbidden.invoke()
                return
            }
        }
        if (!response.isSuccessful) {
            Log.e("BackendHelper", "$label: HTTP ${response.code()}\n${response.errorBody()?.string()}")
            onResult?.invoke(false)
            return
        }

        // Reported once in finally
        var success = false
        try {
            val logoResponse = response.body() ?: run {
                Log.e(
                    "BackendHelper", "$label: HTTP ${response.code()}\n${response.errorBody()?.string()}"
                )
                return
            }

            // If no profile is stored, this logs, run yields null and the elvis return exits.
            // Finally then reports success as false.
            val profile = BackendHelper.userProfileStore.getProfile()?.copy(logoUrl = logoResponse.logoUrl) ?: run {
                Log.e("BackendHelper", "no user profile found")
                null
            } ?: return

            BackendHelper.userProfileStore.saveProfile(profile)
            Log.d("BackendHelper", "profile logo uploaded: ${logoResponse.logoUrl}")
            success = true
        } catch (e: Exception) {
            Log.e("BackendHelper", label, e)
        } finally {
            onResult?.invoke(success)
        }
    }

    override fun onFailure(call: Call<MatchProfileLogoResponse>, t: Throwable) {
        Log.e("BackendHelper", label, t)
        onResult?.invoke(false)
    }
}
