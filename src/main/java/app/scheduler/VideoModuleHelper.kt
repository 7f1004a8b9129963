/*
 * Declares an empty class with no members or behaviour.
 */
package app.scheduler

class VideoModuleHelper {
}
