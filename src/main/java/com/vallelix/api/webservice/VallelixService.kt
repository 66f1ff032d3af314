/*
 * Retrofit interface for the API server, built by AppModule on the app's Gson converter and the
 * client that adds the access token. The device calls return a Call that the caller runs itself.
 * The task and toggle calls are suspend functions that return the parsed body and throw
 * HttpException on a non-2xx status. getTaskUpdates keeps the response open and returns the raw
 * body without buffering it.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.TaskRequest
import com.vallelix.module.data.model.api.response.CreateTaskPermissionsResponse
import com.vallelix.module.data.model.api.response.DeviceResponse
import com.vallelix.module.data.model.api.response.FeedbackResponse
import com.vallelix.module.data.model.api.response.TasksResponse
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.storage.repository.featuretoggle.CombinedToggles
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/** The API server. Every path is relative to the base URL that Environment holds. */
interface VallelixService {

    /**
     * Nothing is sent until the Call is executed or enqueued, and each Call can run only once.
     */
    @GET("devices/{deviceId}")
    fun getDevice(@Path("deviceId") deviceId: String): Call<DeviceResponse>

    @PUT("devices")
    fun updateDevice(@Body device: DeviceResponse): Call<FeedbackResponse>

    /** list is "my" (assigned to the user) or "other" (the rest the user sees). */
    @GET("networks/{network}/tasks")
    suspend fun getTasks(
        @Path("network") networkEid: String,
        @Query("list") list: String,
        @Query("page") page: Int,
        @Query("pendingOnly") pendingOnly: Boolean
    ): TasksResponse

    @GET("networks/{network}/tasks/{task}")
    suspend fun getTask(@Path("network") networkEid: String, @Path("task") taskEid: String): TaskModel

    @POST("networks/{network}/tasks")
    suspend fun createTask(@Path("network") networkEid: String, @Body task: TaskRequest): TaskModel

    @PUT("networks/{network}/tasks/{task}")
    suspend fun editTask(@Path("network") networkEid: String, @Path("task") taskEid: String, @Body task: TaskRequest): TaskModel

    @POST("networks/{network}/tasks/{task}/duplicate")
    suspend fun duplicateTask(@Path("network") networkEid: String, @Path("task") taskEid: String, @Body task: TaskRequest): TaskModel

    @PUT("networks/{network}/tasks/{task}/status")
    suspend fun updateTaskStatus(@Path("network") networkEid: String, @Path("task") taskEid: String, @Body status: TaskRequest): TaskModel

    @DELETE("networks/{network}/tasks/{task}")
    suspend fun deleteTask(@Path("network") networkEid: String, @Path("task") taskEid: String): TaskModel

    @GET("networks/{network}/task-permissions")
    suspend fun getCreateTaskPermissions(@Path("network") networkEid: String): CreateTaskPermissionsResponse

    /**
     * Gson fills CombinedToggles from the reply; a boolean missing from the JSON stays false.
     */
    @GET("networks/{network}/toggles")
    suspend fun getFeatureToggles(@Path("network") networkEid: String): CombinedToggles

    /** A line of JSON (a TaskUpdate) for each task created, changed or deleted, for as long as it is open. */
    @Streaming
    @GET("networks/{network}/task-updates")
    fun getTaskUpdates(@Path("network") networkEid: String): Call<ResponseBody>
}
