/*
 * An empty class with no fields and no methods of its own.
 */
package app.event3;

public class NoticeEvent {
}
