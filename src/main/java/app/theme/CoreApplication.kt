/*
 * Sets up the app process and tracks activity lifecycles to detect when the app moves between
 * foreground and background. At startup it sets the locale, dependencies, the Realm database, data
 * migration, topic rebuilding and backend login follow-up, and it publishes a sticky
 * InitFailedEvent if setup throws AppInitException. A count of started activities decides
 * foreground and background moves: foreground restarts sync, work scheduling and permission
 * tracking, and background stamps the time and may arm a repeating update alarm. A separate count
 * of created activities drives sticky EventBus events about whether any activity is alive.
 */
package app.theme

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.multidex.MultiDex
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.di4.EntryPoints
import app.di4.EntryPointMarker
import app.extensions.secondsBetween
import app.geofence.notification3.GeoFenceStarter
import app.geofence.notification3.GeoFenceStopper
import app.geofence3.GeofenceDataTrigger
import app.keystore.KeystoreHelper
import app.permission2.PermissionTracker
import app.permission3.GeoFenceAvailabilityChecker
import app.res.ActivityRouting
import app.res.AppHolder
import app.res.AppSettings
import app.res.LocaleManager
import app.res.Action
import app.result.AndroidLogger
import app.result.AppLogger
import app.backend.BackendHelper
import app.state.MutableAppStatus
import app.event3.AllActivitiesDestroyedEvent
import app.event3.AppBackgroundEvent
import app.event3.AppForegroundEvent
import app.event3.CodeHolder
import app.event3.InitFailedEvent
import app.event3.KeyHolder
import app.event3.LabelHolder
import app.event3.NameHolder
import app.event3.TitleHolder
import app.event3.UrlHolder
import de.elmenex.messeapp.core.legacy.activities.DashboardActivity
import de.elmenex.messeapp.core.legacy.activities.ExternalIntentActivity
import de.elmenex.messeapp.core.legacy.activities.LoadingScreenActivity
import de.elmenex.messeapp.core.legacy.activities.LoadingScreenActivity_
import de.elmenex.messeapp.core.legacy.activities.GarteToActivity
import de.elmenex.messeapp.core.legacy.activities.GarteToActivity_
import de.elmenex.messeapp.core.legacy.datamigration.DataMigrationManager
import de.elmenex.messeapp.core.legacy.datamigration.DataMigrationTask
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.GeoFenceConfigWorker
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.TopicDayEditor
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.update.DataUpdateService
import provider.ServiceProvider
import error.AppInitException
import io.realm.Realm
import kotlinx.coroutines.launch
import messaging.inject.NotificationHelper
import org.greenrobot.eventbus.EventBus
import java.util.Date
import java.util.concurrent.TimeUnit

