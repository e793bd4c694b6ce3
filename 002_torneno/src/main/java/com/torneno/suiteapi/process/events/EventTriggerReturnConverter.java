package com.torneno.suiteapi.process.events;

import com.torneno.kougar.mapper.Tuple;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Return converter for the abstract type
 * com.torneno.suiteapi.process.events.EventTrigger. Since this type is
 * abstract, it cannot be instantiated directly.
 * 
 * So, this converter handles the dictionary by reading its "type" entry and
 * mapping the values to the matching concrete EventTrigger class.
 * 
 */
public class EventTriggerReturnConverter extends AbstractReturnConverter implements FromDictionary, FromNull {

  // Class constants
  private static final String LOG_NAME = EventTriggerReturnConverter.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public EventTriggerReturnConverter() {
    super();
  }

  
  /*
   * (non-Javadoc)
   * @see com.torneno.kougar.mapper.returns.FromNull#convert(java.lang.Class,
   * com.torneno.kougar.mapper.returns.ReturnConversionMap)
   */
  @Override
  public Object convert(Class pTargetClass, ReturnConversionMap pReturnConversionMap) throws ReturnException {
    return null;
  }

  
  /*
   * (non-Javadoc)
   * @see
   * com.torneno.kougar.mapper.returns.FromDictionary#convert(java.lang.Class ,java.util.List,
   * com.torneno.kougar.mapper.returns.ReturnConversionMap)
   */
  @SuppressWarnings("unchecked")
  @Override
  public Object convert(Class pTargetClass, List pValues, ReturnConversionMap pReturnConversionMap) throws ReturnException {
    // A null dictionary converts to null.
    if (pValues == null) {
      return null;
    }
    // determine the actual base class for the EventTrigger
    Tuple[] tuples = Tuple.createTuples(pValues);
    Tuple tuple = Tuple.findFirstTupleNamed("type", tuples);
    // A missing "type" entry or a non-Integer value throws here, outside the try block, so it is
    // not wrapped in a ReturnException.
    Long type = new Long(((Integer) tuple.getValue()).longValue());
    Class c = null;
    try {
      // A throwaway trigger is built only to learn its class; this keeps the code-to-class mapping
      // in one factory.
      EventTrigger trigger = EventTrigger.createEventTrigger(type);
      c = trigger.getClass();
    }
    catch (Exception e) {
      // Unknown or null codes surface as a conversion failure with the original inputs.
      throw new ReturnException(pTargetClass, pValues, pReturnConversionMap);
    }
    return pReturnConversionMap.convert(c, pValues);
  }

  
  /*
   * (non-Javadoc)
   * @see com.torneno.kougar.mapper.returns.ReturnConverter#getConversionClass()
   */
  @Override
  public Class getConversionClass() {
    return EventTrigger.class;
  }

}
