// Stand-in replacement of the unavailable net.duohuo framework class EventBus (named events, keyed listeners).
package net.duohuo.core.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
    private final Map<String, Map<String, OnEventListener>> listeners = new HashMap<>();

    /** One listener per key and event; registering a key again replaces its listener. */
    public synchronized void registerListener(String event, String key, OnEventListener listener) {
        Map<String, OnEventListener> m = listeners.get(event);
        if (m == null) {
            listeners.put(event, m = new LinkedHashMap<>());
        }
        m.put(key, listener);
    }

    public synchronized void unregisterListener(String event, String key) {
        Map<String, OnEventListener> m = listeners.get(event);
        if (m != null) {
            m.remove(key);
        }
    }

    /** Every listener of the event runs doInUI on the main thread (at once when called there). */
    public void fireEvent(String event, Object... params) {
        final Event e = new Event(params);
        final List<OnEventListener> targets;
        synchronized (this) {
            Map<String, OnEventListener> m = listeners.get(event);
            targets = m == null ? new ArrayList<>() : new ArrayList<>(m.values());
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (OnEventListener l : targets) {
                    l.doInUI(e);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
