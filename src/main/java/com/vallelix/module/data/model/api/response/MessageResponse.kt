/*
 * A reply with an optional file; the file's type may also be null.
 */
package com.vallelix.module.data.model.api.response

data class MessageResponse(val file: File?) {
    data class File(val type: FileType?, val fileUrl: String, val filename: String) {
        enum class FileType { IMAGE, VIDEO, DOCUMENT }
    }
}
