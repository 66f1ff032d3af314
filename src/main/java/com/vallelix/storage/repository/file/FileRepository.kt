/*
 * A memberless file repository; the implementation holds the service and a ContentResolver.
 */
package com.vallelix.storage.repository.file

import android.content.ContentResolver
import com.vallelix.api.webservice.VallelixService

interface FileRepository

class FileRepositoryImpl(val service: VallelixService, val contentResolver: ContentResolver) : FileRepository
