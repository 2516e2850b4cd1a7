// Stand-in replacement of the unavailable net.duohuo framework class ThreadWorker (runs a Task off the main thread).
package net.duohuo.core.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadWorker {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** doInBackground on a worker thread, then doInUI on the main thread. */
    public static void execute(final Task task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                task.doInBackground();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        task.doInUI(null, 0);
                    }
                });
            }
        });
    }
}
