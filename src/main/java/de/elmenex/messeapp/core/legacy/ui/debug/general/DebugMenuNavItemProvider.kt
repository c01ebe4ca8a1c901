/*
 * Builds DebugMenuNavItem pages for the page-item builder, fetching each item lazily from the
 * injected Provider.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.general

import javax.inject.Inject
import javax.inject.Provider
import app.pages.PageItemBuilder

class DebugMenuNavItemProvider @Inject constructor(
    pageItemProvider: Provider<DebugMenuNavItem>
) : PageItemBuilder<DebugMenuNavItemProvider, DebugMenuNavItem>(pageItemProvider)
