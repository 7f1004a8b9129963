package app.clock

/**
 * What a SyncStore holds.
 */
class SyncSnapshot
