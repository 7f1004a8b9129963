/*
 * Contract for firing tracking beacon URLs with optional macro substitutions.
 */
package ads.beacon

interface BeaconSender {
    fun fireBeacons(beacons: List<String>, macros: Map<String, String> = emptyMap())
}
