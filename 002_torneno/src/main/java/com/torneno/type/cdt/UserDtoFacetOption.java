/*
 * Typed-value wrapper for one facet option. It reads the option's filter list from the wrapped
 * value through the inherited property getters, and it builds nested values through the shared
 * model factory.
 */
package com.torneno.type.cdt;

import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * An option of a facet of a user's query: the filters it applies.
 */
public class UserDtoFacetOption extends AbstractCdt {
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "UserDtoFacetOption");

  UserDtoFacetOption(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  public List<UserDtoFacetOptionFilter> getFilters() {
    return getListProperty("filters");
  }

  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    // Passes this wrapper's own data type provider, so nested values resolve their types against
    // the same provider.
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }
}
