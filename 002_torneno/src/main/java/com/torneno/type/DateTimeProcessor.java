package com.torneno.type;

import com.torneno.suiteapi.type.DatatypeProperties;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.util.DatatypeUtils;

/**
 * Processor to correct the type of the value to an appian time, date or datetime. Required to cast strings that are being converted to data time value to an appian time,
 * date or datetime as that type is not know until the input is parsed and resolved with the type service.
 *
 */
public class DateTimeProcessor extends TypedValueProcessor {

  /**
   * Type properties come from the value's own instance type, so a list type is corrected element
   * by element.
   */
  @Override
  public void processTypedValue(TypedValue typedValue) {
    DatatypeProperties typeProperties = DatatypeUtils.getDatatype(typedValue.getInstanceType());
    DateTimeCorrector corrector = new DateTimeCorrector(typedValue, typeProperties);
    corrector.correctDateTime();
  }



}
