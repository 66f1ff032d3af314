/*
 * Gives JavaScript in a WebView the stored session tokens as a JSON string, but only when the page
 * URL last set through setCurrentUrl passes a scheme check and a host allow-list. Failures,
 * including an unparsable URL or a blocked host, go to the ErrorListener instead of being thrown
 * into the page. setCurrentUrl must be called before getSessionJSON, which reads that field.
 */
package com.vallelix.controller.web_app;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.vallelix.VallelixApplication;
import com.vallelix.module.data.model.error.LocalError;
import com.vallelix.util.SharedStorageUtils;

import java.net.MalformedURLException;
import java.net.URL;

import nl.vallelix.jappie.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VallelixNativeAppAuthBridge {

    /**
     * Listener to get notified of errors which occur during the usage of the native app auth bridge.
     */
    public interface ErrorListener {
        void onError(Exception exception);
    }

    private final Context appContext;
    private final String apiBaseUrl;
    private final ErrorListener errorListener;
    /**
     * Null until setCurrentUrl runs; getSessionJSON parses it again on each call.
     */
    private String currentUrl;

    public VallelixNativeAppAuthBridge(Context appContext, String apiBaseUrl, ErrorListener errorListener) {
        this.appContext = appContext;
        this.apiBaseUrl = apiBaseUrl;
        this.errorListener = errorListener;
    }

    @JavascriptInterface
    public String getSessionJSON() {
        JSONObject result = null;
        try {
            URL current = new URL(currentUrl);
            String currentHost = current.getHost();
            URL api = new URL(apiBaseUrl);
            String apiHost = api.getHost();

            // Tokens go to https pages, or to the API's host over the API's scheme
            boolean secure = current.getProtocol().equals("https") || currentHost.equals(apiHost)
                    && current.getProtocol().equals(api.getProtocol());
            // Example: with an http API base URL, an http page on the API host passes the first
            // check, while an http page on another host fails it even if the host list would allow
            // that host.
            if (secure && isAllowedToAuthenticate(currentHost, apiHost)) {
                SharedStorageUtils sharedStorageUtils = VallelixApplication.getAppComponent().getSharedStorageUtils();

                result = new JSONObject();
                result.put("accessToken", sharedStorageUtils.getValidAccessToken());
                result.put("accessTokenExpiryDate", sharedStorageUtils.getAccessTokenExpiryDate());
                result.put("refreshToken", sharedStorageUtils.getValidRefreshToken());
                return result.toString();
            }

            // Reached when either check fails; result is still null here, so the catch below
            // returns null to the page.
            throw new LocalError(LocalError.Code.SECURITY, null, null, appContext.getString(R.string.ERROR_SECURITY_WEBSITE_BLOCKED, currentHost));

        } catch (MalformedURLException | JSONException | LocalError e) {
            errorListener.onError(e);
            // Values already written before a failure are still returned
            return result != null ? result.toString() : null;
        }
    }

    /**
     * Accepts two fixed domain suffixes or the API host itself; for API host api.example,
     * app.api.example passes but myapi.example does not, because the suffix includes the leading
     * dot.
     */
    private boolean isAllowedToAuthenticate(String currentHost, String apiHost) {
        boolean production = currentHost.endsWith(".chatco.example");
        boolean staging = currentHost.endsWith(".test.chatco-nl.example");
        boolean apiDomain = currentHost.equals(apiHost) || currentHost.endsWith("." + apiHost);
        return production || staging || apiDomain;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

}
