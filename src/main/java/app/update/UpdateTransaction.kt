/*
 * Runs as a Realm transaction that refreshes local data from downloaded webservice files and
 * remote sources, and posts progress and result events on the default EventBus. Callers set it up
 * first through setUpdateMode/addUpdateMode, setSilent and webserviceTasks. execute then picks one
 * path (full, which also covers emergency supply, then news-only, then topic-switcher) by checking
 * the mode set in that order. Steps are skipped once the current thread is interrupted, and most
 * parsing steps throw UpdateException when their parser reports failure, which leaves execute
 * before finishTransaction. finishTransaction records the interrupt state, so onSuccess posts
 * SUCCESS only for a run that was not interrupted, while CANCELED is posted from finishTransaction
 * itself.
 */
package app.update

import android.util.Log
import androidx.arch.core.util.Function
import app.backend.BackendHelper
import app.catalog.CategoryType
import app.content.RealmPrefetcher
import app.data.EntityFlag
import app.di3.CoroutineLogging
import app.download.DownloadTask
import app.download.Webservice
import app.download.WebserviceRequest
import app.event2.EventParser
import app.exhibitor.ExhibitorParser
import app.feed.VimeoPlaylistParser
import app.feed.YoutubePlaylistParser
import app.navigation.FlexNaviParser
import app.news.NewsSource
import app.newsupdate.NewsParser
import app.newsupdate.NewsSourceParser
import app.newsupdate.RssNewsParser
import app.newsupdate.TwitterNewsParser
import app.notification.NotificationStatusSource
import app.notifications3.UpdateNotificationTemplates
import app.parser.HallAndStandParser
import app.person.PersonFunctionParser
import app.person.PersonParser
import app.product.ProductXmlParser
import app.promotion.PromotionParser
import app.res.AppHolder
import app.res.AppSettings
import app.res.StringIds
import app.routing.RoutingUpdater
import app.runtime.DynamicConfigProvider
import app.sync2.SyncResult as SyncResultEvent
import app.sync2.SyncState
import app.garteto.TopicSwitcherParser
import app.trademark.TrademarkParser
import app.category2.CategoryParser
import app.legacy.usecase.FeatureGate
import customentity.parser.CustomEntityParser
import de.elmenex.messeapp.core.legacy.tools.TopicDayEditor
import filemanager.PersonEntity
import app.parsing.UpdateException
import io.realm.Realm
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import jobOffers.JobOfferParser
import app.sponsor.SponsorParser

/**
 * Implements the Realm transaction callbacks and delegates its own CoroutineScope to a logging
 * scope. The notification work in the full update is launched on the injected appScope instead.
 */
