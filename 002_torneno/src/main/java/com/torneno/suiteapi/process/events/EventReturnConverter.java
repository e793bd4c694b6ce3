package com.torneno.suiteapi.process.events;

import com.torneno.kougar.mapper.Tuple;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;

import java.util.List;

/**
 * A custom return converter for the base com.torneno.suiteapi.process.events.Event class to help map
 * types of Event objects to their actual class.
 *
 */
public class EventReturnConverter extends AbstractReturnConverter implements FromDictionary, FromNull {
  
  
  /*
   * (non-Javadoc)
   * @see com.torneno.kougar.mapper.returns.FromNull#convert(java.lang.Class,
   * com.torneno.kougar.mapper.returns.ReturnConversionMap)
   */
  @Override
  public Object convert(Class pTargetClass, ReturnConversionMap pReturnConversionMap) throws ReturnException {
    // when handling nulls, simply return null
    return null;
  }

  
  /*
   * (non-Javadoc)
   * @see
   * com.torneno.kougar.mapper.returns.FromDictionary#convert(java.lang.Class ,java.util.List,
   * com.torneno.kougar.mapper.returns.ReturnConversionMap)
   */
  @Override
  public Object convert(Class pTargetClass, List pValues, ReturnConversionMap pReturnConversionMap)
      throws ReturnException {
    // A null dictionary converts to null.
    if (pValues == null) {
      return null;
    }

    Tuple[] tuples = Tuple.createTuples(pValues);
    // The "type" entry must be present and hold an Integer; otherwise this conversion throws
    // before any dispatch.
    Tuple eventTypeTuple = Tuple.findFirstTupleNamed("type", tuples);
    Long eventType = new Long(((Integer) eventTypeTuple.getValue()).longValue());
    // Only picks the abstract side; the producer or trigger converter then resolves the concrete
    // class from the same values. Example: type 15 goes to EventProducer, type 2 to EventTrigger.
    if (Event.isProducerType(eventType)) {
      // Have an EventProducer type
      return pReturnConversionMap.convert(EventProducer.class, pValues);
    } else {
      // Have an EventTrigger type
      return pReturnConversionMap.convert(EventTrigger.class, pValues);
    }
  }

  
  /*
   * (non-Javadoc)
   * @see com.torneno.kougar.mapper.returns.ReturnConverter#getConversionClass()
   */
  @Override
  public Class getConversionClass() {
    return Event.class;
  }

}
