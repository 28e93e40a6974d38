/*
 * Single-method callback through which code is given each Event instance.
 */
package events;

/**
 * Receives app events.
 */
public interface EventListener {
    void onEvent(Event event);
}
