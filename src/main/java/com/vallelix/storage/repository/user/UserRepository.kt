/*
 * A memberless user repository; its implementation keeps the service and an IDBHandler.
 */
package com.vallelix.storage.repository.user

import com.vallelix.api.webservice.VallelixService
import com.vallelix.storage.IDBHandler

interface UserRepository

class UserRepositoryImpl(val service: VallelixService, val dbHandler: IDBHandler) : UserRepository
