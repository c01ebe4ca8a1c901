package app.fetch

/**
 * Pairs a mapping lambda with the receiver context it runs in.
 */
public data class NetworkMapper<MC : MapperContext, ApiT, DomainT>(
    public val mapperContext: MC,
    public val mapApiToDomain: (MC.(ApiT) -> DomainT)
) {
    // String form uses the short "Network" label.
    override fun toString(): String =
        "Network(mapperContext=$mapperContext, mapApiToDomain=$mapApiToDomain)"
}
