/*
 * Adds a topic name to the base message; the topic is kept only in this field and shown by
 * toString.
 */
package com.torneno.suiteapi.messaging;

public class InternalJmsMessage extends InternalMessage {

  private String _topic;

  public String getTopic() {
    return _topic;
  }

  public void setTopic(String topic_) {
    _topic = topic_;
  }

  @Override
  public String toString() {
    return "[" + super.toString() + ":topic=" + getTopic() + "]";
  }
}
