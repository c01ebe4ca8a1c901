/*
 * Single callback through which the component injects a ShareActivity instance.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

public interface ShareActivityInjector {
    void injectShareActivity(ShareActivity shareActivity);
}
