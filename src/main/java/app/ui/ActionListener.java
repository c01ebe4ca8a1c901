/*
 * Single-method callback that is handed the ViewFragment an action came from.
 */
package app.ui;

public interface ActionListener {

    void onAction(ViewFragment source);
}
