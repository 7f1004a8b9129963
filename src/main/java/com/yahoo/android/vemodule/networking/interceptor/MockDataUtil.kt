/*
 * Adds the given number of seconds to the current device time. It formats the result as
 * yyyy-MM-dd'T'HH:mm:ssZ in Locale.US and puts it in place of every occurrence of a placeholder.
 */
package com.yahoo.android.vemodule.networking.interceptor

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

public object MockDataUtil {

    fun updateTimeFieldInResponse(responseString: String, replaceString: String, secondsFromNow: Int) : String {
        val cal = Calendar.getInstance()
        cal.add(Calendar.SECOND, secondsFromNow)

        val formatDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
        var formatStr = formatDate.format(cal.time)
        return responseString.replace(replaceString, formatStr, false)
    }
}
