/*
 * Turns a list-shaped return value into a Rule through RuleBuilderFromMap, and turns a null source
 * into null.
 */
package com.torneno.suiteapi.common;

import com.torneno.common.converters.RuleBuilderFromMap;
import com.torneno.core.expr.rule.Rule;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;

import java.util.List;

import org.apache.log4j.Logger;

class RuleReturnConverter extends AbstractReturnConverter implements FromDictionary, FromNull {

  private static final Logger LOG = Logger.getLogger(RuleReturnConverter.class);

  /**
   * Reports Rule as the type this converter produces.
   */
  @Override
  public Class getConversionClass() {
    return Rule.class;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object convert(Class clazz, List list, ReturnConversionMap converterMap) throws ReturnException {
    // A null list yields null rather than an empty Rule.
    if (null == list) {
      return null;
    }

    // Any failure from the builder, checked or unchecked, is logged and rethrown as a
    // ReturnException that carries the class, the list and the converter map.
    try {
     return RuleBuilderFromMap.buildFromMap(list, converterMap);
    } catch (Exception e) {
      LOG.error("Error while converting class <" + clazz + ">", e);
      throw new ReturnException(clazz, list, converterMap, e);
    }
  }

  /**
   * The FromNull path: a null source always converts to null.
   */
  @Override
  public Object convert(Class clazz, ReturnConversionMap converterMap) throws ReturnException {
    return null;
  }
}
