/*
 * Queue that also negotiates a fusion mode through requestFusion, taking an int mode.
 */
package app.reactive;

public interface FusibleQueue<T> extends Queue2<T> {
    int requestFusion(int mode);
}
