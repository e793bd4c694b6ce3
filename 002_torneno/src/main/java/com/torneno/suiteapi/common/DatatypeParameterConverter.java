package com.torneno.suiteapi.common;

import com.torneno.core.expr.ExpressionTransformer;
import com.torneno.core.expr.TypeTransformation;
import com.torneno.core.expr.exceptions.ExpressionRuntimeException;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.parameters.BeanParameterConverter;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.google.common.annotations.VisibleForTesting;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Sends a Datatype as a bean property list, splitting flags into two byte-sized fields and storing
 * listViewMapping as an expression.
 */
final class DatatypeParameterConverter extends BeanParameterConverter {
  private static final Logger LOG = Logger.getLogger(DatatypeParameterConverter.class);

  static final String PROP_NAME_LIST_VIEW_MAPPING = "listViewMapping";
  static final String PROP_NAME_FLAGS = "flags";
  static final String PROP_NAME_FLAGS_2 = "flags2";
  /** The permitted size in bits for the old flags field */
  private static final int MAX_FLAGS_BITS = 11;

  /**
   * Converts a bean's properties into bean parameter field type/value pairs
   * 
   * @param clazz
   *          The bean's class
   * 
   * @param value
   *          The object representing the bean
   * 
   * @param conversionMap
   *          The conversion map containing convertes for each supported Java data type
   * 
   * @return List of all property fields (a property field is an array containing a field name and the field's value)
   * 
   * @throws ParameterException
   */
  @Override
  public Object convert(final Class clazz, final Object value, final ConversionMap conversionMap) throws ParameterException {

    final List properties = (List) super.convert(clazz, value, conversionMap);

    if (properties == null) {
      return null;
    }

    // split "flags" up into "flags" and "flags2"
    handleFlags(properties);
    // transform listViewMapping
    handleListViewMapping(properties);
    return properties;
  }

  /**
   * Adds the "flags2" (high 8 bits of the old 11 bit flags field) field to the flags object parameter. This field
   * contains the high 8 bits of the flags field when flags is greater than 255.
   * 
   * DO NOT CHANGE THE BEHAVIOR OF THIS METHOD WITHOUT CHANGING DatatypeReturnConverter to match. THEY NEED TO MATCH.
   * 
   * @param properties
   */
  @VisibleForTesting
  void handleFlags(final List properties) {
    final Object[] flagsProp = findProperty(properties, PROP_NAME_FLAGS);
    if (flagsProp == null) {
      LOG.error("The Datatype object does not contain the property \"flags\".");
      return;
    }
    final int flags = (Integer) flagsProp[1];
    // Flags must fit in 11 bits, so 0 to 2047 are accepted. The message shows MAX_FLAGS_BITS - 3,
    // which is 8, not the real upper bound.
    if (flags < 0 || flags >= (1 << MAX_FLAGS_BITS)) {
      throw new IllegalArgumentException("Datatype flags field must be from 0 to " + (MAX_FLAGS_BITS - 3));
    }
    final Object[] flags2Prop = new Object[3];
    // Worked example: flags 1029 (0x405) gives flags2 = 4 and flags = 5. The return side rebuilds
    // it as 5 | (4 << 8) = 1029.
    final int flags2 = (flags & 0xFF00) >> 8;
    flags2Prop[0] = PROP_NAME_FLAGS_2;
    flags2Prop[1] = flags2;
    properties.add(flags2Prop);
    flagsProp[1] = flags & 0xFF;
  }

  /**
   * Transforms the listViewMapping expression into its stored form
   * 
   * @param properties
   */
  @VisibleForTesting
  void handleListViewMapping(final List properties) {
    Object[] listViewMappingProp = findProperty(properties, PROP_NAME_LIST_VIEW_MAPPING);
    if (listViewMappingProp == null) {
      LOG.error("The Datatype object does not contain the property \"" + PROP_NAME_LIST_VIEW_MAPPING + "\".");
      return;
    }

    try {
      // Any transformer failure, including a non-String value, surfaces as an
      // ExpressionRuntimeException with EXPRESSION_ERROR.
      listViewMappingProp[1] = EvaluationEnvironment.getStrictExpressionTransformer().toStoredForm((String) listViewMappingProp[1], null,
          TypeTransformation.TYPE_ID_TO_TYPE_NAMESPACE_CURRENT, new ExpressionTransformer.Transform[0]);
    } catch (Exception e) {
      throw new ExpressionRuntimeException(e, ErrorCode.EXPRESSION_ERROR);
    }

  }

  /**
   * Returns the bean's class/type name
   * 
   * @return The bean's class/type name
   * 
   * @see com.torneno.kougar.mapper.parameters.ParameterConverter#getConversionClass()
   */
  @Override
  public Class getConversionClass() {
    return Datatype.class;
  }
}
