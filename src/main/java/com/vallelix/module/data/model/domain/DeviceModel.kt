/*
 * Device as a domain value; fromLegacy copies a DeviceResponse's three fields unchanged.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.DeviceResponse

data class DeviceModel(val deviceId: String, val platform: String?, val pushToken: String?) {
    companion object {
        fun fromLegacy(device: DeviceResponse) = DeviceModel(device.deviceId, device.platform, device.pushToken)
    }
}
