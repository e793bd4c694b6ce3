package com.torneno.selftest.api;

/**
 * A self test whose outcome comes from comparing the result of a run with that of the run before.
 * The first run has nothing to compare with and passes when it gives a result; a run that gives no
 * result fails and is not kept for the next comparison.
 *
 * @param <R> the result of one run
 */
public abstract class ComparisonSelfTest<R> extends SelfTestType {
  private R previous;

  protected ComparisonSelfTest(String name, String ticket) {
    super(name, ticket);
  }

  /**
   * @return the result of this run, or null if the run failed
   */
  public abstract R runTest(SelfTestRunContext context);

  public abstract SelfTestStatus compare(R previous, R current, SelfTestRunContext context);

  @Override
  public final synchronized SelfTestStatus run(SelfTestRunContext context) {
    R current = runTest(context);
    if (current == null) {
      return SelfTestStatus.FAIL;
    }
    // The first result has nothing to compare with. The result is kept even when the comparison
    // fails, so the next run is compared with this one.
    SelfTestStatus status = previous == null ? SelfTestStatus.PASS : compare(previous, current, context);
    previous = current;
    return status;
  }
}
