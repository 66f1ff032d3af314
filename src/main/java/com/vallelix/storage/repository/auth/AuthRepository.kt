/*
 * A memberless sign-in repository interface; its implementation holds the AuthService,
 * SharedStorageUtils and Environment it is given.
 */
package com.vallelix.storage.repository.auth

import com.vallelix.Environment
import com.vallelix.api.webservice.AuthService
import com.vallelix.util.SharedStorageUtils

interface AuthRepository

class AuthRepositoryImpl(
    val authService: AuthService,
    val sharedStorageUtils: SharedStorageUtils,
    val environment: Environment
) : AuthRepository
