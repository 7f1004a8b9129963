/*
 * Creates PalRequestBuilder instances for callers that need a new builder.
 */
package ads.pal

interface PalBuilderFactory {

    fun createBuilder(): PalRequestBuilder
}
