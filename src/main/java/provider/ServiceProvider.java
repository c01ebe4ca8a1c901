package provider;

/**
 * Hands out an injected service when it is first needed rather than when its holder is built.
 */
public interface ServiceProvider<T> {
    T get();
}
