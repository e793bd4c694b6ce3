/*
 * Converts union-typed values: toward Appian only null or a LocalObject passes through unchanged,
 * and toward Java the value goes to the inherited castAppianValue.
 */
package com.torneno.type.conversion;

import com.torneno.suiteapi.common.LocalObject;

/**
 * This class is used to convert between unions and local objects.
 */
public class UnionTypeConverter extends AbstractTypeConverter
{

  public UnionTypeConverter(Long appianType)
  {
    super(appianType, LocalObject.class);
  }
  
  @Override
  protected Object convertToAppian(Object javaValue, Long appianTypeId) throws TypeConversionException
  {
    if (javaValue == null || javaValue instanceof LocalObject)
    {
      return javaValue;
    }
    
    // Any other Java value is rejected, naming the union type id and the value's class.
    throw TypeConversionException.toAppianUnsupported(appianType, javaValue.getClass());
  }

  @Override
  protected Object convertToJava(Object appianValue, Class<?> javaType) throws TypeConversionException
  {
    return castAppianValue(appianValue, javaType);
  }
  
}
