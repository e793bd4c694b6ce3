package com.torneno.common;

/**
 * Utilities for synchronizing on various things. This class is intended to be used with
 * a try-with-block. e.g. use them like:
 * <pre>
 *   try (ServerSynchronizationUtils checkpoint = ServerSynchronizationUtils.never()) {
 *     ...some code...
 *   }
 * </pre>
 *
 */
public final class ServerSynchronizationUtils implements AutoCloseable {
  public enum ServerSynchronizationMode {
    // The default mode. Always synchronize to ensure the server is up to date before processing.
    ALWAYS,

    // Synchronize once and then set mode to never.
    ONLY_ONCE,

    // Never synchronize.
    NEVER
  }

  /**
   * The mode to restore on close, captured before the factory method changed it.
   */
  private final ServerSynchronizationMode serverSynchronizationMode;

  private ServerSynchronizationUtils(ServerSynchronizationMode serverSynchronizationMode) {
    this.serverSynchronizationMode = serverSynchronizationMode;
  }

  /**
   * Switches the current thread to ONLY_ONCE unless it is already in NEVER mode.
   * Closing the returned instance restores the previous mode.
   * <br/>
   * e.g.
   * <pre>
   * private void doWork() {
   *   try (ServerSynchronizationUtils checkpoint = ServerSynchronizationUtils.onlyOnce()) {
   *     ...some code...
   *   }
   * }
   * </pre>
   */
  public static ServerSynchronizationUtils onlyOnce() {
    // The previous mode is captured before switching so close restores it; an outer NEVER is never
    // loosened.
    ServerSynchronizationUtils serverSynchronizationUtils = new ServerSynchronizationUtils(getServerSynchronizationMode());
    if (getServerSynchronizationMode() != ServerSynchronizationMode.NEVER) {
      setServerSynchronizationMode(ServerSynchronizationMode.ONLY_ONCE);
    }
    return serverSynchronizationUtils;
  }

  public static ServerSynchronizationUtils never() {
    // Captures the previous mode before forcing NEVER, so nested blocks restore correctly on
    // close.
    ServerSynchronizationUtils serverSynchronizationUtils = new ServerSynchronizationUtils(getServerSynchronizationMode());
    setServerSynchronizationMode(ServerSynchronizationMode.NEVER);
    return serverSynchronizationUtils;
  }

  @Override
  public void close() {
    setServerSynchronizationMode(serverSynchronizationMode);
  }

  private static final ThreadLocal<ServerSynchronizationMode> serverSynchronizationModeState =
      new InheritableThreadLocal<ServerSynchronizationMode>() {
        @Override
        protected ServerSynchronizationMode initialValue() {
          return ServerSynchronizationMode.ALWAYS; // See constants doc above
        }
      };

  public static void setServerSynchronizationMode(ServerSynchronizationMode state) {
    serverSynchronizationModeState.set(state);
  }

  public static ServerSynchronizationMode getServerSynchronizationMode() {
    return serverSynchronizationModeState.get();
  }

  /**
   * Wait for any previously posted design changes to be translated into a
   * post-processed EvaluationEnvironment
   *
   * @return true if any items were processed
   */
  public static boolean designWaitForRulePropagation() {
    return synchronize();
  }

  @Deprecated
  public static boolean waitForTypesPropagation() {
    return synchronize();
  }


  public static boolean synchronize() {
    ServerSynchronizationMode state = getServerSynchronizationMode();
    if (state == ServerSynchronizationMode.NEVER) {
      return false;
    }
    // ONLY_ONCE drops to NEVER before processing, so later calls in the same block skip the work
    // queue.
    if (state == ServerSynchronizationMode.ONLY_ONCE) {
      // only once
      setServerSynchronizationMode(ServerSynchronizationMode.NEVER);
    }
    return ProcessWorkQueue.process() > 0;
  }
}
