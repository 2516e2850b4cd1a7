// Stand-in replacement of the unavailable net.duohuo framework class Task (background work, then UI work).
package net.duohuo.core.thread;

import android.content.Context;

public class Task {

    public Task(Context context) {
    }

    /** Runs on a worker thread. */
    public void doInBackground() {
    }

    /** Runs on the main thread after doInBackground; this stand-in passes no param and result code 0. */
    public void doInUI(Object param, Integer resultCode) {
    }
}
