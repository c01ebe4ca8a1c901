/*
 * Declares one injection entry point that receives a SingleFragmentActivity.
 */
package de.elmenex.messeapp.core.legacy.ui;

public interface ActivityInjector {
    void injectActivity(SingleFragmentActivity activity);
}
