package com.torneno.object;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the server's background threads: daemon threads named after their owner and numbered,
 * e.g. "RegisterConfigurationFiles-1".
 */
public class AppianThreadFactory implements ThreadFactory {
  private final String name;
  /**
   * Numbering starts at 1 for each factory and stays unique when threads are made concurrently.
   */
  private final AtomicInteger count = new AtomicInteger();

  public AppianThreadFactory(String name) {
    this.name = name;
  }

  @Override
  public Thread newThread(Runnable r) {
    Thread t = new Thread(r, name + "-" + count.incrementAndGet());
    // Daemon threads do not keep the JVM from exiting.
    t.setDaemon(true);
    return t;
  }
}
