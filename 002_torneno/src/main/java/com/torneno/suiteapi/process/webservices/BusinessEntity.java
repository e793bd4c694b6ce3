package com.torneno.suiteapi.process.webservices;

/**
 * The business entity under which the process models are published as web services, as read and
 * written through ProcessDesignService.getBusinessEntity, createBusinessEntity and
 * updateBusinessEntity.
 */
public class BusinessEntity
{
  /**
   * Starts empty, with no fields of its own.
   */
  public BusinessEntity()
  {
  }
}
