/*
 * Same per-item list conversion as ListConverter, with Object[][] fixed as the backend list class,
 * so items fill Object[] slots.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.suiteapi.type.DatatypeProperties;

class ListOfMapConverter extends ListConverter {

  protected Class<?> getBackendListClass(ParameterConversionMap m, DatatypeProperties dt) {
    return Object[][].class;
  }
}
