/*
 * Maps a producer type code to its concrete subclass. One method returns a new instance and the
 * other returns the class itself. Both accept only MESSAGE_EVENT_PRODUCER (10) and
 * TERMINATE_EVENT_PRODUCER (15).
 */
package com.torneno.suiteapi.process.events;

public abstract class EventProducer extends Event {
  public static final EventProducer createEventProducer(Long type) {
    if (type == null) {
      throw new NullPointerException("Null type is not valid");
    }
    if (MESSAGE_EVENT_PRODUCER.equals(type)) {
      return new MessageEventProducer();
    } else if (TERMINATE_EVENT_PRODUCER.equals(type)) {
      return new TerminateEventProducer();
    } else {
      // Any other code throws here, including trigger codes below 10, and
      // EventProducerReturnConverter wraps that exception in a ReturnException.
      throw new IllegalArgumentException("Type " + type + " is not valid");
    }
  }
  
  public static final Class eventProducerClass(Long type) {
    if (type == null) {
      throw new NullPointerException("Null type is not valid");
    }
    if (MESSAGE_EVENT_PRODUCER.equals(type)) {
      return MessageEventProducer.class;
    } else if (TERMINATE_EVENT_PRODUCER.equals(type)) {
      return TerminateEventProducer.class;
    } else {
      throw new IllegalArgumentException("Type " + type + " is not valid");
    }
  }
}
