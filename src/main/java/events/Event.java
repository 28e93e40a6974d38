/*
 * A bare event object with no fields, handed to EventListener.onEvent.
 */
package events;

/**
 * An app event handed to an EventListener.
 */
public class Event {
    public Event() {
    }
}
