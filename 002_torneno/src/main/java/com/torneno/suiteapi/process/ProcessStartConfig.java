package com.torneno.suiteapi.process;

/**
 * Used to configure the behavior of process start.
 * Current options include choosing which process model version to start a
 * process against, and overriding priority.
 *  
 * */
public class ProcessStartConfig {
  /**
   * Null means no priority override is requested.
   */
  private Long priorityId;
  
  private String processModelVersion;
  
  private ProcessVariable[] processParameters;

  /**
   * Constructs a ProcessStartConfig with empty process parameters and
   * default values for properties: processModelVersion = LatestPublishedVersion
   * and priority = null.
   * 
   */
  public ProcessStartConfig() {
    // Starts with an empty parameter array rather than null, so getProcessParameters returns a
    // non-null array for this constructor.
    this(new ProcessVariable[0]);
  }

  /**
   * Constructs a ProcessStartConfig with the given parameters and
   * default values for properties: processModelVersion = LatestPublishedVersion
   * and priority = null.
   * <p>
   * Process parameters are values that are given to the top-level process. 
   * 
   * @param processParameters array of ProcessVariable parameters
   */
  public ProcessStartConfig(ProcessVariable[] processParameters) {
    // The version is passed as a string; "LatestPublishedVersion" is the default used by both
    // shorter constructors.
    this(processParameters, "LatestPublishedVersion", null);
  }
  
  /**
   * Constructs a ProcessStartConfig.
   * <p>
   * Process parameters are values that are given to the top-level process. 
   *
   * @param processParameters array of ProcessVariable parameters
   * @param processModelVersion version of the process model to start, e.g. LatestPublishedVersion
   * @param priorityId ID of the priority with which to start the process, or null
   */
  public ProcessStartConfig(ProcessVariable[] processParameters, String processModelVersion, Long priorityId) {
    // The array is stored as given without copying, so later changes to it by the caller show
    // through this config.
    this.processParameters = processParameters;
    this.processModelVersion = processModelVersion;
    this.priorityId = priorityId;
  }
  
  public Long getPriorityId() {
    return priorityId;
  }

  public void setPriorityId(Long priorityId) {
    this.priorityId = priorityId;
  }
  
  public String getProcessModelVersion() {
    return processModelVersion;
  }

  public void setProcessModelVersion(String processModelVersion) {
    this.processModelVersion = processModelVersion;
  }
  
  public ProcessVariable[] getProcessParameters() {
    return processParameters;
  }
  
  public void setProcessParameters(ProcessVariable[] processParameters) {
    this.processParameters = processParameters;
  }
}
