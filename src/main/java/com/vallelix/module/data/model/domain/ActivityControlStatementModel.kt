/*
 * A value object holding only a URL, compared by value.
 */
package com.vallelix.module.data.model.domain

data class ActivityControlStatementModel(val url: String)
