package com.vallelix.error

import android.app.Activity
import android.widget.Toast
import nl.vallelix.jappie.R

object ErrorHandler {
    /** Shows the error's message, or a general one when it has none. */
    @JvmStatic
    fun handleError(activity: Activity, throwable: Throwable) {
        val message = throwable.message ?: activity.getString(R.string.ERROR_UNKNOWN)
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }
}
