package app.event3

/**
 * Posted when the POI sections view has been created, so its bottom sheet can expand.
 */
class PoiSectionsViewCreatedEvent
