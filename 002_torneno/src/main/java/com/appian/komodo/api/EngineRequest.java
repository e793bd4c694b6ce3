package com.appian.komodo.api;

import java.util.Arrays;

/**
 * One call to an engine: which engine (and shard), which function with which arguments, for whom,
 * whether it updates the engine, when it was made, and the transaction the engine must have
 * reached before it answers. A request is not changed once made: {@link #toBuilder()} gives a copy
 * to change.
 */
public final class EngineRequest {
  private final String engineTopologyName;
  private final Integer shard;
  private final String functionName;
  private final Object[] arguments;
  private final EngineCredentials credentials;
  private final boolean updateFlag;
  private final double timestampDouble;
  private final TransactionId transactionId;

  /**
   * Every field is taken from the builder as it is at this moment.
   */
  private EngineRequest(Builder b) {
    this.engineTopologyName = b.engineTopologyName;
    this.shard = b.shard;
    this.functionName = b.functionName;
    // The array is shared, not copied. Changing it after building changes the request and any
    // builder or request that shares it.
    this.arguments = b.arguments;
    this.credentials = b.credentials;
    this.updateFlag = b.updateFlag;
    this.timestampDouble = b.timestampDouble;
    this.transactionId = b.transactionId;
  }

  public static Builder builder() {
    return new Builder();
  }

  public Builder toBuilder() {
    Builder b = new Builder();
    b.engineTopologyName = engineTopologyName;
    b.shard = shard;
    b.functionName = functionName;
    // The copy shares the same arguments array.
    b.arguments = arguments;
    b.credentials = credentials;
    b.updateFlag = updateFlag;
    b.timestampDouble = timestampDouble;
    b.transactionId = transactionId;
    return b;
  }

  public String getEngineTopologyName() {
    return engineTopologyName;
  }

  /**
   * @return the shard of a sharded engine, or null
   */
  public Integer getShard() {
    return shard;
  }

  public String getFunctionName() {
    return functionName;
  }

  public Object[] getArguments() {
    return arguments;
  }

  public EngineCredentials getCredentials() {
    return credentials;
  }

  /**
   * @return whether the function changes the engine's data
   */
  public boolean getUpdateFlag() {
    return updateFlag;
  }

  /**
   * @return when the request was made, in days since 1 January 2000 GMT (the engines' time scale)
   */
  public double getTimestampDouble() {
    return timestampDouble;
  }

  public TransactionId getTransactionId() {
    return transactionId;
  }

  @Override
  public String toString() {
    // For example, "process-execution" with shard 3, function "f", arguments {1, "a"} and update
    // gives "process-execution-3:f[1, a] (update)". Here the shard is not padded.
    return engineTopologyName + (shard == null ? "" : "-" + shard) + ":" + functionName
        + (arguments == null ? "()" : Arrays.deepToString(arguments)) + (updateFlag ? " (update)" : "");
  }

  /**
   * Makes requests.
   */
  public static final class Builder {
    private String engineTopologyName;
    private Integer shard;
    private String functionName;
    /**
     * Never null: the array is empty by default and replaces a null that is set.
     */
    private Object[] arguments = new Object[0];
    private EngineCredentials credentials;
    private boolean updateFlag;
    /**
     * Left at 0 unless set, which reads as the start of the engines' time scale.
     */
    private double timestampDouble;
    /**
     * By default a read waits for no transaction.
     */
    private TransactionId transactionId = TransactionId.NONE;

    private Builder() {
    }

    public Builder setEngineTopologyName(String engineTopologyName) {
      this.engineTopologyName = engineTopologyName;
      return this;
    }

    public Builder setShard(Integer shard) {
      this.shard = shard;
      return this;
    }

    public Builder setFunctionName(String functionName) {
      this.functionName = functionName;
      return this;
    }

    public Builder setArguments(Object[] arguments) {
      this.arguments = arguments == null ? new Object[0] : arguments;
      return this;
    }

    public Builder setCredentials(EngineCredentials credentials) {
      this.credentials = credentials;
      return this;
    }

    public Builder setUpdateFlag(boolean updateFlag) {
      this.updateFlag = updateFlag;
      return this;
    }

    public Builder setTimestampDouble(double timestampDouble) {
      this.timestampDouble = timestampDouble;
      return this;
    }

    public Builder setTransactionId(TransactionId transactionId) {
      // A null becomes NONE, so a request's transaction id is never null.
      this.transactionId = transactionId == null ? TransactionId.NONE : transactionId;
      return this;
    }

    /**
     * @return the request as a client sends it
     */
    public EngineRequest clientRequest() {
      // Each call builds a new request. All requests built from one builder share its arguments
      // array.
      return new EngineRequest(this);
    }
  }
}
