/*
 * Each repository call here takes a success and a failure callback that both add to results, and
 * awaitUntil runs the main looper until one has arrived. The main test registers a device and
 * reads it back. It then builds a second app component whose base URL makes registration fail with
 * an HTTP error. This checks that the last registered id survives a restart and stays after a
 * failed update.
 */
package com.vallelix.storage.repository.device

import com.vallelix.VallelixApplication
import com.vallelix.awaitUntil
import com.vallelix.dagger.DaggerAppComponent
import com.vallelix.module.data.model.api.response.DeviceResponse
import com.vallelix.module.data.model.domain.DeviceModel
import com.vallelix.stubs.ApiServer
import com.vallelix.stubs.SignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException

/** The DeviceRepository that the app's component provides, against the API server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DeviceRepositoryTest {
    private lateinit var server: ApiServer
    /**
     * A getter, so each use asks the application for its component.
     */
    private val component get() = VallelixApplication.getAppComponent()
    /**
     * Tests tell success from failure by the type of each element, so the list is cleared between
     * calls.
     */
    private val results = mutableListOf<Any?>()

    @Before
    fun setUp() {
        server = SignIn.startSignedIn()
    }

    private fun getDevice(id: String) {
        component.getDeviceRepository().getDevice(id, { results += it }, { results += it })
        awaitUntil { results.isNotEmpty() }
    }

    @Test
    fun registersReadsBackAndRemembersTheDevice() {
        val device = DeviceResponse("d1", "android", "push-1")
        component.getDeviceRepository().updateDevice(device, { results += it }, { results += it })
        awaitUntil { results.isNotEmpty() }
        // A successful update leaves the device saved in the repository from
        // getDeviceRepositoryCo.
        assertEquals(DeviceModel("d1", "android", "push-1"), component.getDeviceRepositoryCo().savedDevice)
        results.clear()
        getDevice("d1")
        assertEquals(listOf(device), results)
        // Set before the second component is created, so that component is built with this base
        // URL.
        System.setProperty("vallelix.apiBaseUrl", server.baseUrl() + "gone/")
        val restarted = DaggerAppComponent.factory().create(RuntimeEnvironment.getApplication())
        assertEquals("d1", restarted.getDeviceRepository().lastRegisteredDeviceId)
        results.clear()
        restarted.getDeviceRepository().updateDevice(DeviceResponse("d2", null, null), { results += it }, { results += it })
        awaitUntil { results.isNotEmpty() }
        // The HTTP failure reaches the failure callback, and d1 stays the last registered id.
        assertTrue(results.single() is HttpException)
        assertEquals("d1", restarted.getDeviceRepository().lastRegisteredDeviceId)
        server.stop()
    }

    @Test
    fun anUnknownDeviceGivesNullAndSavesNothing() {
        getDevice("d404")
        assertEquals(listOf(null), results)
        assertNull(component.getDeviceRepositoryCo().savedDevice)
        server.stop()
    }

    @Test
    fun anUnreachableServerCallsOnFailure() {
        // Stopped first, so the request can't connect and fails with an IOException.
        server.stop()
        getDevice("d1")
        assertTrue(results.single() is java.io.IOException)
    }
}
