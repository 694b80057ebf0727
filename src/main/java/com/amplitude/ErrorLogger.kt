package com.amplitude

import android.util.Log

/** The tag that rendering failures are logged under. */
internal const val LogTag = "SessionReplay"

/** An exception caught while drawing, logged as a warning. */
internal class WrappedError(cause: Exception) : Exception(cause.message, cause)

/**
 * Logs rendering problems through android.util.Log.
 */
internal class ErrorLogger {
    fun warn(error: WrappedError) {
        // Warnings always go under LogTag.
        Log.w(LogTag, error.message, error)
    }

    /**
     * The tag comes from the caller, not LogTag.
     */
    fun error(t: Throwable, tag: String) {
        Log.e(tag, t.message, t)
    }
}
