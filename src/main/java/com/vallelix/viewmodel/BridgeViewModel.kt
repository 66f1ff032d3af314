package com.vallelix.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vallelix.ui.activities.ActivityConfiguration

/** Implemented by an activity that takes its configuration (title, ...) from its fragments. */
interface BridgeViewModel

/** Hands the configuration that a fragment asks for to its activity. */
class FragmentBridgeViewModel : ViewModel() {
    val activityConfiguration = MutableLiveData<ActivityConfiguration>()

    /** destinationId names the screen that asks. */
    fun updateActivityConfiguration(destinationId: Int, config: ActivityConfiguration) {
        activityConfiguration.value = config
    }
}
