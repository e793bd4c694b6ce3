/*
 * Immutable value holding one LDAP call's username, operation, duration in milliseconds and
 * authentication outcome. The constructor is private, so instances come only from the builder,
 * which gathers fields through chained setters and passes them in on build.
 */
package com.torneno.common.monitoring.ldap;

import com.torneno.common.monitoring.LoggingData;

public final class LdapLoggingData extends LoggingData {

  private final String username;
  private final String operation;
  private final long executionTimeInMs;
  private final boolean authSuccessful;

  private LdapLoggingData(String username, String operation, long executionTimeInMs, boolean authSuccessful) {
    this.username = username;
    this.operation = operation;
    this.executionTimeInMs = executionTimeInMs;
    this.authSuccessful = authSuccessful;
  }

  public String getUsername() {
    return username;
  }

  public String getOperation() {
    return operation;
  }

  public long getExecutionTimeInMs() {
    return executionTimeInMs;
  }

  public boolean isAuthSuccessful() {
    return authSuccessful;
  }

  public static LdapLoggingDataBuilder builder() {
    return new LdapLoggingDataBuilder();
  }

  /**
   * Fields left unset stay null, 0 or false. A record built without authSuccessful therefore
   * counts as a failed authentication in the aggregates.
   */
  public static class LdapLoggingDataBuilder {

    private String username;
    private String operation;
    private long executionTimeInMs;
    private boolean authSuccessful;

    public LdapLoggingDataBuilder username(String username) {
      this.username = username;
      return this;
    }

    public LdapLoggingDataBuilder operation(String operation) {
      this.operation = operation;
      return this;
    }

    public LdapLoggingDataBuilder executionTimeInMs(long executionTimeInMs) {
      this.executionTimeInMs = executionTimeInMs;
      return this;
    }

    public LdapLoggingDataBuilder authSuccessful(boolean authSuccessful) {
      this.authSuccessful = authSuccessful;
      return this;
    }

    /**
     * Each call creates a new record from the current field values, so one builder can produce
     * several records.
     */
    public LdapLoggingData build() {
      return new LdapLoggingData(username, operation, executionTimeInMs, authSuccessful);
    }
  }
}
