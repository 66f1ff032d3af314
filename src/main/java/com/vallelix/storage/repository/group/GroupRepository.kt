/*
 * A memberless group repository whose implementation keeps the service and an IDBHandler.
 */
package com.vallelix.storage.repository.group

import com.vallelix.api.webservice.VallelixService
import com.vallelix.storage.IDBHandler

interface GroupRepository

class GroupRepositoryImpl(val service: VallelixService, val dbHandler: IDBHandler) : GroupRepository
