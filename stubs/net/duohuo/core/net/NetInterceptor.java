// Stand-in replacement of the unavailable net.duohuo framework interface NetInterceptor (hooks around Net requests).
package net.duohuo.core.net;

import okhttp3.Request;

public interface NetInterceptor {
    /** Adds headers to every request Net sends. */
    void onRequest(Request.Builder builder);

    boolean onResult(Result result);

    /** Sees each result before its task; false keeps the result from the task. */
    boolean onResult(Result result, Task task);
}
