/*
 * Wraps the backend REST services used by a signed-in device: device registration, profile
 * matching and connections, restricted content access, tickets, QR code actions, user questions
 * and event dates. Every request except createAppDevice needs the device JWT stored in the
 * keystore under "jwt_app_device". Profile-scoped calls also need the id of the profile stored in
 * UserProfileRepository. If either is missing, the method throws IllegalStateException before any
 * network call. Service proxies are rebuilt on each access from one shared Retrofit.Builder, under
 * a lock, because each build rewrites that builder's base URL. Callback-style methods enqueue the
 * call and return at once, while suspend methods return the Retrofit Response and leave status
 * handling to the caller.
 */
package app.backend

import app.keystore.KeystoreHelper
import app.model3.ItemRecord
import app.movement.MovementProfileIdProvider
import app.res.AppSettings
import com.auth0.android.jwt.JWT
import de.elmenex.messeapp.core.legacy.match.AppDeviceResource
import de.elmenex.messeapp.core.legacy.match.EventDateResource
import de.elmenex.messeapp.core.legacy.match.MatchResource
import de.elmenex.messeapp.core.legacy.match.QRCodeResource
import de.elmenex.messeapp.core.legacy.match.RestrictedContentAccessResource
import de.elmenex.messeapp.core.legacy.match.TicketResource
import de.elmenex.messeapp.core.legacy.match.UserPoolResource
import de.elmenex.messeapp.core.legacy.match.UserQuestionResource
import de.elmenex.messeapp.core.legacy.match.data.ApiContentAccessContingentResponse
import de.elmenex.messeapp.core.legacy.match.data.ApiContentAccessResponse
import de.elmenex.messeapp.core.legacy.match.data.ApiUnifiedAccessAction
import de.elmenex.messeapp.core.legacy.match.data.ApiUnifiedAccessActionRequest
import de.elmenex.messeapp.core.legacy.match.data.AppDeviceData
import de.elmenex.messeapp.core.legacy.match.data.AppDeviceRequest
import de.elmenex.messeapp.core.legacy.match.data.AppDeviceResponse
import de.elmenex.messeapp.core.legacy.match.data.ChannelFirstEventDateResponseJson
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectOrgaRequest
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectOrgaResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectProfileRequest
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectProfileResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionsViewedRequest
import de.elmenex.messeapp.core.legacy.match.data.MatchDataPrivacyDoc
import de.elmenex.messeapp.core.legacy.match.data.MatchDataPrivacyDocsRequest
import de.elmenex.messeapp.core.legacy.match.data.MatchDataPrivacyDocsResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchInstantConnectResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchItemsResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchLogoutResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchPersonJson
import de.elmenex.messeapp.core.legacy.match.data.MatchPersonResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchProfileLogoResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchRegisterProfileResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchRegisterProfileWithEmailRequest
import de.elmenex.messeapp.core.legacy.match.data.MatchRegisterProfileWithPasswordRequest
import de.elmenex.messeapp.core.legacy.match.data.MatchUnviewedConnectionsResponse
import de.elmenex.messeapp.core.legacy.match.data.PersonConnectionRequest
import de.elmenex.messeapp.core.legacy.match.data.PublicMatchPersonsResponse
import de.elmenex.messeapp.core.legacy.match.data.QRCodeHandleActionRequest
import de.elmenex.messeapp.core.legacy.match.data.QRCodeHandleActionResponse
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import de.elmenex.messeapp.core.legacy.match.data.UserQuestionResponse
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.update.json.TicketWebserviceResponse
import de.elmenex.messeapp.core.legacy.match.data.UnlockTicketGuardRequest
import de.elmenex.messeapp.core.legacy.match.data.UnlockTicketGuardWebserviceResponse
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * As a singleton, one instance and one injected Retrofit.Builder are shared by all callers, so the
 * lock taken on that builder in the API getters covers every thread. Each URL Provider is read
 * again on every API access, so a changed base URL takes effect on the next request without
 * recreating the repository.
 */
