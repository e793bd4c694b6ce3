package com.torneno.process.engine;

/**
 * Converts the engine's requests for the server, attended or not.
 */
public class ProcessActionRequestReturnConverter extends BaseEngineRequestResponseReturnConverter {
  @Override
  public Class getConversionClass() {
    // Both attended and unattended requests subclass this, so "class" may name either.
    return ProcessActionRequest.class;
  }
}
