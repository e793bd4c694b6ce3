package com.torneno.websocket;

/**
 * Marks a Spring bean that is a websocket endpoint. At the start each such bean's class is
 * registered with the servlet container's websocket container.
 */
public interface WebSocketImplementation {
}
