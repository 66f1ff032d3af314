/*
 * Fetches the current network's feature toggles from the server as a cold Flow; CombinedToggles is
 * the Gson shape of that reply.
 */
package com.vallelix.storage.repository.featuretoggle

import com.vallelix.api.webservice.VallelixService
import com.vallelix.util.SharedStorageUtils
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

data class CombinedToggles(val taskPermission: Boolean, val usabilityImprovements: Boolean)

class FeatureToggleRepositoryCo @Inject constructor(
    private val service: VallelixService,
    private val sharedStorageUtils: SharedStorageUtils
) {
    /** The signed-in network's toggles, from the server. */
    fun observeCombinedToggles(): Flow<CombinedToggles> = flow {
        // Runs on each collection, so every collector makes its own request. networkEid must be
        // set before collecting, or the !! throws.
        emit(service.getFeatureToggles(sharedStorageUtils.networkEid!!))
    }
}
