/*
 * Empty generic marker interface over IItem types; it declares no methods.
 */
package ui.adapter3;

import com.mikepenz.fastadapter.IItem;

public interface ExtensionMarker<Item extends IItem> {
}
