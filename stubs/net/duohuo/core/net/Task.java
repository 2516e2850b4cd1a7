// Stand-in replacement of the unavailable net.duohuo framework class Task (the callback of a Net request).
package net.duohuo.core.net;

public abstract class Task<T> {
    /** Runs on the main thread with the answer. */
    public abstract void onResult(T result);

    /** Runs on the main thread when the request fails (no answer from the server). */
    public void onError() {
    }
}
