package com.torneno.selftest.api;

/**
 * A self test: a check that the server runs on itself, named and tied to the ticket that asked
 * for it.
 */
public abstract class SelfTestType {
  private final String name;
  private final String ticket;

  /**
   * Both are kept as given; null is not rejected.
   */
  protected SelfTestType(String name, String ticket) {
    this.name = name;
    this.ticket = ticket;
  }

  public String getName() {
    return name;
  }

  public String getTicket() {
    return ticket;
  }

  /**
   * Runs the test once, logging its data points into the context.
   */
  public abstract SelfTestStatus run(SelfTestRunContext context);
}
