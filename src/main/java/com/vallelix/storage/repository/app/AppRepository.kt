/*
 * A memberless repository interface, implemented by a class holding only the service.
 */
package com.vallelix.storage.repository.app

import com.vallelix.api.webservice.VallelixService

interface AppRepository

class AppRepositoryImpl(val service: VallelixService) : AppRepository
