/*
 * Immutable record of one web API request that feeds the monitoring aggregation. Instances are
 * made only through the nested builder, because the constructor is private. Builder setters store
 * a value and return the same builder for chaining. Fields that are never set stay null or zero; a
 * zero status code is outside every status range, so it adds to no range counter. The getters are
 * read both for trace lines and for per-UUID aggregation.
 */
package com.torneno.common.monitoring;

public final class WebApiLoggingData extends LoggingData {
  private final String uuid;
  private final String urlAlias;
  private final String username;
  private final int statusCode;
  private final long executionTimeInMs;
  private final long responseSizeInBytes;
  private final String httpMethod;
  private final String portalName;

  /**
   * Values are stored as given, with no checks.
   */
  private WebApiLoggingData(String uuid, String urlAlias, String username, int statusCode, long executionTimeInMs, long responseSizeInBytes,
      String httpMethod, String portalName) {
    this.uuid = uuid;
    this.urlAlias = urlAlias;
    this.username = username;
    this.statusCode = statusCode;
    this.executionTimeInMs = executionTimeInMs;
    this.responseSizeInBytes = responseSizeInBytes;
    this.httpMethod = httpMethod;
    this.portalName = portalName;
  }

  public String getUuid() {
    return uuid;
  }

  public String getUrlAlias() {
    return urlAlias;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public long getExecutionTimeInMs() {
    return executionTimeInMs;
  }

  public long getResponseSizeInBytes() {
    return responseSizeInBytes;
  }

  public String getUsername() {
    return username;
  }

  public String getHttpMethod() {
    return httpMethod;
  }

  public String getPortalName() {
    return portalName;
  }

  /**
   * Each call returns a new, independent builder.
   */
  public static WebApiLoggingDataBuilder builder() {
    return new WebApiLoggingDataBuilder();
  }

  /**
   * Mutable and not tied to any record; build can be called many times, and each result takes a
   * snapshot of the values set so far.
   */
  public static class WebApiLoggingDataBuilder {
    /**
     * A null UUID makes the collector skip aggregation for the record, though it is still traced.
     */
    private String uuid;
    private String urlAlias;
    private String username;
    /**
     * Defaults to 0, which no status range counts.
     */
    private int statusCode;
    /**
     * Defaults to 0, which is still recorded as a real sample by the execution metric.
     */
    private long executionTimeInMs;
    private long responseSizeInBytes;
    private String httpMethod;
    private String portalName;

    public WebApiLoggingDataBuilder uuid(String uuid) {
      this.uuid = uuid;
      return this;
    }

    public WebApiLoggingDataBuilder urlAlias(String urlAlias) {
      this.urlAlias = urlAlias;
      return this;
    }

    public WebApiLoggingDataBuilder statusCode(int statusCode) {
      this.statusCode = statusCode;
      return this;
    }

    public WebApiLoggingDataBuilder executionTimeInMs(long executionTimeInMs) {
      this.executionTimeInMs = executionTimeInMs;
      return this;
    }

    public WebApiLoggingDataBuilder responseSizeInBytes(long responseSizeInBytes) {
      this.responseSizeInBytes = responseSizeInBytes;
      return this;
    }

    public WebApiLoggingDataBuilder username(String username) {
      this.username = username;
      return this;
    }

    public WebApiLoggingDataBuilder httpMethod(String httpMethod) {
      this.httpMethod = httpMethod;
      return this;
    }

    public WebApiLoggingDataBuilder portalName(String portalName) {
      this.portalName = portalName;
      return this;
    }

    /**
     * Setting fields after this call has no effect on the record already returned.
     */
    public WebApiLoggingData build() {
      return new WebApiLoggingData(uuid, urlAlias, username, statusCode, executionTimeInMs, responseSizeInBytes, httpMethod, portalName);
    }

  }

}
