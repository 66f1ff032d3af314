/*
 * Gson shapes for the device calls: the device record and the update reply.
 */
package com.vallelix.module.data.model.api.response

data class DeviceResponse(val deviceId: String, val platform: String?, val pushToken: String?)

data class FeedbackResponse(val message: String?)
