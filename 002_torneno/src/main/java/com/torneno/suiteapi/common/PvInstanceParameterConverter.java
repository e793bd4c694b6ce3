/*
 * Converts ProcessVariableInstance parameters as typed values, except for the runningValue
 * property. That property is built from the instance's running value, converted with the
 * instance's own type id. Every other property uses the inherited TypedValue handling.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.suiteapi.process.ProcessVariableInstance;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.util.AppianPropertyDescriptor;

class PvInstanceParameterConverter extends TypedValueParameterConverter {

  @Override
  Object getBackendValue(ParameterConversionMap conversionMap,
      TypedValue typedValue, AppianPropertyDescriptor propDescriptor,
      TypeConverterState typeConverterState) throws Exception {
    String propName = propDescriptor.getName();
    // For runningValue, the value comes from getRunningValue and its type comes from
    // getInstanceType. No other property is rerouted this way.
    if ("runningValue".equals(propName)) {
      //We have runningValue for frontend (Email Report, Process Variable)
      //Backend expects processVariable, so want to map appropriately.
      Object valueToConvert = ((ProcessVariableInstance) typedValue).getRunningValue();
      return convertValue(conversionMap, typedValue.getInstanceType(), valueToConvert, typeConverterState);
    } else {
      // Other properties keep the standard typed-value conversion.
      return super.getBackendValue(conversionMap, typedValue, propDescriptor, typeConverterState);
    }
  }

  @Override
  public Class getConversionClass() {
    return ProcessVariableInstance.class;
  }

  @Override
  public Class getDestinationClass() {
    return Object.class;
  }

}
