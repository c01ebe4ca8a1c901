/*
 * Declares an injection entry point for DebugMenuViewPagerFragment instances.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.general;

public interface CoreModule {
    void inject(DebugMenuViewPagerFragment fragment);
}
