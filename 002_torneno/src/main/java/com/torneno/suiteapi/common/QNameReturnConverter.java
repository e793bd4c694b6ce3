/*
 * Builds a javax.xml.namespace.QName from a dictionary result. A null result converts to a null
 * QName.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

class QNameReturnConverter extends AbstractReturnConverter implements FromNull, FromDictionary {

  @Override
  public Class getConversionClass() {
    return QName.class;
  }

  @Override
  public Object convert(Class targetClass, ReturnConversionMap returnConversionMap) {
    return null;
  }

  @Override
  public Object convert(Class targetClass, List list, ReturnConversionMap returnConversionMap)
    throws ReturnException {
    // The dictionary is first turned into a Map by the conversion map. Its namespaceURI and
    // localPart entries then feed the QName constructor. If localPart is missing, that constructor
    // throws IllegalArgumentException.
    Map map = (Map) returnConversionMap.convert(Map.class, list);
    return new QName((String)map.get("namespaceURI"), (String)map.get("localPart"));
  }

}
