package app.value2;

/**
 * Posted when a list leaves its selection mode (the selection is reset); it carries nothing.
 */
public class ListSelectionLeftEvent {
}
