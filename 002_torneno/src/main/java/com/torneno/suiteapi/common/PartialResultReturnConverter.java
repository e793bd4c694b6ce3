package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.BeanReturnConverter;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.process.analytics2.service.PartialResult;

import java.util.List;

/**
 * Takes the List of Lists representation of a Dictionary returned by the SQL-query and converts it into 
 * a Javabean
 * Mostly just a wrapper for the BeanReturnConverter, but differentiates between types
 */
public class PartialResultReturnConverter extends AbstractReturnConverter implements FromNull, FromDictionary {

  @Override
  public Class getConversionClass() {
    return PartialResult.class;
  }

  //We should get a List, which contains a List of a single Dictionary, so we want to collapse that
  @Override
  public Object convert(Class targetClass, List tuples, ReturnConversionMap returnMap)
      throws ReturnException {
    // An empty tuple list converts to null rather than failing.
    if(tuples.size() < 1) {
      return null;
    }
    // The first tuple is read as a pair: element 0 is the enum name of the result type, and
    // element 1 is the field list for the bean.
    Object[] fields = (Object[]) tuples.get(0);
    // valueOf throws IllegalArgumentException when the name is not a PartialResultTypes constant.
    PartialResult.PartialResultTypes type = PartialResult.PartialResultTypes.valueOf((String)fields[0]);
    Class partial = PartialResult.PartialResultResolver.getPartialResultSpecialization(type);
    // Bean conversion targets the resolved specialization rather than targetClass, so the subtype
    // follows the type tag.
    return new BeanReturnConverter().convert(partial, (List)fields[1], returnMap);
  }
  
  //TODO Do something better for nulls?
  @Override
  public Object convert(Class targetClass, ReturnConversionMap returnConversionMap) {
    return null;
  }

 
}
