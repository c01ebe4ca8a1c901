package app.di;

/**
 * Marks the static factories that stand in for Dagger's generated ones: each offers only
 * newInstance(...), which DaggerAppComponent calls with the dependencies it provides.
 */
public interface Factory {
}
