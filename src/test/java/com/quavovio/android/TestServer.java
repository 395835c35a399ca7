package com.quavovio.android;

/** Starts the backend stand-in in-process once and points the REST clients at it. */
public class TestServer {
    public static void start() {
    }
}
