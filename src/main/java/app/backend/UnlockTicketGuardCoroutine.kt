/*
 * Unlocks a locally stored ticket guard through the backend and maps the outcome to an
 * UnlockTicketGuardResponse. It builds a JSON body from the stored login password, reads the guard
 * record to get the ticket item id and guard type, then sends them with the backend guard id and
 * device language. A successful response becomes Success, with each unlocked ticket and its
 * converted guards. An error response is parsed into an Error with a localized title, message and
 * optional action buttons. Missing data and caught exceptions fall back to the generic localized
 * error.
 */
package app.backend

import android.util.Log
import app.extensions.isNotNullOrBlank
import app.keystore.KeystoreHelper
import app.model3.Event
import app.model3.ItemRecord
import app.model3.TicketRepository
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.match.data.UnlockTicketGuardDialogActionButton
import de.elmenex.messeapp.core.legacy.match.data.UnlockTicketGuardResponse
import de.elmenex.messeapp.core.legacy.match.data.UnlockedTicket
import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.update.json.TicketGuardJson
import de.elmenex.messeapp.core.legacy.update.json.TicketJson
import de.elmenex.messeapp.core.legacy.match.data.UnlockTicketGuardWebserviceResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Coroutine-based unlock ticket guard.
 *
 * @param guardId guard id sent to the backend
 * @param ticketGuardId id of the locally stored ticket guard
 * @return a [UnlockTicketGuardResponse]
 */
internal suspend fun unlockTicketGuardCoroutine(guardId: String, ticketGuardId: String): UnlockTicketGuardResponse {
        val defaultErrorTitle: String = AppUtils.resString2(StringIds.syviRiaErrorTitle)
        val defaultErrorText: String = AppUtils.resString2(StringIds.syviRiaErrorText)
        // Every failure path below returns this error, and its title also serves as the fallback
        // title for action buttons.
        val defaultError = UnlockTicketGuardResponse.Error(defaultErrorTitle, defaultErrorText)
        
        val errorMessage = "unlock ticket guard failed"

        // If no password is stored, the body stays null and the request is still sent; only an
        // exception while reading the keystore or building the JSON aborts.
        val requestBodyString: String? = try {
            KeystoreHelper.get("login_password")?.let { password ->
                JSONObject().apply {
                    put("password", password)
                }.toString()
            }
        } catch (e: Exception) {
            Log.e("BackendHelper", errorMessage, e)
            return defaultError
        }
        
        try {
            // use closes the repository before the network call, and because use is inline, the
            // returns inside the lambda leave the whole function with the generic error.
            val (ticketItemId, guardKind) = TicketRepository.builder().build().use { ticketRepository ->
                val ticketGuard: ItemRecord = ticketRepository.findById(ticketGuardId)
                        ?: return defaultError // ticket guard does not exist
                // A guard record without an item has no ticket to unlock, so it counts as an error
                // too.
                val ticketItemId: String = ticketGuard.item?.itemId ?: return defaultError

                ticketItemId to ticketGuard.type
            }

            val locale: String = Locale.getDefault().language
            val response = BackendHelper.apiService.unlockTicketGuard2(
                    ticketItemId,
                    guardKind,
                    guardId,
                    locale,
                    requestBodyString)
            
            return when {
                response.isSuccessful -> {
                    val dto: UnlockTicketGuardWebserviceResponse? = response.body()

                    // A successful status with an empty body is only logged here and then ends as
                    // the default error below.
                    if (dto == null) {
                        Log.e("BackendHelper",
                                "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
                    }
                    
                    val dic: UnlockTicketGuardResponse? = if (dto != null) {
                        Log.d("BackendHelper", "ticket guard '$guardKind' for ticket '$ticketItemId' unlocked")

                        val unlockedTickets: List<UnlockedTicket> =
                                dto.unlockedTickets.map { utDto: TicketJson ->
                                    val ticketGuardDtos: List<TicketGuardJson> =
                                            utDto.guards ?: emptyList()
                                    // Guards whose conversion yields null are dropped, while every
                                    // unlocked ticket is kept.
                                    val guards: List<ItemRecord> =
                                            ticketGuardDtos.mapNotNull {
                                                it.toTicketGuard()
                                            }
                                    val ticket: Event = utDto.toTicket()
                                    UnlockedTicket(ticket, guards)
                                }
                        UnlockTicketGuardResponse.Success(unlockedTickets)
                    } else {
                        null
                    }
                    
                    val result: UnlockTicketGuardResponse = dic ?: defaultError

                    result
                }
                else -> {
                    // The error body is expected to be JSON; if it is not, JSONObject throws and
                    // the outer catch returns the default error.
                    val errJson = response.errorBody()?.string()
                    
                    val dic: UnlockTicketGuardResponse.Error? = if (errJson != null) {
                        val obj = JSONObject(errJson)
                        val errorCode = obj.optString("errorCode")
                        val errorMsg = obj.optString("errorMessage")
                        Log.e("BackendHelper", "$errorMessage: HTTP ${response.code()}\n$errorCode : $errorMsg")
                        
                        // Without an extraActionButtons array the button list stays null rather
                        // than empty; array entries that are not objects are skipped.
                        val extraActionButtonsJson: JSONArray? = obj.optJSONArray("extraActionButtons")
                        val extraActionButtonJsons: List<JSONObject>? = extraActionButtonsJson?.let {
                            val extraActionButtonJsons = mutableListOf<JSONObject>()
                            val len = it.length()
                            for (idx in 0 until len) {
                                val extraActionButtonJson: JSONObject = it.optJSONObject(idx) ?: continue
                                extraActionButtonJsons.add(extraActionButtonJson)
                            }
                            extraActionButtonJsons
                        }

                        val extraActionButtons: List<UnlockTicketGuardDialogActionButton>? = extraActionButtonJsons?.map { json ->
                            val localizedTitle = json.optString("localizedTitle", defaultErrorTitle)
                            // optString does not return null, so fromValue gets an empty string
                            // when actionType is absent.
                            val actionTypeStr: String? = json.optString("actionType")
                            val actionType: ActionType =
                                    ActionType.fromValue(actionTypeStr)
                            // A blank or absent actionParam becomes null.
                            val actionParam: String? = json.optString("actionParam").takeIf { it.isNotNullOrBlank() }
                            UnlockTicketGuardDialogActionButton(localizedTitle, actionType, actionParam)
                        }
                        
                        // The title and message fall back to the localized defaults when the
                        // server omits them.
                        val title: String = obj.optString("localizedTitle", defaultErrorTitle)
                        val msg: String = obj.optString("localizedMessage", defaultErrorText)
                        UnlockTicketGuardResponse.Error(title, msg, extraActionButtons)
                    } else {
                        null
                    }
                    
                    // A missing error body gives the plain default error, with no buttons.
                    val result: UnlockTicketGuardResponse.Error = dic ?: defaultError

                    result
                }
            }
        } catch (e: Exception) {
            // Network, conversion and JSON parsing exceptions all end as the default error;
            // throwables that are not Exceptions still propagate.
            Log.e("BackendHelper", errorMessage, e)
            return defaultError
        }
    }
