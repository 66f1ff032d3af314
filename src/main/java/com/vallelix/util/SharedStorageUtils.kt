/*
 * Keeps the signed-in session, the chosen network and user, and the last registered device id in
 * one SharedPreferences, under the fixed keys of the companion object. storeSession writes the
 * whole session at once, and each getter reads one key and gives null when that key was never
 * written. An access token with no stored expiry reads as expiry 0, so it counts as expired.
 */
package com.vallelix.util

import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton

/** The signed-in session and the other values the app keeps across starts. */
@Singleton
class SharedStorageUtils @Inject constructor(private val preferences: SharedPreferences) {

    val networkEid: String?
        get() = preferences.getString(NETWORK_EID, null)

    val activeUserEid: String?
        get() = preferences.getString(USER_EID, null)

    /** What a finished sign-in stores. */
    fun storeSession(accessToken: String, refreshToken: String, accessTokenExpiry: Date, networkEid: String, userEid: String) {
        // One editor and one apply, so all five values appear together; apply changes the
        // in-memory values at once and writes them to disk later.
        preferences.edit()
            .putString(ACCESS_TOKEN, accessToken)
            .putString(REFRESH_TOKEN, refreshToken)
            .putLong(ACCESS_TOKEN_EXPIRY, accessTokenExpiry.time)
            .putString(NETWORK_EID, networkEid)
            .putString(USER_EID, userEid)
            .apply()
    }

    /** The access token, or null when there is none or it has expired. */
    fun getValidAccessToken(): String? =
        preferences.getString(ACCESS_TOKEN, null)?.takeIf { preferences.getLong(ACCESS_TOKEN_EXPIRY, 0) > System.currentTimeMillis() }

    /** ISO 8601, in UTC. */
    fun getAccessTokenExpiryDate(): String? {
        // Without a stored expiry there is no date. Otherwise the stored milliseconds are printed
        // in UTC, so 0 gives 1970-01-01T00:00:00Z.
        if (!preferences.contains(ACCESS_TOKEN_EXPIRY)) return null
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        // The Z in the pattern is a literal, so the zone must be UTC for it to be true.
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date(preferences.getLong(ACCESS_TOKEN_EXPIRY, 0)))
    }

    fun getValidRefreshToken(): String? = preferences.getString(REFRESH_TOKEN, null)

    fun getLastRegisteredDeviceId(): String? = preferences.getString(LAST_DEVICE_ID, null)

    fun storeLastRegisteredDeviceId(deviceId: String) {
        preferences.edit().putString(LAST_DEVICE_ID, deviceId).apply()
    }

    /**
     * Renaming a key loses the value stored under it in earlier starts.
     */
    private companion object {
        const val ACCESS_TOKEN = "access_token"
        const val REFRESH_TOKEN = "refresh_token"
        const val ACCESS_TOKEN_EXPIRY = "access_token_expiry"
        const val NETWORK_EID = "network_eid"
        const val USER_EID = "user_eid"
        const val LAST_DEVICE_ID = "last_registered_device_id"
    }
}
