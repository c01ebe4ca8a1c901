/*
 * Sits between the app's screens and the matchmaking backend. It makes sure a device registration
 * (app device) exists before account and profile calls, sends the requests through apiService, and
 * copies the answers into Realm stores, the keystore and shared preferences. Callback-style
 * methods go through withAppDevice, which answers a first 403 by recreating the app device and
 * running the request again. Suspend methods check the device first through ensureAppDeviceOrFail
 * or awaitEnsureAppDevice. Device refreshes are serialized by appDeviceMutex, with waiting
 * callbacks in pendingCallbacks and flushInProgress marking a running round. Login state comes
 * from the stored device JWT and is cached in the IsLoggedIn preference, and handleLogout clears
 * the profile, cached secrets and local match data.
 */
package app.backend

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.api.ApiException
import app.catalog.CategoryBindingRepository
import app.catalog.CategoryRepository
import app.catalog.CategoryType
import app.catalog.SubCategory
import app.content3.ContentEntityRealm
import app.content3.MatchRecord
import app.content3.SeriesOfTopicsUserRepository
import app.data.EntityFlag
import app.di3.CoroutineLogging
import app.di4.EntryPoints
import app.error.LoginRequiredException
import app.event3.MatchConnectionRequestFailedEvent
import app.event3.MatchConnectionRequestInitiatedEvent
import app.event3.MatchConnectionRequestSuccessfulEvent
import app.exhibitor2.ExhibitorRealm
import app.keystore.KeystoreHelper
import filemanager.LocalFileManager
import app.listitem.ExhibitorItem
import app.listitem.GroupedItem
import app.listitem.SotUserItem
import app.notification.NotificationStatusSource
import app.notification3.LocalNotification
import app.res.AppHolder
import app.res.AppSettings
import app.sync3.ScheduleEntry
import app.model3.Event
import app.model3.TicketRepository
import app.ticket2.TicketParser
import app.userdata2.AnswerOption
import app.userdata2.UserAnswerOptionRepository
import app.userdata2.UserQuestion
import app.userdata2.UserQuestionRepository
import com.auth0.android.jwt.JWT
import de.elmenex.messeapp.core.legacy.activities.AccountActivationActivity
import de.elmenex.messeapp.core.legacy.match.data.ApiContentAccess
import de.elmenex.messeapp.core.legacy.match.data.ApiContentAccessContingentResponse
import de.elmenex.messeapp.core.legacy.match.data.ApiUserRestrictedAreaAccessStatus
import de.elmenex.messeapp.core.legacy.match.data.AppDeviceResponse
import de.elmenex.messeapp.core.legacy.match.data.ChannelFirstEventDateResponseJson
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectOrgaResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectProfileResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus
import de.elmenex.messeapp.core.legacy.match.data.MatchDataPrivacyDoc
import de.elmenex.messeapp.core.legacy.match.data.MatchDataPrivacyDocsResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchInstantConnectResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchLogoutResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchPersonJson
import de.elmenex.messeapp.core.legacy.match.data.MatchPersonResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchRegisterProfileResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchUnviewedConnectionsResponse
import de.elmenex.messeapp.core.legacy.match.data.QRCodeHandleActionResponse
import de.elmenex.messeapp.core.legacy.match.data.RequestGroupJson
import de.elmenex.messeapp.core.legacy.match.data.UnlockTicketGuardResponse
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import de.elmenex.messeapp.core.legacy.match.data.UserQuestionJson
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.CsvExporter
import de.elmenex.messeapp.core.legacy.tools.HttpStreams
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import io.realm.Realm
import io.realm.RealmList
import io.realm.kotlin.oneOf
import io.realm.kotlin.where
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * This class takes care of the backend communication. It is responsible for requests implemented in [MatchRepository]
 */
object BackendHelper : CoroutineScope by CoroutineLogging.createLoggingScope("BackendHelper") {

    private const val TAG = "BackendHelper"

    /**
     * True while an app-device refresh round is running. ensureAppDevice only queues callers that
     * arrive meanwhile instead of starting another round. handleOnHoldAppDeviceCallbacks and
     * finishManageAppDevice set it back to false when their round ends.
     */
    private var flushInProgress = false

    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * The backend's requests; set by [initialize] when the application starts.
     */
    lateinit var apiService: MatchRepository
        private set

    /**
     * Resolved from the application component when BackendHelper is first touched, as are
     * errorDialogs and accountStore, so the component must exist by then. It holds the signed-in
     * user's profile, whose id, e-mail and privacy documents many requests use.
     */
    internal val userProfileStore: UserProfileRepository = AppHolder.component().userProfileRepository()

    private val errorDialogs: MessageDialogs = AppHolder.component().messageDialogs()

    private val accountStore: NotificationStatusSource = AppHolder.component().notificationStatusSource()

    /**
     * Ids of persons with a connection request in flight. Each request path adds the id when it
     * starts and removes it on every outcome. The set is synchronized because it is changed both
     * from request callbacks and from IO coroutines.
     */
    private val pendingPersonIds: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    /**
     * Callbacks waiting for the running app-device refresh; null entries are allowed and skipped
     * when invoked. The list itself is not synchronized, and ensureAppDevice and
     * handleOnHoldAppDeviceCallbacks only touch it while holding appDeviceMutex.
     */
    private val pendingCallbacks = mutableListOf<((OperationStatus) -> Unit)?>()

    /**
     * Guards pendingCallbacks and flushInProgress. Rounds started through ensureAppDevice and
     * through manageAppDevice both hold it during the refresh request, so two rounds never
     * overlap.
     */
    private val appDeviceMutex = Mutex()

    /**
     * Serializes the read-modify-write of the pending viewed-profile id set in preferences between
     * markProfileViewed and sendPendingViewedProfileIds, so an id added by one cannot be
     * overwritten by the other's write.
     */
    private val pendingViewedMutex = Mutex()

    /**
     * Hilt singleton, looked up through its entry point.
     */
    private val tools: CsvExporter by lazy {
        EntryPoints.entryPointOf(AppHolder.appContext(), ToolsHolder::class.java).getTools()
    }

    /**
     * Takes the backend's requests from the application component; the application calls it once
     * its component is ready.
     */
    fun initialize() {
        // Must run before any member that uses apiService. Until then the lateinit property is
        // unset, and reading it throws UninitializedPropertyAccessException.
        apiService = AppHolder.component().matchRepository()
    }

    /**
     * Maps a failure to an OperationStatus: null means no error (OK), an ApiException with code
     * 403 becomes FORBIDDEN, and every other throwable becomes FAILED. For example,
     * updateAppDevice throwing ApiException(403) yields FORBIDDEN, which awaitEnsureAppDevice
     * answers by recreating the app device.
     */
    private fun toApiError(e: Throwable?): OperationStatus = e?.let {
        if (it is ApiException) {
            if (it.code == 403) OperationStatus.FORBIDDEN else OperationStatus.FAILED
        } else {
            OperationStatus.FAILED
        }
    } ?: OperationStatus.OK

    /**
     * Reports the whole batch as viewed in one request and returns whether the HTTP status was
     * 2xx. Network errors are thrown, and markProfileViewed catches IOException from here.
     */
    internal suspend fun sendViewedProfileIds(profileIds: Collection<String>): Boolean = withContext(Dispatchers.IO) {
        apiService.setConnectionsViewed(profileIds).isSuccessful
    }

    /**
     * Returns the access result from the body, or null when there is no body, which includes every
     * non-2xx answer because Retrofit leaves body() null then. Exceptions from the call propagate
     * to the caller.
     */
    private suspend fun getEntityAccess(entityType: String, entityId: String): ApiContentAccess? =
        withContext(Dispatchers.IO) {
            apiService.checkContentAccess(entityType, entityId).body()?.result
        }

    // Shows the generic error dialog on the main thread; clickHandler runs when the dialog is confirmed.
    internal fun postOnMain(clickHandler: () -> Unit) {
        Handler(Looper.getMainLooper()).post { errorDialogs.showOkDialog(clickHandler) }
    }

    /**
     * Posts to the main looper, so it may be called from any thread; the dialog itself is shown by
     * showDialogStatic.
     */
    private fun showDialog(title: Int, message: Int, clickHandler: (() -> Unit)?) {
        Handler(Looper.getMainLooper()).post { showDialogStatic(title, message, clickHandler) }
    }

    /**
     * Shows the dialog on the calling thread, unlike showDialog, which posts to the main looper
     * first.
     */
    internal fun showDialogStatic(
        title: Int,
        message: Int,
        clickHandler: (() -> Unit)?,
    ) {
        errorDialogs.showDialog(title, message, clickHandler)
    }

    private fun createConnectCallback(callback: ((ProfileConnectionData) -> Unit)?): Callback<MatchConnectProfileResponse> =
        object : Callback<MatchConnectProfileResponse> {
            override fun onResponse(
                call: Call<MatchConnectProfileResponse>,
                response: Response<MatchConnectProfileResponse>,
            ) {
                if (!response.isSuccessful || response.body() == null) {
                    Log.e(TAG, "could not connect match profile: HTTP ${response.code()}")
                    callback?.invoke(ProfileConnectionData(ProfileConnectionState.INTERNAL_ERROR))
                    return
                }
                callback?.invoke(ProfileConnectionData(ProfileConnectionState.OK))
            }

            override fun onFailure(call: Call<MatchConnectProfileResponse>, t: Throwable) {
                Log.e(TAG, "could not connect match profile", t)
                callback?.invoke(ProfileConnectionData(ProfileConnectionState.INTERNAL_ERROR))
            }
        }

    private fun createRegisterCallback(
        email: String,
        callback: ((ProfileConnectionData) -> Unit)?,
    ): Callback<MatchRegisterProfileResponse> =
        object : Callback<MatchRegisterProfileResponse> {
            override fun onResponse(
                call: Call<MatchRegisterProfileResponse>,
                response: Response<MatchRegisterProfileResponse>,
            ) {
                if (!response.isSuccessful || response.body() == null) {
                    Log.e(TAG, "could not register match profile: HTTP ${response.code()}")
                    callback?.invoke(ProfileConnectionData(ProfileConnectionState.INTERNAL_ERROR))
                    return
                }
                callback?.invoke(ProfileConnectionData(ProfileConnectionState.OK))
            }

            override fun onFailure(call: Call<MatchRegisterProfileResponse>, t: Throwable) {
                Log.e(TAG, "could not register match profile", t)
                callback?.invoke(ProfileConnectionData(ProfileConnectionState.INTERNAL_ERROR))
            }
        }

