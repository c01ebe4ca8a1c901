/*
 * Reselects the current level, waits one second, then applies the selection from the fragment's
 * arguments.
 */
package app.solrarix

import kotlinx.coroutines.delay

internal class HallPlanLoadCoroutine(private val fragment: GMHallPlanFragment){
    suspend fun run(){
        fragment.selectLevel(fragment.levelState.value.id)
        delay(1000)
        fragment.applySelectionFromArguments()
    }
}
