/*
 * Builds a view for a given parent container, or returns null.
 */
package app.ui3

import android.view.View
import android.view.ViewGroup

interface ContainerViewFactory {
    fun createView(container: ViewGroup): View?
}
