/*
 * Pairs an ExhibitorRealm with its group number in a grouped list.
 */
package app.listitem

import app.exhibitor2.ExhibitorRealm

class ExhibitorItem(exhibitor: ExhibitorRealm, group: Int) : GroupedItem<ExhibitorRealm>(exhibitor, group)
