package com.vallelix

import android.content.Context
import javax.inject.Inject
import nl.vallelix.jappie.R

/**
 * Where the API server is: the resource setting, or the system property vallelix.apiBaseUrl
 * when a run or a test sets it.
 */
class Environment @Inject constructor(context: Context) {
    val apiBaseUrl: String = System.getProperty("vallelix.apiBaseUrl") ?: context.getString(R.string.api_base_url)
}
