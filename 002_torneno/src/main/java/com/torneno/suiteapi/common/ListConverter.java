package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.parameters.TypeParameterConversion;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.DatatypeProperties;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.TypeClassResolver;

import java.lang.reflect.Array;

/**
 * Handle conversion between list typeIds and array types in Kougar plugins.
 */
class ListConverter extends TypeConverter {
  
  /**
   * Inspect parameter properties, retrieve item converter and iterate over parameter conversion for each item. 
   */
  public Object convertParameter(ParameterConversionMap m, Long typeId, Object value) throws InvalidTypeException {

    // The type is checked before the null test, so a non-list typeId throws even for a null value.
    DatatypeProperties dt = aTypeService.getDatatypeProperties(typeId);
    verifyListType(dt);
    
    if (value == null) {
      return null;
    }

    Long typeOf = dt.getTypeof();
    if (typeId.equals(typeOf)) {
      // should never happen for a verified list type.
      return null;
    }
    
    // Items are converted with the converter for the element type typeOf, not the list type.
    TypeParameterConversion valueConverter = getTypeParameterConversion(m, typeOf);
    
    // Now we know what WS call types we flip through list
    int length = Array.getLength(value);
    
    // Only the component type of this class is used, to size and type the target array.
    Class<?> backendListClass = getBackendListClass(m, dt);
    
    Object backendListValue = Array.newInstance(backendListClass.getComponentType(), length);
    // Reference arrays on both sides use direct indexing; otherwise reflective get and set also
    // cover primitive arrays.
    if (backendListValue instanceof Object[] && value instanceof Object[]) {
      Object[] source = (Object[]) value;
      Object[] target = (Object[]) backendListValue;
      for (int i=0; i < length; i++) {
        try {
          target[i] = valueConverter.convertParameter(m, typeOf, source[i]);
        } catch (InvalidTypeException e) {
          // InvalidTypeException passes through unchanged; any other failure is wrapped, so
          // callers only ever see InvalidTypeException.
          throw e;
        } catch (Exception e) {
          throw new InvalidTypeException(e);
        }
      }
    } else { 
      for (int i=0; i < length; i++) {
        try {
          Array.set(backendListValue, i, valueConverter.convertParameter(m, typeOf, Array.get(value, i)));
        } catch (InvalidTypeException e) {
          throw e;
        } catch (Exception e) {
          throw new InvalidTypeException(e);
        }
      }
    }
      
    
    return backendListValue;
  }
  
  /**
   * Inspect return properties, retrieve item converter and iterate over return conversion for each item. 
   */
  public Object convertReturn(ReturnConversionMap m, Long typeId, Object value) throws InvalidTypeException {
    
    DatatypeProperties dt = aTypeService.getDatatypeProperties(typeId);
    verifyListType(dt);
    
    if (value == null) {
      return null;
    }

    Long typeOf = dt.getTypeof();
    if (typeId.equals(typeOf)) {
      // should never happen for a verified list type.
      return null;
    }

        
    // Now we know what WS call types we flip through list
    Class<?> frontendItemClass = TypeClassResolver.getTypeClass(typeOf, aTypeService);
    
    // Starts at -1 and is always set in the try or the catch before use.
    int length = -1;
    try {
      length = Array.getLength(value);
    } catch (IllegalArgumentException e) {// a non-array value is wrapped as a single-item list
      value = new Object[] { value };
      length = Array.getLength(value);
    }
    // The frontend array uses the Java class resolved for the element type, so its length matches
    // the source.
    Object frontendListValue = Array.newInstance(frontendItemClass, length);
    if (frontendListValue instanceof Object[] && value instanceof Object[]) {
      Object[] source = (Object[]) value;
      Object[] target = (Object[]) frontendListValue;
      for (int i=0; i < length; i++) {
        target[i] = getReturn(m, typeOf, source[i]);
      }
    } else {
      for (int i=0; i < length; i++) {
        Array.set(frontendListValue, i, getReturn(m, typeOf, Array.get(value, i)));
      }
    }    
    
    return frontendListValue;
  }
  
  /**
   * Check if {@link DatatypeProperties} are for a list type or are 'Any Type List Record', because they 
   * don't have a listType flag set.
   * 
   * @param dt  {@link DatatypeProperties} describing type to check for list type 
   * @throws InvalidTypeException thrown if anything except list type was supplied. 
   */
  private void verifyListType(DatatypeProperties dt) throws InvalidTypeException {
    if (!isList(dt)) {
      throw new InvalidTypeException("Invalid list instance type " + dt.getId() + ", foundation type is " + dt.getFoundation() + ".");
    }
  }

  /**
   * Obtain flag from {@link DatatypeProperties} on whether type is a list. 'Any Type List Record' ( {@link AppianTypeLong#ARRAY} ) 
   * is a special case because its listType flag is 'N' for no.
   * 
   * @param dt  {@link DatatypeProperties} describing type to check for list type 
   * @return <i>true</i> if type is a list type, <i>false</i> otherwise.
   */
  private boolean isList(DatatypeProperties dt) {
    // A type counts as a list if its flag says so or it is AppianTypeLong.ARRAY.
    return dt.isListType() // what the flag says...
      || AppianTypeLong.ARRAY.equals(dt.getId()); // Any Type List. Note it isn't a listType technically.
  }

  /**
   * By default the backend plugin class is the multi-dimensional array for the given web-service type. 
   * This can be overridden for complex types that don't have the basic list form.
   * 
   * @param m  {@link ParameterConversionMap} to use for your {@link TypeParameterConversion}
   * @param dt {@link DatatypeProperties} describing the list type
   * @return backend plugin class for the list type.
   * @throws InvalidTypeException
   */
  protected Class<?> getBackendListClass(ParameterConversionMap m, DatatypeProperties dt) throws InvalidTypeException {
    // By default, the converter registered for the list type's own Java class supplies the
    // destination class.
    return m.lookupConverter(TypeClassResolver.getTypeClass(dt.getId(), aTypeService)).getDestinationClass();
  }

}
