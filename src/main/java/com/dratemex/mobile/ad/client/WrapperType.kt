/*
 * Enum whose only two constants are NO_OP and REAL_OP.
 */
package com.dratemex.mobile.ad.client

enum class WrapperType {
    NO_OP,
    REAL_OP
}
