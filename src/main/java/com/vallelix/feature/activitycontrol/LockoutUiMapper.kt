/*
 * Builds the lockout screen's UI model from an activity control statement by adding a localized
 * confirm label.
 */
package com.vallelix.feature.activitycontrol

import android.content.Context
import com.vallelix.module.data.model.domain.ActivityControlStatementModel
import nl.vallelix.jappie.R

class LockoutUiMapper(private val context: Context) {

    /**
     * Reads the label from string resources through the held Context on every call; only the URL
     * is copied from the statement.
     */
    fun mapLockoutUiModel(statementModel: ActivityControlStatementModel): LockoutUiModel {
        return LockoutUiModel(
            url = statementModel.url,
            confirmText = context.getString(R.string.ACTIVITY_CONTROL_CONFIRM_AGREE_SWITCH)
        )
    }
}
