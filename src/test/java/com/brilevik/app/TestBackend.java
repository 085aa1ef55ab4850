package com.brilevik.app;

import backend.Backend;

/**
 * Starts the backend stand-in once per Robolectric sandbox and, on each reset, points AHttp at this
 * sandbox's one (system property ahttp.base.url, shared by all sandboxes).
 */
public final class TestBackend {
    public static final Backend BACKEND = Backend.start();

    private TestBackend() {
    }

    /** Makes sure the stand-in runs, drops the writes earlier tests made to its data and points AHttp at it. */
    public static Backend reset() {
        BACKEND.reset();
        System.setProperty("ahttp.base.url", BACKEND.url());
        return BACKEND;
    }
}
