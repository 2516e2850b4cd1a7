// Stand-in replacement of the unavailable net.duohuo framework class Event (the params of a fired event).
package net.duohuo.core.eventbus;

public class Event {
    private final Object[] params;

    public Event(Object[] params) {
        this.params = params;
    }

    public Object[] getParams() {
        return params;
    }
}
