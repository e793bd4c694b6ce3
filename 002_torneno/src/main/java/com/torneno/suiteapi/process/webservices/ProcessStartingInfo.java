package com.torneno.suiteapi.process.webservices;

import com.torneno.suiteapi.process.ProcessVariable;

import java.io.Serializable;

/**
 * A Grouping of Information necessary to start a process: the service
 * name or the processModelId, and an array of
 * processVariables pertaining to the process.
 */
public class ProcessStartingInfo implements Serializable
{
  /**
   * Either the service name or the model id identifies which process to start; this class does not
   * check that one of them is set.
   */
  private String _processModelServiceName;
  private Long _processModelId;
  private ProcessVariable[] _parameters;

  /**
   * The array is returned and stored by reference, not copied.
   */
  public ProcessVariable[] getParameters()
  {
    return _parameters;
  }

  public void setParameters(final ProcessVariable[] parameters_)
  {
    _parameters = parameters_;
  }

  public Long getProcessModelId()
  {
    return _processModelId;
  }

  public void setProcessModelId(final Long processModelId_)
  {
    _processModelId = processModelId_;
  }

  public String getProcessModelServiceName()
  {
    return _processModelServiceName;
  }

  public void setProcessModelServiceName(final String processModelServiceName_)
  {
    _processModelServiceName = processModelServiceName_;
  }

}
