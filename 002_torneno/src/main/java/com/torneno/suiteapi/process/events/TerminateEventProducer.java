package com.torneno.suiteapi.process.events;

/**
 * An event producer that signals the termination of the containing process.
 */
public class TerminateEventProducer extends EventProducer {

}
