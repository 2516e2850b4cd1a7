// Stand-in replacement of the unavailable net.duohuo framework class OnEventListener (an EventBus listener).
package net.duohuo.core.eventbus;

public class OnEventListener {
    /** Runs on the main thread for each fired event; the result is not used. */
    public boolean doInUI(Event event) {
        return false;
    }
}
