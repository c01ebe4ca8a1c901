/*
 * Injectable ViewBinder that holds a FabViewFactory but declares no members of its own.
 */
package app.fab2

import app.fab.FabViewFactory
import app.ui3.ViewBinder
import javax.inject.Inject

class FabBinder @Inject constructor(
    private val draggableFabService: FabViewFactory
) : ViewBinder
