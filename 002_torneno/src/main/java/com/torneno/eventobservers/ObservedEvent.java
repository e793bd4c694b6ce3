package com.torneno.eventobservers;

/**
 * A kind of event that observers register for; T is the type of what the event carries.
 */
public interface ObservedEvent<T> {
}
