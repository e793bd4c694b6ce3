package com.torneno.sail.contracts;

/**
 * The state of the client a SAIL form runs in, as the interface evaluation sees it.
 */
public interface SailClientState {

  /**
   * Whether the saves of a form submitted from offline are to be processed one after another.
   */
  boolean forceSerialSaveProcessingForDynamicOffline();
}
