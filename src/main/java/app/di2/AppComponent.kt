/*
 * Declares an empty interface that callers cast to richer component types.
 */
package app.di2

interface AppComponent {}
