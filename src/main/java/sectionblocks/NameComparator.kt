/*
 * Orders person functions by their name values through compareValues.
 */
package sectionblocks

import app.content3.PersonFunction

class NameComparator : Comparator<PersonFunction> {
    override fun compare(a: PersonFunction, b: PersonFunction): Int {
        return compareValues(a.name, b.name)
    }
}
