/*
 * Turns task facts into display labels from string resources of the injected Context, formatting
 * names and counts into them.
 */
package com.vallelix.usecase

import android.content.Context
import javax.inject.Inject
import nl.vallelix.jappie.R

/** The task list's labels, from string resources. */
class StringProvider @Inject constructor(private val context: Context) {

    fun getCreatedByMeLabel(): String = context.getString(R.string.TASK_CREATED_BY_ME)

    fun getCreatedByLabel(authorName: String): String = context.getString(R.string.TASK_CREATED_BY, authorName)

    fun getIndividualTaskAssigneeLabel(assignedToMe: Boolean, assigneeName: String?): String =
        if (assignedToMe) context.getString(R.string.TASK_ASSIGNED_TO_ME) else context.getString(R.string.TASK_ASSIGNED_TO, assigneeName)

    fun getSharedTaskAssigneeLabel(assigneeName: String?): String = context.getString(R.string.TASK_SHARED_WITH, assigneeName)

    fun getSplitTaskAssigneeLabel(assigneeName: String?): String = context.getString(R.string.TASK_SPLIT_BETWEEN, assigneeName)

    /**
     * Returns null when neither the user nor a named person completed the task, so the caller can
     * leave the label out.
     */
    fun getSharedCompletedByLabel(completedByMe: Boolean, completedByName: String?): String? = when {
        completedByMe -> context.getString(R.string.TASK_COMPLETED_BY_ME)
        completedByName != null -> context.getString(R.string.TASK_COMPLETED_BY, completedByName)
        else -> null
    }

    /**
     * Passes the assignee count before the completed count, for example 3 then 1; the resource's
     * placeholders decide where each appears.
     */
    fun getSplitTaskCompletedByLabel(numAssignees: Int, numCompleted: Int): String =
        context.getString(R.string.TASK_SPLIT_COMPLETED, numAssignees, numCompleted)
}
