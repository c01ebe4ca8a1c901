package ui.adapter3;

import s6.l;

/**
 * Declares no methods; implementing it only tags a type with an item type parameter.
 */
public interface ExtensionMarker<Item extends l> {
}
