/*
 * Builds AppBarScreen instances: the config given to withConfig is stored and copied onto each
 * screen that build returns.
 */
package ui.appbar

import evlalor.SectionsItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class AppBarScreenBuilder
@Inject
constructor(pageItemProvider: Provider<AppBarScreen>) :
    SectionsItemBuilder<AppBarScreen>(pageItemProvider) {

    // Starts as the default config, so build without withConfig yields an empty app bar.
    private var pendingConfig = AppBarScreen.AppBarConfig()

    override fun build(): AppBarScreen {
        // The config is assigned after super.build, which overwrites the screen's own default.
        return super.build().also {
            it.appBarConfig = pendingConfig
        }
    }

    fun withConfig(config: AppBarScreen.AppBarConfig): AppBarScreenBuilder {
        pendingConfig = config
        return this
    }
}
