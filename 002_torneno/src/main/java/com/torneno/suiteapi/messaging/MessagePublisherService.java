package com.torneno.suiteapi.messaging;

/**
 * The engine service that publishes the messages that processes send ("message-publisher-service").
 */
public interface MessagePublisherService {
}
