/*
 * Single callback that SelfieBaseActivity.injectMembers invokes on its component, passing the
 * activity.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

public interface BaseActivityInjector {
    void injectBaseActivity(SelfieCameraActivity selfieActivity);
}
