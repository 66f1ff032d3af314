package com.vallelix.usecase.kvi

import android.util.Log
import javax.inject.Inject

sealed class Event {
    data class SimpleEvent(val name: String, val params: Map<String, String> = emptyMap()) : Event()
}

/** Analytics is a service outside the app: each event, name and parameters, goes to the log. */
class AnalyticsWrapper @Inject constructor() {
    fun logEvent(event: Event) {
        when (event) {
            is Event.SimpleEvent -> Log.i("Analytics", "${event.name} ${event.params}")
        }
    }
}
