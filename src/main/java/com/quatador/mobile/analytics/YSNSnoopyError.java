/*
 * A failed request reports one of these three constants; none of them carries further detail.
 */
package com.quatador.mobile.analytics;

/**
 * Why a B-cookie request to the tracking library failed.
 */
public enum YSNSnoopyError {
    SNOOPY_ERR_BC_INVALID_FORMAT,
    SNOOPY_ERR_BC_MATCH_NOTFOUND,
    SNOOPY_ERR_UNKNOWN_YI13N_ERROR
}
