/*
 * Declares the single injection method that fills a PickUserActivity_ instance's dependencies.
 */
package de.elmenex.messeapp.core.legacy.ui.userpicker;

public interface PickUserActivityComponent {
    void injectPickUserActivity_(PickUserActivity_ activity);
}
