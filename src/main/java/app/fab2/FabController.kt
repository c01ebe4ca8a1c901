/*
 * Injectable ViewController that holds a FabViewFactory but declares no members of its own.
 */
package app.fab2

import app.fab.FabViewFactory
import app.ui3.ViewController
import javax.inject.Inject

class FabController @Inject constructor(
    private val draggableFabService: FabViewFactory
) : ViewController
