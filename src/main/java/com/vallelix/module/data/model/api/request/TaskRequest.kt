package com.vallelix.module.data.model.api.request

import com.vallelix.module.data.model.domain.HasTaskModel

/** Body of the task calls; what is null is left out. */
data class TaskRequest(
    val title: String? = null,
    val description: String? = null,
    val taskType: HasTaskModel.Type? = null,
    val completed: Boolean? = null
)
