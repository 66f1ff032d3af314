/*
 * A task as the API returns it, filled by Gson from the task calls, with nested recipient,
 * completer and name shapes.
 */
package com.vallelix.module.data.model.domain

import java.util.Date

data class TaskModel(
    val eid: String,
    val title: String,
    val description: String?,
    val taskType: HasTaskModel.Type?,
    val recipients: List<Recipient>,
    /** Comma-separated, e.g. "change_task_status,edit,delete". */
    val permissions: String,
    val authorEid: String,
    val authorName: String,
    val authorAvatar: String?,
    val completedBy: CompletedBy?,
    val numAssignees: Int,
    val numCompleted: Int,
    val isCompleted: Boolean,
    val numAttachments: Int,
    val dueDate: Date?
) : HasTaskModel {
    data class Recipient(val eid: String, val name: String, val thumbnailUrl: String?)

    data class CompletedBy(val eid: String, val name: Name)

    data class Name(val fullName: String)
}

interface HasTaskModel {
    /**
     * UNKNOWN is just one more constant here; for a name it does not know, Gson sets the field to
     * null rather than UNKNOWN.
     */
    enum class Type { INDIVIDUAL, SHARED, SPLIT, UNKNOWN }
}

class MessageModel {
    enum class MessagePermission(val permission: String) {
        DELETE("delete"),
        EDIT("edit")
    }
}
