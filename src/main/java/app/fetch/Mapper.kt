/*
 * Bundles a context with two conversions, API to data and then data to domain, and runs both with
 * the context as receiver.
 */
package app.fetch

public data class Mapper<MC : MapperContext, ApiT, DataT, DomainT>(

    public val mapperContext: MC,
    public val mapApiToData: MC.(ApiT) -> DataT,
    public val mapDataToDomain: MC.(DataT) -> DomainT
) {
    override fun toString(): String =
        "Full(mapperContext=$mapperContext, mapApiToData=$mapApiToData, mapDataToDomain=$mapDataToDomain)"
}
