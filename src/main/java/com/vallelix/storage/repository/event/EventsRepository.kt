/*
 * A memberless events interface, implemented by a class holding the service and an IDBHandler.
 */
package com.vallelix.storage.repository.event

import com.vallelix.api.webservice.VallelixService
import com.vallelix.storage.IDBHandler

interface EventsRepository

class EventRepositoryImpl(val service: VallelixService, val dbHandler: IDBHandler) : EventsRepository
