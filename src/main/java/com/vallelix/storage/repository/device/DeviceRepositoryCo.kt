package com.vallelix.storage.repository.device

import com.vallelix.module.data.model.domain.DeviceModel
import javax.inject.Inject
import javax.inject.Singleton

/** Keeps the device last saved, for the app's run. */
@Singleton
class DeviceRepositoryCo @Inject constructor() {
    var savedDevice: DeviceModel? = null
        private set

    fun saveDevice(device: DeviceModel) {
        savedDevice = device
    }
}
