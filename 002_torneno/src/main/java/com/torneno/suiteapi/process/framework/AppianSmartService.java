package com.torneno.suiteapi.process.framework;

import com.torneno.suiteapi.process.exceptions.SmartServiceException;
import com.torneno.suiteapi.type.NamedTypedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base class for smart services that are implemented as Java classes using the SmartService API.
 */
public abstract class AppianSmartService {

  /**
   * Starts empty and is returned directly, so callers add outputs by changing this list.
   */
  private final List<NamedTypedValue> dynamicOutputs = new ArrayList<NamedTypedValue>(0);
  private Long processIdStartedFrom;
  
  /**
   * The user doesn't need to be aware of this function.
   * @param inputs
   */
  public void setDynamicInputs(List<? extends NamedTypedValue> inputs) {}
  
  /**
   * @return List of NamedTypedValues which correspond to the outputs that will be returned after the activity is executed
   */  
  @Deprecated
  public List<NamedTypedValue> getDynamicOutputs() {
    return dynamicOutputs;
  }
  
  /**
   * Hook for developers to do checks on the validity of an activity's configuration before it is saved.
   */
  public void validate(MessageContainer messages_) {}
  
  /**
   * Hook for developers to perform one-time operations on the design-time data when it is saved.
   * This should not be used for validation (see {@link #validate(MessageContainer)}).
   */
  public void onSave(MessageContainer messages_) {} 
  
  /**
   * Performs all of the processing of the smart service.
   */
  public abstract void run() throws SmartServiceException;
  
  /**
   * Sets the process instance id that this particular smart service started execution from.
   * @param processIdStartedFrom
   */
  public void setProcessIdStartedFrom(Long processIdStartedFrom) {
    this.processIdStartedFrom = processIdStartedFrom;
  }

  /**
   * Get the process id started from
   * @return process id started from
   */
  public Long getProcessIdStartedFrom() {
    return processIdStartedFrom;
  }
  
}
