/*
 * Applies the inherited engine request/response return conversion to UnattendedRequest.
 */
package com.torneno.suiteapi.common;

import com.torneno.process.engine.BaseEngineRequestResponseReturnConverter;
import com.torneno.process.engine.UnattendedRequest;

class UnattendedRequestReturnConverter extends BaseEngineRequestResponseReturnConverter
{
  public Class getConversionClass()
  {
    return UnattendedRequest.class;
  }
}
