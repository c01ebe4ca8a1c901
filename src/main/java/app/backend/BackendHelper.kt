package app.backend

import android.util.Log
import com.auth0.android.jwt.JWT
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectOrgaResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus
import de.elmenex.messeapp.core.legacy.match.data.MatchInstantConnectResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchLogoutResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchUnviewedConnectionsResponse
import de.elmenex.messeapp.core.legacy.match.data.QRCodeHandleActionResponse
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

object BackendHelper {
	private const val TAG = "BackendHelper"

	suspend fun fetchContactsZipFile(): File? {
		val errorMessage = "get contacts file failed"
		try {
			val response = getApiService().getContactsZip()
			val logoFile = response.body() ?: run {
				Log.e(TAG, "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
				return null
			}
			// without a "filename=" part the whole header value is used
			val filename = response.headers()["content-disposition"]
				?.substringAfter("filename=")
				?.let { lastPathSegment(it, "contacts.zip") } ?: "contacts.zip"
			return writeLogoFileStatic(logoFile, filename)
		} catch (e: Exception) {
			Log.e(TAG, errorMessage, e)
			return null
		}
	}

	/**
	 * Keeps only the text after the last '/' or '\', so the name never holds a separator and is
	 * never empty, "." or "..". For example, "dir/sub\c.zip" gives "c.zip", and "a/" gives the
	 * fallback.
	 */
	private fun lastPathSegment(name: String, fallback: String): String {
		val base = name.substringAfterLast('/').substringAfterLast('\\')
		return if (base.isEmpty() || base == "." || base == "..") fallback else base
	}

	suspend fun fetchInstantConnectQrCodeContent(): String? {
		val errorMessage = "get instant connection qr code content failed"
		try {
			val response = getApiService().getInstantConnectQrCode2()
			val instantConnectionResponse: MatchInstantConnectResponse = response.body() ?: run {
				Log.e(TAG, "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
				return null
			}
			Log.d(TAG, "instant connection qr code content received")
			return instantConnectionResponse.qrCodeContent
		} catch (t: Throwable) {
			Log.e(TAG, errorMessage, t)
			return null
		}
	}

	suspend fun fetchOrgaConnection(orgaId: String): Pair<MatchConnectionStatus, String?> {
		val errorMessage = "get orga connection failed"
		try {
			val response = getApiService().getOrgaConnectionRequest2(orgaId)
			// A 404 is read as no relation and is checked before the body. Any other failure gives
			// UNDEFINED, and any body at all means REQUESTED.
			if (response.code() == 404)
				return MatchConnectionStatus.UNRELATED to null
			val orgaConnectionResponse: MatchConnectOrgaResponse = response.body() ?: run {
				Log.e(TAG, "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
				return MatchConnectionStatus.UNDEFINED to null
			}
			Log.d(TAG, "orga connection received")
			return MatchConnectionStatus.REQUESTED to orgaConnectionResponse.message
		} catch (t: Throwable) {
			Log.e(TAG, errorMessage, t)
		}
		return MatchConnectionStatus.UNDEFINED to null
	}

	suspend fun fetchUnviewedConnections(): Pair<Long, Long>? {
		// Runs before the request and outside the try, so a failure here escapes to the caller
		// instead of returning null.
		syncDevice()
		val errorMessage = "receiving unviewed connections failed"
		try {
			val response = getApiService().getUnviewedConnections2()
			val connectionsResponse: MatchUnviewedConnectionsResponse = response.body() ?: run {
				Log.e(TAG, "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
				return null
			}
			Log.d(TAG, "unviewed connections received")
			// The first value is unviewed requests and the second is unviewed connections.
			return connectionsResponse.unviewedRequested to connectionsResponse.unviewedConnected
		} catch (t: Throwable) {
			Log.e(TAG, errorMessage, t)
		}
		return null
	}

	suspend fun handleQrCodeActionRequest(qrCodeContent: String, mode: BackendMode): Pair<String, String?>? {
		val errorMessage = "handle qr code action failed"
		try {
			// The enum constant's name is sent as text, so renaming a BackendMode constant changes
			// the request.
			val response = getApiService().handleQrCodeAction(qrCodeContent, mode.name)
			val qrCodeResponse: QRCodeHandleActionResponse = response.body() ?: run {
				Log.e(TAG, "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
				return null
			}
			Log.d(TAG, "qr code handled")
			// A successful response without an action type still gives null.
			val actionType = qrCodeResponse.actionType ?: return null
			return actionType to qrCodeResponse.actionParam
		} catch (t: Throwable) {
			Log.e(TAG, errorMessage, t)
		}
		return null
	}

	suspend fun instantConnectToPerson(token: String): ConnectionResult? {
		// The token's subject is taken as the person id. A token that can't be decoded throws
		// here, because nothing catches it.
		val id = JWT(token).subject
		if (id == null) {
			Log.e(TAG, "invalid instant connect token, no person id found")
			return null
		}
		return connectInstant(id, MatchRepository.ConnectionAction.INSTANT_CONNECT, null, token)
	}

	suspend fun notifyLogoutResult(callback: ((Boolean) -> Unit)? = null) {
		clearLocalSession()

		// Reports true whenever clearLocalSession returns. If it throws, the callback is not
		// called.
		callback?.invoke(true)
	}

	suspend fun handleLogoutResponse(response: MatchLogoutResponse) {
		handleLogout(response)
	}


	/**
	 * Callback that resumes a continuation with the received result
	 */
	private class ResumeCallback<T>(private val continuation: CancellableContinuation<T>) : (T) -> Unit {
		/**
		 * A continuation can be resumed only once, so a second call throws IllegalStateException.
		 */
		override fun invoke(result: T) {
			continuation.resume(result)
		}
	}
}
