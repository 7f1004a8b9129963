/*
 * Ends the whole process with exit status 0 when run.
 */
package app.ui.main

class ExitAppRunnable private constructor() : Runnable {

    override fun run() {
        System.exit(0)
    }

    companion object {
        val instance: ExitAppRunnable = ExitAppRunnable()
    }
}
