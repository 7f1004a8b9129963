/*
 * Repository holding a WeatherApi that must be set before use, alongside the inherited appContext.
 */
package app.repository

import app.api.WeatherApi

class ModuleRepo : ContextHolder() {
    lateinit var moduleApi: WeatherApi
}
