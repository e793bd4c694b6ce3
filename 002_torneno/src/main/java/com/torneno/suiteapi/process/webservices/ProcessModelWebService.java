/*
 * Carries the description of one process model web service: its uuid, name and description, plus
 * the id and name of the process model behind it. Each value sits in its own field with a plain
 * getter and setter.
 */
package com.torneno.suiteapi.process.webservices;

import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;

public class ProcessModelWebService
{
  /**
   * Sort keys numbered 0 to 4, one for each property; this class only declares them.
   */
  public static final Integer SORT_BY_UUID = new Integer(0);
  public static final Integer SORT_BY_NAME = new Integer(1);
  public static final Integer SORT_BY_DESCRIPTION = new Integer(2);
  public static final Integer SORT_BY_PROCESSMODEL_ID = new Integer(3);
  public static final Integer SORT_BY_PROCESSMODEL_NAME = new Integer(4);


  private String _serviceUuid;
  private String _serviceName;
  private String _serviceDescription;
  private String _processModelName;
  private Long _processModelId;

  public Long getProcessModelId()
  {
    return _processModelId;
  }

  public void setProcessModelId(final Long processModelId_)
  {
    _processModelId = processModelId_;
  }

  public String getProcessModelName()
  {
    return _processModelName;
  }

  public void setProcessModelName(final String processModelName_)
  {
    _processModelName = processModelName_;
  }

  public String getServiceDescription()
  {
    return _serviceDescription;
  }

  public void setServiceDescription(final String serviceDescription_)
  {
    _serviceDescription = serviceDescription_;
  }

  public String getServiceName()
  {
    return _serviceName;
  }

  public void setServiceName(final String serviceName_)
  {
    _serviceName = serviceName_;
  }

  /**
   * Names UuidParameterConverter as the converter the mapper applies to this property.
   */
  @ConvertWith(UuidParameterConverter.class)
  public String getServiceUuid()
  {
    return _serviceUuid;
  }

  public void setServiceUuid(final String serviceUuid_)
  {
    _serviceUuid = serviceUuid_;
  }
}
