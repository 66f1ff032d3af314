/*
 * Shows the server's web page in WebViewFragment on top of MainActivity and checks the JavaScript
 * bridge it registers. For allowed pages the bridge hands out the session as JSON with exactly
 * three keys. For any other page it gives null, and for another host a toast names the refused
 * host.
 */
package com.vallelix.feature.moremenu.navigation.links

import android.os.Looper
import android.webkit.WebView
import com.vallelix.controller.web_app.VallelixNativeAppAuthBridge
import com.vallelix.stubs.SignIn
import com.vallelix.ui.activities.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebViewFragmentTest {
    @Test
    fun theBridgeHandsTheSessionToAllowedPagesOnly() {
        val server = SignIn.startSignedIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = WebViewFragment.newInstance(server.baseUrl() + "web/")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val webView = fragment.requireView() as WebView
        assertEquals(server.baseUrl() + "web/", shadowOf(webView).lastLoadedUrl)
        val bridge = shadowOf(webView).getJavascriptInterface(WebViewFragment.BRIDGE_NAME) as VallelixNativeAppAuthBridge
        fun sessionOf(url: String): String? {
            // Feeds the URL to the fragment's WebViewClient as if that page had started, then asks
            // the bridge for the session.
            shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
            return bridge.getSessionJSON()
        }

        for (url in listOf(server.baseUrl() + "web/", "https://apps.chatco.example/tasks")) {
            val session = JSONObject(sessionOf(url)!!)
            // Sorted, since JSONObject key order is not fixed.
            assertEquals(listOf("accessToken", "accessTokenExpiryDate", "refreshToken"), session.keys().asSequence().sorted().toList())
        }
        // The allowed host over plain http gets no session, just like an unknown host.
        assertNull(sessionOf("http://apps.chatco.example/tasks"))
        assertNull(sessionOf("https://elsewhere.example/page"))
        // Runs pending main-looper work so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("elsewhere.example may not use your session", ShadowToast.getTextOfLatestToast())
        server.stop()
    }
}
