package com.torneno.kougar.driver.ipc;

/**
 * The framing of the messages between the engine client and the engine servers: each message has
 * a header (byte order flag, message id, flags, message type, payload size) and a payload written
 * by {@link com.torneno.kougar.driver.ipc.data.DataHandler}.
 */
public final class IpcProtocolHandler {

  private IpcProtocolHandler() {
  }

  /**
   * A message of the protocol.
   */
  public static final class Message {

    /**
     * Not created; it only groups the message types.
     */
    private Message() {
    }

    /**
     * The kinds of message, written as their ordinal in the header.
     */
    public enum Type {
      /** A call that waits for the engine's answer. */
      SYNCH_REQUEST
    }
  }
}
