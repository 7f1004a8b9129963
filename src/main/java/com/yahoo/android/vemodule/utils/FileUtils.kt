package com.yahoo.android.vemodule.utils

import android.content.Context
import java.io.IOException

object FileUtils {

    private const val TAG = "FileUtils"

    /**
     * Returns file contents as a string.
     *
     * @param context  app context, must not be null
     * @param filename name of file, in assets prepackaged folder, must not be null
     * @return file contents as string
     * @throws IOException if the asset cannot be opened or read
     */
    @Throws(IOException::class)
    fun getAssetFileContentsAsString(context: Context, filename: String): String {
        // The application context is used for asset access, so the passed context is not held by
        // the reader.
        val aContext = context.applicationContext
        // use closes the reader even when readText throws.
        aContext.assets.open(filename).bufferedReader().use {
            return it.readText()
        }
    }
}
