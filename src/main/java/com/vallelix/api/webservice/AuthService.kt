package com.vallelix.api.webservice

/** The sign-in endpoints; the app's sign-in screens are not part of this build. */
interface AuthService
