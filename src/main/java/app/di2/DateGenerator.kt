/*
 * Single-method supplier of a Date, implementable as a lambda such as DateGenerator { Date() }.
 */
package app.di2

import java.util.Date

fun interface DateGenerator {
    fun generate(): Date
}
