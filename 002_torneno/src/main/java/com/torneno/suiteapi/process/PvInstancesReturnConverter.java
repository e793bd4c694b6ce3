package com.torneno.suiteapi.process;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Special return converter to convert running values for a PvInstances return
 */
public class PvInstancesReturnConverter
  extends PvReturnConverter {
  private static final String LOG_NAME = PvInstancesReturnConverter.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public Object convert(Class c_, List l_, ReturnConversionMap m_)
      throws ReturnException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("in convert()");
    }

    // Delegate to super class functionality to get the ProcessVariable, then fill in the extra fields
    @SuppressWarnings("unchecked")
    final Map<String, Object> map = (Map<String, Object>) m_.convert(Map.class, l_);
    final ProcessVariableInstance pv = new ProcessVariableInstance();
    fillProcessVariable(l_, m_, pv, map);
      
    // Get the runningValue
    final Object value = AcpReturnConverter.findInList(l_, "runningValue");
    final Object type = AcpReturnConverter.findInList(l_, "runningType");
    // Falls back to the declared instance type when the return carries no Integer running type.
    Long instanceType = pv.getInstanceType();
    // Only an Integer running type is used; any other type is ignored and the instance type
    // applies.
    if (type != null && type instanceof Integer) {
      pv.setRunningType(new Long(((Integer) type).intValue()));
      instanceType = new Long(((Integer) type).intValue());
    }
    
    try {
      // Convert the runningValue based on the type
      Object convertedValue = super.convert(m_, instanceType, value).getValue();
      pv.setRunningValue(convertedValue);
      return pv;
    } catch (InvalidTypeException e) {
      // A type error is rethrown as a ReturnException that keeps the class, list and map for
      // context.
      throw new ReturnException(c_, l_, m_, e);
    }
  }

  public Class getConversionClass() {
    return ProcessVariableInstance.class;
  }
}
