package ads.pal

/**
 * Factory for a no-op [PalRequestBuilder].
 */
class PalBuilderFactoryImpl : PalBuilderFactory {

    /**
     * Each call returns a new DefaultPalRequestBuilder.
     */
    override fun createBuilder(): PalRequestBuilder = DefaultPalRequestBuilder()
}
