/*
 * Declares an empty class with no members, state or behaviour.
 */
package annotation.state

class EmptyHolder
