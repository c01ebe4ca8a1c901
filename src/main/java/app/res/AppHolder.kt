package app.res

import android.app.Application
import android.content.res.AssetManager
import app.di.AppComponent
import app.di3.CoroutineLogging
import kotlinx.coroutines.CoroutineScope

object AppHolder {

    /**
     * Must be assigned before service or assets is first read. Each lazy value is then built once
     * and cached.
     */
    lateinit var instance: Application

    @JvmStatic
    val service: AppComponent by lazy { dagger.hilt.android.EarlyEntryPoints.get(instance, AppComponent::class.java) }

    val logger: CoroutineScope = CoroutineLogging.createLoggingScope("App")

    val assets: AssetManager by lazy { instance.assets }
}
