/*
 * Adds a withRealmDefault step to the self-typed repository builder contract.
 */
package app.data;

public interface ExtendedRepositoryBuilder<B extends RepositoryBuilder<B, H, R>, H extends Repository, R>
        extends RepositoryBuilder<B, H, R> {
    B withRealmDefault(R realm);
}
