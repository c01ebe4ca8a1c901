/*
 * Abstraction for loading drawer element groups for a root element type.
 */
package app.drawer.data

import app.realm.model.ElementGroup
import app.realm.model.RootElement

interface DrawerItemSource {

    fun getDrawerItems(type: RootElement.Type): List<ElementGroup>?

}
