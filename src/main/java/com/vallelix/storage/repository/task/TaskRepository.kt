/*
 * Task operations on one network, each a suspend call that maps its arguments onto a single
 * VallelixService request and returns the parsed reply. HTTP and parsing failures reach the caller
 * unchanged. AppModule builds TaskRepositoryImpl over the singleton service.
 */
package com.vallelix.storage.repository.task

import com.vallelix.api.webservice.VallelixService
import com.vallelix.module.data.model.api.request.TaskRequest
import com.vallelix.module.data.model.api.response.CreateTaskPermissionsResponse
import com.vallelix.module.data.model.api.response.TasksResponse
import com.vallelix.module.data.model.domain.HasTaskModel
import com.vallelix.module.data.model.domain.TaskModel

interface TaskRepository {

    /**
     * Holds the same two totals that each TasksResponse page carries.
     */
    data class TasksTotalCount(val myTasksTotalCount: Int, val otherTasksTotalCount: Int)

    suspend fun getTasks(networkEid: String, myTasks: Boolean, page: Int, onlyPending: Boolean): TasksResponse

    suspend fun getTask(networkEid: String, taskEid: String): TaskModel

    suspend fun createTask(networkEid: String, title: String, description: String, type: HasTaskModel.Type): TaskModel

    suspend fun editTask(networkEid: String, taskEid: String, title: String, description: String): TaskModel

    suspend fun duplicateTask(networkEid: String, taskEid: String, title: String, description: String): TaskModel

    suspend fun updateTaskStatus(networkEid: String, taskEid: String, completed: Boolean): TaskModel

    suspend fun deleteTask(networkEid: String, taskEid: String): TaskModel

    suspend fun getCreateTaskPermissions(networkEid: String): CreateTaskPermissionsResponse
}

class TaskRepositoryImpl(private val service: VallelixService) : TaskRepository {

    /**
     * myTasks picks the server's list name, "my" for true and "other" for false; page and
     * onlyPending pass through as query values.
     */
    override suspend fun getTasks(networkEid: String, myTasks: Boolean, page: Int, onlyPending: Boolean) =
        service.getTasks(networkEid, if (myTasks) "my" else "other", page, onlyPending)

    override suspend fun getTask(networkEid: String, taskEid: String) = service.getTask(networkEid, taskEid)

    /**
     * Only creation sends a type; completed stays null.
     */
    override suspend fun createTask(networkEid: String, title: String, description: String, type: HasTaskModel.Type) =
        service.createTask(networkEid, TaskRequest(title, description, type))

    /**
     * Edit and duplicate send only title and description, so type and completed stay null.
     */
    override suspend fun editTask(networkEid: String, taskEid: String, title: String, description: String) =
        service.editTask(networkEid, taskEid, TaskRequest(title, description))

    override suspend fun duplicateTask(networkEid: String, taskEid: String, title: String, description: String) =
        service.duplicateTask(networkEid, taskEid, TaskRequest(title, description))

    /**
     * The named argument leaves title, description and type null, so this body carries only
     * completed, true or false.
     */
    override suspend fun updateTaskStatus(networkEid: String, taskEid: String, completed: Boolean) =
        service.updateTaskStatus(networkEid, taskEid, TaskRequest(completed = completed))

    override suspend fun deleteTask(networkEid: String, taskEid: String) = service.deleteTask(networkEid, taskEid)

    override suspend fun getCreateTaskPermissions(networkEid: String) = service.getCreateTaskPermissions(networkEid)
}
