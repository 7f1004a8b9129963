/*
 * Temperature helpers that pick Celsius or Fahrenheit for a Locale, convert between the two
 * scales, and map unit letters to an enum.
 */
package com.yahoo.otterdroid.util

import java.util.Collections
import java.util.HashSet
import java.util.Locale

object WeatherUtils {

    private val FAHRENHEIT_COUNTRIES = Collections.unmodifiableSet(
            HashSet(listOf("JM", "KY", "BZ", "BS", "PW", "US", "UM", "PR", "GU", "VI")))

    private val ENGLISH_LANGUAGE_CODE = "en"

    fun isCelsiusLocale(locale: Locale): Boolean {
        val country = locale.country
        val language = locale.language

        // With no country, only English counts as Fahrenheit: "en" gives false and "fr" gives
        // true. With a country, the set decides: en-GB gives true and es-US gives false.
        return !if (country == null || country.isBlank()) ENGLISH_LANGUAGE_CODE == language
        else FAHRENHEIT_COUNTRIES.contains(country)
    }

    fun cToF(tempC: Float): Float {
        return tempC * 1.8f + 32f
    }

    fun fToC(tempF: Float): Float {
        // 0.5556 approximates 5/9, so 212°F gives about 100.008 rather than exactly 100.
        return (tempF - 32f) * 0.5556f
    }

    enum class TemperatureUnit(val unitChar: String) {
        CELSIUS("C"), FAHRENHEIT("F");

        companion object {
            fun fromUnitChar(unitChar: String): TemperatureUnit {
                // Anything other than exactly "C", including "c" or an empty string, maps to
                // FAHRENHEIT.
                return when (unitChar) {
                    "C" -> CELSIUS
                    else -> FAHRENHEIT
                }
            }
        }
    }
}
