/*
 * Declares no members; NotificationManagerProvider receives an instance as its module.
 */
package app.di.module

class AppModule
