package com.zm.ahedy.http;

/**
 * A failed request: I/O error, non-2xx status or unparsable reply.
 */
public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
