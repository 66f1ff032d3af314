/*
 * Callback-based device calls: each fetch or update takes one listener for a DeviceResponse and
 * one for a Throwable, and the nested interfaces are those listener types.
 */
package com.vallelix.storage.repository.device;

import com.vallelix.module.data.model.api.response.DeviceResponse;

/** This device's registration on the server. */
public interface DeviceRepository {

    interface OnDeviceSuccessListener {
        void onSuccess(DeviceResponse device);
    }

    interface OnFailureListener {
        void onFailure(Throwable throwable);
    }

    void getDevice(String deviceId, OnDeviceSuccessListener listener, OnFailureListener errorListener);

    void updateDevice(DeviceResponse device, OnDeviceSuccessListener listener, OnFailureListener errorListener);

    String getLastRegisteredDeviceId();
}
