package com.torneno.common.jvm;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

/**
 * The {@code AppServerJvmTerminator} class terminates the app server JVM.
 */
public class AppServerJvmTerminator {
  private static final Logger LOG = Logger.getLogger(AppServerJvmTerminator.class);

  /**
   * Gracefully stops the app server jvm. If graceful shutdown doesn't finish in 30 seconds, we halt
   * the jvm.
   */
  public void haltJvm() {
    // Runs System.exit on its own thread, so this thread can bound how long the shutdown takes.
    // That executor is never shut down.
    Future<?> future = Executors.newSingleThreadExecutor().submit(() -> {
      LOG.error("Starting graceful shutdown");
      // 137 mean killed by SIGKILL (kill -9)
      System.exit(137);
    });

    // Don't wait any longer than 30 seconds for stop to be called gracefully
    try {
      future.get(30, TimeUnit.SECONDS);
    } catch (TimeoutException e) {
      LOG.error("Graceful shutdown has not completed within 30 seconds. Halting JVM");
      // halt skips shutdown hooks, so a hook that hangs cannot keep the JVM alive.
      Runtime.getRuntime().halt(137);
    } catch (Exception e) {
      LOG.error("Unexpected error during System.exit(). Halting JVM", e);
      Runtime.getRuntime().halt(137);
    }
  }

}
