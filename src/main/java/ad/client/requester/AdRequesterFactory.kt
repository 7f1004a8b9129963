/*
 * Creates AdRequester instances so callers need not name the implementation.
 */
package ad.client.requester

interface AdRequesterFactory {
    fun create(): AdRequester
}
