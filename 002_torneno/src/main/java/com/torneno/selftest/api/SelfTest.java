package com.torneno.selftest.api;

/**
 * A self test whose outcome comes from one run alone.
 */
public abstract class SelfTest extends SelfTestType {

  protected SelfTest(String name, String ticket) {
    super(name, ticket);
  }

  /**
   * Called on every run; its status is the run's outcome as it is returned.
   */
  public abstract SelfTestStatus runSelfTest(SelfTestRunContext context);

  @Override
  public final SelfTestStatus run(SelfTestRunContext context) {
    return runSelfTest(context);
  }
}
