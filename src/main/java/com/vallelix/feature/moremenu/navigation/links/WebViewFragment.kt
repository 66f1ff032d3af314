/*
 * Builds a WebView with JavaScript on, loads the URL from its arguments and exposes a
 * VallelixNativeAppAuthBridge to the page under BRIDGE_NAME. The bridge is told each URL a page
 * starts loading, and any error it reports is shown as a toast on the activity.
 */
package com.vallelix.feature.moremenu.navigation.links

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.vallelix.Environment
import com.vallelix.controller.web_app.VallelixNativeAppAuthBridge
import com.vallelix.error.ErrorHandler
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/** Shows a web page; allowed pages get the signed-in session through the native app auth bridge. */
class WebViewFragment : Fragment() {

    companion object {
        const val ARG_URL = "ARG_URL"
        const val BRIDGE_NAME = "VallelixNativeAppAuthBridge"

        fun newInstance(url: String) = WebViewFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }

    @Inject
    lateinit var environment: Environment

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, as dagger.android expects, so environment is set
        // before onCreateView reads it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            // The bridge is called on the page's JavaScript thread: its errors are shown on the main thread.
            val bridge = VallelixNativeAppAuthBridge(requireContext().applicationContext, environment.apiBaseUrl) { error ->
                post { activity?.let { ErrorHandler.handleError(it, error) } }
            }
            // Page scripts reach the bridge as a global JavaScript object under this name.
            addJavascriptInterface(bridge, BRIDGE_NAME)
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    // Runs as each page starts loading, which keeps the bridge's URL in step with
                    // the page.
                    bridge.setCurrentUrl(url)
                }
            }
            // ARG_URL must be set, as newInstance does; otherwise the !! throws.
            loadUrl(requireArguments().getString(ARG_URL)!!)
        }
}
