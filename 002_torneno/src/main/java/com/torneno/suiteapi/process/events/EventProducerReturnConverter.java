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
 * com.torneno.suiteapi.process.events.EventProducer. Since this type is
 * abstract, it cannot be instantiated directly.
 * 
 * So, this converter handles the dictionary by reading its "type" entry and
 * mapping the values to the matching concrete EventProducer class.
 * 
 */
public class EventProducerReturnConverter extends AbstractReturnConverter implements FromNull, FromDictionary {

  // Class constants
  private static final String LOG_NAME = EventProducerReturnConverter.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public EventProducerReturnConverter() {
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
  @Override
  public Object convert(Class pTargetClass, List pValues, ReturnConversionMap pReturnConversionMap) throws ReturnException {
    // A null dictionary converts to null rather than to an empty producer.
    if (pValues == null) {
      return null;
    }
    // determine the actual base class for the EventProducers
    Tuple[] tuples = Tuple.createTuples(pValues);
    Tuple tuple = Tuple.findFirstTupleNamed("type", tuples);
    // The mapper supplies the type as an Integer, widened here to Long so it equals the Long
    // constants. A missing "type" entry or a non-Integer value makes this line throw rather than
    // return a ReturnException.
    Long type = new Long(((Integer) tuple.getValue()).longValue());
    Class c = null;
    try {
      // Only the class is resolved; no throwaway instance is created.
      c = EventProducer.eventProducerClass(type);
    }
    catch (Exception e) {
      // Unknown or null codes are reported as a conversion failure carrying the original inputs.
      throw new ReturnException(pTargetClass, pValues, pReturnConversionMap);
    }
    // Delegates to the map with the concrete class so that class's own converter fills the fields.
    return pReturnConversionMap.convert(c, pValues);
  }
  

  
  /*
   * (non-Javadoc)
   * @see com.torneno.kougar.mapper.returns.ReturnConverter#getConversionClass()
   */
  @Override
  public Class getConversionClass() {
    return EventProducer.class;
  }

}
