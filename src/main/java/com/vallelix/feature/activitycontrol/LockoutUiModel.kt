/*
 * Value holding a URL and its confirm text, compared field by field.
 */
package com.vallelix.feature.activitycontrol

data class LockoutUiModel(val url: String, val confirmText: String)
