package app.fetch

/**
 * What a mapper runs in: the context object handed to each mapping function (a marker; each
 * context class adds what its mappers need).
 */
public interface MapperContext
