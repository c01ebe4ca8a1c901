/*
 * Exception subclass that carries only an optional, possibly null message.
 */
package app.pageitems2

class PageItemException(message: String?) : Exception(message)
