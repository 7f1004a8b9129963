/*
 * Empty options holder; readAccountIdentifiers only requires that one was supplied.
 */
package app.cookie.sync;

public class DiskCacheOptions {
}
