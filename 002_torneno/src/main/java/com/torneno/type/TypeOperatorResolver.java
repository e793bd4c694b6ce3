/*
 * Looks up the filter operators allowed for a datatype id through the TypeMappingResolver base
 * class, answering system types from ValidOperatorsForType. Static state holds one resolver and a
 * lazily fetched type service, both reused by every call.
 */
package com.torneno.type;

import com.torneno.common.query.FilterOperator;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.google.common.collect.ImmutableList;

import org.apache.log4j.Logger;

public class TypeOperatorResolver extends TypeMappingResolver<ImmutableList<FilterOperator>> {
  
  private static final Logger LOG = Logger.getLogger(TypeOperatorResolver.class);
  private static TypeOperatorResolver resolver = new TypeOperatorResolver();
  private static TypeService ts;

  @Override
  protected ImmutableList<FilterOperator> getSystemTypeMapping(Long datatypeId, ExtendedDataTypeProvider dtProvider) 
    throws InvalidTypeException {
    return ValidOperatorsForType.getOperators(datatypeId);
  }
  
  public static ImmutableList<FilterOperator> getValidOperators(Long datatypeId) {
    try {
      // An invalid datatype is logged and then turns into a null result, so callers must handle
      // null as well as a list.
      return resolver.getTypeMapping(datatypeId, getTypeService());
    } catch (InvalidTypeException e) {
      LOG.error("The provided data type [id=" + datatypeId + "] is invalid.", e);
    }
    return null;
  }
  
  private static TypeService getTypeService() {
    // Fetched once with the administrator service context and reused by every later call.
    if (ts == null) {
      ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    }
    
    return ts;
  }
}