    // A 403 answer triggers the retry, which recreates the app device first.
    private fun <T> booleanCallback(
        errorMessage: String,
        retry: (() -> Unit)?,
        callback: ((Boolean) -> Unit)?,
    ): Callback<T> = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // When a retry is supplied, a 403 hands control to it and this callback is not called
            // here. The retry from withAppDevice reruns the request with a fresh callback that
            // reports later. On the second attempt retry is null, so a 403 is reported as false
            // like any other error.
            if (response.code() == 403 && retry != null) {
                retry()
                return
            }
            if (!response.isSuccessful) {
                Log.e(TAG, "$errorMessage: HTTP ${response.code()}")
            }
            // True only for a 2xx status; a transport failure arrives in onFailure and also yields
            // false.
            callback?.invoke(response.isSuccessful)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            Log.e(TAG, errorMessage, t)
            callback?.invoke(false)
        }
    }

    /**
     * Sends a LOGIN or LOGOUT action on the account-settings screen to the analytics tracker.
     */
    private fun trackLoginState(isLoggedIn: Boolean) {
        val params = TrackingParams(
            analyticsPageName = AnalyticsTracker.ScreenType.ACCOUNT_SETTINGS.toString(),
            trackingItemName = if (isLoggedIn) AnalyticsTracker.UserAction.LOGIN.toString() else AnalyticsTracker.UserAction.LOGOUT.toString(),
            analyticsPageContentType = AnalyticsTracker.ContentType.ACCOUNT_SETTINGS.toString(),
        )
        AnalyticsTracker.getInstance().trackAction(params)
    }

    /**
     * Writes the connection status and request message onto the locally stored organization with
     * that realm id; when none is stored, nothing changes. It runs on the calling thread and opens
     * and closes its own match realm.
     */
    internal fun updateOrganizationConnection(
        orgaId: String,
        requestMessage: String?,
        connectionStatus: MatchConnectionStatus,
    ) {
        AppHolder.component().matchRealm().use { realm ->
            val organization = realm.where<ExhibitorRealm>().equalTo("realmId", orgaId).findFirst()
            if (organization != null) {
                realm.executeTransaction {
                    organization.connectionStatus = connectionStatus
                    organization.connectionRequestMessage = requestMessage
                }
            }
        }
    }

    /**
     * Removes the logo with a delete request. The callback gets the 2xx outcome through
     * booleanCallback, and a 403 goes to the retry when one is given.
     */
    private fun deleteProfileLogo(retry: (() -> Unit)?, callback: ((Boolean) -> Unit)?) {
        apiService.deleteProfileLogo(booleanCallback("could not delete profile logo", retry, callback))
    }

    /**
     * Refreshes or creates the device registration, then stores the returned token under
     * jwt_app_device and recomputes the login state from it. A non-2xx answer or a missing token
     * throws ApiException with the HTTP code, for instance ApiException(403), which
     * awaitUpdateAppDevice turns into FORBIDDEN.
     */
    private suspend fun updateAppDevice() {
        withContext(Dispatchers.IO) {
            val response = updateOrCreateAppDevice()
            val token = response.body()?.token
            if (!response.isSuccessful || token == null) {
                throw ApiException(response.code())
            }
            KeystoreHelper.put("jwt_app_device", token)
            applyJwtLogin(token)
        }
    }

    /**
     * Caches the login flag under IsLoggedIn, which isLoggedIn reads first, and then refreshes the
     * tracker's default parameters.
     */
    private fun saveLoginState(isLoggedIn: Boolean) {
        AppUtils.getPreferences().edit().putBoolean("IsLoggedIn", isLoggedIn).apply()
        AnalyticsTracker.getInstance().setDefaultParameters()
    }

    /**
     * Tries to update the existing device registration and falls back to creating a new one when
     * the update call throws IllegalStateException. Other exceptions reach the caller.
     */
    internal suspend fun updateOrCreateAppDevice(): Response<AppDeviceResponse> {
        return try {
            apiService.updateAppDevice()
        } catch (e: IllegalStateException) {
            Log.d(TAG, "create new app device, update was impossible", e)
            apiService.createAppDevice()
        }
    }

    /**
     * Logged in means the token carries a sotUserId claim as a string. A device token without that
     * claim gives false, one with it gives true, and the result is cached through saveLoginState.
     * A token that cannot be decoded makes the JWT constructor throw.
     */
    internal fun applyJwtLogin(jwt: String): Boolean {
        val isLoggedIn = JWT(jwt).getClaim("sotUserId").asString() != null
        saveLoginState(isLoggedIn)
        return isLoggedIn
    }

    /**
     * Clears locally kept match data after a logout: user data on schedule entries, match tickets
     * and documents, connection details of stored persons and all local notifications. It then
     * recreates the visible activity.
     */
    private fun resetLocalData() {
        // Selects schedule entries that carry user data: non-empty notes, a favorite timestamp, a
        // rating or tags. Each selected entry has the listed fields reset inside one transaction.
        AppHolder.component().userDataRealm().use { realm ->
            val entries = realm.where<ScheduleEntry>()
                .isNotNull("notes")
                .isNotEmpty("notes")
                .or()
                .notEqualTo("favoriteTimestamp", 0L)
                .or()
                .notEqualTo("rating", 0)
                .or()
                .isNotEmpty("tags")
                .findAll()
            realm.executeTransaction {
                entries.forEach {
                    it.note = null
                    it.version = 0L
                    it.localId = null
                    it.items = null
                    it.lastRun = 0L
                    it.count = 0
                    it.timestamp = 0L
                }
            }
        }

        // Tickets and documents stored under the MATCH flag are disabled. The files of the
        // documents returned by getUnconfirmed are deleted from the app files directory, and
        // entries without a file name are skipped.
        AppHolder.component().matchRealm().use { realm ->
            val flag = EntityFlag.MATCH
            val ticketRepository = TicketRepository.builder().withFlag(flag).withRealm(realm).build()
            val documentRepository = LocalFileManager.builder().withFlag(flag).withRealm(realm).build()

            ticketRepository.setEnabledForAll(false)
            documentRepository.setEnabledForAll(false)

            ticketRepository.getUnconfirmed()

            for (document in documentRepository.getUnconfirmed()) {
                if (document.fileName == null) {
                    continue
                }
                File(AppUtils.getFilesPath(), document.fileName!!).delete()
            }

            Log.i(TAG, "Tickets deleted.")

            // Stored persons stay in the realm, but their connection status, request message,
            // creation time and connected-person list are cleared. Local notifications are removed
            // outright.
            val users = realm.where<MatchRecord>().findAll()
            val notifications = realm.where<LocalNotification>().findAll()

            realm.executeTransaction {
                users.forEach {
                    it.connectionStatus = null
                    it.requestMessage = null
                    it.connectionCreated = null
                    it.entries.clear()
                }
                notifications.deleteAllFromRealm()
            }

            // Recreating the current activity on its UI thread makes the visible screen rebuild
            // from the cleared data. With no current activity, nothing is recreated.
            AppHolder.component()
                .activityProvider
                .currentActivity
                ?.let { activity -> activity.runOnUiThread { activity.recreate() } }

            Log.i(TAG, "Contact information of remaining user profiles reset.")
        }
    }

    /**
     * Turns one page of request groups into list items, appended to matchItemsWithoutExhibitors in
     * input order. A group yields a person item for its sotUser. An organization request yields
     * either the raw group (when the signed-in user sent it) or a person item for the requester.
     * persistMatchItems calls this inside a transaction, so every persistPerson call joins that
     * transaction.
     */
    private fun persistRequestGroups(
        realm: Realm,
        groups: List<RequestGroupJson>,
        extraItems: List<MatchPersonJson>?,
        matchItemsWithoutExhibitors: MutableList<Pair<GroupedItem<*>?, RequestGroupJson?>>
    ) {
        val l0 = SeriesOfTopicsUserRepository.builder()
            .withFlag(EntityFlag.MATCH)
            .withRealm(realm)
            .build()

        val profile = userProfileStore.getProfile()

        val s2 = profile?.id

        // Extra persons are stored first and indexed by realm id, so the organization requests
        // below can find their requester by id. An absent list yields an empty map.
        val c1 = extraItems?.map { persistPerson(l0, it) }
            ?.associateBy { it.realmId } ?: emptyMap()

        for (json in groups) {
            val sotUser = json.sotUser
            if (sotUser != null) {
                val user = persistPerson(l0, sotUser)
                matchItemsWithoutExhibitors += Pair(SotUserItem(user, json.group), null)
            }

            val a = json.orgaConnectionRequest

            if (a != null) {
                val sotUserId = a.sotUserId

                if (sotUserId != null) {
                    // A request sent by the signed-in user is kept as the raw group with no item,
                    // and resolveExhibitors later turns it into an organization item. The continue
                    // keeps it from also becoming a person item.
                    if (sotUserId == s2) {
                        matchItemsWithoutExhibitors += Pair(null, json)
                        continue
                    }

                    // The requester comes from this page's extra persons first, otherwise from a
                    // detached copy of the stored record. When neither exists, the request adds no
                    // item.
                    var c2 = c1[sotUserId]

                    if (c2 == null) {
                        val q1 = realm.where<MatchRecord>().equalTo("realmId", sotUserId).findFirst()
                        c2 = if (q1 != null) realm.copyFromRealm(q1) else null
                    }

                    if (c2 != null) {
                        matchItemsWithoutExhibitors += Pair(SotUserItem(c2, json.group), null)
                    }
                }
            }
        }

        l0.close()
    }

    /**
     * Converts the JSON to a MatchRecord, stores it and returns a detached copy. Inside the write,
     * config points to the stored content entity named by person, and entries point to those
     * connected persons already in the realm; ids not stored yet are left out. Categories and
     * interests are then bound. insertOnly chooses insertOne over upsert.
     */
    private fun persistPerson(
        sotUserPersistenceHelper: SeriesOfTopicsUserRepository,
        userProfileJson: MatchPersonJson,
        insertOnly: Boolean = false,
    ): MatchRecord {
        val n0 = sotUserPersistenceHelper.getRealm()
        var sotUser = userProfileJson.toSeriesOfTopicUser()
        sotUser.buildSummary()
        sotUser.buildDetail()

        val write = Realm.Transaction {
            val c0 = n0.where<MatchRecord>().equalTo("realmId", sotUser.realmId).findFirst()
            // Clears the config link of any already stored record with the same realm id before
            // the new values are written.
            c0?.config = null

            val person = userProfileJson.person
            if (person != null) {
                sotUser.config = n0.where<ContentEntityRealm>().equalTo("realmId", person).findFirst()
            }

            val connectedSotUsers = userProfileJson.connectedSotUsers
            if (connectedSotUsers != null) {
                val g1 = n0.where<MatchRecord>()
                    .oneOf("realmId", connectedSotUsers.toTypedArray())
                    .findAll()
                val x = RealmList<MatchRecord>()
                x.addAll(g1)
                sotUser.entries = x
            }

            val persisted = if (insertOnly) {
                sotUserPersistenceHelper.insertOne(sotUser)
            } else {
                sotUserPersistenceHelper.upsert(sotUser)
            }

            bindCategories(n0, persisted, CategoryType.SOTUSER, userProfileJson.categories)
            bindCategories(n0, persisted, CategoryType.MATCH, userProfileJson.interests)

            // The flag is set on the detached copy after copyFromRealm and defaults to true when
            // the JSON omits it. The returned object carries it, but the write above does not
            // include it.
            sotUser = n0.copyFromRealm(persisted)
            val myConnectionViewed = userProfileJson.myConnectionViewed
            sotUser.myConnectionViewed = myConnectionViewed ?: true
        }

        // Joins a transaction the caller already has open, as persistProfiles and
        // persistMatchItems do, and otherwise opens one. Realm rejects a transaction started
        // inside another.
        if (n0.isInTransaction) write.execute(n0)
        else n0.executeTransaction(write)

        return sotUser
    }

    /**
     * Links category keys from the JSON to the record. Each key is looked up among categories of
     * categoryType, and unknown keys are skipped. Each match creates a SubCategory keyed by the
     * record's realm id, which is saved and appended to pages (SOTUSER) or subCategories (MATCH).
     * For other types it is saved but not appended, and a null list does nothing.
     */
    private fun bindCategories(realm: Realm, sotUser: MatchRecord, categoryType: CategoryType, list: List<String>?) {
        if (list == null) return

        val t = CategoryBindingRepository.builder().withRealm(realm).build()

        val write = Realm.Transaction { transactionRealm ->
            CategoryRepository.builder().withRealm(transactionRealm).build().use { categoryRepository ->
                for (s2 in list) {
                    val j1 = categoryRepository.findCategory(s2) { it.categoryType == categoryType }

                    if (j1 != null) {
                        val c0 = SubCategory()
                        c0.setCategory(j1)
                        c0.setKey(sotUser.realmId)

                        t.save(c0)

                        when (categoryType) {
                            CategoryType.SOTUSER -> sotUser.pages.add(c0)
                            CategoryType.MATCH -> sotUser.subCategories.add(c0)
                            else -> Unit
                        }
                    }
                }
            }
        }

        // Same rule as in persistPerson: reuse an open transaction, otherwise open one.
        if (realm.isInTransaction) {
            write.execute(realm)
        } else {
            realm.executeTransaction(write)
        }

        t.close()
    }

    // Runs block once an app device exists; block gets a retry that recreates the app device, or null on the second attempt.
    private fun withAppDevice(failBlock: () -> Unit, block: ((() -> Unit)?) -> Unit) {
        // The retry drops the stored device token, waits for a new device and reruns block with
        // null, so a second 403 is not retried again. If no new device can be made, failBlock runs
        // instead.
        val retry: () -> Unit = {
            Log.d(TAG, "update app device unsuccessful, creating a new one")
            KeystoreHelper.remove2("jwt_app_device")
            ensureAppDevice {
                when (it) {
                    OperationStatus.OK -> block(null)
                    else -> failBlock()
                }
            }
        }
        // When device data is already present, block runs at once on the calling thread. Otherwise
        // it runs from the ensureAppDevice callback once the refresh round ends.
        if (apiService.appDeviceData != null) {
            block(retry)
            return
        }
        ensureAppDevice {
            when (it) {
                OperationStatus.OK -> block(retry)
                // A 403 from the refresh itself goes straight to the retry, which discards the
                // token and asks again; block then runs with null.
                OperationStatus.FORBIDDEN -> retry()
                OperationStatus.FAILED -> failBlock()
            }
        }
    }

    /**
     * Saves all options inside the caller's open transaction when there is one, otherwise in a new
     * one.
     */
    private fun saveAnswerOptions(
        userAnswerOptionPersistenceHelper: UserAnswerOptionRepository,
        userAnswerOptions: List<AnswerOption>,
    ) {
        val realm = userAnswerOptionPersistenceHelper.getRealm()
        val write = Realm.Transaction { userAnswerOptionPersistenceHelper.saveAll(userAnswerOptions) }
        if (realm.isInTransaction) {
            write.execute(realm)
            return
        }
        realm.executeTransaction(write)
    }

    private fun uploadLogoFile(logoFile: File, retry: (() -> Unit)?, callback: ((Boolean) -> Unit)?) {
        val mediaType = "image/*".toMediaTypeOrNull()
        val name = logoFile.name
        val fileName = name.substring(logoFile.name.lastIndexOf("/") + 1)
        val part = MultipartBody.Part.createFormData("image", fileName, logoFile.asRequestBody(mediaType))
        apiService.uploadProfileLogo(UploadLogoCallback(retry, "could not upload profile logo", callback), part)
    }

    /**
     * Saves all questions inside the caller's open transaction when there is one, otherwise in a
     * new one.
     */
    private fun saveUserQuestions(
        userQuestionPersistenceHelper: UserQuestionRepository,
        userQuestions: List<UserQuestion>,
    ) {
        val realm = userQuestionPersistenceHelper.getRealm()
        val write = Realm.Transaction { userQuestionPersistenceHelper.saveAll(userQuestions) }
        if (realm.isInTransaction) {
            write.execute(realm)
            return
        }
        realm.executeTransaction(write)
    }

    /**
     * Turns any app-device status other than OK into LoginRequiredException, so suspend request
     * methods stop before sending when no device can be had.
     */
    @Throws(LoginRequiredException::class)
    internal suspend fun ensureAppDeviceOrFail() {
        when (awaitEnsureAppDevice()) {
            OperationStatus.OK -> return
            else -> throw LoginRequiredException("New user login is required.")
        }
    }

    /**
     * Callback-free connection request that reports only through EventBus: first an initiated
     * event, then either a successful event with the person's new connection status or a failed
     * event. Without a stored profile it fails at once. Failure paths outside the Retrofit
     * callback post the failed event through postOnMain, which happens after the user confirms the
     * error dialog.
     */
    private fun requestPersonConnection(
        targetPersonId: String,
        action: MatchRepository.ConnectionAction,
        message: String?,
    ) {
        EventBus.getDefault().post(MatchConnectionRequestInitiatedEvent(action, targetPersonId))
        pendingPersonIds.add(targetPersonId)
        val profile = userProfileStore.getProfile()
        if (profile == null) {
            postOnMain { EventBus.getDefault().post(MatchConnectionRequestFailedEvent(action, targetPersonId)) }
            pendingPersonIds.remove(targetPersonId)
            return
        }
        withAppDevice({
            pendingPersonIds.remove(targetPersonId)
            postOnMain { EventBus.getDefault().post(MatchConnectionRequestFailedEvent(action, targetPersonId)) }
        }) { retry ->
            val callback = object : Callback<MatchPersonResponse> {
                override fun onResponse(call: Call<MatchPersonResponse>, response: Response<MatchPersonResponse>) {
                    // With a retry available, a 403 leaves the id pending; the callback of the
                    // retried request removes it later.
                    if (response.code() == 403 && retry != null) {
                        retry()
                        return
                    }
                    pendingPersonIds.remove(targetPersonId)
                    val person = response.body()?.profile
                    if (!response.isSuccessful || person == null) {
                        EventBus.getDefault().post(MatchConnectionRequestFailedEvent(action, targetPersonId))
                        return
                    }
                    // The event carries the status from the returned profile, or UNRELATED when it
                    // has none; the profile is not stored here.
                    val status = person.toSeriesOfTopicUser().connectionStatusValue ?: MatchConnectionStatus.UNRELATED
                    EventBus.getDefault().post(MatchConnectionRequestSuccessfulEvent(action, targetPersonId, status))
                }

                override fun onFailure(call: Call<MatchPersonResponse>, t: Throwable) {
                    pendingPersonIds.remove(targetPersonId)
                    EventBus.getDefault().post(MatchConnectionRequestFailedEvent(action, targetPersonId))
                }
            }
            try {
                apiService.requestPersonConnection(profile, targetPersonId, action, message, callback)
            } catch (e: IllegalStateException) {
                pendingPersonIds.remove(targetPersonId)
                postOnMain { EventBus.getDefault().post(MatchConnectionRequestFailedEvent(action, targetPersonId)) }
            }
        }
    }

    /**
     * Stores a page of request groups in one transaction, then resolves the signed-in user's
     * organization requests to exhibitor items in the same realm before it closes. The returned
     * items hold detached copies, so they stay usable after the realm is closed.
     */
    private fun persistMatchItems(
        groups: List<RequestGroupJson>,
        extraItems: List<MatchPersonJson>?,
    ): List<GroupedItem<*>> {
        val matchItemsWithoutExhibitors = ArrayList<Pair<GroupedItem<*>?, RequestGroupJson?>>()
        return AppHolder.component().matchRealm().use { realm ->
            realm.executeTransaction { persistRequestGroups(it, groups, extraItems, matchItemsWithoutExhibitors) }
            resolveExhibitors(matchItemsWithoutExhibitors, realm)
        }
    }

    /**
     * Stores the extra profiles first and then the main ones, all in one transaction, and returns
     * detached copies of the main ones in input order. The extras go first because persistPerson
     * links connected persons only if they are already stored. For example, a main profile
     * connected to an extra profile gets that link only because of this order.
     */
    internal fun persistProfiles(
        extraProfileJsons: List<MatchPersonJson>,
        profileJsons: List<MatchPersonJson>,
        insertOnly: Boolean = false,
    ): List<MatchRecord> {
        val l0 = SeriesOfTopicsUserRepository.builder().withFlag(EntityFlag.MATCH).build()
        var result: List<MatchRecord> = emptyList()
        l0.getRealm().executeTransaction {
            for (json in extraProfileJsons) {
                persistPerson(l0, json, insertOnly)
            }
            result = profileJsons.map { persistPerson(l0, it, insertOnly) }
        }
        l0.close()
        return result
    }

    /**
     * Keeps the input order. Ready items pass through, and raw groups become an ExhibitorItem for
     * their request's organization when it is stored locally. Anything else is dropped.
     */
    private fun resolveExhibitors(
        matchItemsWithoutExhibitors: List<Pair<GroupedItem<*>?, RequestGroupJson?>>,
        realm: Realm,
    ): List<GroupedItem<*>> {
        val list = ArrayList<GroupedItem<*>>()
        for ((item, json) in matchItemsWithoutExhibitors) {
            if (item != null) {
                list.add(item)
                continue
            }
            if (json == null) {
                continue
            }
            val orgaConnectionRequest = json.orgaConnectionRequest ?: continue
            val organization = realm.where<ExhibitorRealm>()
                .equalTo("realmId", orgaConnectionRequest.orgaId)
                .findFirst() ?: continue
            val copy = realm.copyFromRealm(organization)
            list.add(ExhibitorItem(copy, json.group))
        }
        return list
    }

    /**
     * Collects the answer options of all questions and links each to its stored question by the
     * question's id. The questions must be persisted first, as fetchUserQuestionsAndAnswerOptions
     * does, or the link stays null.
     */
    private fun Realm.persistAnswerOptions(userQuestionJsons: List<UserQuestionJson>) {
        val helper = UserAnswerOptionRepository.builder().withFlag(EntityFlag.MATCH).withRealm(this).build()
        val list = ArrayList<AnswerOption>()
        for (json in userQuestionJsons) {
            val answerOptions = json.answerOptions
            if (answerOptions != null) {
                for (optionJson in answerOptions) {
                    val option = optionJson.toUserAnswerOption()
                    option.question =
                        helper.getRealm().where<UserQuestion>().equalTo("realmId", json.id).findFirst()
                    list.add(option)
                }
            }
        }
        saveAnswerOptions(helper, list)
        helper.close()
    }

    /**
     * Converts and saves all questions through a repository bound to this realm, joining its open
     * transaction when there is one.
     */
    private fun Realm.persistUserQuestions(userQuestionJsons: List<UserQuestionJson>) {
        val helper = UserQuestionRepository.builder().withFlag(EntityFlag.MATCH).withRealm(this).build()
        val list = userQuestionJsons.map { it.toUserQuestion() }
        saveUserQuestions(helper, list)
        helper.close()
    }

    /**
     * Discards the stored device token and asks for a device again through the shared refresh
     * queue; the returned status is that of the new attempt.
     */
    private suspend fun recreateAppDevice(): OperationStatus {
        Log.d(TAG, "update app device unsuccessful, creating a new one")
        KeystoreHelper.remove2("jwt_app_device")
        val status = requestAppDevice()
        when (status) {
            OperationStatus.OK -> Log.d(TAG, "App device recreated.")
            else -> Log.d(TAG, "Recreating app device failed.")
        }
        return status
    }

    /**
     * Returns the usage body only for a 2xx answer; non-2xx answers and any exception give null.
     */
    private suspend fun getEntityContingent(entityType: String, entityId: String): ApiContentAccessContingentResponse? {
        return try {
            val response = apiService.getContingentUsage(entityType, entityId)
            if (response.isSuccessful) response.body() else null
        } catch (e: Exception) {
            Log.e(TAG, "Error in getEntityContingent", e)
            null
        }
    }

    /**
     * On 2xx it returns the access result with no error code. Otherwise it returns only the
     * errorCode parsed from the error body, or null when that body is missing or cannot be parsed,
     * since parse exceptions are caught here. Exceptions from the request itself propagate.
     */
    private suspend fun registerAccess(entityType: String, entityId: String): RegisterAccessResult =
        withContext(Dispatchers.IO) {
            val response = apiService.createOrManageAccess(entityType, entityId)
            if (response.isSuccessful) {
                RegisterAccessResult(response.body()?.result, null)
            } else {
                RegisterAccessResult(null, try {
                    response.errorBody().parseApiError()?.errorCode
                } catch (e: Exception) {
                    null
                })
            }
        }

    /**
     * Preferences key for viewed-profile ids not yet sent. The key ends with the capitalized
     * environment name, so each environment keeps its own set; an environment named staging gets
     * the suffix Staging.
     */
    internal fun pendingViewedProfileIdsKey(): String {
        val environment = AppUtils.getEnvironment()
        return "pendingViewwedProfileIds" + environment.capitalize()
    }

    /**
     * Second half of an ensureAppDevice round. Under appDeviceMutex it performs one refresh, gives
     * its status to every queued callback, then empties the queue and clears flushInProgress.
     * Holding the lock during the request makes later ensureAppDevice calls wait and then start a
     * new round.
     */
    private suspend fun handleOnHoldAppDeviceCallbacks() {
        appDeviceMutex.withLock {
            if (pendingCallbacks.isNotEmpty()) {
                val status = awaitUpdateAppDevice()
                for (callback in pendingCallbacks) {
                    callback?.invoke(status)
                }
            }
            pendingCallbacks.clear()
            flushInProgress = false
        }
    }

    /**
     * Reads the whole error body as JSON and builds an ApiError; a missing body or text that is
     * not JSON gives null. errorCode is required, and getString throws JSONException when it is
     * absent. Each extraActionButtons entry needs localizedTitle and an actionType matching
     * ActionType after upper-casing, so phone becomes PHONE; an unknown type makes valueOf throw.
     * string() consumes the body, so it cannot be read again.
     */
    @Throws(IOException::class)
    private fun ResponseBody?.parseApiError(): ApiError? {
        val json = try {
            this?.string()?.let { JSONObject(it) }
        } catch (e: JSONException) {
            null
        }
        if (json == null) {
            return null
        }
        val array = json.optJSONArray("extraActionButtons")
        val buttons = ArrayList<ExtraActionButton>()
        if (array != null) {
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                val title = item.getString("localizedTitle")
                val actionType = ActionType.valueOf(item.getString("actionType").uppercase(Locale.ROOT))
                buttons.add(ExtraActionButton(title, actionType, item.optString("actionParam")))
            }
        }
        return ApiError(
            json.getString("errorCode"),
            json.optString("errorMessage"),
            json.optJSONObject("additionalData"),
            json.optString("localizedTitle"),
            json.optString("localizedMessage"),
            if (buttons.isNotEmpty()) buttons else null,
        )
    }

    /**
     * Reads the body as JSON after passing its stream through HttpStreams.decodeStream; unreadable
     * or non-JSON text yields null. A true dataPrivacyDocsOutdated flag takes precedence over
     * code, and an unknown code is logged and yields null. The body stream is consumed, so callers
     * that still need the text must read it first, as ConnectProfileCallback does.
     */
    internal fun ResponseBody.parseErrorCode(): ApiErrorCode? {
        var errorCode: ApiErrorCode? = null
        val json = try {
            JSONObject(HttpStreams.decodeStream(byteStream()).bufferedReader().use { it.readText() })
        } catch (e: Exception) {
            return errorCode
        }
        if (json.optBoolean("dataPrivacyDocsOutdated")) {
            return ApiErrorCode.PRIVACY_POLICY_DOCS_OUTDATED
        }
        val code: String? = json.optString("code", null)
        if (code != null) {
            try {
                errorCode = ApiErrorCode.fromCodeString(code)
            } catch (e: Exception) {
                Log.w(TAG, "unknown error code: $code", e)
            }
        }
        return errorCode
    }

    /**
     * Returns OK at once when device data is already present. Otherwise it waits for a refresh
     * round: a 403 leads to one recreation attempt whose status is returned, and any other status
     * is returned as it is.
     */
    suspend fun awaitEnsureAppDevice(): OperationStatus {
        if (apiService.appDeviceData != null) {
            return OperationStatus.OK
        }
        return when (val status = requestAppDevice()) {
            OperationStatus.FORBIDDEN -> recreateAppDevice()
            else -> status
        }
    }

    /**
     * Turns the outcome of updateAppDevice into a status: OK on success, FORBIDDEN for
     * ApiException 403 and FAILED for every other exception.
     */
    private suspend fun awaitUpdateAppDevice(): OperationStatus {
        return try {
            updateAppDevice()
            OperationStatus.OK
        } catch (e: Exception) {
            toApiError(e)
        }
    }

    /**
     * Copies the body into a file of that name in the cache directory, overwriting any existing
     * one, and returns it. A write error is logged and gives null.
     */
    private fun getContactsZipInternal(responseBody: ResponseBody, fileName: String): File? {
        val context = AppHolder.component().activityProvider.getContext()
        val destFile = File(context.cacheDir, fileName)
        return try {
            responseBody.byteStream().use { input ->
                FileOutputStream(destFile).use { output ->
                    input.copyTo(output)
                }
            }
            destFile
        } catch (e: Exception) {
            Log.e(TAG, "unable to write file", e)
            null
        }
    }

    /**
     * Suspends until updateProfileLogo reports; a null file deletes the logo instead of uploading
     * one.
     */
    suspend fun awaitProfileLogoUpdate(logoFile: File?): Boolean = suspendCancellableCoroutine { continuation ->
        updateProfileLogo(logoFile) { continuation.resume(it) }
    }

    suspend fun connectWithPermissionToken(permissionToken: String): MatchConnectionResult? =
        withContext(Dispatchers.IO) {
            // The token's subject names the person to connect with, as for an instant connect.
            val personId = JWT(permissionToken).subject ?: return@withContext null
            requestSotUserConnection(personId, MatchRepository.ConnectionAction.INSTANT_CONNECT, null, permissionToken)
        }

    /**
     * Adds the id to the pending set and tries to send the whole set. On success the set is
     * emptied; otherwise the enlarged set is kept for sendPendingViewedProfileIds. With pending
     * {a} and id b, {a, b} is sent, and after a failure {a, b} stays stored. Only IOException
     * counts as a failure here; other exceptions end the coroutine without calling callback.
     */
    fun markProfileViewed(profileId: String, callback: ((Boolean) -> Unit)? = null) {
        launch(Dispatchers.IO) {
            val success = pendingViewedMutex.withLock {
                val preferences = AppUtils.getPreferences()
                val key = pendingViewedProfileIdsKey()
                val pending = preferences.getStringSet(key, emptySet()).orEmpty() + profileId
                val sent = try {
                    sendViewedProfileIds(pending)
                } catch (e: IOException) {
                    false
                }
                preferences.edit().putStringSet(key, if (sent) emptySet() else pending).apply()
                sent
            }
            callback?.invoke(success)
        }
    }

    /**
     * Suspends until updateProfile reports; true when the backend accepted the update and the
     * profile was stored.
     */
    suspend fun awaitProfileUpdate(userProfile: UserProfile): Boolean = suspendCancellableCoroutine { continuation ->
        updateProfile(userProfile) { continuation.resume(it != null) }
    }

    /**
     * The cached IsLoggedIn flag answers first. Without it, the stored device token decides
     * through applyJwtLogin, which also caches the result; with no token the answer is false, and
     * false is cached.
     */
    fun isLoggedIn(): Boolean {
        if (AppUtils.getPreferences().contains("IsLoggedIn")) {
            return AppUtils.getPreferences().getBoolean("IsLoggedIn", false)
        }
        val jwt = KeystoreHelper.get("jwt_app_device")
        if (jwt == null) {
            saveLoginState(false)
            return false
        }
        return applyJwtLogin(jwt)
    }

    /**
     * Logs the user out at the backend; the answer's token replaces the device's and the local
     * profile data are cleared. The callback gets whether the logout went through.
     */
    fun deleteLocalProfile(callback: ((Boolean) -> Unit)?) {
        withAppDevice({ postOnMain { callback?.invoke(false) } }) {
            try {
                // LogoutCallback handles a 403 on logout itself as a local logout, so the retry
                // from withAppDevice is not used here.
                apiService.logout2(LogoutCallback("could not log out match profile", callback))
            } catch (e: IllegalStateException) {
                postOnMain { callback?.invoke(false) }
            }
        }
    }

    /**
     * Deletes the profile at the backend and reports only whether the status was 2xx. Unlike
     * deleteUserProfile, no local logout or data reset follows.
     */
    fun deleteMatchProfile(callback: ((Boolean) -> Unit)?) {
        withAppDevice({ postOnMain { callback?.invoke(false) } }) {
            try {
                // A 403 is reported to the callback as false.
                launch(Dispatchers.IO) {
                    val success = try {
                        apiService.deleteProfile2().isSuccessful
                    } catch (e: Exception) {
                        Log.e(TAG, "could not delete match profile", e)
                        false
                    }
                    callback?.invoke(success)
                }
            } catch (e: IllegalStateException) {
                postOnMain { callback?.invoke(false) }
            }
        }
    }

    /**
     * Checks access to an event date; null when the backend returns no result.
     */
    suspend fun getEventDateAccess(eventDateId: String): ApiContentAccess? {
        return getEntityAccess("EVENTDATE", eventDateId)
    }

    /**
     * Connects this device to an account using a token the user received. The detailed outcome
     * comes from ConnectProfileCallback, which stores the returned JWT and the merged profile on
     * success.
     */
    fun connectProfile(userToken: String, callback: ((ProfileConnectionData) -> Unit)?) {
        withAppDevice({
            postOnMain { callback?.invoke(ProfileConnectionData(ProfileConnectionState.INTERNAL_ERROR)) }
        }) {
            try {
                apiService.connectProfile(ConnectProfileCallback(callback, "could not connect match profile"), userToken)
            } catch (e: IllegalStateException) {
                postOnMain { callback?.invoke(ProfileConnectionData(ProfileConnectionState.INTERNAL_ERROR)) }
            }
        }
    }

    /**
     * Queues callback and starts a refresh round unless one is already running, in which case that
     * round's status is delivered to it. A null callback still starts a round. Because it only
     * launches, a callback that calls it again waits for the mutex in a new coroutine rather than
     * re-entering the held one.
     */
    fun ensureAppDevice(callback: ((OperationStatus) -> Unit)? = null) {
        launch {
            appDeviceMutex.withLock {
                pendingCallbacks.add(callback)
                if (flushInProgress) {
                    return@launch
                }
                flushInProgress = true
            }
            handleOnHoldAppDeviceCallbacks()
        }
    }

    /**
     * Shows the dialog for a connection state; clickHandler gets the state when the user confirms.
     */
    fun showConnectionStateDialog(state: ProfileConnectionState, clickHandler: ((ProfileConnectionState) -> Unit)? = null) {
        errorDialogs.showStateDialog(state, clickHandler)
    }

    /**
     * Decides where account activation resumes. It returns LOGGED_IN when logged in. With a stored
     * profile id it returns ENTER_TOKEN under e-mail verification login and INIT otherwise. With
     * no profile id it returns INFO when match info is enabled and INIT otherwise.
     */
    fun getActivationStep(): AccountActivationActivity.ActivationState {
        if (isLoggedIn()) {
            return AccountActivationActivity.ActivationState.LOGGED_IN
        }
        val profile = userProfileStore.getProfile()
        if (profile?.id != null) {
            if (AppHolder.component().config().loginMode == AppSettings.LoginMode.EMAIL_WITH_VERIFICATION) {
                return AccountActivationActivity.ActivationState.ENTER_TOKEN
            }
            return AccountActivationActivity.ActivationState.INIT
        }
        if (AppHolder.component().config().isMatchInfoEnabled) {
            return AccountActivationActivity.ActivationState.INFO
        }
        return AccountActivationActivity.ActivationState.INIT
    }

    /**
     * Runs the unlock on the IO dispatcher; unlockTicketGuardCoroutine takes the QR content first
     * and the guard id second.
     */
    suspend fun unlockTicketGuard(ticketGuardId: String, qrCodeContent: String): UnlockTicketGuardResponse? =
        withContext(Dispatchers.IO) {
            unlockTicketGuardCoroutine(qrCodeContent, ticketGuardId)
        }

    /**
     * The local organization record is set to UNRELATED without a message only after a 2xx answer,
     * so a failed delete leaves the local status as it was.
     */
    suspend fun deleteOrganizationConnection(orgaId: String): Boolean = withContext(Dispatchers.IO) {
        val response = apiService.deleteOrgaConnectionRequest(orgaId)
        if (response.isSuccessful) {
            updateOrganizationConnection(orgaId, null, MatchConnectionStatus.UNRELATED)
        }
        response.isSuccessful
    }

    /**
     * Deletes the profile and logs out locally. A 404 counts as already deleted: the logout runs
     * without a response, so a new device is requested, and true is returned. A 2xx answer must
     * carry a body whose token becomes the device token; without one, false is returned and
     * nothing is reset.
     */
    suspend fun deleteUserProfile(): Boolean {
        ensureAppDeviceOrFail()
        val response = apiService.deleteProfile2()
        val code = response.code()
        if (code == 404) {
            handleLogout()
            return true
        }
        if (!response.isSuccessful) {
            Log.e(TAG, "Could not delete user profile: HTTP $code\n${response.errorBody()?.string()}")
            return false
        }
        val body = response.body()
        if (body == null) {
            Log.e(TAG, "Could not delete user profile: HTTP $code\n${response.errorBody()?.string()}")
        }
        val logoutResponse = body ?: return false
        handleLogout(logoutResponse)
        return true
    }

    /**
     * Sends the profile and, on success, stores the sent profile locally. Failures and non-2xx
     * answers give null, and a 403 on the first attempt triggers the device retry.
     */
    fun updateProfile(userProfile: UserProfile, callback: ((UserProfile?) -> Unit)?) {
        withAppDevice({ postOnMain { callback?.invoke(null) } }) { retry ->
            try {
                apiService.updateProfile(object : Callback<MatchPersonJson> {
                    override fun onResponse(call: Call<MatchPersonJson>, response: Response<MatchPersonJson>) {
                        if (response.code() == 403 && retry != null) {
                            retry()
                            return
                        }
                        if (!response.isSuccessful) {
                            Log.e(TAG, "could not update match profile: HTTP ${response.code()}")
                            callback?.invoke(null)
                            return
                        }
                        // On success the callback receives the profile that was sent, not one from
                        // the server; it is the stored profile from now on.
                        userProfileStore.saveProfile(userProfile)
                        callback?.invoke(userProfile)
                    }

                    override fun onFailure(call: Call<MatchPersonJson>, t: Throwable) {
                        Log.e(TAG, "could not update match profile", t)
                        callback?.invoke(null)
                    }
                }, MatchPersonJson.fromUserProfile(userProfile))
            } catch (e: IllegalStateException) {
                postOnMain { callback?.invoke(null) }
            }
        }
    }

    /**
     * A file uploads a new logo and null deletes the current one; both paths report a boolean and
     * share the retry.
     */
    fun updateProfileLogo(logoFile: File?, callback: ((Boolean) -> Unit)?) {
        withAppDevice({ postOnMain { callback?.invoke(false) } }) { retry ->
            try {
                if (logoFile != null) {
                    uploadLogoFile(logoFile, retry, callback)
                } else {
                    deleteProfileLogo(retry, callback)
                }
            } catch (e: IllegalStateException) {
                postOnMain { callback?.invoke(false) }
            }
        }
    }

    /**
     * Sends ids left over by failed markProfileViewed calls. The stored set is removed only after
     * the backend accepts it, and an empty set sends nothing.
     */
    suspend fun sendPendingViewedProfileIds() {
        withContext(Dispatchers.IO) {
            pendingViewedMutex.withLock {
                val preferences = AppUtils.getPreferences()
                val key = pendingViewedProfileIdsKey()
                val pending = preferences.getStringSet(key, emptySet()).orEmpty()
                if (pending.isNotEmpty() && sendViewedProfileIds(pending)) {
                    preferences.edit().remove(key).apply()
                }
            }
        }
    }

    /**
     * Hands the response body to callback even for a non-2xx answer, where it is null. A 403 on
     * the first attempt retries after the device is recreated.
     */
    fun fetchDataPrivacyDoc(callback: ((MatchDataPrivacyDocsResponse?) -> Unit)?) {
        withAppDevice({ postOnMain { callback?.invoke(null) } }) { retry ->
            try {
                apiService.getDataPrivacyDocs(object : Callback<MatchDataPrivacyDocsResponse> {
                    override fun onResponse(call: Call<MatchDataPrivacyDocsResponse>, response: Response<MatchDataPrivacyDocsResponse>) {
                        if (response.code() == 403 && retry != null) {
                            retry()
                            return
                        }
                        if (!response.isSuccessful) {
                            Log.e(TAG, "could not fetch data privacy docs: HTTP ${response.code()}")
                        }
                        callback?.invoke(response.body())
                    }

                    override fun onFailure(call: Call<MatchDataPrivacyDocsResponse>, t: Throwable) {
                        Log.e(TAG, "could not fetch data privacy docs", t)
                        callback?.invoke(null)
                    }
                })
            } catch (e: IllegalStateException) {
                postOnMain { callback?.invoke(null) }
            }
        }
    }

    /** Starts [checkTargetConnection] for a person opened from a list, without waiting for it. */
    fun fetchPersonDetails(targetProfileId: String) {
        launch { checkTargetConnection(targetProfileId) }
    }

    /**
     * Loads one page of match items after making sure a device exists, stores it and returns the
     * page. A 403 logs out locally and throws LoginRequiredException. Other non-2xx answers throw
     * IllegalStateException with the code as the message, and so does a missing body. A missing
     * unviewed total becomes 0.
     */
    suspend fun fetchMatchItems(
        type: MatchRepository.MatchConnectionType,
        page: Int,
        pageSize: Int,
        searchString: String?,
    ): MatchItemsPage {
        ensureAppDeviceOrFail()
        // A stored profile is required; without one, IllegalStateException is thrown after the
        // device check.
        val profile = userProfileStore.getProfile() ?: throw IllegalStateException("no user profile found")
        val response = apiService.getMatchItems(type, profile, page, pageSize, searchString ?: "")
        if (response.code() == 403) {
            handleLogout()
            throw LoginRequiredException("New user login is required.")
        }
        if (!response.isSuccessful) {
            Log.e(TAG, "HTTP ${response.code()}\n${response.errorBody()?.string()}")
            throw IllegalStateException(response.code().toString())
        }
        val body = response.body() ?: throw IllegalStateException("Response was empty")
        val items = persistMatchItems(body.items ?: emptyList(), body.extraItems)
        val totalUnviewedConnections = body.totalUnviewedConnections?.toInt()
        return MatchItemsPage(items, totalUnviewedConnections ?: 0, page, body.hasNextPage)
    }

    /**
     * Fetches the server copy of the signed-in profile in the background and merges it onto the
     * local one through toUserProfile. Without a local profile nothing is sent, and an answer
     * without a profile leaves the local one unchanged.
     */
    fun syncUserProfile() {
        val profile = userProfileStore.getProfile() ?: return
        launch(Dispatchers.IO) {
            apiService.getProfile(profile, profile.requireId).body()?.profile?.let {
                userProfileStore.saveProfile(it.toUserProfile(profile))
            }
        }
    }

    /**
     * Cancels a person connection; false without a local profile or on a non-2xx answer.
     */
    suspend fun deleteConnection(targetProfileId: String): Boolean = withContext(Dispatchers.IO) {
        val profile = userProfileStore.getProfile() ?: return@withContext false
        apiService.createPersonConnection(
            profile, targetProfileId, MatchRepository.ConnectionAction.CANCEL, null, null
        ).isSuccessful
    }

    suspend fun resendVerificationToken(): Boolean {
        // A new registration with the stored e-mail makes the backend send a new token.
        val email = userProfileStore.getProfile()?.email ?: return false
        // True only when the repeated registration reports OK.
        return suspendCancellableCoroutine { continuation ->
            registerOrLogin(email) { continuation.resume(it.state == ProfileConnectionState.OK) }
        }
    }

    /**
     * Questions are stored before answer options because each option is linked to its question by
     * id. A missing body or questions list only logs and returns, leaving stored data unchanged.
     */
    @Throws(LoginRequiredException::class, IOException::class)
    suspend fun fetchUserQuestionsAndAnswerOptions(realm: Realm) {
        ensureAppDeviceOrFail()
        val response = apiService.getUserQuestions()
        val body = response.body()
        if (body == null) {
            Log.e(TAG, "HTTP ${response.code()}\n${response.errorBody()?.string()}")
            return
        }
        val questions = body.questions
        if (questions == null) {
            Log.e(TAG, "Response was incomplete")
            return
        }
        realm.persistUserQuestions(questions)
        realm.persistAnswerOptions(questions)
        Log.d(TAG, "User questions and answer options fetched")
    }

    /**
     * Returns the body only for a 2xx answer; non-2xx answers and any exception give null.
     */
    suspend fun getChannelFirstEventDate(channelId: String): ChannelFirstEventDateResponseJson? {
        return try {
            val response = apiService.getChannelFirstEventDate(channelId)
            if (response.isSuccessful) response.body() else null
        } catch (e: Exception) {
            Log.e(TAG, "Error in getChannelFirstEventDate", e)
            null
        }
    }

    /**
     * Saves the contacts archive as contacts.zip in the cache directory, or returns null when
     * there is no body. Unlike fetchContactsZipFile, exceptions propagate and the header name is
     * not used.
     */
    suspend fun downloadContacts(): File? = withContext(Dispatchers.IO) {
        apiService.getContactsZip().body()?.let { getContactsZipInternal(it, "contacts.zip") }
    }

    suspend fun getEventDateContingent(eventDateId: String): ApiContentAccessContingentResponse? {
        return getEntityContingent("EVENTDATE", eventDateId)
    }

    /**
     * Serves the QR content from the keystore when it is cached, otherwise fetches and caches it;
     * handleLogout removes the cached value. A missing answer returns null without caching
     * anything.
     */
    suspend fun fetchInstantConnectQrContent(): String? = withContext(Dispatchers.IO) {
        KeystoreHelper.get("instant_connect_qr_content")
            ?: apiService.getInstantConnectQrCode().body()?.qrCodeContent?.also {
                KeystoreHelper.put("instant_connect_qr_content", it)
            }
    }

    /**
     * Registers access to an event date; see registerAccess for how the result and error code are
     * filled.
     */
    suspend fun registerEventDateAccess(eventDateId: String): RegisterAccessResult {
        return registerAccess("EVENTDATE", eventDateId)
    }

    /**
     * Reads the status and message of a locally stored organization; null when it is not stored.
     */
    suspend fun getOrganizationConnectionStatus(orgaId: String): Pair<MatchConnectionStatus, String?>? =
        withContext(Dispatchers.IO) {
            AppHolder.component().matchRealm().use { realm ->
                realm.where<ExhibitorRealm>().equalTo("realmId", orgaId).findFirst()?.let {
                    Pair(it.connectionStatus, it.connectionRequestMessage)
                }
            }
        }

    /**
     * Without a password, registers the e-mail and lets the backend send a verification token;
     * with one, logs in with e-mail and password. In both cases the stored profile's accepted
     * privacy documents are sent along. The password is kept in the keystore only after an OK
     * login in the remember-password mode.
     */
    fun registerOrLogin(email: String, password: String? = null, callback: ((ProfileConnectionData) -> Unit)? = null) {
        withAppDevice({
            postOnMain { callback?.invoke(ProfileConnectionData(ProfileConnectionState.INTERNAL_ERROR)) }
        }) {
            try {
                val profile = userProfileStore.getProfile()
                val dataPrivacyDocs = profile?.dataPrivacyDocs?.toList() ?: emptyList()
                if (password == null) {
                    apiService.registerProfileWithEmail(
                        RegisterProfileCallback(email, "could not register match profile", callback), email, dataPrivacyDocs
                    )
                } else {
                    apiService.registerProfileWithPassword(ConnectProfileCallback({ result ->
                        if (result.state == ProfileConnectionState.OK &&
                            AppHolder.component().config().loginMode == AppSettings.LoginMode.USERNAME_AND_REMEMBER_PASSWORD
                        ) {
                            KeystoreHelper.put("login_password", password)
                        }
                        callback?.invoke(result)
                    }, "could not log in match profile"), email, password, dataPrivacyDocs)
                }
            } catch (e: IllegalStateException) {
                postOnMain { callback?.invoke(ProfileConnectionData(ProfileConnectionState.INTERNAL_ERROR)) }
            }
        }
    }

    /**
     * Blocks the calling thread until the request returns; null when the answer has no body. The
     * pair holds the requested count first and the connected count second.
     */
    @Throws(InterruptedException::class)
    fun getUnviewedCounts(): Pair<Long, Long>? = runBlocking {
        apiService.getUnviewedConnections2().body()?.let { it.unviewedRequested to it.unviewedConnected }
    }

    /**
     * Ends the session locally. With a logout response, its token becomes the device token;
     * without one, the device is recreated. Then the saved password, the cached instant-connect QR
     * content, the local profile and the local match data are cleared, and a logout is tracked.
     */
    suspend fun handleLogout(logoutResponse: MatchLogoutResponse? = null) {
        if (logoutResponse == null) {
            recreateAppDevice()
        } else {
            KeystoreHelper.put("jwt_app_device", logoutResponse.token)
            applyJwtLogin(logoutResponse.token)
        }
        KeystoreHelper.remove2("login_password")
        KeystoreHelper.remove2("instant_connect_qr_content")
        userProfileStore.clearProfile()
        resetLocalData()
        trackLoginState(isLoggedIn = false)
        Log.d(TAG, "user profile deleted")
    }

    /**
     * Returns the action type with its parameter, or null when the answer has no body or no action
     * type.
     */
    suspend fun resolveQrCode(qrCodeContent: String, intent: ScanIntent = ScanIntent.DEFAULT): Pair<String, String?>? =
        withContext(Dispatchers.IO) {
            // The intent goes out under its constant's name.
            val body = apiService.handleQrCodeAction(qrCodeContent, intent.name).body()
            body?.actionType?.let { it to body.actionParam }
        }

    /**
     * Sends the request without reporting anything to the caller. A 2xx answer with a body marks
     * the locally stored organization as REQUESTED with the message. Failures are only logged,
     * with the error code parsed from the error body when there is one.
     */
    fun requestOrganizationConnection(orgaId: String, message: String?) {
        var failed = false
        var status = MatchConnectionStatus.UNRELATED
        var errorCode: ApiErrorCode? = null
        launch(Dispatchers.IO) {
            val errorMessage = "request orga connection failed"
            try {
                val response = apiService.createOrgaConnectionRequest(orgaId, message)
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // Any stored request counts as REQUESTED.
                    status = MatchConnectionStatus.REQUESTED
                    updateOrganizationConnection(orgaId, message, status)
                } else {
                    errorCode = response.errorBody()?.parseErrorCode()
                    failed = true
                }
            } catch (e: Exception) {
                Log.e(TAG, errorMessage, e)
                failed = true
            }
            if (failed) {
                Log.e(TAG, "$errorMessage: $errorCode")
            }
        }
    }

    /**
     * Access needs a login unless loginRequired is false. When the config demands a ticket grade,
     * some stored Event must have PRESS, FULL or GUEST in note; otherwise access is granted.
     */
    fun hasMatchAccess(loginRequired: Boolean = true): Boolean {
        if (loginRequired && !isLoggedIn()) {
            return false
        }
        if (AppHolder.component().config().isTicketGradeRequired) {
            val grades = arrayOf("PRESS", "FULL", "GUEST")
            return AppHolder.component().matchRealm().use { realm ->
                realm.where<Event>().oneOf("note", grades).findFirst() != null
            }
        }
        return true
    }

    /**
     * Fetches the match profile of personId and stores it (fetchMatchProfile); true when it was
     * stored.
     */
    suspend fun checkTargetConnection(personId: String): Boolean = withContext(Dispatchers.IO) {
        fetchMatchProfile(personId)
    }

    /**
     * Has no callback: the outcome arrives as EventBus events from requestPersonConnection.
     */
    fun requestConnection(targetPersonId: String, requestMessage: String?) {
        requestPersonConnection(targetPersonId, MatchRepository.ConnectionAction.REQUEST, requestMessage)
    }

    /**
     * Requests a connection and stores the returned person with its extra persons in one
     * transaction, extras first so links to them resolve. It posts a success event and returns the
     * same action, id and status. A missing local profile, a missing body or profile, or any
     * throwable gives null and no event. The id stays pending while the request runs, and finally
     * removes it on every path.
     */
    suspend fun requestSotUserConnection(
        targetPersonId: String,
        action: MatchRepository.ConnectionAction,
        message: String? = null,
        permissionToken: String? = null,
    ): MatchConnectionResult? {
        val profile = userProfileStore.getProfile()
        if (profile == null) {
            Log.e(TAG, "no user profile found")
            return null
        }
        pendingPersonIds.add(targetPersonId)
        val errorMessage = "request person connection failed"
        try {
            val response = apiService.createPersonConnection(profile, targetPersonId, action, message, permissionToken)
            val body = response.body()
            if (body == null) {
                Log.e(TAG, "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
            }
            val personResponse = body ?: return null
            val person = personResponse.profile
            if (person == null) {
                Log.e(TAG, errorMessage)
                return null
            }
            val extraItems = personResponse.extraItems ?: emptyList()
            AppHolder.component().matchRealm().use { realm ->
                realm.executeTransaction {
                    val l0 = SeriesOfTopicsUserRepository.builder().withFlag(EntityFlag.MATCH).withRealm(it).build()
                    for (json in extraItems) {
                        persistPerson(l0, json)
                    }
                    val sotUser = persistPerson(l0, person)
                    l0.close()
                    Log.d(TAG, "Profile persisted: ${sotUser.firstName} ${sotUser.lastName} / ${sotUser.id}")
                }
            }
            Log.d(TAG, "person connection requested")
            val sotUser = person.toSeriesOfTopicUser()
            EventBus.getDefault().post(
                MatchConnectionRequestSuccessfulEvent(
                    action,
                    targetPersonId,
                    sotUser.connectionStatusValue ?: MatchConnectionStatus.UNRELATED,
                )
            )
            return MatchConnectionResult(
                action,
                targetPersonId,
                sotUser.connectionStatusValue ?: MatchConnectionStatus.UNRELATED,
            )
        } catch (e: Throwable) {
            Log.e(TAG, errorMessage, e)
            return null
        } finally {
            pendingPersonIds.remove(targetPersonId)
        }
    }

    /**
     * Suspends until the next app-device refresh round reports its status.
     */
    suspend fun requestAppDevice(): OperationStatus = suspendCancellableCoroutine { continuation ->
        ensureAppDevice { continuation.resume(it) }
    }

    /**
     * Downloads the contacts archive and names the file from the content-disposition header. For
     * filename=exports/c.zip the name becomes c.zip, and without the header it is contacts.zip.
     * Errors are logged and give null.
     */
    suspend fun fetchContactsZipFile(): File? {
        val errorMessage = "get contacts file failed"
        try {
            val response = apiService.getContactsZip()
            val logoFile = response.body() ?: run {
                Log.e(TAG, "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
                return null
            }
            // without a "filename=" part the whole header value is used
            val filename = response.headers()["content-disposition"]
                ?.substringAfter("filename=")
                ?.let { lastPathSegment(it, "contacts.zip") } ?: "contacts.zip"
            return getContactsZipInternal(logoFile, filename)
        } catch (e: Exception) {
            Log.e(TAG, errorMessage, e)
            return null
        }
    }

    /**
     * Keeps only the text after the last slash or backslash, so the result has no directory part;
     * empty, . and .. fall back. For example, a/../b.zip gives b.zip, and a/.. gives the fallback.
     */
    private fun lastPathSegment(name: String, fallback: String): String {
        val base = name.substringAfterLast('/').substringAfterLast('\\')
        return if (base.isEmpty() || base == "." || base == "..") fallback else base
    }

    /**
     * Fetches the QR content without the keystore cache that fetchInstantConnectQrContent uses;
     * null on a missing body or any throwable.
     */
    suspend fun fetchInstantConnectQrCodeContent(): String? {
        val errorMessage = "get instant connection qr code content failed"
        try {
            val response = apiService.getInstantConnectQrCode()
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

    /**
     * Maps the answer to a status: 404 means no request (UNRELATED), a body means REQUESTED with
     * its message, and a missing body or any throwable means UNDEFINED.
     */
    suspend fun fetchOrgaConnection(orgaId: String): Pair<MatchConnectionStatus, String?> {
        val errorMessage = "get orga connection failed"
        try {
            val response = apiService.getOrgaConnectionRequest(orgaId)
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

    /**
     * The device check happens outside the try, so LoginRequiredException reaches the caller,
     * while request errors give null.
     */
    suspend fun fetchUnviewedConnections(): Pair<Long, Long>? {
        ensureAppDeviceOrFail()
        val errorMessage = "receiving unviewed connections failed"
        try {
            val response = apiService.getUnviewedConnections2()
            val connectionsResponse: MatchUnviewedConnectionsResponse = response.body() ?: run {
                Log.e(TAG, "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
                return null
            }
            Log.d(TAG, "unviewed connections received")
            return connectionsResponse.unviewedRequested to connectionsResponse.unviewedConnected
        } catch (t: Throwable) {
            Log.e(TAG, errorMessage, t)
        }
        return null
    }

    /**
     * Sends the same request as resolveQrCode, but errors are caught and logged and null is
     * returned.
     */
    suspend fun handleQrCodeActionRequest(qrCodeContent: String, mode: ScanIntent): Pair<String, String?>? {
        val errorMessage = "handle qr code action failed"
        try {
            // The enum constant's name is sent as text, so renaming a ScanIntent constant changes
            // the request.
            val response = apiService.handleQrCodeAction(qrCodeContent, mode.name)
            val qrCodeResponse: QRCodeHandleActionResponse = response.body() ?: run {
                Log.e(TAG, "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
                return null
            }
            Log.d(TAG, "qr code handled")
            val actionType = qrCodeResponse.actionType ?: return null
            return actionType to qrCodeResponse.actionParam
        } catch (t: Throwable) {
            Log.e(TAG, errorMessage, t)
        }
        return null
    }

    /**
     * The token's subject is the person id; a token without one gives null before any request is
     * sent.
     */
    suspend fun instantConnectToPerson(token: String): MatchConnectionResult? {
        val id = JWT(token).subject
        if (id == null) {
            Log.e(TAG, "invalid instant connect token, no person id found")
            return null
        }
        return requestSotUserConnection(id, MatchRepository.ConnectionAction.INSTANT_CONNECT, null, token)
    }

    suspend fun notifyLogoutResult(callback: ((Boolean) -> Unit)? = null) {
        handleLogout()

        // Reports true whenever handleLogout returns. If it throws, the callback is not
        // called.
        callback?.invoke(true)
    }

    /**
     * Local logout that uses the token from a logout answer.
     */
    suspend fun handleLogoutResponse(response: MatchLogoutResponse) {
        handleLogout(response)
    }


    /**
     * Callback that resumes a continuation with the received result
     */
    private class ResumeCallback<T>(private val continuation: CancellableContinuation<T>) : (T) -> Unit {
        override fun invoke(result: T) {
            continuation.resume(result)
        }
    }

    /**
     * Resumes the continuation with the boolean it is given.
     */
    internal class BooleanContinuation(private val continuation: CancellableContinuation<Boolean>) :
        (Boolean) -> Unit {
        override fun invoke(result: Boolean) {
            continuation.resume(result)
        }

    }

    /**
     * Retrofit callback for a person connection answer. On success it stores the returned profile
     * with its extras on IO and posts a success event. Every failure clears the pending id and
     * posts a failed event. A 403 goes to forbiddenCallback when one is given.
     */
    private class PersonConnectionCallback(
        private val personId: String,
        private val action: MatchRepository.ConnectionAction,
        private val forbiddenCallback: (() -> Unit)?,
    ) : Callback<MatchPersonResponse> {
        /**
         * Set by onResponse from the error body before it calls onFailure; it decides how the
         * failed event is posted.
         */
        private var errorCode: ApiErrorCode? = null

        override fun onFailure(
            call: Call<MatchPersonResponse>,
            throwable: Throwable,
        ) {
            Log.e("BackendHelper", "request person connection failed", throwable)

            pendingPersonIds.remove(personId)

            // MATCH_DEACTIVATED posts the failed event at once; any other cause posts it only
            // after the user confirms the generic error dialog.
            when (errorCode) {
                ApiErrorCode.MATCH_DEACTIVATED -> {
                    EventBus.getDefault().post(MatchConnectionRequestFailedEvent(action, personId))
                }

                else -> {
                    postOnMain {
                        EventBus.getDefault()
                            .post(MatchConnectionRequestFailedEvent(action, personId))
                    }
                }
            }
        }

        override fun onResponse(
            call: Call<MatchPersonResponse>,
            response: Response<MatchPersonResponse>
        ) {
            if (response.code() == 403 && forbiddenCallback != null) {
                forbiddenCallback.invoke()
                return
            }

            if (!response.isSuccessful) {
                val errorBody = response.errorBody()
                errorCode = errorBody?.parseErrorCode()

                Log.e("BackendHelper", "HTTP ${response.code()}\n${errorBody?.string()}")
                onFailure(call, IllegalStateException(response.code().toString()))
                return
            }

            val result = response.body()

            if (result == null) {
                onFailure(call, IllegalStateException("Response was empty"))
                return
            }

            val profile = result.profile

            if (profile == null) {
                onFailure(call, IllegalStateException("Response was incomplete"))
                return
            }

            val lists = result.extraItems ?: emptyList()

            // Persisting happens on IO. When nothing is stored, onFailure reports the failure.
            // Otherwise the id leaves the pending set, and the success event carries the stored
            // record's status.
            launch(Dispatchers.IO) {
                async {
                    val item = persistProfiles(lists, listOf(profile)).firstOrNull()

                    if (item == null) {
                        onFailure(call, IllegalStateException("No profiles persisted"))
                        return@async
                    }

                    Log.d(
                        "BackendHelper",
                        "Profile persisted: " + item.firstName + " " + item.lastName + " / " + item.id
                    )

                    pendingPersonIds.remove(personId)
                    EventBus.getDefault().post(
                        MatchConnectionRequestSuccessfulEvent(
                            action,
                            personId,
                            item.connectionStatusValue ?: MatchConnectionStatus.UNRELATED
                        )
                    )
                }.await()
            }
        }
    }

    /**
     * Guards only the flushInProgress check at the start of manageAppDevice.
     */
    private val flushMutex = Mutex()

    /**
     * Maps a logout answer to a boolean. A 403 runs a local logout with a new device and reports
     * true afterwards, and a non-2xx answer reports false. A body starts handleLogout with its
     * token and reports true at once, before the local cleanup has finished. A 2xx answer without
     * a body reports false.
     */
    private class LogoutCallback(private val logMessage: String, private val callback: ((Boolean) -> Unit)?) :
        Callback<MatchLogoutResponse> {
        // A transport failure reports false after the user confirms the generic error dialog.
        override fun onFailure(call: Call<MatchLogoutResponse>, t: Throwable) {
            Log.e("BackendHelper", logMessage, t)
            postOnMain {
                callback?.invoke(false)
            }
        }

        override fun onResponse(
            call: Call<MatchLogoutResponse>, response: Response<MatchLogoutResponse>
        ) {
            // A 403 ends the session locally, which requests a new device, and then reports true
            // through notifyLogoutResult.
            if (response.code() == 403) {
                launch {
                    notifyLogoutResult(callback)
                }
                return
            }
            if (!response.isSuccessful) {
                val errorBody = response.errorBody()
                Log.e(
                    "BackendHelper", logMessage + ": HTTP " + response.code() + '\n' + errorBody?.string()
                )
                callback?.invoke(false)
                return
            }
            var success = false
            try {
                val result = response.body()
                if (result == null) {
                    Log.e(
                        "BackendHelper",
                        logMessage + ": HTTP " + response.code() + '\n' + response.errorBody()?.string()
                    )
                }
                if (result != null) {
                    launch {
                        handleLogout(result)
                    }
                    success = true
                }
            } catch (e: Exception) {
                Log.e("BackendHelper", logMessage, e)
            } finally {
                // On the body-reading path, finally reports once, also when reading the body
                // throws.
                callback?.invoke(success)
            }
        }
    }

    internal class UserProfileContinuation(private val continuation: CancellableContinuation<Boolean>) :
        (UserProfile?) -> Unit {
        override fun invoke(profile: UserProfile?) {
            continuation.resume(profile != null)
        }

    }

    /**
     * Refresh variant that gives its status to its own callback first and then to callbacks queued
     * while it ran. A call that arrives while a round is marked running only queues its callback.
     */
    private fun manageAppDevice(callback: ((OperationStatus) -> Unit)?) =
        launch(Dispatchers.IO) {

            // synchronize access for multithreading
            flushMutex.withLock {
                // device is currently managed, queue callback for later use
                if (flushInProgress) {
                    pendingCallbacks.add(callback)
                    return@launch
                }
            }

            // synchronize access for multithreading
            appDeviceMutex.withLock {

                // block queues on our callback
                flushInProgress = true

                // start procedure
                val operationStatus = awaitUpdateAppDevice()

                // single feedback
                callback?.invoke(operationStatus)

                finishManageAppDevice(operationStatus)
            }
        }

    /**
     * Ends a manageAppDevice run: the callbacks queued meanwhile get its result, and the next call
     * starts a new run.
     */
    private fun finishManageAppDevice(operationStatus: OperationStatus) {
        for (callback in pendingCallbacks) {
            callback?.invoke(operationStatus)
        }
        pendingCallbacks.clear()
        flushInProgress = false
    }

    /**
     * Checks access to the event date entityId. It returns UNAUTHORIZED when logged out, on any
     * status other than 200, on a missing result and on any exception.
     */
    suspend fun checkEntityAccessForUser(entityId: String, userId: String): ApiContentAccess =
        withContext(Dispatchers.IO) {
            // access is denied unless the backend grants it
            val noAccess = ApiContentAccess(ApiUserRestrictedAreaAccessStatus.UNAUTHORIZED)
            if (!isLoggedIn()) {
                return@withContext noAccess
            }
            try {
                val response = apiService.checkContentAccess("EVENTDATE", entityId)
                if (response.code() == 200) {
                    response.body()?.result?.let { return@withContext it }
                }
                noAccess
            } catch (e: Exception) {
                Log.e("BackendHelper", "get user event date registration failed", e)
                noAccess
            }
        }

    /**
     * Callback which handles the result of a profile connection request
     *
     * @param logMessage message which is logged if there is an error
     * @param onResult optional callback which is called once the response is processed
     */

    private class ConnectProfileCallback(
        private val onResult: ((profileConnectionData: ProfileConnectionData) -> Unit)?,
        private val logMessage: String
    ) : Callback<MatchConnectProfileResponse> {
        /**
         * Records when tickets were last updated, in epoch milliseconds, under lastTicketUpdate.
         */
        private fun saveLastTicketUpdate() {
            val currentTime = System.currentTimeMillis()
            AppUtils.getPreferences().edit().putLong("lastTicketUpdate", currentTime).apply()
        }

        override fun onFailure(call: Call<MatchConnectProfileResponse>, t: Throwable) {
            Log.e("BackendHelper", logMessage, t)
            onResult?.invoke(ProfileConnectionData(ProfileConnectionState.INTERNAL_ERROR))
        }

        override fun onResponse(
            call: Call<MatchConnectProfileResponse>,
            response: Response<MatchConnectProfileResponse>,
        ) {
            // Starts as INTERNAL_ERROR, so any path that sets no other state, exceptions included,
            // reports that.
            var result = ProfileConnectionData(ProfileConnectionState.INTERNAL_ERROR)
            try {
                val body = response
                val errorBody = body.errorBody()

                // The error body can be read only once. Its text is therefore kept and rewrapped
                // as a new body with the same content type for parseErrorCode, while errorString
                // holds the same text as JSON, or null if it is not JSON.
                val errorText = errorBody?.string()
                val errorString = try {
                    if (errorText != null) JSONObject(errorText) else null
                } catch (e: JSONException) {
                    null
                }

                if (body.code() == 400 && errorText?.toResponseBody(errorBody?.contentType())?.parseErrorCode() == ApiErrorCode.PRIVACY_POLICY_DOCS_OUTDATED) {
                    result =
                        ProfileConnectionData(ProfileConnectionState.DATA_PRIVACY_DOCS_OUTDATED)
                    onResult?.invoke(result)
                    return
                } else if (body.code() == 400 && errorString?.get("errorCode") == "maximumLoginAttempts") {
                    result = ProfileConnectionData(ProfileConnectionState.MAX_LOGIN_ATTEMPTS)
                    onResult?.invoke(result)
                    return
                } else if (body.code() == 401) {
                    val errorCode = errorString?.opt("errorCode")
                    val noTicket = errorCode == "noTicket"
                    var ticketShopUrl: String? = null
                    try {
                        val additionalData = errorString?.get("additionalData") as? JSONObject
                        ticketShopUrl = additionalData?.get("ticketShopUrl") as? String
                    } catch (e: JSONException) {
                    }

                    result = if (noTicket) {
                        ProfileConnectionData(ProfileConnectionState.NO_TICKET, ticketShopUrl)
                    } else if (AppHolder.service.settings.loginMode
                        == AppSettings.LoginMode.EMAIL_WITH_VERIFICATION
                    ) {
                        ProfileConnectionData(ProfileConnectionState.WRONG_TOKEN)
                    } else {
                        ProfileConnectionData(ProfileConnectionState.WRONG_EMAIL_OR_PASSWORD)
                    }

                    // check for errors that lead to login blocking
                    if (errorString?.opt("errorCode") == "loginBlocked") {
                        result = ProfileConnectionData(ProfileConnectionState.LOGIN_BLOCKED)
                    }

                    onResult?.invoke(result)
                    return
                } else if (body.code() == 403) {
                    result =
                        ProfileConnectionData(ProfileConnectionState.MATCH_REGISTRATION_NOT_ALLOWED)
                    onResult?.invoke(result)
                    return
                }


                if (!body.isSuccessful) {
                    Log.e(
                        "BackendHelper",
                        logMessage + ": HTTP " + body.code() + '\n' + errorBody?.string()
                    )
                    onResult?.invoke(result)
                    return
                }
                val connectResult = body.body()
                if (connectResult == null) {
                    Log.e(
                        "BackendHelper",
                        logMessage + ": HTTP " + body.code() + '\n' + errorBody?.string()
                    )
                    onResult?.invoke(result)
                    return
                }
                // save received JWT
                KeystoreHelper.put("jwt_app_device", connectResult.token)
                applyJwtLogin(connectResult.token)

                // merge received user profile data with pre-existing local data
                val userProfile = userProfileStore.getProfile()
                if (userProfile == null) {
                    Log.e("BackendHelper", "no user profile found")
                }
                if (userProfile == null) {
                    onResult?.invoke(result)
                    return
                }
                // The returned server profile is merged onto the local one, so local fields the
                // server does not send are kept.
                userProfileStore.saveProfile(connectResult.profile.toUserProfile(userProfile))

                // reset the favourites sync timestamp
                val preferences = AppUtils.getPreferences()
                preferences.edit().putLong("lastFavSyncTimestamp", 0).apply()

                // reset the action style
                preferences.edit().putInt("actionStyle", 0).apply()

                trackLoginState(true)
                Log.d("BackendHelper", "match profile connected")
                result = ProfileConnectionData(ProfileConnectionState.OK)

                // parse tickets once and store the time of the update
                val ticketParser = TicketParser()
                ticketParser.fetchTickets(
                    { saveLastTicketUpdate() }
                )

                // sign into AppSync now that the JWT is stored, then report the result
                launch {
                    try {
                        accountStore.fetchStatus()
                    } catch (e: Exception) {
                        Log.e("BackendHelper", "AppSync sign in failed", e)
                    } finally {
                        onResult?.invoke(result)
                    }
                }
                // Returning here leaves the report to the launched coroutine, which sends OK after
                // fetchStatus whether or not that call failed.
                return
            } catch (e: Exception) {
                Log.e("BackendHelper", logMessage, e)
                onResult?.invoke(result)
            }
        }
    }


    /**
     * Callback which handles the result of a profile registration request
     *
     * @param logMessage message which is logged if there is an error
     * @param onResult optional callback which is called once the response is processed
     */

    private class RegisterProfileCallback(
        private val email: String,
        private val logMessage: String,
        private val onResult: ((profileConnectionData: ProfileConnectionData) -> Unit)?,
    ) : Callback<MatchRegisterProfileResponse> {
        override fun onFailure(call: Call<MatchRegisterProfileResponse>, t: Throwable) {
            Log.e("BackendHelper", logMessage, t)
            onResult?.invoke(ProfileConnectionData(ProfileConnectionState.INTERNAL_ERROR))
        }

        override fun onResponse(
            call: Call<MatchRegisterProfileResponse>,
            response: Response<MatchRegisterProfileResponse>,
        ) {
            // Every return inside the try still runs the finally block, so onResult is called once
            // with the state reached so far.
            var result = ProfileConnectionState.INTERNAL_ERROR
            try {
                val body = response
                val errorBody = body.errorBody()
                // A 400 other than outdated privacy documents falls through to the body check.
                // Retrofit gives no body for a non-2xx answer, so it ends as INTERNAL_ERROR.
                if (body.code() == 400) {
                    if (errorBody?.parseErrorCode() == ApiErrorCode.PRIVACY_POLICY_DOCS_OUTDATED) {
                        result = ProfileConnectionState.DATA_PRIVACY_DOCS_OUTDATED
                        return
                    }
                } else if (body.code() == 401) {
                    // A 401 is INTERNAL_ERROR unless errorCode is loginBlocked. get throws when
                    // errorCode is missing, and the catch reports that as INTERNAL_ERROR too.
                    val errorString = try {
                        val str = errorBody?.string()
                        if (str != null) JSONObject(str) else null
                    } catch (e: JSONException) {
                        null
                    }

                    if (errorString?.get("errorCode") == "loginBlocked") {
                        result = ProfileConnectionState.LOGIN_BLOCKED
                    }

                    return
                } else if (body.code() == 403) {
                    result = ProfileConnectionState.MATCH_REGISTRATION_NOT_ALLOWED
                    return
                }
                val registerResult = body.body()
                if (registerResult == null) {
                    Log.e(
                        "BackendHelper",
                        logMessage + ": HTTP " + body.code() + '\n' + errorBody?.string()
                    )
                }
                if (registerResult == null) {
                    return
                }

                // The registered profile id and e-mail are written onto a copy of the stored
                // profile. A missing stored profile yields null.
                val userProfile = userProfileStore.getProfile()?.copy(
                    id = registerResult.profileId,
                    email = email
                )
                if (userProfile == null) {
                    Log.e("BackendHelper", "no user profile found")
                }
                if (userProfile == null) {
                    return
                }
                userProfileStore.saveProfile(userProfile)

                Log.d("BackendHelper", "match profile registered")
                result = ProfileConnectionState.OK
            } catch (e: Exception) {
                Log.e("BackendHelper", logMessage, e)
            } finally {
                onResult?.invoke(ProfileConnectionData(result))
            }
        }
    }

    /**
     * Callback which handles the result of a profile logo deletion request
     *
     * @param logMessage message which is logged if there is an error
     * @param onForbidden optional callback to define behavior if access is forbidden
     * @param onResult optional callback which is called once the response is processed
     */

    private class DeleteProfileLogoCallback(
        private val onForbidden: (() -> Unit)?,
        private val logMessage: String,
        private val onResult: ((success: Boolean) -> Unit)?,
    ) : Callback<Void> {
        override fun onFailure(call: Call<Void>, t: Throwable) {
            Log.e("BackendHelper", logMessage, t)
            onResult?.invoke(false)
        }

        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            if (response.code() == 403 && onForbidden != null) {
                // access is forbidden, let the caller handle it
                onForbidden.invoke()
                return
            }
            // As in RegisterProfileCallback, finally reports once; the result is true only for a
            // 2xx answer.
            var success = false
            try {
                if (!response.isSuccessful) {
                    Log.e(
                        "BackendHelper",
                        logMessage + ": HTTP " + response.code() + '\n' + response.errorBody()?.string()
                    )
                    return
                }
                Log.d("BackendHelper", "profile logo deleted")
                success = true
            } catch (e: Exception) {
              Log.e("BackendHelper", logMessage, e)
            } finally {
              onResult?.invoke(success)
            }
        }
    }

    /**
     * Registers the user for the given entity identified by the [entityId] and [entityType].
     * @return [RegisterAccessResult] object containing API call result
     */
    private suspend fun registerUserForEntityAccess(
        entityId: String,
        entityType: String
    ): RegisterAccessResult {
        val logMessage = "post user registration for $entityId failed"
        // The default result is UNAUTHORIZED access. It is returned for non-200 answers other than
        // 400, for a 200 without a result and after any throwable.
        var result: RegisterAccessResult =
            RegisterAccessResult(ApiContentAccess(ApiUserRestrictedAreaAccessStatus.UNAUTHORIZED), null)
        // send the entity to the backend to register the user's access to it
        try {
            val registerResponse = apiService.createOrManageAccess(entityType, entityId)
            // Parsed before the status check; a 2xx answer has no error body, so this yields null
            // then.
            val errorResponse = registerResponse.errorBody().parseApiError()
            val apiResponse = registerResponse.body()
            var registerResult = apiResponse?.result
            // A 400 returns no access result, only the backend's error code, for example
            // eventDateFull when the date was fully booked first.
            if (registerResponse.code() == 400) {
                if (errorResponse?.errorCode == "eventDateFull") {
                    Log.d(
                        "BackendHelper",
                        "event date has been fully booked before the registration"
                    )
                }
                return RegisterAccessResult(null, errorResponse?.errorCode)
            } else if (registerResponse.code() != 200) {
                Log.e(
                    "BackendHelper",
                    logMessage + ": HTTP " + registerResponse.code() + '\n' + registerResponse.errorBody()?.string()
                )
                // Shows the generic error dialog with nothing to run on confirm.
                postOnMain { }
                return result
            }

            // request is successful, get access status
            if (registerResult == null) {
                return result
            } else {
                Log.d("BackendHelper", "request succeeded")
            }
            registerResult = registerResponse.body()?.result
            result = RegisterAccessResult(registerResult, null)
        } catch (e: Throwable) {
            Log.e("BackendHelper", logMessage, e)
            postOnMain { }
        }
        return result
    }

    /**
     * Parsed error answer. Only errorCode is required; the optional texts come from optString and
     * so hold empty text rather than null when absent, and additionalData is null when absent.
     */
    data class ApiError(
        val errorCode: String,
        val errorMessage: String?,
        val additionalData: JSONObject?,
        val localizedTitle: String?,
        val localizedMessage: String?,
        val extraActionButtons: List<ExtraActionButton>?,
    )

    /**
     * Known backend error codes with their wire strings. fromCodeString matches them ignoring
     * case, so MATCHMAKINGDEACTIVATED finds MATCH_DEACTIVATED, and it throws
     * IllegalArgumentException for any other string.
     */
    enum class ApiErrorCode(val codeString: String) {
        PRIVACY_POLICY_DOCS_OUTDATED("dataPrivacyDocsOutdated"),
        MATCH_DEACTIVATED("matchmakingDeactivated"),
        NO_CONTACT_INFORMATION("noContactInformationAvailable"),
        PART_OF_ORGANIZATION("partOfOrganization");

        companion object {
            fun fromCodeString(codeString: String): ApiErrorCode {
                for (errorCode in values()) {
                    if (errorCode.codeString.equals(codeString, ignoreCase = true)) {
                        return errorCode
                    }
                }
                throw IllegalArgumentException("no error code for code string $codeString")
            }
        }
    }

    /**
     * Extra button of an ApiError; actionParam comes from optString.
     */
    data class ExtraActionButton(
        val localizedTitle: String,
        val actionType: ActionType,
        val actionParam: String?,
    )

    /**
     * Button kinds; parseApiError upper-cases the backend's actionType before matching it against
     * these names.
     */
    enum class ActionType {
        PHONE,
        URL,
    }

    enum class ScanIntent {
        DEFAULT,
        DEMO_PRODUCT_SESSION,
    }

    /**
     * Either the granted access result or the backend's error code. registerAccess fills at most
     * one of them, and both are null when a failed answer has no readable error code.
     */
    data class RegisterAccessResult(
        val result: ApiContentAccess?,
        val errorCode: String?,
    )
}