open class CoreApplication : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * Resolved lazily through EntryPoints.entryPointOf on first access to entryPoint, which
     * normally happens inside initialize().
     */
    @EntryPointMarker
    interface CoreEntryPoint {
        val navigationConfig: ActivityRouting
        val lifecycleObserver: NotificationHelper
        val appStatusProvider: ServiceProvider<MutableAppStatus>
        val sessionManager: ServiceProvider<GeoFenceStopper>
    }

    /**
     * Resolved the same way as CoreEntryPoint but on first access to dependencies, which happens
     * only after startup, for example when the first activity starts or resumes.
     */
    interface CoreDependencies {
        val syncProvider: ServiceProvider<GeoFenceStarter>
        val trackingProvider: ServiceProvider<GeofenceDataTrigger>
        val storage: Action
        val loginStatusProvider: ServiceProvider<GeoFenceAvailabilityChecker>
        val preferences2: AppSettings
        val permissionManagerFactory: PermissionTracker.PermissionTrackerFactory
    }

    /**
     * The value becomes appStatus.isDebugBuild and decides whether the debug tools are
     * initialized; subclasses may override it.
     */
    protected open val isEnabled: Boolean
        get() = updatePending

    /**
     * The permissionManager lazy calls this, so the factory is asked only once, on the first
     * startup permission request.
     */
    private fun createPermissionManager(app: CoreApplication): PermissionTracker {
        val factory = app.dependencies.permissionManagerFactory
        return factory.create()
    }

    private val entryPoint: CoreEntryPoint by lazy { createEntryPoint(this) }
    private val dependencies: CoreDependencies by lazy { createDependencies(this) }
    private val permissionManager: PermissionTracker by lazy { createPermissionManager(this) }

    /**
     * Rises in onActivityCreated and falls in onActivityDestroyed; reaching zero posts
     * AllActivitiesDestroyedEvent.
     */
    private var activityCount = 0
    /**
     * Rises in onActivityStarted and falls in onActivityStopped. A drop to 0 marks the app as
     * backgrounded, for example A started (1), B started (2), A stopped (1) with no change, B
     * stopped (0) giving background.
     */
    private var startedCount = 0

    /**
     * Set in onCreate; both alarm methods check it for null before use.
     */
    private var alarmManager: AlarmManager? = null
    /**
     * Set only by scheduleUpdateAlarm, so cancelUpdateAlarm does nothing if no alarm was scheduled
     * earlier in this process.
     */
    private var updatePendingIntent: PendingIntent? = null
    private var updatePending: Boolean = false

    private fun createEntryPoint(app: CoreApplication): CoreEntryPoint {
        return EntryPoints.entryPointOf(app, CoreEntryPoint::class.java)
    }

    private fun createDependencies(app: CoreApplication): CoreDependencies {
        return EntryPoints.entryPointOf(app, CoreDependencies::class.java)
    }

    /**
     * Detects the three listed fragment API usages and only logs each violation, without crashing;
     * subclasses may override it to change the policy.
     */
    protected open fun configureFragmentStrictMode() {
        val builder = FragmentStrictMode.Policy.Builder()
            .detectRetainInstanceUsage()
            .detectSetUserVisibleHint()
            .detectTargetFragmentUsage()

        builder.penaltyLog()
        FragmentStrictMode.defaultPolicy = builder.build()
    }

    override fun attachBaseContext(base: Context) {
        // Set before the locale wrapping so that AppHolder already points at this instance during
        // the earliest context setup.
        AppHolder.application = this
        super.attachBaseContext(
            LocaleManager.applyLocale(
                base,
                supportedLanguages,
                defaultLanguage
            )
        )
        // Runs after super.attachBaseContext, because MultiDex needs the base context to be
        // attached.
        MultiDex.install(this)
    }

    /**
     * Step order matters. initialize() creates the DataMigrationManager that migrateData() then
     * uses, and Realm must be open before topics are rebuilt. Any AppInitException skips every
     * later step.
     */
    override fun onCreate() {
        super.onCreate()

        AppHolder.application = this
        AppLogger.logger = AndroidLogger()

        configureFragmentStrictMode()

        alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        try {
            initialize()
            migrateData()

            // Topic days are rebuilt only when a planning mode other than NONE is configured.
            if (AppHolder.getService().getAppSettings().planningMode !== AppSettings.PlanningMode.NONE) {
                flushPendingSyncs()
            }

            AppHolder.getService().getAppInitializer().init(this)

            BackendHelper.initialize()

            this.entryPoint.sessionManager.get().stop()

            // The QR content is fetched once per install: only while logged in and with no value
            // in the keystore yet. A null response stores nothing, so the next start tries again.
            if (BackendHelper.isLoggedIn() && KeystoreHelper.get("instant_connect_qr_content") == null) {
                AppHolder.getLogger().launch {
                    val deviceToken = BackendHelper.fetchInstantConnectQrContent()
                    if (deviceToken != null) {
                        KeystoreHelper.put("instant_connect_qr_content", deviceToken)
                    }
                }
            }
        } catch (e: AppInitException) {
            Log.e("Application", "init failed", e)

            // Posted as sticky so that a subscriber registered after this point, such as the first
            // activity, still receives the failure.
            EventBus.getDefault().postSticky(InitFailedEvent())

            return
        }
    }

    /**
     * Runs once per move from background, triggered by onActivityStarted. It first works out how
     * long the app was away from the time saved in onEnterBackground; on the very first start no
     * time is saved, so the duration stays unchanged.
     */
    protected open fun onEnterForeground() {
        val appStatus = entryPoint.appStatusProvider.get()
        val lastTime = appStatus.lastTimeAppInBackground
        if (lastTime != null) {
            appStatus.lastAppInBackgroundDurationSeconds =
                lastTime.secondsBetween(Date())
        }
        // Cancels the update alarm that onEnterBackground arms, so the periodic refresh runs only
        // while the app is in the background.
        if (AppHolder.getService().getAppSettings().isShowLogo) {
            cancelUpdateAlarm()
        }

        dependencies.storage.invoke()

        scheduleGeofenceConfigWork()

        AppHolder.getService().getFavoriteManager().scheduleSync()

        AppHolder.getService().getForegroundHandler().onForeground()

        requestStartupPermissions()

        AnalyticsTracker.getInstance().setDefaultParameters()

        dependencies.syncProvider.get().start()

        // The device request runs asynchronously, so foreground handling does not wait for the
        // network call.
        if (BackendHelper.isLoggedIn()) {
            AppHolder.getLogger().launch {
                BackendHelper.requestAppDevice()
            }
        }
    }

    /**
     * Builds a new list of the three permission types (indoor location, Bluetooth, notifications)
     * and hands it to the tracker on every foreground move.
     */
    private fun requestStartupPermissions() {
        val permissionTypes: List<PermissionType> = ArrayList()
        val permissions = permissionTypes.plus(PermissionType.LOCATION_INDOOR)
            .plus(PermissionType.BLUETOOTH)
            .plus(PermissionType.NOTIFICATION)

        this.permissionManager.trackPermissionStates(permissions, this, false)
    }

    /**
     * Makes each loaded topic the current one in turn, because TopicDayEditor.rebuildTopicDays
     * works on it as the current topic. Topics that are not loaded are skipped.
     */
    private fun flushPendingSyncs() {
        val manager  = AppHolder.getService().getTopicManager()
        val original = manager.getOrSelectTopic()
        try {
            for (t in manager.getTopics().values) {
                if (!t.isLoaded) continue
                manager.setCurrentTopic(t, false)
                TopicDayEditor.rebuildTopicDays(t)
            }
        } finally {
            // Runs in finally, so the originally selected topic is restored even if a rebuild
            // throws.
            manager.setCurrentTopic(original, false)
        }
    }

    /**
     * Builds the DataUpdateService intent with notification, news and silent flags. The first run
     * comes about 30 s after the call, then about every 12 hours. ELAPSED_REALTIME does not wake
     * the device, so runs may wait until it is awake.
     */
    private fun scheduleUpdateAlarm() {
        val updateIntent = Intent(this, DataUpdateService::class.java).apply {
            putExtra("showNotification", true)
            putExtra("newsUpdate", true)
            putExtra("silentMode", true)
        }
        // Request code 0 with the same intent gives the same PendingIntent on repeated calls, so a
        // new schedule takes the place of the earlier alarm instead of adding another one.
        updatePendingIntent =
            PendingIntent.getService(this, 0, updateIntent, PendingIntent.FLAG_IMMUTABLE)
        if (updatePendingIntent != null && alarmManager != null) {
            alarmManager!!.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 30000,
                AlarmManager.INTERVAL_HOUR * 12,
                updatePendingIntent!!
            )
        }
        Log.i("Application", "service alarm activated")
    }

    private fun cancelUpdateAlarm() {
        if (alarmManager != null && updatePendingIntent != null) {
            alarmManager!!.cancel(updatePendingIntent!!)
            Log.i("Application", "service alarm deactivated")
        }
    }

    /**
     * The saved time is what onEnterForeground later turns into the background duration in
     * seconds.
     */
    protected open fun onEnterBackground() {
        entryPoint.appStatusProvider.get().setLastTimeAppInBackground(Date())
        if (dependencies.preferences2.isShowLogo) {
            scheduleUpdateAlarm()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Applies the app's locale again after a configuration change.
        LocaleManager.applyLocale(this@CoreApplication, supportedLanguages, defaultLanguage)
    }


    /**
     * Creates a throwaway 64x64 pbuffer EGL context with ES 2.0 only to read GL_MAX_TEXTURE_SIZE,
     * then releases the context, surface and display. The stored value has a floor of 2048: a
     * reported 1024 is saved as 2048, and 4096 stays 4096.
     */
    private fun queryMaxTextureSize() {
        val dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val v = IntArray(2)
        EGL14.eglInitialize(dpy, v, 0, v, 1)

        val configList = intArrayOf(
            EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
            EGL14.EGL_LEVEL, 0,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfig = IntArray(1)
        // Asks for at most one matching config; configs[0] is used without checking numConfig.
        EGL14.eglChooseConfig(dpy, configList, 0, configs, 0, configs.size, numConfig, 0)
        val eglCfg = configs[0]

        val pbAttr = intArrayOf(
            EGL14.EGL_WIDTH, 64,
            EGL14.EGL_HEIGHT, 64,
            EGL14.EGL_NONE
        )

        val surf: EGLSurface = EGL14.eglCreatePbufferSurface(dpy, eglCfg, pbAttr, 0)
        val ctxAttr = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
        val ctxt: EGLContext = EGL14.eglCreateContext(dpy, eglCfg, EGL14.EGL_NO_CONTEXT, ctxAttr, 0)
        // A GL query needs a current context; without this call glGetIntegerv has no context to
        // read from.
        EGL14.eglMakeCurrent(dpy, surf, surf, ctxt)

        val maxSize = IntArray(1)
        val GL_MAX_TEXTURE_SIZE = 0x0D33
        GLES20.glGetIntegerv(GL_MAX_TEXTURE_SIZE, maxSize, 0)

        // clean up
        EGL14.eglMakeCurrent(
            dpy, EGL14.EGL_NO_SURFACE,
            EGL14.EGL_NO_SURFACE,
            EGL14.EGL_NO_CONTEXT
        )
        EGL14.eglDestroySurface(dpy, surf)
        EGL14.eglDestroyContext(dpy, ctxt)
        EGL14.eglTerminate(dpy)

        val detectedTextureSize = Math.max(maxSize[0], 2048)

        AppUtils.getPreferences().edit().putInt("maxTextureSize", detectedTextureSize).apply()
        Log.d("glinfoAPI17", "Max texture size = $detectedTextureSize")
    }


    /**
     * Called from onCreate. Lifecycle callbacks are registered first so that no activity start is
     * missed. The app status and routing are set up before Realm, and DataMigrationManager.init
     * must run before migrateData(). A Realm failure is the AppInitException that this method
     * passes up.
     */
    @Throws(AppInitException::class)
    protected open fun initialize() {
        registerActivityLifecycleCallbacks(this)

        AppUtils.init(this@CoreApplication)

        val appStatus = entryPoint.appStatusProvider.get()
        configureNavigation(appStatus)
        configureActivityClasses(entryPoint.navigationConfig)

        initRealm()

        entryPoint.lifecycleObserver.registerFcmToken()

        DataMigrationManager.init(
            this,
            entryPoint.appStatusProvider.get()
        )

        AppUtils.initFilesDir()

        if (this.isEnabled) {
            AppHolder.getService().getDebugTools().init()
        }

        queryMaxTextureSize()
    }

    private fun configureNavigation(appStatus: MutableAppStatus) {
        appStatus.isDebugBuild = this.isEnabled
        // Starting as backgrounded makes the first onActivityStarted take the foreground path and
        // call onEnterForeground.
        appStatus.isAppInBackground = true
        appStatus.supportedLanguages = supportedLanguages
        appStatus.defaultLanguage = defaultLanguage
    }

    /**
     * Hands the four activity classes, which subclasses can override, to the routing object, so
     * navigation opens the branded variants.
     */
    private fun configureActivityClasses(routing: ActivityRouting) {
        routing.setDataLoadingScreenClass(loadingActivityClass)
        routing.setBrandedExternalIntentActivityClass(externalIntentActivityClass)
        routing.setBrandedGarteToActivityClass(garteToActivityClass)
        routing.setBrandedDashboardActivityClass(dashboardActivityClass)
    }

    @Throws(AppInitException::class)
    private fun initRealm() {
        try {
            Realm.init(this)

            Log.i(
                "Application",
                "Realm.compact success: " +
                    "${Realm.compactRealm(AppHolder.getService().getPrimaryRealmConfiguration())} / " +
                    "${Realm.compactRealm(AppHolder.getService().getSecondaryRealmConfiguration())}"
            )
        } catch (e: Exception) {
            Log.e("Application", "realm init failed", e)

            throw AppInitException(this.resources.getString(R.string.app_init_failed))
        }
    }

    private fun migrateData() {
        val migrationManager = DataMigrationManager.getInstance()
        migrationManager.scheduleTasks()
        migrationManager.runTasks(DataMigrationTask.MigrationMode.ON_START)
    }

    /**
     * Runs only when geofencing is reported available. With REPLACE, each foreground move swaps
     * the existing hourly work for a new request, which runs only with a network connection.
     */
    private fun scheduleGeofenceConfigWork() {
        if (this.dependencies.loginStatusProvider.get()
                .isGeoFenceAvailable()
        ) {
            val workManager = WorkManager.getInstance(this)
            workManager.enqueueUniquePeriodicWork(
                "geofenceConfigWorkerName",
                ExistingPeriodicWorkPolicy.REPLACE,
                PeriodicWorkRequest.Builder(
                    GeoFenceConfigWorker::class.java,
                    1,
                    TimeUnit.HOURS
                )
                    .setConstraints(
                        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                    )
                    .build()
            )
        }
    }

    /**
     * The counter is increased before the background check, so a start seen while flagged as
     * backgrounded sends the app to the foreground: it clears the flag, runs onEnterForeground,
     * then posts AppForegroundEvent.
     */
    override fun onActivityStarted(activity: Activity) {
        startedCount++
        val name = activity.javaClass.canonicalName
        Log.d("Application", "Activity started: $name")
        EventBus.getDefault().post(CodeHolder(name))


        if (entryPoint.appStatusProvider.get().isAppInBackground) {
            entryPoint.appStatusProvider.get().isAppInBackground = false
            Log.d("Application", "app comes from background")

            onEnterForeground()

            EventBus.getDefault().post(AppForegroundEvent())
        }
    }

    override fun onActivityResumed(activity: Activity) {
        val name = activity.javaClass.canonicalName
        Log.d("Application", "Activity resumed: $name")
        EventBus.getDefault().post(UrlHolder(name))

        // The geofence trigger is validated again on every activity resume, not only on foreground
        // moves.
        this.dependencies.trackingProvider.get().validate()
    }

    override fun onActivityPaused(activity: Activity) {
        val name = activity.javaClass.canonicalName
        Log.d("Application", "Activity paused: $name")
        EventBus.getDefault().post(LabelHolder(name))
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        val name = activity.javaClass.canonicalName
        Log.d("Application", "Activity stopped: $name")
        EventBus.getDefault().post(KeyHolder(name))

        // Only the stop that brings the count to zero counts as backgrounding. It sets the flag,
        // resets noDialogsOnResume, runs onEnterBackground, then posts AppBackgroundEvent.
        if (startedCount == 0) {
            entryPoint.appStatusProvider.get().isAppInBackground = true
            Log.d("Application", "app entered background")

            AppUtils.getPreferences().edit().putBoolean("noDialogsOnResume", false).apply()

            onEnterBackground()

            EventBus.getDefault().post(AppBackgroundEvent())
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityCount++
        entryPoint.navigationConfig.setActivityClass(activity.javaClass)
        val name = activity.javaClass.canonicalName
        Log.d("Application", "Activity created: $name, alive: $activityCount")
        EventBus.getDefault().post(NameHolder(name))
        // Removing the sticky event stops later subscribers from seeing an outdated "all
        // destroyed" state once an activity exists again.
        EventBus.getDefault().removeStickyEvent(AllActivitiesDestroyedEvent::class.java)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        activityCount--
        entryPoint.navigationConfig.getActivityClass()
        val name = activity.javaClass.canonicalName
        Log.d("Application", "Activity destroyed: $name, alive: $activityCount")
        EventBus.getDefault().post(TitleHolder(name))

        // When the last activity is destroyed, the sticky InitFailedEvent is removed and
        // AllActivitiesDestroyedEvent is posted as sticky.
        if (activityCount == 0) {
            EventBus.getDefault().removeStickyEvent(InitFailedEvent::class.java)
            EventBus.getDefault().postSticky(AllActivitiesDestroyedEvent())
        }
    }

    /**
     * Subclasses override these values. The languages and default also feed LocaleManager in
     * attachBaseContext and onConfigurationChanged.
     */
    protected open val supportedLanguages: Collection<String> = listOf("en")
    protected open val defaultLanguage: String = "en"
    protected open val loadingActivityClass: Class<out LoadingScreenActivity> = LoadingScreenActivity_::class.java
    protected open val dashboardActivityClass: Class<out DashboardActivity> = DashboardActivity::class.java
    protected open val garteToActivityClass: Class<out GarteToActivity> = GarteToActivity_::class.java
    protected open val externalIntentActivityClass: Class<out ExternalIntentActivity>
        get() = ExternalIntentActivity::class.java

    companion object
}
