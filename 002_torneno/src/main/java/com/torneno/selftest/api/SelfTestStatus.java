package com.torneno.selftest.api;

/**
 * The outcome of one run of a self test.
 */
public enum SelfTestStatus {
  /**
   * Also the outcome of the first comparison run that gives a result.
   */
  PASS,
  FAIL
}
