/*
 * Single-method contract that InjectableActivityBase calls on its component to inject a
 * PickLocationActivity.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker;

public interface ActivityInjector {

  public abstract void injectActivity(PickLocationActivity activity);

}
