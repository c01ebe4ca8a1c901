package app.res

import android.app.Application
import android.content.res.AssetManager
import app.di.AppComponent
import app.di3.CoroutineLogging
import ns.n0_2

object AppHolder {

    /**
     * Must be assigned before service or assets is first read. Each lazy value is then built once
     * and cached.
     */
    lateinit var instance: Application

    @JvmStatic
    val service: AppComponent by lazy { u7.c.a(instance, AppComponent::class.java) }

    val logger: n0_2 = CoroutineLogging.createLoggingScope("App")

    val assets: AssetManager by lazy { instance.assets }
}
