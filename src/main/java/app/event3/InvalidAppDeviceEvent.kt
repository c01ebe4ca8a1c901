package app.event3

/**
 * Posted when the backend no longer accepts this app device.
 */
class InvalidAppDeviceEvent
