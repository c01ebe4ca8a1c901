/*
 * Declares the single injection method that fills a PickUserActivity's dependencies.
 */
package de.elmenex.messeapp.core.legacy.ui.userpicker;

public interface BaseActivityComponent {
    void injectPickUserActivity(PickUserActivity activity);
}
