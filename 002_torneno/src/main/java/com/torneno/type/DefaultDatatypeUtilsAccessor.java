/*
 * Each of the three methods forwards its argument unchanged to the static DatatypeUtils method of
 * the same name and returns that method's result or exception.
 */
package com.torneno.type;

import com.torneno.type.util.DatatypeUtils;

import java.util.List;

import javax.xml.namespace.QName;

public class DefaultDatatypeUtilsAccessor implements DatatypeUtilsAccessor{
  @Override
  public QName valueOf(String qNameAsString) {
    return DatatypeUtils.valueOf(qNameAsString);
  }

  @Override
  public List<String> getNestedPropertyNamesFromDotNotation(String propertyNameInDotNotation)
      throws InvalidDotNotationException {
    return DatatypeUtils.getNestedPropertyNamesFromDotNotation(propertyNameInDotNotation);
  }

  @Override
  public boolean isPrimitiveType(Long datatypeId) {
    return DatatypeUtils.isPrimitiveType(datatypeId);
  }
}
