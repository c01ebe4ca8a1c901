/*
 * Single callback through which the component injects a PreviewActivity_ instance.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

public interface PreviewActivityInjector {
    void injectPreviewActivity(PreviewActivity_ previewActivity);
}
