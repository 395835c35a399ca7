package com.quavovio.android;

import com.quavovio.android.network.RestApiV3;
import com.quavovio.server.StandInServer;

import java.io.IOException;
import java.io.UncheckedIOException;

/** Starts the backend stand-in in-process with fresh state and points the REST clients at it. */
public class TestServer {
    public static void start() {
        try {
            RestApiV3.baseUrl = "http://localhost:" + StandInServer.start(0) + "/";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
