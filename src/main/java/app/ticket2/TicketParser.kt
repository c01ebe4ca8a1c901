/*
 * Fetches tickets from the backend, stores them with their guards and files in Realm-backed
 * repositories, and then downloads the ticket files. fetchTickets keeps the caller's callbacks and
 * starts a Retrofit call with this parser as the Callback. onResponse rebuilds the stored data in
 * a fixed order and starts the download, whose callback delivers the final success or sends
 * failure through onFailure. The three repositories are closed together once, and the parser never
 * reopens them.
 */
package app.ticket2

import android.util.Log
import app.res.AppHolder
import app.backend.BackendHelper
import app.data.EntityFlag
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.update.json.TicketJson
import de.elmenex.messeapp.core.legacy.update.json.TicketWebserviceResponse
import app.download.DownloadTask
import app.error.LoginRequiredException
import filemanager.LocalFileManager
import filemanager.PersonEntity
import io.realm.Realm
import io.realm.kotlin.where
import java.io.File
import app.keystore.KeystoreHelper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.di3.CoroutineLogging
import app.model3.Event
import app.model3.TicketRepository
import app.model3.VoucherRepository
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the Retrofit callback for its own request and as a CoroutineScope backed by a logging
 * scope, so the launch in onResponse runs there.
 */
class TicketParser(realm: Realm? = null) : Callback<TicketWebserviceResponse>, CoroutineScope {

    private val scope = CoroutineLogging.createLoggingScope("TicketParser")

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * All three stores use the MATCH flag and the same constructor Realm, and closeRealms closes
     * them together.
     */
    private val tickets = VoucherRepository.builder()
        .withFlag(EntityFlag.MATCH)
        .withRealm(realm)
        .build()

    private val guards = TicketRepository.builder()
        .withFlag(EntityFlag.MATCH)
        .withRealm(realm)
        .build()

    private val files = LocalFileManager.builder()
        .withFlag(EntityFlag.MATCH)
        .withRealm(realm)
        .build()

    /**
     * These hold the callbacks from the latest fetchTickets call, and each reporting path clears
     * both so a later event from this parser reports nothing.
     */
    private var onSuccess: (() -> Unit)? = null

    private var onFailure: ((Throwable) -> Unit)? = null

    /**
     * This flag makes closeRealms idempotent: a download failure after onResponse reaches
     * onFailure, which tries to close again and returns early.
     */
    private var realmsClosed = false

    private fun closeRealms() {
        if (realmsClosed) return
        realmsClosed = true
        tickets.close()
        guards.close()
        files.close()
    }

    /**
     * Deletes the stored file of every unconfirmed file entry that has a file name; entries
     * without a name are skipped.
     */
    private fun clearCache() {
        tickets.getUnconfirmed()
        guards.getUnconfirmed()
        files.getUnconfirmed().forEach {
            if (it.fileName != null) {
                File(AppUtils.getFilesPath(), it.fileName!!).delete()
            }
        }
    }

    private fun downloadFiles(call: Call<TicketWebserviceResponse>) {
        // The query runs on a Realm handed in by the download task, not on this parser's
        // repositories, which onResponse closes right after start returns.
        val files: (Realm) -> List<PersonEntity> = { realm ->
            realm.where<Event>().isNotNull("file").findAll()
                .mapNotNull { it.file }
                .toList()
        }
        // On success, the callback reports once and clears both callbacks; finish and cancel go
        // through onFailure, which also closes the realms.
        val callback = object : DownloadTask.DownloadTaskCallback {
            override fun onSuccess() {
                onSuccess?.invoke()
                onSuccess = null
                onFailure = null
            }

            override fun onStart() {}
            override fun onFinished(lowSpace: Boolean) {
                onFailure(call, IllegalStateException("Downloading ticket file failed"))
            }

            override fun onCancelled2() {
                onFailure(call, IllegalStateException("Downloading ticket file canceled"))
            }
        }

        AppHolder.service.downloadTask.start(files, callback)
    }

