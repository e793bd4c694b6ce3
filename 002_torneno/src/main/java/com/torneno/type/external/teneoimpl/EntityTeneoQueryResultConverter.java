/*
 * Converts EMF objects loaded through Hibernate into typed values, and reads each row's identifier
 * back out of the converted value through a field accessor on the id property. The raw objects are
 * evicted from the session once conversion is done. When no id property name is given, the
 * accessor stays null and the identifier methods return null.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.emf.EmfTypedValue;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.InvalidDotNotationException;
import com.torneno.type.InvalidPropertyException;
import com.torneno.type.external.QueryOptions;
import com.torneno.type.util.TypedValueFieldAccessor;
import com.google.common.base.Strings;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.hibernate.Session;

class EntityTeneoQueryResultConverter extends TeneoQueryResultConverter<EObject> {

  /**
   * Stays null when the id property name is null or empty; hasIdentifiers tests exactly this.
   */
  private TypedValueFieldAccessor typedValueFieldAccessor;

  public EntityTeneoQueryResultConverter(TeneoQueryContext context, String idPropertyAppianName, QueryOptions options) throws InvalidPropertyException {
    super(context, idPropertyAppianName, options);
    try {
      if (!Strings.isNullOrEmpty(idPropertyAppianName)) {
        // Resolved once per converter, so every row reuses the same id field path.
        typedValueFieldAccessor = new TypedValueFieldAccessor(context.entityAppianType, idPropertyAppianName, typeService);
      }
    } catch (InvalidDotNotationException e) {
      // Rethrown unchecked, since the constructor declares only InvalidPropertyException.
      throw new AppianRuntimeException(e);
    }
  }

  // Evict the raw results after converting the data
  @Override
  public List<TypedValue> toTypedValues(Session session, List<EObject> rawData) throws AppianException {
    List<TypedValue> convertedData = super.toTypedValues(session, rawData);
    // Eviction happens only after the superclass conversion has read the objects.
    evictResults(session, rawData);
    return convertedData;
  }

  @Override
  public TypedValue toTypedValue(EObject rawValue) {
    EmfTypedValue emfTv = new EmfTypedValue(rawValue);
    return tvEmfConverter.fromEmf(emfTv, tracker);
  }

  @Override
  public List<TypedValue> getEntityIdentifiers(DataSubset<EObject, Object> rawResults, List<TypedValue> convertedData) {
    if (!hasIdentifiers())
      return null; // no identifiers since this entity has no persistent identifier
    // Reads the id field from each converted row; the raw subset is not consulted.
    return typedValueFieldAccessor.getFieldTypedValues(convertedData, typeService);
  }

  @Override
  protected TypedValue getEntityIdentifier(Object rawId, TypedValue convertedDataRow) {
    if (!hasIdentifiers())
      return null; // no identifiers since this entity has no persistent identifier
    return typedValueFieldAccessor.getFieldTypedValue(convertedDataRow, typeService);
  }

  @Override
  protected boolean hasIdentifiers() {
    return typedValueFieldAccessor != null;
  }

  @Override
  protected boolean hasVisibleIdentifiers() {
    // Identifiers are reported as visible whether or not an id property exists.
    return true;
  }

  @Override
  protected void evictResults(Session session, List<EObject> rawResults) {
    for (EObject eo : rawResults) {
      session.evict(eo);
    }
  }

}