@Singleton
class MatchRepository @Inject constructor(
    private val retrofitBuilder: Retrofit.Builder,
    private val userProfileHelper: UserProfileRepository,
    private val pushInterestsProvider: InterestsProvider,
    private val interestsAndUserQuestionsPushInterestsProvider: ProfileInterestsProvider,
    private val movementProfileIdProvider: MovementProfileIdProvider,
    private val settings: AppSettings,
    private val okHttpClientBuilderProvider: Provider<OkHttpClient.Builder>,
    private val appDeviceRestResourceUrlProvider: Provider<String>,
    private val matchRestResourceUrlProvider: Provider<String>,
    private val feUserEventDateInterestsRestResourceUrl: Provider<String>,
    private val userPoolRestResourceUrlProvider: Provider<String>,
    private val qrCodeRestResourceUrlProvider: Provider<String>,
    private val ticketRestResourceUrlProvider: Provider<String>,
    private val eventDateRestResourceUrlProvider: Provider<String>,
    private val eventDateAccessRestResourceUrlProvider: Provider<String>,
    private val userQuestionRestResourceUrlProvider: Provider<String>,
    private val restrictedContentAccessResourceUrlProvider: Provider<String>
) {

    /**
     * Selects which list endpoint getMatchItems calls: relevant, requested or connected items.
     */
    enum class MatchConnectionType {
        RELEVANT,
        REQUESTED,
        CONNECTED
    }

    /**
     * actionType is the string sent in PersonConnectionRequest.action, and it is independent of
     * the constant name. SUSPEND, for example, is sent as "ignore", so renaming a constant leaves
     * the wire value unchanged, while editing the string changes what the server receives.
     */
    enum class ConnectionAction(internal val actionType: String) {
        REQUEST("request"),
        ACCEPT("accept"),
        SUSPEND("ignore"),
        CANCEL("cancel"),
        INSTANT_CONNECT("instantconnect")
    }

    /**
     * The baseUrl call mutates the shared builder and build() reads it. The synchronized block
     * keeps another getter from swapping the base URL between those two steps. A new Retrofit
     * instance and service proxy are created on every access.
     */
    private val appDeviceApi: AppDeviceResource
        get() = synchronized(retrofitBuilder) {
            val retrofitBuilder = retrofitBuilder
                .baseUrl(appDeviceRestResourceUrlProvider.get())
            retrofitBuilder.build().create(AppDeviceResource::class.java)
        }

    /**
     * Same locked rebuild as appDeviceApi, using the ticket base URL; both getTickets and
     * unlockTicketGuard2 go through this proxy.
     */
    private val ticketApi: TicketResource
        get() = synchronized(retrofitBuilder) {
            val retrofitBuilder = retrofitBuilder
                .baseUrl(ticketRestResourceUrlProvider.get())
            retrofitBuilder.build().create(TicketResource::class.java)
        }

    /**
     * Recomputed on every access rather than cached, so a token written to or removed from the
     * keystore is seen by the next request.
     */
    val appDeviceData: AppDeviceData?
        get() {
            val authToken = KeystoreHelper.get("jwt_app_device")
            // With no stored token, the result is null, and callers turn that into the "no app
            // device login data found" exception.
            if (authToken == null)
                return null
            // The JWT subject is used as the device id, so a token without a subject also yields
            // null even though a token exists.
            val deviceId = JWT(authToken).subject
            return if (deviceId == null) null else AppDeviceData(deviceId, authToken)
        }

    /**
     * Unlike the other getters, this one also gives the builder a fresh OkHttp client with a
     * 60-second read timeout. Because the builder is shared and mutated in place, that client
     * stays set on it for any build made after this one.
     */
    private val matchApi: MatchResource
        get() = synchronized(retrofitBuilder) {
            val okHttpClient = okHttpClientBuilderProvider.get().readTimeout(60, TimeUnit.SECONDS).build()
            val retrofitBuilder = retrofitBuilder
                .baseUrl(matchRestResourceUrlProvider.get())
                .client(okHttpClient)
            retrofitBuilder.build().create(MatchResource::class.java)
        }

    /**
     * Locked rebuild against the QR code base URL, used only by handleQrCodeAction.
     */
    private val qrCodeApi: QRCodeResource
        get() = synchronized(retrofitBuilder) {
            val retrofitBuilder = retrofitBuilder
                .baseUrl(qrCodeRestResourceUrlProvider.get())
            retrofitBuilder.build().create(QRCodeResource::class.java)
        }

    /**
     * Locked rebuild against the restricted content access URL, shared by checkContentAccess,
     * createOrManageAccess and getContingentUsage.
     */
    private val restrictedAccessApi: RestrictedContentAccessResource
        get() = synchronized(retrofitBuilder) {
            val retrofitBuilder = retrofitBuilder
                .baseUrl(restrictedContentAccessResourceUrlProvider.get())
            retrofitBuilder.build().create(RestrictedContentAccessResource::class.java)
        }

    /**
     * Locked rebuild against the user pool URL, used only by deleteProfile2.
     */
    private val userPoolApi: UserPoolResource
        get() = synchronized(retrofitBuilder) {
            val retrofitBuilder = retrofitBuilder
                .baseUrl(userPoolRestResourceUrlProvider.get())
            retrofitBuilder.build().create(UserPoolResource::class.java)
        }

    /**
     * Locked rebuild against the user question URL, used only by getUserQuestions.
     */
    private val userQuestionsApi: UserQuestionResource
        get() = synchronized(retrofitBuilder) {
            val retrofitBuilder = retrofitBuilder
                .baseUrl(userQuestionRestResourceUrlProvider.get())
            retrofitBuilder.build().create(UserQuestionResource::class.java)
        }

    /**
     * Locked rebuild against the event date URL, used only by getChannelFirstEventDate.
     */
    private val eventDateApi: EventDateResource
        get() = synchronized(retrofitBuilder) {
            val retrofitBuilder = retrofitBuilder
                .baseUrl(eventDateRestResourceUrlProvider.get())
            retrofitBuilder.build().create(EventDateResource::class.java)
        }

    /**
     * Creates a new [AppDeviceRequest]
     *
     * @return [AppDeviceRequest]
     */
    private val appDeviceRequest: AppDeviceRequest
        get() = AppDeviceRequest(
            deviceToken = AppUtils.getPreferences().getString("fcmToken", null),
            pushInterests = pushInterests,
            oldEndpointArn = AppUtils.getPreferences().getString("aws_endpoint_arn", null),
            movementProfileId = movementProfileIdProvider.get()
        )

    /**
     * @return all push interests
     */
    private val pushInterests: List<String>
        get() {
            // Builds the list in a fixed order: segment ids first, then the two providers' values
            // in turn. No duplicates are removed, so an id returned by both providers appears
            // twice.
            val interests = ArrayList<String>()

            // add Segment push interests
            for (detailFilter in settings.detailFilters) {
                // A segment is included only when its preference flag was explicitly stored as
                // true. With detail filters "a" and "b" where only the flag for "b" is set, the
                // list starts with ["b"].
                if (AppUtils.getPreferences().getBoolean("IS_NOTIFICATIONS_SEGMENT_ALLOWED_" + detailFilter.id, false))
                    interests.add(detailFilter.id)
            }

            interests.addAll(pushInterestsProvider.get())
            interests.addAll(interestsAndUserQuestionsPushInterestsProvider.get())
            return interests
        }

    /**
     * Connects the profile of the currently logged in user using the given user token.
     *
     * @param callback  The result of the connect request is returned in this callback
     * @param userToken The user token to connect with
     */
    @Throws(IllegalStateException::class)
    fun connectProfile(callback: Callback<MatchConnectProfileResponse>, userToken: String) {
        // Checks run in this order: device token, then stored profile, then profile id. A missing
        // profile and a null id both produce the same message.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        val userProfile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")

        val profileId = userProfile.id ?: throw IllegalStateException("no user profile found")

        val api = matchApi
        // The user token goes in the request body, while the device JWT and the profile id travel
        // as separate call arguments.
        val body = MatchConnectProfileRequest(userToken)
        api.connectProfile(
            appDeviceData.jwt,
            profileId,
            body
        ).enqueue(callback)
    }

    /**
     * Create match connection request to an orga profile.
     *
     * @param orgaId  ID of the orga profile
     * @param message The request connection message. (optional)
     */
    @Throws(IllegalStateException::class)
    suspend fun createOrgaConnectionRequest(
        orgaId: String,
        message: String?
    ): Response<MatchConnectOrgaResponse> {

        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        val userProfile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")

        val profileId = userProfile.id ?: throw IllegalStateException("no user profile found")

        val api = matchApi
        // The request body carries the fixed status "OPEN" together with the optional message,
        // which may be null.
        val body = MatchConnectOrgaRequest("OPEN", message)
        return api.createOrgaConnectionRequest(appDeviceData.jwt, profileId, orgaId, body)
    }

    /**
     * Update the private person profile
     */
    @Throws(IllegalStateException::class)
    fun updateProfile(callback: Callback<MatchPersonJson>, profileJson: MatchPersonJson) {

        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        val userProfile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")

        val profileId = userProfile.id ?: throw IllegalStateException("no user profile found")

        // The caller-supplied profileJson is sent as is, and the target is the stored profile's
        // id, not any id inside the JSON.
        val api = matchApi

        api.updateProfile(
            appDeviceData.jwt,
            profileId,
            profileJson
        ).enqueue(callback)
    }

    /**
     * Perform/cancel a person connection action (change connection status).
     *
     * @param targetPersonId  Id of person on which the action should be performed
     * @param action          The action to be performed
     * @param message         An optional message for the other person. Should be null if
     * it has no relevance for the action.
     * @param callback        The result of the connection action is returned in this
     * callback
     */
    @Throws(IllegalStateException::class)
    fun requestPersonConnection(
        userProfile: UserProfile,
        targetPersonId: String,
        action: ConnectionAction,
        message: String?,
        callback: Callback<MatchPersonResponse>
    ) {
        // This uses the passed userProfile rather than userProfileHelper.getProfile(), so no stored
        // profile is needed.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        // A new request body is filled field by field. Its message is left null when the caller
        // passes null.
        val api = matchApi
        val body = PersonConnectionRequest()
        body.action = action.actionType
        body.message = message
        api.personConnection(
            appDeviceData.jwt,
            userProfile.requireId,
            targetPersonId,
            body
        ).enqueue(callback)
    }

    /**
     * The suspend form of requestPersonConnection. It also sends permissionToken, and it needs
     * only the device token plus the caller's profile, not a stored profile.
     */
    @Throws(IllegalStateException::class)
    suspend fun createPersonConnection(
        userProfile: UserProfile,
        personId: String,
        action: ConnectionAction,
        message: String?,
        permissionToken: String?
    ): Response<MatchPersonResponse> {
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        // permissionToken is copied into the body even when it is null.
        val api = matchApi
        val body = PersonConnectionRequest()
        body.action = action.actionType
        body.message = message
        body.permissionToken = permissionToken
        return api.createPersonConnection(
            appDeviceData.jwt,
            userProfile.requireId,
            personId,
            body
        )
    }

    /**
     * Needs only the device token, because registration precedes having a profile id. The data
     * privacy documents list is sent along with the credentials.
     */
    @Throws(IllegalStateException::class)
    fun registerProfileWithPassword(callback: Callback<MatchConnectProfileResponse>, email: String, password: String, dataPrivacyDocs: List<MatchDataPrivacyDoc>) {

        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        matchApi.registerProfileWithPassword(
            appDeviceData.jwt,
            MatchRegisterProfileWithPasswordRequest(email, password, dataPrivacyDocs)
        ).enqueue(callback)
    }

    /**
     * Same as registerProfileWithPassword but without a password, and it reports through a
     * MatchRegisterProfileResponse callback.
     */
    @Throws(IllegalStateException::class)
    fun registerProfileWithEmail(callback: Callback<MatchRegisterProfileResponse>, email: String, dataPrivacyDocs: List<MatchDataPrivacyDoc>) {

        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        matchApi.registerProfile(
            appDeviceData.jwt,
            MatchRegisterProfileWithEmailRequest(email, dataPrivacyDocs)
        ).enqueue(callback)
    }

    /**
     * Retrieve the QR-Code data to be read for a connection with the current logged in user.
     *
     * @return [MatchInstantConnectResponse]
     */
    @Throws(IllegalStateException::class)
    suspend fun getInstantConnectQrCode(): Response<MatchInstantConnectResponse> {

        // Needs a stored profile with an id, since the QR code data is requested for that profile.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        val userProfile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")

        val profileId = userProfile.id ?: throw IllegalStateException("no user profile found")

        return matchApi.getInstantConnectQrCode(appDeviceData.jwt, profileId)
    }

    /**
     * Needs no existing device token, so it can run before the keystore holds one. The title text
     * from settings is passed as the user agent argument.
     */
    suspend fun createAppDevice(): Response<AppDeviceResponse> {
        val userAgent = settings.titleText

        return appDeviceApi.createAppDevice(
            userAgent,
            appDeviceRequest
        )
    }

    /**
     * Sends the same fields as createAppDevice plus the "sotUserId" claim read from the current
     * device JWT, addressed to the device id taken from that JWT's subject.
     */
    @Throws(IllegalStateException::class)
    suspend fun updateAppDevice(): Response<AppDeviceResponse> {
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")
        // appDeviceRequest builds a new object on each access, so setting sotUserId here changes
        // only this local copy.
        val appDeviceRequest = appDeviceRequest
        val sotUserData = JWT(appDeviceData.jwt)
        val sotUserId = sotUserData.getClaim("sotUserId").asString()
        appDeviceRequest.sotUserId = sotUserId

        return appDeviceApi.updateAppDevice(
            appDeviceData.jwt,
            appDeviceData.id,
            appDeviceRequest
        )
    }

    /**
     * Checks whether the current logged in user has access to the given entity.
     *
     * @param entityType The type of the entity
     * @param entityId   The id of the entity
     */
    @Throws(IllegalStateException::class)
    suspend fun checkContentAccess(entityType: String, entityId: String): Response<ApiContentAccessResponse> {

        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        val userProfile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")

        val profileId = userProfile.id ?: throw IllegalStateException("no user profile found")

        // The stored profile's id is passed so the server can check access for that profile on the
        // given entity type and id.
        val api = restrictedAccessApi

        return api.checkAccess(
            appDeviceData.jwt,
            entityType,
            entityId,
            profileId
        )
    }

    @Throws(IllegalStateException::class)
    suspend fun createOrManageAccess(entityType: String, entityId: String): Response<ApiContentAccessResponse> {

        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        val userProfile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")

        val profileId = userProfile.id ?: throw IllegalStateException("no user profile found")

        val api = restrictedAccessApi

        // The action is always REQUEST with a null second argument, so this method cannot send any
        // other unified access action.
        return api.createOrManageAccess(
            appDeviceData.jwt,
            entityType,
            entityId,
            profileId,
            ApiUnifiedAccessActionRequest(ApiUnifiedAccessAction.REQUEST, null)
        )
    }

    @Throws(IllegalStateException::class)
    suspend fun getContingentUsage(entityType: String, entityId: String): Response<ApiContentAccessContingentResponse> {

        // Contingent usage is requested per entity, so only the device token is checked and no
        // profile is needed.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        return restrictedAccessApi.getContingentUsageForEntity(appDeviceData.jwt, entityType, entityId)
    }

    /**
     * @return [Response] the connection request to the given orga
     */
    @Throws(IllegalStateException::class)
    suspend fun getOrgaConnectionRequest(orgaId: String): Response<MatchConnectOrgaResponse> {

        // Reads back the connection request that createOrgaConnectionRequest creates for the same
        // stored profile and orga id.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        val userProfile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")

        val profileId = userProfile.id ?: throw IllegalStateException("no user profile found")

        val api = matchApi

        return api.getOrgaConnectionRequest(appDeviceData.jwt, profileId, orgaId)
    }

    /**
     * Delete a pending orga connection request.
     *
     * @param orgaId ID of the orga profile
     */
    @Throws(IllegalStateException::class)
    suspend fun deleteOrgaConnectionRequest(orgaId: String): Response<MatchConnectOrgaResponse> {

        // Same preconditions as getOrgaConnectionRequest; the delete is addressed by profile id
        // and orga id together.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        val profile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")

        val profileId = profile.id ?: throw IllegalStateException("no user profile found")

        val api = matchApi

        return api.deleteOrgaConnectionRequest(appDeviceData.jwt, profileId, orgaId)
    }

    @Throws(IllegalStateException::class)
    fun uploadProfileLogo(callback: Callback<MatchProfileLogoResponse>, logoPart: MultipartBody.Part) {

        // The multipart logo part is passed through unchanged, and the callback receives the
        // server's logo response.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        val profile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")

        val profileId = profile.id ?: throw IllegalStateException("no user profile found")

        val api = matchApi
        api.uploadProfileLogo(appDeviceData.jwt, profileId, logoPart).enqueue(callback)
    }

    @Throws(IllegalStateException::class)
    fun deleteProfileLogo(callback: Callback<Void>) {

        // The callback is typed Void because no response body is read from this call.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        val userProfile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")

        val profileId = userProfile.id ?: throw IllegalStateException("no user profile found")

        val api = matchApi

        api.deleteProfileLogo(
            appDeviceData.jwt,   // app authToken
            profileId                // profile id
        ).enqueue(callback)
    }

    @Throws(IllegalStateException::class)
    suspend fun getMatchItems(
        matchConnectionType: MatchConnectionType,
        userProfile: UserProfile,
        page: Int,
        pageSize: Int,
        searchString: String
    ): Response<MatchItemsResponse> {

        // page and pageSize are sent as decimal strings. For example, page 2 with pageSize 20
        // becomes "2" and "20", and searchString is passed unchanged.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        val api = matchApi
        // The when covers all three enum constants, so adding a constant to MatchConnectionType
        // makes this expression fail to compile until a branch is added.
        return when (matchConnectionType) {
            MatchConnectionType.RELEVANT -> api.relevantItems(
                appDeviceData.jwt,
                userProfile.requireId,
                "$page",
                "$pageSize",
                searchString
            )

            MatchConnectionType.REQUESTED -> api.requestedItems(
                appDeviceData.jwt,
                userProfile.requireId,
                "$page",
                "$pageSize",
                searchString
            )

            MatchConnectionType.CONNECTED -> api.connectedItems(
                appDeviceData.jwt,
                userProfile.requireId,
                "$page",
                "$pageSize",
                searchString
            )
        }
    }

    /**
     * Check whether we have received new connection infos.
     *
     * @return [MatchUnviewedConnectionsResponse]
     */
    @Throws(IllegalStateException::class)
    suspend fun getUnviewedConnections2(): Response<MatchUnviewedConnectionsResponse> {

        // Same precondition chain as the other profile-scoped calls; the server returns the
        // unviewed connection information for the stored profile.
        val appDeviceData = (appDeviceData ?: throw IllegalStateException("no app device login data found"))

        val userProfile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")

        val profileId = userProfile.id ?: throw IllegalStateException("no user profile found")
        return matchApi.getUnviewedConnections(appDeviceData.jwt, profileId)
    }

    /**
     * Confirms that the current user has viewed the connection to the given viewedProfileId.
     */
    @Throws(IllegalStateException::class)
    suspend fun setConnectionViewed2(viewedProfileId: String): Response<Void> {

        // Marks a single connection as viewed; setConnectionsViewed does the same for many ids in
        // one request.
        val appDeviceData = (appDeviceData ?: throw IllegalStateException("no app device login data found"))

        val userProfile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")

        val profileId = userProfile.id ?: throw IllegalStateException("no user profile found")

        return matchApi.setConnectionViewed(
            appDeviceData.jwt,
            profileId,
            viewedProfileId
        )
    }

    @Throws(IllegalStateException::class)
    suspend fun setConnectionsViewed(viewedProfileIds: Collection<String>): Response<Void> {

        // The collection is copied into an ArrayList for the request body. An empty collection
        // still sends a request, with an empty list.
        val appDeviceData = (appDeviceData ?: throw IllegalStateException("no app device login data found"))

        val userProfile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")

        val profileId = userProfile.id ?: throw IllegalStateException("no user profile found")

        return matchApi.setConnectionsViewed(
            appDeviceData.jwt,
            profileId,
            MatchConnectionsViewedRequest(ArrayList(viewedProfileIds))
        )
    }

    @Throws(IllegalStateException::class)
    fun getTickets(callback: Callback<TicketWebserviceResponse>, customData: String?) {
        // Reads the raw keystore token instead of appDeviceData, so this call works even when the
        // token has no subject. The device's language code, such as "en", is sent first.
        val authToken = KeystoreHelper.get("jwt_app_device") ?: throw IllegalStateException("no app device login data found")
        val api = ticketApi
        api.tickets(Locale.getDefault().language, authToken, customData).enqueue(callback)
    }

    @Throws(IllegalStateException::class)
    suspend fun handleQrCodeAction(qrCodeContent: String, intent: String): Response<QRCodeHandleActionResponse> {
        // Only the device token is required. The scanned content and the caller's intent string
        // are sent together in one request body.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        val api = qrCodeApi
        val body = QRCodeHandleActionRequest(qrCodeContent, intent)
        return api.handleQRCodeAction(appDeviceData.jwt, body)
    }

    @Throws(IllegalStateException::class)
    suspend fun unlockTicketGuard2(
        tickedId: String,
        guardType: ItemRecord.AccessRule,
        content: String,
        language: String,
        customData: String?
    ): Response<UnlockTicketGuardWebserviceResponse> {
        // guardType.name sends the enum constant's name, so renaming an AccessRule constant
        // changes the value the server receives. Unlike getTickets, the language comes from the
        // caller.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        return ticketApi.unlockTicketGuard(
            appDeviceData.jwt,
            customData,
            tickedId,
            guardType.name,
            UnlockTicketGuardRequest(content),
            language
        )
    }

    @Throws(IllegalStateException::class)
    fun logout2(callback: Callback<MatchLogoutResponse>) {

        // Logs out the stored profile by id through the match service, reporting the result to the
        // callback.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")
        val userProfile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")

        val profileId = userProfile.id ?: throw IllegalStateException("no user profile found")

        matchApi.logout(appDeviceData.jwt, profileId).enqueue(callback)
    }

    @Throws(IllegalStateException::class)
    suspend fun deleteProfile2(): Response<MatchLogoutResponse> {
        // Checks run in reverse of the other methods: profile and id first, then the device token.
        // A missing profile or a null id throws "no user login data found", and a missing token
        // throws "no app device login data found".
        val profile = userProfileHelper.getProfile()
        if (profile != null) {
            val id = profile.id
            if (id != null) {
                val token = appDeviceData?.jwt
                if (token != null) {
                    // The deletion goes to the user pool service, not the match service, while
                    // still authenticating with the device JWT.
                    return userPoolApi.deleteProfile(token, id)
                }
                throw IllegalStateException("no app device login data found")
            }
        }
        throw IllegalStateException("no user login data found")
    }

    @Throws(IllegalStateException::class)
    fun getDataPrivacyDocs(callback: Callback<MatchDataPrivacyDocsResponse>) {
        // A fresh empty MatchDataPrivacyDocsRequest is sent, so the request carries no caller
        // input beyond the token.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")
        val api = matchApi
        api.getDataPrivacyUrls(appDeviceData.jwt, MatchDataPrivacyDocsRequest()).enqueue(callback)
    }

    @Throws(IllegalStateException::class)
    suspend fun getPublicPersons(
        userProfile: UserProfile
    ): Response<PublicMatchPersonsResponse> {

        // Uses the caller's profile instead of the stored one, so only the device token is checked
        // here.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")
        return matchApi.publicPersons(appDeviceData.jwt, userProfile.requireId)
    }

    suspend fun getProfile(
        userProfile: UserProfile,
        targetProfileId: String
    ): Response<MatchPersonResponse> {

        // Throws IllegalStateException without a device token, like the annotated methods, even
        // though it carries no @Throws annotation.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")
        return matchApi.getProfile(appDeviceData.jwt, userProfile.requireId, targetProfileId)
    }

    suspend fun getUserQuestions(): Response<UserQuestionResponse> {
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        // Passes true and the device's language code with the token. As in getProfile, a missing
        // token throws without a @Throws annotation.
        return userQuestionsApi.getUserQuestions(appDeviceData.jwt, true, Locale.getDefault().language)
    }

    @Throws(IllegalStateException::class)
    suspend fun getContactsZip(): Response<ResponseBody> {
        // Returns the raw ResponseBody, leaving the caller to read the contact archive bytes and
        // close the body.
        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")
        val userProfile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")

        val profileId = userProfile.id ?: throw IllegalStateException("no user profile found")

        return matchApi.contactsZip(appDeviceData.jwt, profileId)
    }

    @Throws(IllegalStateException::class)
    suspend fun getChannelFirstEventDate(channelId: String): Response<ChannelFirstEventDateResponseJson> {

        val appDeviceData = appDeviceData ?: throw IllegalStateException("no app device login data found")

        // Despite its name, utcDefaultTz is the Europe/Berlin zone. The shift is the device zone's
        // offset minus Berlin's offset at the current instant, so daylight saving in either zone
        // is taken into account.
        val utcDefaultTz = TimeZone.getTimeZone("Europe/Berlin")
        val localDefaultTz = TimeZone.getDefault()
        val now = Date()
        // Both offsets are in milliseconds, and integer division truncates toward zero. For
        // example, a device on UTC in winter (offset 0) against Berlin (+3600000 ms) gives -3600
        // seconds, which is -60 minutes. A device in the Berlin zone gives 0.
        val shiftSeconds = (localDefaultTz.getOffset(now.time) - utcDefaultTz.getOffset(now.time)) / 1000
        val shiftMinutes = shiftSeconds / 60

        // The minute shift and settings.pageLimit multiplied by 60000 are sent as strings. For
        // example, a pageLimit of 5 is sent as "300000". The device language and a fixed true flag
        // are sent as well.
        return eventDateApi.getChannelFirstEventDate(
            appDeviceData.jwt,
            channelId,
            shiftMinutes.toString(),
            (settings.pageLimit * 60000).toString(),
            Locale.getDefault().language,
            true
        )
    }

    companion object
}
