package com.vallelix.feature.compose.message

/** A file or image attached to what is being written. */
data class ComposeAttachmentUiModel(val uri: String, val name: String)
