package com.zm.ahedy.http;

/**
 * A request run by {@link RequestQueue}: performed on a worker thread, delivered on the main thread.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private Object mTag;
    private volatile boolean mCanceled;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = errorListener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    /** The queue keeps no response cache, so every request goes to the network. */
    public void setShouldCache(boolean shouldCache) {
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Worker thread: sends the request and parses the reply. */
    protected abstract T performRequest() throws Exception;

    /** Main thread. */
    protected abstract void deliverResponse(T response);

    /** Main thread. */
    protected void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
