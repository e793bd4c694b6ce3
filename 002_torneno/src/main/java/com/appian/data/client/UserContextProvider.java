package com.appian.data.client;

import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The user on whose behalf the data client sends a request, and the last transaction that the
 * user saw, so that the user's reads see the user's own writes.
 */
public interface UserContextProvider {

  long getUserId();

  long[] getGroupIds();

  String getUsername();

  /**
   * The id of the last transaction that the user wrote or read.
   */
  long getLastTxId();

  /**
   * Records the id of a transaction that the user wrote or read.
   */
  void cacheLastTxId(long txId);

  void resetLastTxId();

  void resetAllLastTxIds();

  /**
   * The locale in which the server sorts and compares text for the user.
   */
  default Locale getLocale() {
    // The JVM's default locale, not one taken from the user.
    return Locale.getDefault();
  }

  /**
   * Runs the callable so that its reads see every transaction written before it. Checked
   * exceptions are wrapped in a RuntimeException.
   */
  default <T> T executeWithConsistentDataReads(Callable<T> callable) {
    // The default adds no step of its own: it runs the callable on the calling thread and only
    // wraps checked exceptions.
    try {
      return callable.call();
    } catch (RuntimeException e) {
      // Unchecked exceptions pass through unwrapped.
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
