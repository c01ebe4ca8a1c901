/*
 * Builds three Realm configurations, each fixing a directory, file name, schema module, version
 * and migration, and opens Realm instances from any of them. It also supplies analytics, a native
 * news source, a two-realm bundle and the current topic. Both realms must be opened before
 * createRealmRepository can pair them.
 */
package app.di2

import android.content.Context
import app.content.RealmCombo
import app.injection2.RealmSchemaMigration
import app.injection2.UserContentRealmMigration
import app.news.NewsSource
import app.res.AppHolder
import app.res.AppSettings
import app.res.Topic
import app.res.TopicManager
import com.google.firebase.analytics.FirebaseAnalytics
import de.elmenex.messeapp.core.legacy.realm.module.DefaultRealmModule
import de.elmenex.messeapp.core.legacy.realm.module.UserContentRealmModule
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import io.realm.Realm
import io.realm.RealmConfiguration
import java.io.File
import javax.inject.Singleton

/**
 * App level providers for Realm, analytics, news and topic data.
 */
object AppProvidersModule {
    fun provideSettingsString(appSettings: AppSettings): String {
        return appSettings.subtitleText
    }

    /**
     * Realm.getInstance opens or reuses the instance for the calling thread and configuration, and
     * each caller must close what it gets back.
     */
    fun openRealm(configuration: RealmConfiguration): Realm {
        return Realm.getInstance(configuration)
    }

    /**
     * Writes are allowed on the UI thread; when the stored schema of default.realm is below
     * version 101, Realm runs the given migration on open.
     */
    fun createDefaultRealmConfig(migration: RealmSchemaMigration): RealmConfiguration {
        return RealmConfiguration.Builder()
            .allowWritesOnUiThread(true)
            .directory( File(AppUtils.getFilesPath()))
            .name("default.realm")
            .modules(DefaultRealmModule())
            .schemaVersion(101)
            .migration(migration)
            .build();
    }

    fun openRealmWithConfig(configuration: RealmConfiguration): Realm {
        return Realm.getInstance(configuration)
    }

    /**
     * Same file name, module and version as the default config, but placed in an app folder under
     * the application files directory, so it opens a separate file unless both paths match.
     */
    fun createLegacyRealmConfig(migration: RealmSchemaMigration): RealmConfiguration {
        return RealmConfiguration.Builder()
            .allowWritesOnUiThread(true)
            .directory( File(AppHolder.application.filesDir, "app"))
            .name("default.realm")
            .modules(DefaultRealmModule())
            .schemaVersion(101)
            .migration(migration)
            .build();
    }

    fun openRealmConnection(configuration: RealmConfiguration): Realm {
        return Realm.getInstance(configuration)
    }

    /**
     * User content lives in its own file with its own module and schema version 9, so it migrates
     * apart from default.realm.
     */
    fun createUserContentRealmConfig(migration: UserContentRealmMigration): RealmConfiguration {
        return RealmConfiguration.Builder()
            .allowWritesOnUiThread(true)
            .directory( File(AppUtils.getFilesPath()))
            .name("user_content.realm")
            .modules(UserContentRealmModule())
            .schemaVersion(9)
            .migration(migration)
            .build()
    }

    @Singleton
    fun provideFirebaseAnalytics(appContext: Context): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(appContext)
    }

    fun createNativeNewsSource(): NewsSource {
        return NewsSource("nativeNews").apply {
            setType(NewsSource.SourceType.NATIVE)
            S("")
        }
    }

    fun createRealmRepository(
        realm: Realm,
        userContentRealm: Realm
    ) : RealmCombo {
        return RealmCombo(realm, userContentRealm);
    }

    fun provideCurrentTopic(topicManager: TopicManager): Topic {
        return topicManager.getOrSelectTopic()
    }
}
