package com.appian.dl.repo.cdt;

import com.appian.dl.repo.Schema;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableSet;

import java.util.Set;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

/**
 * Gives a repo that is initialized on first use. The first use waits up to the given time for the
 * initialization to succeed, trying again every second while it fails with one of the given
 * exceptions (for example while the search cluster elects its master). Such an exception is then
 * kept and logged instead of thrown, the repo is returned uninitialized, and each later use tries
 * once more. Other exceptions are thrown to the caller.
 */
public class CdtRepoLazyInitializer implements Supplier<CdtRepo> {
  private static final Logger LOG = Logger.getLogger(CdtRepoLazyInitializer.class);
  private static final long RETRY_INTERVAL_MS = 1000;

  private final CdtRepo repo;
  private final Supplier<? extends Schema<?>> schemaSupplier;
  private final ImmutableSet<Class<? extends Exception>> exceptionsToCache;
  private final long initializationWaitMs;
  private final String logPrefix;
  private boolean attempted;
  private Exception cachedException;

  public CdtRepoLazyInitializer(CdtRepo repo, Supplier<? extends Schema<?>> schemaSupplier,
      Set<Class<? extends Exception>> exceptionsToCache, long initializationWaitMs, String logPrefix) {
    this.repo = Preconditions.checkNotNull(repo);
    this.schemaSupplier = Preconditions.checkNotNull(schemaSupplier);
    this.exceptionsToCache = ImmutableSet.copyOf(exceptionsToCache);
    this.initializationWaitMs = initializationWaitMs;
    this.logPrefix = logPrefix;
  }

  @Override
  public synchronized CdtRepo get() {
    if (repo.isInitialized()) {
      return repo;
    }
    // Only the first call waits; later calls get a deadline of now and so make a single attempt.
    long deadline = System.currentTimeMillis() + (attempted ? 0 : initializationWaitMs);
    attempted = true;
    while (true) {
      try {
        repo.initialize(schemaSupplier.get());
        cachedException = null;
        return repo;
      } catch (RuntimeException e) {
        // isToCache walks the causal chain, so an accepted exception wrapped in another still
        // counts.
        if (!isToCache(e)) {
          throw e;
        }
        // Gives up when one more sleep would pass the deadline. With a 5000 ms wait, attempts run
        // at about 0, 1, 2, 3 and 4 s, then it stops.
        if (System.currentTimeMillis() + RETRY_INTERVAL_MS > deadline) {
          // Kept only for the warning; the next call starts afresh.
          cachedException = e;
          LOG.warn(logPrefix + "repo not initialized yet, it will be tried again on next use: " + cachedException);
          return repo;
        }
      }
      try {
        Thread.sleep(RETRY_INTERVAL_MS);
      } catch (InterruptedException ie) {
        // Restores the interrupt flag and returns the repo uninitialized, without keeping an
        // exception.
        Thread.currentThread().interrupt();
        return repo;
      }
    }
  }

  private boolean isToCache(Throwable t) {
    for (Throwable cause : Throwables.getCausalChain(t)) {
      for (Class<? extends Exception> c : exceptionsToCache) {
        if (c.isInstance(cause)) {
          return true;
        }
      }
    }
    return false;
  }
}
