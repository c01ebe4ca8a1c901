/*
 * Builds a new Equipment from an existing one, swapping in a new status and current session.
 * withSessionState is the public entry point and passes straight to copyState. Every other field
 * is carried over unchanged, and product, sessions and the kept session go through their own
 * copy().
 */
package pelnenex

import app.rental.Equipment
import app.rental.Rental
import app.rental.DemoProductStatus
import app.result.LiveResult

object SessionStateCopier {
    fun withSessionState(
        equipment: Equipment,
        status: DemoProductStatus?,
        currentSession: LiveResult<Rental?>?,
    ): Equipment = copyState(equipment, status, currentSession)

    /** Copies the equipment, replacing status and current session where they are given. */
    private fun copyState(
        equipment: Equipment,
        status: DemoProductStatus? = null,
        currentSession: LiveResult<Rental?>? = null,
    ): Equipment {
        // A null argument can't clear a value; it falls back to the equipment's own one, so status
        // = null on an Available item stays Available.
        return Equipment(
            id = equipment.id,
            name = equipment.name,
            status = status ?: equipment.status,
            serialNumber = equipment.serialNumber,
            product = equipment.product.copy(),
            currentSessionId = equipment.currentSessionId,
            currentSession = currentSession ?: equipment.currentSession.copy(),
            note = equipment.note,
            isActive = equipment.isActive,
            sessions = equipment.sessions.copy()
        )
    }
}
