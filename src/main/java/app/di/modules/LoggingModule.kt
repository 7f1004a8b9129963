/*
 * Declares an empty class with no members or bindings.
 */
package app.di.modules

class LoggingModule {
}
