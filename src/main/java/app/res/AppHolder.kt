/*
 * Keeps the Application set at startup and hands out an AppComponent taken lazily from Hilt's
 * early entry points, a logging coroutine scope and the asset manager.
 */
package app.res

import android.app.Application
import android.content.Context
import android.content.res.AssetManager
import app.di.AppComponent
import app.di3.CoroutineLogging
import kotlinx.coroutines.CoroutineScope

object AppHolder {

    /**
     * Must be assigned before service, assets or appContext is first read, because reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application

    @get:JvmName("serviceComponent")
    val service: AppComponent by lazy { dagger.hilt.android.EarlyEntryPoints.get(application, AppComponent::class.java) }

    @get:JvmName("loggerScope")
    val logger: CoroutineScope = CoroutineLogging.createLoggingScope("App")

    val assets: AssetManager by lazy { application.assets }

    val assets2: AssetManager
        get() = assets

    /** The component, for callers that read it as getService(). */
    @JvmStatic
    fun getService(): AppComponent = service

    /**
     * getInstance, get, getPagerService and component all return the same lazily created service
     * to Java callers.
     */
    @JvmStatic
    fun getInstance(): AppComponent = service

    @JvmStatic
    fun get(): AppComponent = service

    @JvmStatic
    fun getPagerService(): AppComponent = service

    @JvmStatic
    fun component(): AppComponent = service

    @JvmStatic
    fun getLogger(): CoroutineScope = logger

    @JvmStatic
    fun appContext(): Context = application.applicationContext
}
