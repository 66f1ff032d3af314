package com.vallelix.stubs;

import com.vallelix.VallelixApplication;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

/**
 * Stand-in for the sign-in, which is outside this build: it gets an access token for the user
 * from the API server stand-in and stores the session (tokens, expiry, network, user) through
 * SharedStorageUtils, as a finished sign-in would.
 */
public final class SignIn {

    public static final String DEFAULT_USER = "u1";

    private SignIn() {
    }

    public static void signIn(ApiServer server, String userEid) {
        VallelixApplication.getAppComponent().getSharedStorageUtils().storeSession(
                server.issueToken(userEid),
                UUID.randomUUID().toString(),
                new Date(System.currentTimeMillis() + 3_600_000L),
                server.networkOf(userEid),
                userEid);
    }

    /** Starts the API server stand-in, points the app at it and signs the default user in. */
    public static ApiServer startSignedIn() throws IOException {
        ApiServer server = ApiServer.start();
        System.setProperty("vallelix.apiBaseUrl", server.baseUrl());
        signIn(server, DEFAULT_USER);
        return server;
    }
}