    /**
     * Each ticket gets its list position as key, so the first gets "0". Its file and guards are
     * attached before the ticket itself is saved.
     */
    private fun saveTickets(list: ArrayList<TicketJson>) {
        list.forEachIndexed { index, data ->
            val ticket = data.toTicket().apply {
                key = index.toString()
            }

            // The plain URL wins and pdfUrl is the fallback; with neither, the ticket keeps no
            // file.
            var url = data.url
            if (url == null) {
                url = data.pdfUrl
            }

            url?.let {
                // For example, ticket id 7 of type PDF gets name ticket_7_pdf and file name
                // ticket_7.pdf; any type other than HTML or PDF yields no file.
                val file = when (ticket.type) {
                    Event.ExportFormat.HTML -> {
                        PersonEntity().apply {
                            name = "ticket_${ticket.id}_html"
                            fileName = "ticket_${ticket.id}.html"
                            this.url = it
                            // HTML files get version -1; a PDF's version is its URL's hash code, which
                            // stays the same for the same URL.
                            version = -1
                        }
                    }
                    Event.ExportFormat.PDF -> {
                        PersonEntity().apply {
                            name = "ticket_${ticket.id}_pdf"
                            fileName = "ticket_${ticket.id}.pdf"
                            this.url = it
                            version = it.hashCode()
                        }
                    }
                    else -> {
                        null
                    }
                }

                ticket.file = file
                ticket.file?.let { savedFile -> files.save(savedFile) }
            }

            // Guards whose JSON does not convert are dropped, and each kept guard points back to
            // this ticket through item.
            val list = data.guards
            if (list != null) {
                list.forEach { json ->
                    val guard = json.toTicketGuard()
                    if (guard != null) {
                        guard.item = ticket
                        guards.save(guard)
                    }
                }
            }

            tickets.save(ticket)
        }
    }

    companion object

    /**
     * Disables every stored ticket and guard and marks files unavailable, passing along the files
     * still referenced by stored events.
     */
    private fun updateFileList() {
        val data = tickets.realm.where(Event::class.java).findAll()

        tickets.setEnabledForAll(false)
        guards.setEnabledForAll(false)
        files.setAvailableForAll(false, data.mapNotNull { it.file }.toMutableList())
    }

    /**
     * Requests tickets only if a device JWT is in the keystore. A stored login password, if any,
     * is sent as a JSON object with a password field.
     */
    fun fetchTickets(onSuccess: (() -> Unit)? = null, onFailure: ((Throwable) -> Unit)? = null) {
        this.onSuccess = onSuccess
        this.onFailure = onFailure

        try {
            if (KeystoreHelper.get("jwt_app_device") == null) {
                onFailure?.invoke(IllegalStateException("Response was empty"))
                return
            }

            val password = KeystoreHelper.get("login_password")

            AppHolder.service.matchRepository().getTickets(this, password?.let {
                JSONObject().apply {
                    put("password", it)
                }.toString()
            })
        } catch (e: Exception) {
            onFailure?.invoke(e)
        }
    }

    /**
     * This is the common failure exit for network errors and the paths that call it directly: it
     * closes the realms, reports, then clears both callbacks.
     */
    override fun onFailure(call: Call<TicketWebserviceResponse>, t: Throwable) {
        Log.e("BackendWorker", "fail", t)
        closeRealms()
        onFailure?.invoke(t)
        onFailure = null
        onSuccess = null
    }

    override fun onResponse(
        call: Call<TicketWebserviceResponse>,
        response: Response<TicketWebserviceResponse>,
    ) {
        // Forbidden: refresh the session, then report that a new login is needed
        if (response.code() == 403) {
            // The realms close before the coroutine runs, and the failure is reported only after
            // handleLogout returns.
            closeRealms()
            launch {
                BackendHelper.handleLogout()
                onFailure(call, LoginRequiredException("JWT invalid, new user login is required."))
            }
            return
        }

        val body = response.body()
        if (body == null) {
            onFailure(call, IllegalStateException("Response was empty"))
            return
        }

        // Disabling runs before saving so that it touches only entries present before this
        // response; the realms close last, after the download has started.
        updateFileList()
        saveTickets(body.tickets)
        downloadFiles(call)
        clearCache()
        closeRealms()
        AppHolder.service.activities.currentActivity?.updateNavigationSelection()
    }
}
