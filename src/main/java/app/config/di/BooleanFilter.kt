package app.config.di

import io.reactivex.functions.Predicate

// passes only values that are true
object BooleanFilter : Predicate<Any> {
    override fun test(oneOfTrue: Any): Boolean {
        // Throws ClassCastException if the value is not a Boolean.
        return oneOfTrue as Boolean
    }
}
