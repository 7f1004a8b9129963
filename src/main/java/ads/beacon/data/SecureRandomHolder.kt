/*
 * Constructs one SecureRandom when the object is first initialized.
 */
package ads.beacon.data

import java.security.SecureRandom

internal object SecureRandomHolder {
    init {
        SecureRandom()
    }
}
