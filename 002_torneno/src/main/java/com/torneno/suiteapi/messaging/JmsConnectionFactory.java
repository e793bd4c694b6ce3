package com.torneno.suiteapi.messaging;

/**
 * The service that gives connections to the message broker ("jms-connection-factory").
 */
public interface JmsConnectionFactory {
}
