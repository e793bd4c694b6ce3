package com.torneno.suiteapi.common;

import com.torneno.core.expr.TypeTransformation;
import com.torneno.core.expr.exceptions.ExpressionRuntimeException;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.BeanReturnConverter;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.google.common.annotations.VisibleForTesting;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Rebuilds a Datatype from a property list, undoing the flags split and restoring the stored
 * listViewMapping expression.
 */
final class DatatypeReturnConverter extends BeanReturnConverter {
  private static final Logger LOG = Logger.getLogger(DatatypeReturnConverter.class);

  /**
   * (JavaDocs inherited)
   */
  @Override
  public Object convert(final Class clazz, final List properties, final ReturnConversionMap conversionMap) throws ReturnException {
    // transform listViewMapping
    handleListViewMapping(properties);
    // put flags and flags2 back together before delegating to super,
    // so that it can convert to the JavaBean counterpart.
    handleFlags(properties);
    return super.convert(clazz, properties, conversionMap);
  }

  /**
   * Adds the high 8 bits of the old 11 bit flags field (flags2) to the flags field for this object. This field contains
   * the high 8 bits of the flags field when it is greater than 255.
   * 
   * DO NOT CHANGE THE BEHAVIOR OF THIS METHOD WITHOUT CHANGING DatatypeParameterConverter to match. THEY NEED TO
   * MATCH.
   * 
   * @param properties
   */
  @VisibleForTesting
  void handleFlags(final List properties) {
    final Object[] flagsProp = findProperty(properties, DatatypeParameterConverter.PROP_NAME_FLAGS);
    if (flagsProp == null) {
      LOG.error("The Datatype object received from K did not contain the property \"" + DatatypeParameterConverter.PROP_NAME_FLAGS + "\".");
      return;
    }
    final Object[] flags2Prop = findProperty(properties, DatatypeParameterConverter.PROP_NAME_FLAGS_2);
    if (flags2Prop == null) {
      LOG.error("The Datatype object received from K did not contain the property \"" + DatatypeParameterConverter.PROP_NAME_FLAGS_2 + "\".");
      return;
    }
    final int flags = (Integer) flagsProp[1];
    final int flags2 = (Integer) flags2Prop[1];
    // Inverse of the parameter split. For example, flags 5 and flags2 4 give 1029.
    flagsProp[1] = flags | (flags2 << 8);
  }

  /**
   * Transforms the listViewMapping expression into its retrieved form
   * 
   * @param properties
   */
  @VisibleForTesting
  void handleListViewMapping(final List properties) {
    Object listViewMappingProperty;
    Object[] listViewMappingProp = findProperty(properties, DatatypeParameterConverter.PROP_NAME_LIST_VIEW_MAPPING);
    if (listViewMappingProp == null) {
      LOG.error("The Datatype object received from K did not contain the property \""
          + DatatypeParameterConverter.PROP_NAME_LIST_VIEW_MAPPING + "\".");
      return;
    }
    try {
      listViewMappingProperty = listViewMappingProp[1];
      // A null or empty mapping is left unchanged instead of being transformed.
      if (listViewMappingProperty == null || ((String) listViewMappingProperty).length() == 0) {
        return;
      }
      listViewMappingProp[1] = EvaluationEnvironment.getStrictExpressionTransformer().toRetrievedForm((String) listViewMappingProperty,
          TypeTransformation.TYPE_NAMESPACE_TO_TYPE_ID);
    } catch (Exception e) {
      throw new ExpressionRuntimeException(e, ErrorCode.EXPRESSION_ERROR);
    }

  }

  /**
   * (JavaDocs inherited)
   */
  @Override
  public Class getConversionClass() {
    return Datatype.class;
  }
}
