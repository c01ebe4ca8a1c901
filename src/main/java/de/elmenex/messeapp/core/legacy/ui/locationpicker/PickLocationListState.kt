/*
 * Immutable snapshot of the location picker screen, replaced as a whole through copy and published
 * by the view model.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker

import app.messaging.MessageHost
import app.messaging.UiComponent
import app.util.QueueFactory
import de.elmenex.messeapp.core.legacy.business.domain.model.Location
import java.util.Queue

/**
 * The default creates a new message queue, but copy() passes the same queue object on to every
 * later state.
 */
data class PickLocationListState(val isLoading: Boolean = false,
                                 val pickedLocation: Location? = null,
                                 val queriedLocations: List<LocationListItem> = emptyList(),
                                 override val stateMessageQueue: Queue<UiComponent> = QueueFactory.newQueue()) :
    MessageHost