class UpdateTransaction @Inject constructor(
    private val updateManager: UpdateController,
    private val downloadVersionableFilesTask: DownloadTask,
    private val updateNotificationTemplates: UpdateNotificationTemplates,
    private val fetchLocalNotifications: NotificationStatusSource,
    private val isLoggedIn: FeatureGate,
    private val appScope: CoroutineScope,
    private val configProvider: DynamicConfigProvider,
) : Realm.Transaction, Realm.Transaction.OnSuccess, Realm.Transaction.OnError,
    CoroutineScope by CoroutineLogging.createLoggingScope("UpdateTransaction") {

    /**
     * Written by finishTransaction from the thread's interrupt flag and read by onSuccess, so an
     * interrupted run posts CANCELED and never SUCCESS.
     */
    private var cancelled: Boolean = false

    /**
     * Forwarded to downloadVersionableFilesTask.setForceUpdate just before each start of that
     * task.
     */
    private var silentMode: Boolean = false

    /**
     * Two kinds of entries share this set: FULL, EMERGENCY_SUPPLY, NEWS and TOPIC_SWITCHER choose
     * the path in execute, while FORCE_UPDATE and EMERGENCY_SUPPLY are also read as flags by
     * individual steps.
     */
    private var updateModes: MutableSet<UpdateController.UpdateType> = mutableSetOf()

    /**
     * Does not depend on webserviceTasks, so it always posts progress and runs the parser, passing
     * the force and emergency-supply flags. A false result aborts the transaction.
     */
    private fun parseNavigation(realm: Realm) {
        postProgress(StringIds.progressNavigation)
        if (!FlexNaviParser(realm).update(
                forceUpdate = updateModes.contains(UpdateController.UpdateType.FORCE_UPDATE),
                emergencySupply = isEmergencySupply()
            )
        ) throw UpdateException("parse navigation failed")
    }

    /**
     * Walks every NewsSource stored in the realm and dispatches on its type. Native sources always
     * throw on failure. For the other types, exceptionOnFailure decides between throwing and
     * logging: the full update passes false, the news update passes true.
     */
    private fun parseNews(realm: Realm, exceptionOnFailure: Boolean) {
        postProgress(StringIds.progressNews)

        // Sources are read from the realm, so parseNewsSources has to run first for this loop to
        // see the current set, and both callers keep that order.
        realm.where(NewsSource::class.java).findAll().forEach { source ->
            when (source.type) {
                NewsSource.SourceType.NATIVE -> {
                    if (!NewsParser(realm, source).update(
                            forceUpdate = updateModes.contains(UpdateController.UpdateType.FORCE_UPDATE)
                        )
                    ) {
                        // This throws even when exceptionOnFailure is false, so a failing native
                        // source aborts a full update as well.
                        throw UpdateException("parse native news failed")
                    }
                }

                NewsSource.SourceType.TWITTER -> {
                    if (!TwitterNewsParser.refresh(realm, source)) {
                        if (exceptionOnFailure) {
                            throw UpdateException("parse twitter news failed, source: ${source.realmId}")
                        } else {
                            Log.e("UpdateTransaction", "parse twitter news failed, source: ${source.realmId}")
                        }
                    }
                }
                NewsSource.SourceType.RSS -> {
                    if (!RssNewsParser.fetchAndParse(realm, source)) {
                        if (exceptionOnFailure) {
                            throw UpdateException("parse rss news failed, source: ${source.realmId}")
                        } else {
                            Log.e("UpdateTransaction", "parse rss news failed, source: ${source.realmId}")
                        }
                    }
                }

                NewsSource.SourceType.YOUTUBE -> {
                    if (!YoutubePlaylistParser.importPlaylist(realm, source)) {
                        if (exceptionOnFailure) {
                            throw UpdateException("parse youtube news failed, source: ${source.realmId}")
                        } else {
                            Log.e("UpdateTransaction", "parse youtube news failed, source: ${source.realmId}")
                        }
                    }
                }

                NewsSource.SourceType.VIMEO -> {
                    if (!VimeoPlaylistParser.importFeed(realm, source)) {
                        if (exceptionOnFailure) {
                            throw UpdateException("parse vimeo news failed, source: ${source.realmId}")
                        } else {
                            Log.e("UpdateTransaction", "parse vimeo news failed, source: ${source.realmId}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the same progress id as parseNews. With exceptionOnFailure false, a failure is only
     * logged and parseNews still runs over the sources already stored.
     */
    private fun parseNewsSources(realm: Realm, exceptionOnFailure: Boolean) {
        postProgress(StringIds.progressNews)

        if (!NewsSourceParser(realm).update(forceUpdate = updateModes.contains(UpdateController.UpdateType.FORCE_UPDATE))) {
            if (exceptionOnFailure) throw UpdateException("parse news sources failed")
            else Log.e("UpdateTransaction", "parse news sources failed")
        }
    }

    /**
     * Same pattern as the other file-based steps: with no request for this webservice in
     * webserviceTasks, it returns without posting progress. Otherwise it parses the downloaded
     * file at task.filePath.
     */
    private fun parsePersonFunctions(realm: Realm) {
        val task = webserviceTasks[Webservice.PERSON_FUNCTIONS]

        if (task != null) {
            postProgress(StringIds.progressPersonFunctions)
            if (!PersonFunctionParser.readAllFromFile(task.filePath, realm)) {
                throw UpdateException("parse person functions failed")
            }
        }
    }

    private fun parsePersons(realm: Realm) {
        val task = webserviceTasks[Webservice.PERSONS]

        if (task != null) {
            postProgress(StringIds.progressPersons)
            if (!PersonParser.readAllPersonsFromFile(task.filePath, realm)) {
                throw UpdateException("parse persons failed")
            }
        }
    }

    private fun parseProducts(realm: Realm) {
        val task = webserviceTasks[Webservice.PRODUCTS]

        if (task != null) {
            postProgress(StringIds.progressProducts)
            if (!ProductXmlParser.loadFromFile(task.filePath, realm)) {
                throw UpdateException("parse products failed")
            }
        }
    }

    /**
     * The result of updatePromotions is ignored, so this step never aborts the transaction.
     */
    private fun parseUserLists(realm: Realm) {
        postProgress(StringIds.progressUserLists)
        PromotionParser(realm).updatePromotions(
            forceUpdate = updateModes.contains(UpdateController.UpdateType.FORCE_UPDATE)
        )
    }

    /**
     * Only called from the full update when the planning mode is FULL, and after parseHalls.
     */
    private fun parseRouting(realm: Realm) {
        postProgress(StringIds.progressRouting)
        if (!RoutingUpdater(realm).updateRouting(
                forceUpdate = updateModes.contains(UpdateController.UpdateType.FORCE_UPDATE)
            )
        ) throw UpdateException("parse routing failed")
    }

    private fun parseSponsors(realm: Realm) {
        val task = webserviceTasks[Webservice.SPONSORS]

        if (task != null) {
            postProgress(StringIds.progressSponsors)
            if (!SponsorParser.parseSponsors(task.filePath, realm)) {
                throw UpdateException("parse sponsors failed")
            }
        }
    }

    /**
     * Unlike the other steps, this posts no progress message before running.
     */
    private fun parseTopicSwitcherConfig(realm: Realm) {
        if (!TopicSwitcherParser(realm).updateTopicSwitcher(
                forceUpdate = updateModes.contains(UpdateController.UpdateType.FORCE_UPDATE)
            )
        ) {
            throw UpdateException("parse garteto config failed")
        }
    }

    private fun parseTrademarks(realm: Realm) {
        val task = webserviceTasks[Webservice.TRADEMARKS]

        if (task != null) {
            postProgress(StringIds.progressTrademarks)
            if (!TrademarkParser.parseFile(task.filePath, realm)) {
                throw UpdateException("parse trademarks failed")
            }
        }
    }

    /**
     * The progress string id is carried in the attempts field of a new SyncState event.
     */
    private fun postProgress(progressMessage: Int) {
        EventBus.getDefault().post(SyncState().apply { attempts = progressMessage })
    }

    /**
     * Builds a loader that copies all PersonEntity rows into an ArrayList. It is handed to the
     * download task in the full update.
     */
    private fun loadNewsItemsFunction(): Function<Realm, MutableList<PersonEntity>> {
        return Function { realm -> ArrayList(realm.where(PersonEntity::class.java).findAll()) }
    }

    /**
     * Loads the same PersonEntity rows as loadNewsItemsFunction, copied with toMutableList. It is
     * used by the topic-switcher path.
     */
    private fun loadAllNewsItemsFunction(): Function<Realm, MutableList<PersonEntity>> {
        return Function { realm ->
            realm
                .where(PersonEntity::class.java)
                .findAll()
                .toMutableList()
        }
    }

    /**
     * Maps each webservice to its downloaded request. It must be filled before execute: with the
     * default empty map, every file-based step is skipped and only navigation, news, routing, user
     * lists, leads and similar non-file steps run.
     */
    var webserviceTasks: Map<Webservice, WebserviceRequest> = emptyMap()

    /**
     * executes the full update transaction
     */
    private fun executeFullUpdate(realm: Realm) {
        // An emergency-supply run refreshes navigation only. execute also routes here when
        // EMERGENCY_SUPPLY is set and FULL is not.
        if (isEmergencySupply()) {
            if (!isInterrupted()) parseNavigation(realm)
        } else {
            // Topic days are rebuilt whenever any planning mode is active, before any parsing step
            // runs.
            if (AppHolder.getService().getAppConfig().planningMode != AppSettings.PlanningMode.NONE) {
                TopicDayEditor.showUpdatingNotice()
                // the plan's days follow the topic's days (also rebuilt at each app start)
                TopicDayEditor.rebuildTopicDays()
            }

            if (!isInterrupted()) parseNavigation(realm)
            if (!isInterrupted()) parseSponsors(realm)

            // The download task starts after navigation and sponsors and before the categories. It
            // receives the person loader and updateManager.
            downloadVersionableFilesTask.setForceUpdate(silentMode)
            downloadVersionableFilesTask.start(loadNewsItemsFunction(), updateManager)

            // Each category type parses only if its webservice is in webserviceTasks. For example,
            // without EVENT_CATEGORIES that call returns silently and the next type still runs.
            if (!isInterrupted()) parseCategories(realm, Webservice.CATEGORIES, CategoryType.EXHIBITOR, EntityFlag.EXHIBITOR_CATEGORY, StringIds.progressExhibitorCategories)
            if (!isInterrupted()) parseCategories(realm, Webservice.STAND_BINDING_CATEGORIES, CategoryType.STAND_BINDING, EntityFlag.STAND_BINDING_CATEGORY, StringIds.progressStandBindingCategories)
            if (!isInterrupted()) parseCategories(realm, Webservice.EVENT_CATEGORIES, CategoryType.EVENT, EntityFlag.EVENT_CATEGORY, StringIds.progressEventCategories)
            if (!isInterrupted()) parseCategories(realm, Webservice.EVENTDATE_CATEGORIES, CategoryType.EVENTDATE, EntityFlag.EVENT_DATE_CATEGORY, StringIds.progressEventDateCategories)
            if (!isInterrupted()) parseCategories(realm, Webservice.PRODUCT_CATEGORIES, CategoryType.PRODUCT, EntityFlag.PRODUCT_CATEGORY, StringIds.progressProductCategories)
            if (!isInterrupted()) parseCategories(realm, Webservice.TRADEMARK_CATEGORIES, CategoryType.TRADEMARK, EntityFlag.TRADEMARK_CATEGORY, StringIds.progressTrademarkCategories)
            if (!isInterrupted()) parseCategories(realm, Webservice.NEWS_CATEGORIES, CategoryType.NEWS, EntityFlag.NEWS_CATEGORY, StringIds.progressNewsCategories)
            if (!isInterrupted()) parseCategories(realm, Webservice.CUSTOM_ENTITY_CATEGORIES, CategoryType.CUSTOM_ENTITY, EntityFlag.CUSTOM_ENTITY_CATEGORY, StringIds.progressCustomEntityCategories)

            if (!isInterrupted()) parseCategories(realm, Webservice.PERSON_CATEGORIES, CategoryType.PERSON, EntityFlag.PERSON_CATEGORY, StringIds.progressPersonCategories)
            if (!isInterrupted()) parseCategories(realm, Webservice.SOTUSER_CATEGORIES, CategoryType.SOTUSER, EntityFlag.SOTUSER_CATEGORY, StringIds.progressSotUserCategories)
            if (!isInterrupted()) parseCategories(realm, Webservice.MATCH_CATEGORIES, CategoryType.MATCH, EntityFlag.MATCH_CATEGORY, StringIds.progressMatchCategories)
            if (!isInterrupted()) parseCategories(realm, Webservice.JOBOFFER_CATEGORIES, CategoryType.JOBOFFER, EntityFlag.JOB_OFFER, StringIds.progressJobOfferCategories)

            // Only the presence of the DYNAMIC_CONFIG request is checked; loading itself goes
            // through configProvider.
            if (!isInterrupted()) parseDynamicConfig()

            if (!isInterrupted()) parseHalls(realm)
            // Routing runs only when the planning mode is FULL, after halls have been parsed.
            if (!isInterrupted() && AppHolder.getService().getAppConfig().planningMode == AppSettings.PlanningMode.FULL) {
                parseRouting(realm)
            }

            if (!isInterrupted()) parseProducts(realm)
            if (!isInterrupted()) parseTrademarks(realm)

            if (!isInterrupted()) parsePersons(realm)
            if (!isInterrupted()) parsePersonFunctions(realm)

            if (!isInterrupted()) parseExhibitors(realm)
            // false here makes Twitter, RSS, YouTube and Vimeo failures non-fatal during a full
            // update.
            if (!isInterrupted()) parseNewsSources(realm, false)
            if (!isInterrupted()) parseNews(realm, false)
            if (!isInterrupted()) parseEvents(realm)
            if (!isInterrupted()) parseCustomEntities(realm)

            // The profile sync runs only when isLoggedIn.isTablet is true.
            if (!isInterrupted() && isLoggedIn.isTablet) {
                // refresh profile data
                BackendHelper.syncUserProfile()
            }

            if (!isInterrupted()) parseLeads(realm)
            if (!isInterrupted()) parseUserLists(realm)

            // update user questions plus options
            if (!isInterrupted()) {
                // runBlocking holds the transaction thread until the fetch returns. Any exception
                // is caught and logged, so a failed fetch does not abort the update.
                runBlocking {
                    try {
                        BackendHelper.fetchUserQuestionsAndAnswerOptions(realm)
                    } catch (e: Exception) {
                        Log.e("UpdateTransaction", "fetch user questions failed", e)
                    }
                }
            }

            if (!isInterrupted()) {
                // Launched on appScope and not awaited, so this work is independent of the
                // transaction's outcome. The interrupt flag is checked only before launching.
                appScope.launch {
                    updateNotificationTemplates()
                    if (isLoggedIn.isTablet) fetchLocalNotifications.fetchStatus()
                }
            }
        }
    }

    /**
     * execute the "news" part of the update transaction
     */
    private fun executeNewsUpdate(realm: Realm) {
        // The news path refreshes news categories, persons and person functions, then news sources
        // and news with exceptionOnFailure true, so any source failure aborts it.
        if (!isInterrupted()) parseCategories(realm, Webservice.NEWS_CATEGORIES, CategoryType.NEWS, EntityFlag.NEWS_CATEGORY, StringIds.progressNewsCategories)
        if (!isInterrupted()) parsePersons(realm)
        if (!isInterrupted()) parsePersonFunctions(realm)

        if (!isInterrupted()) parseNewsSources(realm, true)
        if (!isInterrupted()) parseNews(realm, true)
    }

    /**
     * The interrupt check guards only the parse. The download task is started in either case, with
     * the same silentMode force flag as the full update.
     */
    private fun executeTopicSwitcherUpdate(realm: Realm) {
        if (!isInterrupted()) parseTopicSwitcherConfig(realm)

        downloadVersionableFilesTask.setForceUpdate(silentMode)
        downloadVersionableFilesTask.start(loadAllNewsItemsFunction(), updateManager)
    }

    /**
     * whether the update thread has been interrupted
     */
    private fun isInterrupted(): Boolean {
        // Reads the flag without clearing it, unlike Thread.interrupted(), so later checks and
        // finishTransaction still see an interruption.
        return Thread.currentThread().isInterrupted
    }

    /**
     * Applies to the next execute. It only affects the force flag of the download task.
     */
    fun setSilent(silent: Boolean) {
        silentMode = silent
    }

    private fun isEmergencySupply(): Boolean {
        return updateModes.contains(UpdateController.UpdateType.EMERGENCY_SUPPLY)
    }

    /**
     * Path choice example: modes {NEWS, TOPIC_SWITCHER} run only the news path. Modes
     * {FORCE_UPDATE} alone run no path, and only finishTransaction is reached.
     */
    override fun execute(realm: Realm) {
        prepare()

        if (updateModes.contains(UpdateController.UpdateType.FULL) || updateModes.contains(UpdateController.UpdateType.EMERGENCY_SUPPLY)) {
            executeFullUpdate(realm)
        } else if (updateModes.contains(UpdateController.UpdateType.NEWS)) {
            executeNewsUpdate(realm)
        } else if (updateModes.contains(UpdateController.UpdateType.TOPIC_SWITCHER)) {
            executeTopicSwitcherUpdate(realm)
        }

        // Not reached when a step throws, so neither prefetching nor the CANCELED event happens on
        // failure.
        finishTransaction()
    }

    /**
     * finishes the transaction and reports a cancellation if the update thread was interrupted
     */
    private fun finishTransaction() {
        // Prefetching runs after every path that returns normally, interrupted or not.
        RealmPrefetcher.prefetchAll()
        // Must be set before Realm calls onSuccess, which returns early when this is true.
        cancelled = isInterrupted()

        // CANCELED is posted only when the thread was interrupted. RealmPrefetcher.prefetchAll runs
        // in either case.
        if (isInterrupted()) {
            EventBus.getDefault()
                .post(SyncResultEvent().apply { state = UpdateResult.CANCELED })
        }
    }

    private fun prepare() {
    }

    /**
     * Shared by every category type. The webservice choses the input file, and categoryType and
     * dataSource are passed through to CategoryParser. On failure the message names the
     * webservice, for example "parse EVENT_CATEGORIES failed".
     */
    private fun parseCategories(
        realm: Realm,
        webservice: Webservice,
        categoryType: CategoryType,
        dataSource: EntityFlag,
        progressMsgId: Int
    ) {
        val task = webserviceTasks[webservice]

        if (task != null) {
            postProgress(progressMsgId)
            if (!CategoryParser.parseFile(
                    task.filePath,
                    categoryType,
                    dataSource,
                    realm
                )
            ) {
                throw UpdateException("parse $webservice failed")
            }
        }
    }

    private fun parseCustomEntities(realm: Realm) {
        val task = webserviceTasks[Webservice.CUSTOM_ENTITIES]

        if (task != null) {
            postProgress(StringIds.progressCustomEntities)
            if (!CustomEntityParser.importCustomEntities(task.filePath, realm)) {
                throw UpdateException("parse custom entities failed")
            }
        }
    }

    /**
     * The DYNAMIC_CONFIG request only gates this step; its file path is not used here, and
     * loadConfig is called without arguments.
     */
    private fun parseDynamicConfig() {
        if (webserviceTasks[Webservice.DYNAMIC_CONFIG] == null) return

        postProgress(StringIds.progressDynamicConfig)

        configProvider.loadConfig()
    }

    /**
     * Runs after exhibitors and news in the full update and aborts the transaction when the events
     * file fails to parse.
     */
    private fun parseEvents(realm: Realm) {
        val task = webserviceTasks[Webservice.EVENTS]

        if (task != null) {
            postProgress(StringIds.progressEvents)
            if (!EventParser.readAllEventsFromFile(task.filePath, realm)) {
                throw UpdateException("parse events failed")
            }
        }
    }

    private fun parseExhibitors(realm: Realm) {
        val task = webserviceTasks[Webservice.EXHIBITORS]

        if (task != null) {
            postProgress(StringIds.progressExhibitors)
            if (!ExhibitorParser.importExhibitorsFromFile(
                    task.filePath,
                    realm
                )
            ) {
                throw UpdateException("parse exhibitors failed")
            }
        }
    }

    private fun parseHalls(realm: Realm) {
        val task = webserviceTasks[Webservice.HALLS]

        if (task != null) {
            postProgress(StringIds.progressHalls)
            if (!HallAndStandParser.readAllFromFile(task.filePath, realm)) {
                throw UpdateException("parse halls and stands failed")
            }
        }
    }

    /**
     * Despite the progress id, this updates job offers through JobOfferParser. Its result is
     * ignored, so it never aborts the transaction.
     */
    private fun parseLeads(realm: Realm) {
        postProgress(StringIds.progressLeads)
        JobOfferParser(realm).updateJobOffers(
            forceUpdate = updateModes.contains(UpdateController.UpdateType.FORCE_UPDATE)
        )
    }

    /**
     * Replaces the whole mode set with a new one holding only this mode, so call it before
     * addUpdateMode. For example, setUpdateMode(FULL) followed by addUpdateMode(FORCE_UPDATE)
     * gives {FULL, FORCE_UPDATE}.
     */
    fun setUpdateMode(updateMode: UpdateController.UpdateType) {
        updateModes = mutableSetOf(updateMode)
    }

    /**
     * Adds to the current set. Without a prior setUpdateMode it extends whatever an earlier run
     * left.
     */
    fun addUpdateMode(updateMode: UpdateController.UpdateType) {
        updateModes.add(updateMode)
    }

    /**
     * Logs the failure and posts an ERROR result event carrying the throwable.
     */
    override fun onError(error: Throwable) {
        Log.e("UpdateTransaction", "update transaction failed:", error)
        EventBus.getDefault().post(
            SyncResultEvent().apply {
                state = UpdateResult.ERROR
                this.error = error
            }
        )
    }

    /**
     * Posts SUCCESS once execute has returned without throwing and was not cancelled.
     */
    override fun onSuccess() {
        // Skips the SUCCESS event when finishTransaction saw an interrupted thread, since CANCELED
        // was already posted there.
        if (cancelled) return
        EventBus.getDefault().post(SyncResultEvent().apply { state = UpdateResult.SUCCESS })
    }

    companion object
}
