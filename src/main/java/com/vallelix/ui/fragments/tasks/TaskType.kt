package com.vallelix.ui.fragments.tasks

import com.vallelix.module.data.model.domain.HasTaskModel
import java.io.Serializable
import nl.vallelix.jappie.R

enum class TaskType(val type: String, val domain: HasTaskModel.Type?, val labelRes: Int) {
    NONE("none", null, 0),
    INDIVIDUAL("individual", HasTaskModel.Type.INDIVIDUAL, R.string.TASK_TYPE_INDIVIDUAL),
    SHARED("shared", HasTaskModel.Type.SHARED, R.string.TASK_TYPE_SHARED),
    SPLIT("split", HasTaskModel.Type.SPLIT, R.string.TASK_TYPE_SPLIT);

    companion object {
        /** UNKNOWN and a missing type give NONE. */
        @JvmStatic
        fun fromDomain(type: HasTaskModel.Type?) = values().firstOrNull { it.domain == type && type != null } ?: NONE
    }
}

/** What the create screen is opened for; it travels as a navigation argument. */
sealed class TaskOperation : Serializable {
    data class Create(val taskType: TaskType, val canAssignIndividualTasks: Boolean) : TaskOperation()
    data class Edit(val taskEid: String) : TaskOperation()
    data class Duplicate(val taskEid: String) : TaskOperation()
}
