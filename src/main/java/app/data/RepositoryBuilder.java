/*
 * Self-typed builder whose realm and flag setters return B for chaining.
 */
package app.data;

public interface RepositoryBuilder<B extends RepositoryBuilder<B, H, R>, H extends Repository, R> {
    B withRealm(R realm);
    B withFlag(EntityFlag flag);
    H build();
}
