/*
 * Pairs one event kind with its handler; create is the only way to build one, and the handler may
 * accept any supertype of the event's payload.
 */
package com.torneno.eventobservers;

import java.util.function.Consumer;

/**
 * One handler of an observer, for one kind of event.
 */
public final class ObserverRegistration<T> {

  private final ObservedEvent<T> event;
  private final Consumer<? super T> handler;

  private ObserverRegistration(ObservedEvent<T> event, Consumer<? super T> handler) {
    this.event = event;
    this.handler = handler;
  }

  public static <T> ObserverRegistration<T> create(ObservedEvent<T> event, Consumer<? super T> handler) {
    return new ObserverRegistration<>(event, handler);
  }
}
