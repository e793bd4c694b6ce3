package com.torneno.selftest.api;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * A self test suite of the tests it is given, in their order.
 */
public class SelfTestListSuite implements SelfTestSuite {
  private final List<SelfTestType> selfTests;

  public SelfTestListSuite(SelfTestType... selfTests) {
    // Copied, so later changes to the array do not reach the suite; a null test throws.
    this.selfTests = ImmutableList.copyOf(selfTests);
  }

  @Override
  public List<SelfTestType> getSelfTests() {
    return selfTests;
  }
}
