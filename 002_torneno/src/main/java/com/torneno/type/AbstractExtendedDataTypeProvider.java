/*
 * For given datatype IDs, collects the datatypes each one refers to directly: property types,
 * union member types, and list, element and base types. IDs first go into one buffer, then each
 * buffered ID is resolved through getType. Results are not de-duplicated, so a type referenced
 * twice appears twice, in buffer order.
 */
package com.torneno.type;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.google.common.annotations.GwtCompatible;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

@GwtCompatible
public abstract class AbstractExtendedDataTypeProvider implements ExtendedDataTypeProvider {
  @Override
  public final List<Datatype> getDirectlyReferencedTypes(final Long... datatypeIds) {
    List<Long> datatypeIdsBuffer = new LinkedList<Long>();

    // A null varargs array yields an empty list.
    if (datatypeIds != null) {
      for (final Long datatypeId : datatypeIds) {
        Datatype datatype = getType(datatypeId);
        populateDirectReferences(datatype, datatypeIdsBuffer);
      }
    }

    List<Datatype> resultsList = new ArrayList<Datatype>();
    for (final Long datatypeId : datatypeIdsBuffer) {
      Datatype dt = getType(datatypeId);
      resultsList.add(dt);
    }
    return resultsList;
  }

  private static void populateDirectReferences(final Datatype dt, final Collection<Long> datatypeIdsBuffer) {
    // Adds one ID per instance property, in declaration order.
    NamedTypedValue[] result = dt.getInstanceProperties();
    if (result != null) {
      for (int j = 0; j < result.length; j++) {
        datatypeIdsBuffer.add(result[j].getInstanceType());
      }
    }
    // Union member IDs are read from the type property named types.
    if (dt.isUnionType()) {
      Long[] datatypeIds = getUnionTypes(dt);
      if (datatypeIds != null) {
        for (int k = 0; k < datatypeIds.length; ++k) {
          datatypeIdsBuffer.add(datatypeIds[k]);
        }
      }
    }
    // For a list type, adds the element type (typeof), the base unless it is the generic LIST ID,
    // and the list type if one is set.
    if (dt.isListType()) {
      datatypeIdsBuffer.add(dt.getTypeof());
      if (!AppianTypeLong.LIST.equals(dt.getBase())) {
        datatypeIdsBuffer.add(dt.getBase());
      }
      if (dt.getList() != null) {
        datatypeIdsBuffer.add(dt.getList());
      }
    } else {
      // For a non-list type, adds its list type if set, and its base unless it is a foundation
      // type.
      Long listType = dt.getList();
      if (listType != null) {
        datatypeIdsBuffer.add(listType);
      }
      if (!dt.isFoundationType()) {
        datatypeIdsBuffer.add(dt.getBase());
      }
    }
  }

  private static Long[] getUnionTypes(final Datatype datatype) {
    // Throws IllegalArgumentException if the types property is absent, while a null value gives an
    // empty array, so no members are added.
    NamedTypedValue typesNTV = datatype.getTypeProperty("types");
    if (typesNTV == null) {
      throw new IllegalArgumentException("The datatype provided is not a valid union type. Datatype: " + datatype);
    }
    // The property value must be a Long array, or the cast throws ClassCastException.
    Long[] types = (Long[]) typesNTV.getValue();
    types = types == null ? new Long[0] : types;
    return types;
  }
}
