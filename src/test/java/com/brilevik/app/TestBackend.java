package com.brilevik.app;

import backend.Backend;

/** Starts the backend stand-in once and points AHttp at it (system property ahttp.base.url). */
public final class TestBackend {
    public static final Backend BACKEND = Backend.start();

    static {
        System.setProperty("ahttp.base.url", BACKEND.url());
    }

    private TestBackend() {
    }

    /** Makes sure the stand-in runs and drops the writes earlier tests made to its data. */
    public static Backend reset() {
        BACKEND.reset();
        return BACKEND;
    }
}
