package app.log

/**
 * Logger that relies on the default [Logger2.log] implementation.
 */
class TinyLogger : Logger2 {
}
