/*
 * Pairs an unlocked ticket event with its guard item records.
 */
package de.elmenex.messeapp.core.legacy.match.data

import app.model3.Event
import app.model3.ItemRecord

data class UnlockedTicket(val ticket: Event, val ticketGuards: List<ItemRecord>)
