package com.torneno.process.engine;

/**
 * Converts the responses with which the engine continues a process after an unattended request.
 */
public class ProcessContinuationRequestReturnConverter extends BaseEngineRequestResponseReturnConverter {
  @Override
  public Class getConversionClass() {
    // Named classes are loaded through this class's loader and must be ContinuationResponse or a
    // subclass of it.
    return ContinuationResponse.class;
  }
}
