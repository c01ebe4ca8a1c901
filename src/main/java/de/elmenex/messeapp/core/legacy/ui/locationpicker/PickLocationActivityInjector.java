/*
 * Contract that PickLocationActivityBase uses to supply a PickLocationActivity_'s dependencies.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker;

public interface PickLocationActivityInjector {

  public abstract void injectPickLocationActivity(PickLocationActivity_ activity);

}
