/*
 * Names four selection modes; no behavior is attached to them here.
 */
package app.category;

public enum CategorySelectionMode {
	SELECTION_PERSIST_IMMEDIATELY,
	SELECTION_PERSIST_NONE,
	DEFAULT,
	ADD_ALL_CAT_SECTION

}
