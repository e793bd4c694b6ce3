/*
 * Turns a dictionary-shaped return list into an ActivityReturnVariable. The list is first
 * converted to a Map, and the raw value is pulled out separately. The type entry is renamed to
 * instanceType, and the multiple and value entries are dropped before the shared attribute setter
 * runs. The value is then converted either as a nested array of return variables or through the
 * superclass's typed conversion.
 */
package com.torneno.suiteapi.process;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.MapReturnConverter;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@Deprecated
public class ArvReturnConverter extends AcpReturnConverter implements FromNull,FromDictionary {

  private static final String LOG_NAME = ArvReturnConverter.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  private static final MapReturnConverter mapReturnConverter = new MapReturnConverter();

  @Override
  public Class getConversionClass() {
    return ActivityReturnVariable.class;
  }

  @Override
  public Object convert(Class targetClass_, ReturnConversionMap converter_) {
    return null;
  }

  @SuppressWarnings({
    "rawtypes",
    "unchecked"
  })
  @Override
  public Object convert(Class targetClass_, List returnValue_, ReturnConversionMap converter_) throws ReturnException {

    // Convert the Dictionary to a Map.
    Map map = (Map) mapReturnConverter.convert(Map.class, returnValue_, converter_);
    Object value = findInList(returnValue_, "value");

    // Move the type to instanceType and drop the attributes that are handled separately.
    Object instanceType = map.get("type");
    map.put("instanceType", instanceType);
    // Removing these keys keeps them out of the map handed to setBaseAttributes, because type and
    // value are handled explicitly below.
    map.remove("type");
    map.remove("multiple");
    map.remove("value");

    // Create the ARV object.
    ActivityReturnVariable arv = new ActivityReturnVariable();

    // Set the id before the other attributes.
    arv.setId(PvReturnConverter.integerToLong((Integer)map.get("id")));

    // Set the remaining Map attributes.
    PvReturnConverter.setBaseAttributes(arv, map);

    // Set the value.
    if (instanceType!=null) {
      int type = ((Number)instanceType).intValue();
      // Types 11 and 111 convert the value recursively as an array of return variables and skip
      // the typed conversion; a null instanceType goes straight to the typed conversion.
      if (type==11 || type==111) {
        arv.setValue(converter_.convert(ActivityReturnVariable[].class, value));
        return arv;
      }
    }

    TypedValue tv;
    try {
      tv = super.convert(converter_, instanceType, value);
      arv.setValue(tv.getValue());
      return arv;
    } catch (InvalidTypeException e) {
      // A type the superclass cannot handle comes out as a ReturnException that carries the target
      // class, the input list and the cause.
      throw new ReturnException(targetClass_, returnValue_, converter_, e);
    }
  }
}
