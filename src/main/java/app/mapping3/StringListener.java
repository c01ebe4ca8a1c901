/*
 * Callback that receives one string value through onValue.
 */
package app.mapping3;

public interface StringListener {
    void onValue(String s);
}
