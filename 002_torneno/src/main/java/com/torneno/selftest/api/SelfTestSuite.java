package com.torneno.selftest.api;

import java.util.List;

/**
 * A set of self tests that run together.
 */
public interface SelfTestSuite {

  /**
   * A SelfTestListSuite gives its tests in the order it was given them.
   */
  List<SelfTestType> getSelfTests();
}
