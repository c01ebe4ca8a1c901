/*
 * Declares an empty class without any fields or methods.
 */
package app.event3

class UnusedEventStub
