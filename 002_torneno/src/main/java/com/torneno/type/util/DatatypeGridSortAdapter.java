/*
 * Translates a grid column's sort attribute name into the Datatype sort constant used for ordering
 * datatypes. The static table is filled once when the class loads. getSortColumnForDatatype then
 * reads the first attribute the column gives for Datatype and looks it up.
 */
package com.torneno.type.util;

import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.suiteapi.type.Datatype;

import java.util.HashMap;
import java.util.Map;

public final class DatatypeGridSortAdapter {

  private DatatypeGridSortAdapter() {
  }

  /**
   * Raw map from grid attribute names, matched case-sensitively, to Datatype sort constants. The
   * cast in getSortColumnForDatatype relies on every value being an Integer.
   */
  private static final Map GRID_SORT_ATTRIBUTE_TO_SORT_PROP = new HashMap();
  
  static {
    GRID_SORT_ATTRIBUTE_TO_SORT_PROP.put("id",Datatype.SORT_BY_ID);
    GRID_SORT_ATTRIBUTE_TO_SORT_PROP.put("name",Datatype.SORT_BY_NAME);
    GRID_SORT_ATTRIBUTE_TO_SORT_PROP.put("description",Datatype.SORT_BY_DESCRIPTION);
    GRID_SORT_ATTRIBUTE_TO_SORT_PROP.put("namespace",Datatype.SORT_BY_NAMESPACE);
    GRID_SORT_ATTRIBUTE_TO_SORT_PROP.put("creationTime",Datatype.SORT_BY_CREATION_TIME);
    GRID_SORT_ATTRIBUTE_TO_SORT_PROP.put("creator",Datatype.SORT_BY_CREATOR);
    GRID_SORT_ATTRIBUTE_TO_SORT_PROP.put("visibility",Datatype.SORT_BY_VISIBILITY);
    GRID_SORT_ATTRIBUTE_TO_SORT_PROP.put("origin",Datatype.SORT_BY_ORIGIN);
    GRID_SORT_ATTRIBUTE_TO_SORT_PROP.put("foundation",Datatype.SORT_BY_FOUNDATION);
    GRID_SORT_ATTRIBUTE_TO_SORT_PROP.put("base",Datatype.SORT_BY_BASE);
    GRID_SORT_ATTRIBUTE_TO_SORT_PROP.put("typeOf",Datatype.SORT_BY_TYPEOF);
    GRID_SORT_ATTRIBUTE_TO_SORT_PROP.put("list",Datatype.SORT_BY_LIST);
    GRID_SORT_ATTRIBUTE_TO_SORT_PROP.put("versions",Datatype.SORT_BY_VERSIONS);
    GRID_SORT_ATTRIBUTE_TO_SORT_PROP.put("versionId",Datatype.SORT_BY_VERSION_ID);
  }

  /**
   * getAttribute must return at least one entry, and only the first is used. A name missing from
   * the table, such as "owner", returns null.
   */
  public static Integer getSortColumnForDatatype(ColumnSortAttribute csa) {
    String sortAttribute = csa.getAttribute(Datatype.class)[0];
    Integer sortProperty = (Integer) GRID_SORT_ATTRIBUTE_TO_SORT_PROP.get(sortAttribute);
    return sortProperty;

  }

}
