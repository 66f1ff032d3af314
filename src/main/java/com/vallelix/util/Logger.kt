/*
 * Provides a warning logger over android.util.Log, and a file delete that logs a failure instead
 * of throwing.
 */
package com.vallelix.util

import android.util.Log
import java.io.File

object Logger {
    /**
     * JvmStatic and JvmOverloads let Java callers call Logger.reportWarning directly, with or
     * without a throwable.
     */
    @JvmStatic
    @JvmOverloads
    fun reportWarning(tag: String, message: String, throwable: Throwable? = null) {
        Log.w(tag, message, throwable)
    }
}

/** Deletes the file, logging instead of throwing when it can't. */
fun deleteSafely(file: File) {
    try {
        // delete also returns false when the file does not exist, so that case logs a warning too.
        if (!file.delete()) Logger.reportWarning("deleteSafely", "Could not delete $file")
    } catch (e: SecurityException) {
        Logger.reportWarning("deleteSafely", "Could not delete $file", e)
    }
}
