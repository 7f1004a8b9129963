package app.cast.receiver

/**
 * A listener that CastManager keeps for changes of the cast connection; its callers call no
 * member of it.
 */
interface CastConnectivityListener
