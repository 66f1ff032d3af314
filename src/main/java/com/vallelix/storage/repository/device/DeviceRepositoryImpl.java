/*
 * Fetches and updates devices through an asynchronous Retrofit service and reports each outcome to
 * caller-supplied success and failure listeners. Device data from successful calls is converted
 * with DeviceModel.Companion.fromLegacy and saved through the second repository. A successful
 * update also records the device id in shared storage, which getLastRegisteredDeviceId reads back.
 */
package com.vallelix.storage.repository.device;

import com.vallelix.api.webservice.VallelixService;
import com.vallelix.module.data.model.api.response.DeviceResponse;
import com.vallelix.module.data.model.api.response.FeedbackResponse;
import com.vallelix.module.data.model.domain.DeviceModel;
import com.vallelix.util.SharedStorageUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DeviceRepositoryImpl implements DeviceRepository {
    private final VallelixService service;
    private final SharedStorageUtils sharedStorageUtils;
    private final DeviceRepositoryCo deviceRepositoryCo;

    public DeviceRepositoryImpl(VallelixService service, SharedStorageUtils sharedStorageUtils, DeviceRepositoryCo deviceRepositoryCo) {
        this.service = service;
        this.sharedStorageUtils = sharedStorageUtils;
        this.deviceRepositoryCo = deviceRepositoryCo;
    }

    @Override
    public void getDevice(String deviceId, final OnDeviceSuccessListener listener,
                          final OnFailureListener errorListener) {
        Call<DeviceResponse> call = service.getDevice(deviceId);
        call.enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                DeviceResponse result = response.body();
                // The response status is not checked here, so a response without a body saves
                // nothing and the listener receives null.
                if (result != null) {
                    deviceRepositoryCo.saveDevice(DeviceModel.Companion.fromLegacy(result));
                }
                listener.onSuccess(result);
            }

            @Override
            public void onFailure(Call<DeviceResponse> call, Throwable t) {
                errorListener.onFailure(t);
            }
        });
    }

    @Override
    public void updateDevice(final DeviceResponse device, final OnDeviceSuccessListener listener,
                             final OnFailureListener errorListener) {
        Call<FeedbackResponse> call = service.updateDevice(device);
        call.enqueue(new Callback<FeedbackResponse>() {
            @Override
            public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
                // A non-2xx status is wrapped in an HttpException and goes to the same failure
                // listener as transport errors, and nothing is stored.
                if (!response.isSuccessful()) {
                    errorListener.onFailure(new HttpException(response));
                    return;
                }
                // The stored id and saved model come from the device passed in by the caller; the
                // FeedbackResponse body is never read.
                storeLastDeviceId(device.getDeviceId());
                deviceRepositoryCo.saveDevice(DeviceModel.Companion.fromLegacy(device));
                listener.onSuccess(device);
            }

            @Override
            public void onFailure(Call<FeedbackResponse> call, Throwable t) {
                errorListener.onFailure(t);
            }
        });
    }

    @Override
    public String getLastRegisteredDeviceId() {
        // This holds the id from the most recent successful updateDevice call, because getDevice
        // never writes it.
        return this.sharedStorageUtils.getLastRegisteredDeviceId();
    }

    private void storeLastDeviceId(String deviceId) {
        this.sharedStorageUtils.storeLastRegisteredDeviceId(deviceId);
    }
}
