/*
 * Streams task updates from the server as one long HTTP response, read line by line on a daemon
 * thread. Each non-empty line is parsed as a TaskUpdate and emitted to the updates flow. connect
 * starts the stream once and disconnect cancels it; connect after disconnect opens a new call.
 */
package com.vallelix.usecase

import com.google.gson.Gson
import com.vallelix.api.webservice.VallelixService
import com.vallelix.module.data.model.api.response.TaskUpdate
import com.vallelix.util.Logger
import com.vallelix.util.SharedStorageUtils
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import okhttp3.ResponseBody
import retrofit2.Call

/** Keeps the server's stream of task updates open between connect() and disconnect(); empty lines keep it alive. */
@Singleton
class ListenForTaskUpdatesUseCase @Inject constructor(
    private val service: VallelixService,
    private val sharedStorageUtils: SharedStorageUtils,
    private val gson: Gson
) {
    /**
     * tryEmit never suspends. With no collector an update is not kept, and an update that finds
     * all 64 extra slots full is dropped.
     */
    private val mutableUpdates = MutableSharedFlow<TaskUpdate>(extraBufferCapacity = 64)
    private var call: Call<ResponseBody>? = null

    val updates: SharedFlow<TaskUpdate> = mutableUpdates

    fun connect() {
        // A second connect while a call is open returns at once.
        if (call != null) return
        val newCall = service.getTaskUpdates(sharedStorageUtils.networkEid!!)
        call = newCall
        // execute blocks, so the read runs on its own thread; as a daemon thread it does not keep
        // the JVM alive.
        thread(name = "task-updates", isDaemon = true) {
            try {
                newCall.execute().body()?.source()?.use { source ->
                    while (true) {
                        // readUtf8Line returns null at the end of the stream, which ends the loop.
                        val line = source.readUtf8Line() ?: break
                        if (line.isNotEmpty()) mutableUpdates.tryEmit(gson.fromJson(line, TaskUpdate::class.java))
                    }
                }
            } catch (e: IOException) {
                // Cancelling makes the blocked read throw IOException; that case is expected and
                // not logged.
                if (!newCall.isCanceled) Logger.reportWarning("ListenForTaskUpdates", "Task updates stopped", e)
            }
        }
    }

    fun disconnect() {
        call?.cancel()
        call = null
    }
}
