/*
 * Declares an empty marker interface that has no members.
 */
package app.api.misc

interface FollowingSource
