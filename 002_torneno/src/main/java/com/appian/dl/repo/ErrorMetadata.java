package com.appian.dl.repo;

/**
 * What is known about a failure to write an object to a repo.
 */
public interface ErrorMetadata {

  /**
   * Whether writing the object again may succeed (a timeout, an unavailable server), as opposed to
   * a failure that repeats (an object that the repo refuses).
   */
  boolean isRetryable();
}
