/*
 * Keeps every added request in a shared set, runs it on one of four worker threads, and posts the
 * outcome back to the main looper. The set is guarded by its own lock, because add and cancelAll
 * touch it from callers while the main thread removes entries after the work.
 */
package com.zm.ahedy.http;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a small thread pool and delivers their results on the main thread.
 */
public class RequestQueue {
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    /** Added but not yet delivered, so cancelAll can reach them. */
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

    public <T> Request<T> add(final Request<T> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    /** Cancelled requests deliver nothing, neither a response nor an error. */
    public void cancelAll(Object tag) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (tag != null && tag.equals(request.getTag())) {
                    request.cancel();
                }
            }
        }
    }

    private <T> void perform(final Request<T> request) {
        T response = null;
        VolleyError error = null;
        // A request cancelled before a worker reaches it is never performed. It is still posted,
        // so that it leaves the set.
        if (!request.isCanceled()) {
            try {
                response = request.performRequest();
            } catch (VolleyError e) {
                error = e;
            } catch (Exception e) {
                // Any other exception is wrapped, so deliverError only ever receives a
                // VolleyError.
                error = new VolleyError(e);
            }
        }
        final T result = response;
        final VolleyError failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (mCurrentRequests) {
                    mCurrentRequests.remove(request);
                }
                // Cancellation is checked again here, so a cancelAll that arrives while the
                // request runs still suppresses delivery.
                if (request.isCanceled()) return;
                if (failure == null) {
                    request.deliverResponse(result);
                } else {
                    request.deliverError(failure);
                }
            }
        });
    }
}
